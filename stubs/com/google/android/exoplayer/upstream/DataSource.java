/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Reads media data. Stand-in form: opened as a stream (for manifests) or handed to a MediaPlayer. */
public interface DataSource {
    InputStream open(Uri uri) throws IOException;

    void setDataSourceOf(MediaPlayer player, Uri uri) throws IOException;
}
