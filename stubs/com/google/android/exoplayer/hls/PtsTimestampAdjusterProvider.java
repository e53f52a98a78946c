/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.hls;

/** Lines up the timestamps of HLS chunks; the MediaPlayer does it on its own. */
public class PtsTimestampAdjusterProvider {
}
