/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer;

/** How much to buffer; the MediaPlayer buffers on its own. */
public interface LoadControl {
}
