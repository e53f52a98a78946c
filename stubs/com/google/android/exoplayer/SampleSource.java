/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

/** Where the media is; in the stand-in the MediaPlayer reads it itself through the data source. */
public interface SampleSource {
    Uri getUri();

    DataSource getDataSource();
}
