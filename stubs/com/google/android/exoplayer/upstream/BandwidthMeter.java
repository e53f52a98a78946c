/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.upstream;

/** Estimates the bandwidth; the MediaPlayer adapts the HLS quality on its own. */
public interface BandwidthMeter {
}
