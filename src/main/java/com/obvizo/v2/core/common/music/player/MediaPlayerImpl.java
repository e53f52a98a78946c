/*
 * Adapts Android's MediaPlayer to the Player interface: control calls pass straight through, and
 * the class registers itself for each MediaPlayer event and relays it to the matching inherited
 * listener when one is set. Only the control methods update mIsPlaying. Playback must wait for
 * onPrepared, because prepare only starts preparation.
 */
package com.obvizo.v2.core.common.music.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerImpl extends Player implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	private MediaPlayer mMediaPlayer;

	public MediaPlayerImpl() {
		mMediaPlayer = new MediaPlayer();
		// The stream type and every listener are set once here, before any data source.
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
	}

	@Override
	void prepare(String url) throws IOException {
		// Returns at once; an IOException from setDataSource propagates to the caller.
		mMediaPlayer.setDataSource(url);
		mMediaPlayer.prepareAsync();
	}

	@Override
	void play() {
		mIsPlaying = true;
		mMediaPlayer.start();
	}

	@Override
	void pause() {
		mIsPlaying = false;
		mMediaPlayer.pause();
	}

	@Override
	void stop() {
		mIsPlaying = false;
		mMediaPlayer.stop();
	}

	@Override
	void reset() {
		mIsPlaying = false;
		mMediaPlayer.reset();
	}

	@Override
	void release() {
		mIsPlaying = false;
		mMediaPlayer.release();
	}

	@Override
	long getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	void seekTo(int position) {
		mMediaPlayer.seekTo(position);
	}

	@Override
	long getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Reports the event as handled only when a listener received it.
		boolean hasBeenHandled = false;
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(what, extra);
			hasBeenHandled = true;
		}
		return hasBeenHandled;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Maps MediaPlayer codes to the listener's pair: type 0 for a dead media server and 1
		// otherwise; description 0 to 3 for IO, malformed, unsupported and timeout, and 4 for
		// anything else. For example, MEDIA_ERROR_SERVER_DIED with MEDIA_ERROR_TIMED_OUT gives (0,
		// 3). Returning false when no listener is set lets MediaPlayer go on to call onCompletion.
		boolean hasBeenHandled = false;
		if (mOnErrorListener != null) {
			int type;
			int description;
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				type = 0;
				break;
			default:
				type = 1;
				break;
			}
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				description = 0;
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				description = 1;
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				description = 2;
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				description = 3;
				break;
			default:
				description = 4;
				break;
			}
			mOnErrorListener.onError(type, description);
			hasBeenHandled = true;
		}
		return hasBeenHandled;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete();
		}
	}
}
