/*
 * Defines the player contract that PlaybackManager drives. Subclasses implement the transport
 * methods; the five listener interfaces carry events back to the manager. Listeners sit in
 * protected fields for subclasses to invoke, and isPlaying reads mIsPlaying, which only subclasses
 * update.
 */
package com.obvizo.v2.core.common.music.player;

import java.io.IOException;

public abstract class Player {

	/**
	 * The base class only reads this; implementations must keep it in step with real playback.
	 */
	protected boolean mIsPlaying;
	protected OnErrorListener mOnErrorListener;
	protected OnInfoListener mOnInfoListener;
	protected OnPreparedListener mOnPreparedListener;
	protected OnCompletionListener mOnCompletionListener;
	protected OnSeekCompleteListener mOnSeekCompleteListener;

	abstract void play();

	/**
	 * A failure to open the URL surfaces as IOException, which PlaybackManager.play reports
	 * through its callback.
	 */
	abstract void prepare(String url) throws IOException;

	abstract void pause();

	abstract void seekTo(int pos);

	abstract long getCurrentPosition();

	abstract long getDuration();

	abstract void setVolume(float leftVolume, float rightVolume);

	abstract void stop();

	abstract void reset();

	abstract void release();

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}

	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}
}
