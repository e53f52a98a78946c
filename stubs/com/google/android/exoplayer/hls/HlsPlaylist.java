/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.hls;

/** An HLS playlist, known by the URI it was loaded from; the MediaPlayer reads its content itself. */
public class HlsPlaylist {

    public final String baseUri;

    public HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }
}
