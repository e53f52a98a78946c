/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player of {@link ExoPlayer.Factory}: plays the media of the audio renderer with a MediaPlayer and reports its
 * state changes (preparing, ready, buffering while seeking, ended, idle) and errors to the listeners, on the looper of
 * the thread that made the player (the main looper if it has none).
 */
final class MediaPlayerExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    private MediaPlayer mediaPlayer;
    private MediaCodecAudioTrackRenderer audioRenderer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long pendingSeekMs;

    MediaPlayerExoPlayer() {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler");
        playbackThread.start();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public Looper getPlaybackLooper() {
        // Nothing runs on this looper here, while ExoPlayer does its playback work on it.
        return playbackThread.getLooper();
    }

    @Override
    public synchronized void prepare(TrackRenderer... renderers) {
        releaseMediaPlayer();
        audioRenderer = null;
        // Only the first MediaCodecAudioTrackRenderer is played and the rest are ignored, unlike
        // ExoPlayer, which prepares every renderer given; with none, the call returns after
        // releasing the old player, with no error and no state change.
        for (TrackRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer) {
                audioRenderer = (MediaCodecAudioTrackRenderer) renderer;
                break;
            }
        }
        if (audioRenderer == null) {
            return;
        }
        SampleSource source = audioRenderer.getSource();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        setState(STATE_PREPARING);
        try {
            source.getDataSource().setDataSourceOf(mediaPlayer, source.getUri());
            mediaPlayer.setVolume(audioRenderer.getVolume(), audioRenderer.getVolume());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(e));
        }
    }

    @Override
    public synchronized void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState != STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        final int state = playbackState;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
                for (Listener listener : listeners) {
                    // Posted right away, unlike ExoPlayer, which calls onPlayWhenReadyCommitted
                    // only once its playback thread has taken the change.
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        pendingSeekMs = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            setState(STATE_BUFFERING);
        }
    }

    @Override
    public synchronized void stop() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    @Override
    public synchronized void release() {
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        playbackThread.quit();
    }

    @Override
    public synchronized void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            // The message is handled at once on the calling thread, unlike ExoPlayer, which hands
            // it to the component later on the playback thread.
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        }
        if (target == audioRenderer && mediaPlayer != null) {
            mediaPlayer.setVolume(audioRenderer.getVolume(), audioRenderer.getVolume());
        }
    }

    @Override
    public synchronized long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public synchronized long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (pendingSeekMs > 0) {
            mp.seekTo((int) pendingSeekMs);
        }
        if (playWhenReady) {
            mp.start();
        }
        setState(STATE_READY);
    }

    @Override
    public synchronized void onSeekComplete(MediaPlayer mp) {
        if (mp != mediaPlayer || playbackState != STATE_BUFFERING) {
            return;
        }
        if (playWhenReady && !mp.isPlaying()) {
            mp.start();
        }
        setState(STATE_READY);
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            setState(STATE_ENDED);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            fail(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra));
        }
        return true;
    }

    private void fail(final ExoPlaybackException error) {
        releaseMediaPlayer();
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
        setState(STATE_IDLE);
    }

    private void setState(final int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        final boolean play = playWhenReady;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(play, state);
                }
            }
        });
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
