/*
 * Plays audio from a URL through ExoPlayer behind the Player interface, either as one progressive
 * stream or, when built for HLS, by first loading the playlist and building the renderer in
 * onSingleManifest. The control methods write mState, and onPlayerStateChanged reads it to turn
 * the player's READY and ENDED reports into prepared, seek-complete and completion callbacks;
 * isPlaying reads it too. prepare must run before setVolume, because prepare or onSingleManifest
 * creates mAudioRenderer.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

public class ExoPlayerImpl extends Player implements ExoPlayer.Listener,
		ManifestFetcher.ManifestCallback<HlsPlaylist> {

	private ExoPlayer mExoplayer;
	/**
	 * Created anew by each prepare (or by onSingleManifest on the HLS path) and also the target of
	 * volume messages; null until then.
	 */
	private MediaCodecAudioTrackRenderer mAudioRenderer;
	// Internal playback state: 0 preparing, 1 seeking, 2 ready, 3 playing,
	// 4 paused, 5 stopped, 6 reset/released, 7 error
	private int mState;
	/**
	 * Fixed at construction; chooses the playlist path in prepare.
	 */
	private boolean mUseHLS;
	private Context mContext;

	public ExoPlayerImpl(Context context, boolean useHLS) {
		// One renderer slot, for the single audio renderer passed to prepare; the listener lets
		// state changes drive the callbacks below.
		mExoplayer = ExoPlayer.Factory.newInstance(1);
		mExoplayer.addListener(this);
		// The application context is kept so the player does not hold on to a shorter-lived
		// context such as an Activity.
		mContext = context.getApplicationContext();
		mUseHLS = useHLS;
	}

	@Override
	void prepare(String url) {
		// Stays 0 until ExoPlayer reports STATE_READY, which onPlayerStateChanged turns into
		// onPrepared.
		mState = 0;
		if (mUseHLS) {
			HlsPlaylistParser parser = new HlsPlaylistParser();
			ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<>(
					url, new DefaultUriDataSource(mContext,
							getUserAgent(mContext)), parser);
			// Loads the playlist once, asynchronously, and hands it on the playback looper to
			// onSingleManifest or onSingleManifestError; no renderer exists until then.
			playlistFetcher.singleLoad(mExoplayer.getPlaybackLooper(), this);
		} else {
			Uri uri = Uri.parse(url);
			// Buffer memory comes in 65536-byte segments, and the sample source asks for 16777216
			// bytes in all, which is 256 such segments.
			Allocator allocator = new DefaultAllocator(65536);
			DataSource dataSource = new DefaultUriDataSource(mContext,
					new DefaultBandwidthMeter(), getUserAgent(mContext));
			ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri,
					dataSource, allocator, 16777216);
			mAudioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
					MediaCodecSelector.DEFAULT);
			mExoplayer.prepare(mAudioRenderer);
			// Prepared but held paused; play starts it.
			mExoplayer.setPlayWhenReady(false);
		}
	}

	@Override
	void play() {
		mState = 3;
		mExoplayer.setPlayWhenReady(true);
	}

	@Override
	void pause() {
		mState = 4;
		mExoplayer.setPlayWhenReady(false);
	}

	@Override
	void stop() {
		mState = 5;
		mExoplayer.stop();
	}

	@Override
	void reset() {
		mState = 6;
		// Moves back to position 0 before stopping; this shares its state value with release.
		mExoplayer.seekTo(0);
		mExoplayer.stop();
	}

	@Override
	void release() {
		mState = 6;
		mExoplayer.release();
	}

	@Override
	long getDuration() {
		return mExoplayer.getDuration();
	}

	@Override
	void seekTo(int position) {
		// isPlaying reports false while the seek runs; once the player is READY again,
		// onPlayerStateChanged sets 3 or 2 depending on playWhenReady.
		mState = 1;
		mExoplayer.seekTo(position);
	}

	@Override
	long getCurrentPosition() {
		return mExoplayer.getCurrentPosition();
	}

	@Override
	void setVolume(float leftVolume, float rightVolume) {
		// Sends leftVolume as the renderer's volume message; mAudioRenderer must already exist, so
		// this needs a prior prepare and, on the HLS path, a loaded playlist.
		mExoplayer.sendMessage(mAudioRenderer,
				MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, leftVolume);
	}

	@Override
	public void onSingleManifest(HlsPlaylist manifest) {
		// The chunk source reads the segments listed in the playlist and shares one bandwidth
		// meter with the data source; the sample source then buffers up to 16777216 bytes under
		// loadControl before feeding the renderer.
		Allocator allocator = new DefaultAllocator(65536);
		LoadControl loadControl = new DefaultLoadControl(allocator);
		DefaultBandwidthMeter dbm = new DefaultBandwidthMeter();
		DataSource dataSource = new DefaultUriDataSource(mContext, dbm,
				getUserAgent(mContext));
		HlsChunkSource chunkSource = new HlsChunkSource(true, dataSource,
				manifest,
				DefaultHlsTrackSelector.newDefaultInstance(mContext), dbm,
				new PtsTimestampAdjusterProvider(), 1);
		HlsSampleSource sampleSource = new HlsSampleSource(chunkSource,
				loadControl, 16777216);
		mAudioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
				MediaCodecSelector.DEFAULT);
		// mState is still 0 from prepare, so the coming READY report fires onPrepared.
		mExoplayer.prepare(mAudioRenderer);
		mExoplayer.setPlayWhenReady(false);
	}

	@Override
	public void onSingleManifestError(IOException e) {
		// Uses the same (1, 4) pair that MediaPlayerImpl gives an unrecognised error; mState is
		// not changed here.
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(1, 4);
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// Each branch also needs its listener to be set, or the state does not move. ENDED counts
		// as completion only during playback with playWhenReady; for example, seekTo followed by
		// READY with playWhenReady true gives mState 3, so isPlaying turns true.
		if (playbackState == ExoPlayer.STATE_ENDED && mState == 3
				&& playWhenReady && mOnCompletionListener != null) {
			mState = 5;
			mOnCompletionListener.onCompletion();
		} else if (playbackState == ExoPlayer.STATE_READY && mState == 0
				&& mOnPreparedListener != null) {
			mState = 2;
			mOnPreparedListener.onPrepared();
		} else if (playbackState == ExoPlayer.STATE_READY && mState == 1
				&& mOnSeekCompleteListener != null) {
			mState = playWhenReady ? 3 : 2;
			mOnSeekCompleteListener.onSeekComplete();
		}
	}

	// Not used
	@Override
	public void onPlayWhenReadyCommitted() {

	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		// Unlike onSingleManifestError, this records the error state, so isPlaying turns false.
		mState = 7;
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(1, 4);
		}
	}

	@Override
	public boolean isPlaying() {
		return mState == 3;
	}

	/**
	 * Builds the user agent from the app's version name, with "?" when the package lookup fails,
	 * plus the Android release string.
	 */
	private String getUserAgent(Context context) {
		String versionName;
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return "com.obvizo.magistrol/" + versionName + " (Linux;Android "
				+ Build.VERSION.RELEASE + ") " + "ExoPlayerLib/1.5.8";
	}
}
