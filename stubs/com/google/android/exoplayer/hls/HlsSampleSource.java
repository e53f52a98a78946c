/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DataSource;

/** The media of an HLS playlist: the MediaPlayer plays the playlist's URI. */
public class HlsSampleSource implements SampleSource {

    private final HlsChunkSource chunkSource;

    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution) {
        this.chunkSource = chunkSource;
    }

    @Override
    public Uri getUri() {
        return Uri.parse(chunkSource.getPlaylist().baseUri);
    }

    @Override
    public DataSource getDataSource() {
        return chunkSource.getDataSource();
    }
}
