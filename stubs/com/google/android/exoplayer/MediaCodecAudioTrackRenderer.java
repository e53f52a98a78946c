/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    /** Message of a Float volume, 0 to 1. */
    public static final int MSG_SET_VOLUME = 1;

    private final SampleSource source;
    private float volume = 1f;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        this.source = source;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }

    SampleSource getSource() {
        return source;
    }

    float getVolume() {
        return volume;
    }
}
