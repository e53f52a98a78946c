/*
 * Plays one video with a MediaController, taking a local path from the "media_path" extra or,
 * failing that, a URI from the "player_url" extra. The VideoView reports back through the three
 * listener callbacks. onPrepared hides the spinner and starts playback, onInfo only logs, and
 * onError shows the spinner again and either retries once with "player_url" or finishes. onStart
 * and onStop keep an application-wide counter in step with StatsManager tracking, which stops once
 * that counter returns to zero.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

	private static final String TAG = VideoPlayerActivity.class.getSimpleName();
	
	private VideoView vv;
	private ProgressBar progress;
	/**
	 * Set on the first malformed-media error so the player URL is tried at most once; a second
	 * such error finishes the activity.
	 */
	private boolean retriedWithPlayerUrl = false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		progress = (ProgressBar) findViewById(R.id.video_progress);
		vv = (VideoView) findViewById(R.id.video_player);
		vv.setOnErrorListener(this);
		vv.setOnPreparedListener(this);
		// The info listener is attached only when Utils.hasJellyBean_API17() is true, so otherwise
		// onInfo is never called.
		if (Utils.hasJellyBean_API17()) vv.setOnInfoListener(this);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(vv);
		vv.setMediaController(mediaController);
		String mediaPath = getIntent().getStringExtra("media_path");
		// A local path takes priority over the player URL. If neither extra is usable, no source
		// is set and onPrepared never runs.
		if (mediaPath != null) {
			vv.setVideoPath(mediaPath);
		} else {
			if (Utils.isStringValid(getIntent().getStringExtra("player_url"))) {
				vv.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
			}
		}
		vv.requestFocus();
		
	}
	
	@Override
	public void onStart() {
		
		// Paired with the decrement in onStop. Tracking is started only if StatsManager is not
		// already tracking.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		StatsManager.getInstance().trackPageView("PlayerVideo");
		StatsManager.getInstance().trackEvent("Video player view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
		
	}
	
	@Override
	protected void onPause() {
		
		// Pausing here keeps the video from playing on while the activity is not in the
		// foreground.
		vv.pause();
		super.onPause();
		
	}
	
	@Override
	public void onStop() {
		
		GBApplication.decrementCounter();
		// Tracking stops only when the counter is back to zero. For example, one increment from
		// this onStart and one decrement here leave 0 if nothing else raised it.
		if (GBApplication.getCounterStateForBackground() == 0) StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
		
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		
		String info = "";
		
		switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				info = "Video track lagging";
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				info = "Video rendering start";
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				info = "Buffering start";
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				info = "Buffering end";
				break;
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				info = "Bad interleaving";
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				info = "Not seekable";
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				info = "Metadata update";
				break;
			default:
				info = "Unknown";
				break;
		}
		
		
		GBLog.i(TAG, "[Player info] " + info);
		// Returning true marks every info event as handled.
		return true;
		
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extraCode) {
		
		// Shows the spinner while a retry loads; onPrepared hides it again once the new source is
		// ready.
		progress.setVisibility(View.VISIBLE);
		
		String error = "";
		String extra = "";
		
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				error = "Server died";
				break;
			default:
				error = "Unknown";
				break;
		}
		
		// Only MEDIA_ERROR_MALFORMED and unrecognised extra codes change the flow. IO, timeout and
		// unsupported are just logged, and the activity stays open.
		switch (extraCode) {
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				extra = "Malformed";
				// Retry with the player URL
				String playerUrl = getIntent().getStringExtra("player_url");
				// A retry happens only if none has happened yet and a valid "player_url" extra
				// exists, so a malformed local file falls back to the stream. A second failure or
				// a missing URL finishes with RESULT_OK and the original intent.
				if (!retriedWithPlayerUrl && Utils.isStringValid(playerUrl)) {
					retriedWithPlayerUrl = true;
					vv.setVideoURI(Uri.parse(playerUrl));
					vv.start();
				} else {
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
				break;
			case MediaPlayer.MEDIA_ERROR_IO:
				extra = "Error IO";
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				extra = "Timed out";
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				extra = "Unsupported";
				break;
			default:
				extra = "Unknown";
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				break;
		}
		
		GBLog.e(TAG, "[Player error] " + error + " [Extra] " + extra);
		// Returning true tells VideoView the error is handled, so it shows no error dialog of its
		// own and calls no completion listener.
		return true;
		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
		// Hides the loading spinner and starts playback as soon as the source is ready, so no play
		// press is needed.
		progress.setVisibility(View.GONE);
		vv.start();
		
	}
	
}
