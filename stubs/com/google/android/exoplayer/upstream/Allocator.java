/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.upstream;

/** Where media buffers come from; the MediaPlayer allocates its own. */
public interface Allocator {
}
