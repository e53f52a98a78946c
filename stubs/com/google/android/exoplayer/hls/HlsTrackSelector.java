/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.hls;

/** Picks the variants of a master playlist; the MediaPlayer does it on its own. */
public interface HlsTrackSelector {
}
