/*
 * Drives audio playback for the music service. It turns cached items into a playlist of
 * MediaMetadataCompat, picks a Player implementation per section, and moves a PlaybackStateCompat
 * state through stopped, buffering, playing and paused as play, pause, stop, seek and skip calls
 * arrive. Player callbacks (prepared, seek complete, completion, error) and audio focus changes
 * all feed into configMediaPlayerState, which sets volume from the focus state and starts the
 * player when mPlayOnFocusGain is set. Results go out through the Callback interface and local
 * "ACTION_CMD" broadcasts. For non-live sections, setPlaylist is expected before play, since play
 * reads mPlaylist for the stream URL and metadata.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBSoundCloud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaybackManager implements Player.OnCompletionListener, Player.OnErrorListener, Player.OnInfoListener,
		Player.OnPreparedListener, Player.OnSeekCompleteListener, AudioManager.OnAudioFocusChangeListener {

	// Internal audio focus states
	private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
	private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
	private static final int AUDIO_FOCUSED = 2;

	private final MusicService mService;
	private AudioManager mAudioManager;
	private Callback mCallback;

	private final QueueManager mQueueManager;
	/**
	 * Set by play, and by a non-duckable focus loss while playing. configMediaPlayerState clears
	 * it once it starts the player. isPlaying also returns true while it is set, so a pending
	 * start counts as playing.
	 */
	private boolean mPlayOnFocusGain;

	private MediaMetadataCompat mLiveMediaMetadata;

	private List<MediaMetadataCompat> mPlaylist;
	/**
	 * Stays "-1" until a play call carries a section id. A change of section in
	 * createPlayerAndPlaylistIfNeeded causes a new Player to be built.
	 */
	private String mSectionId = "-1";
	/**
	 * When true, the next play rebuilds the player and queue even if the section is unchanged;
	 * createPlayerAndPlaylistIfNeeded clears it.
	 */
	private boolean mIsBookmark;
	/**
	 * Starts as a NullPlayerImpl and is put back to one on a full release, so calls on mPlayer
	 * never need a null check.
	 */
	private Player mPlayer = new NullPlayerImpl();
	private int mState = PlaybackStateCompat.STATE_NONE;
	private String mCurrentMediaId;
	private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
	private Bundle mExtras;
	/**
	 * Acquired after prepare in play and released in releaseResources, keeping wifi up while a
	 * stream loads and plays.
	 */
	private WifiManager.WifiLock mWifiLock;

	public PlaybackManager(MusicService service, QueueManager queueManager) {
		mService = service;
		mQueueManager = queueManager;
		mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		mWifiLock = ((WifiManager) service.getSystemService(Context.WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, MusicService.TAG);
	}

	/**
	 * Looks up the ids in "BUNDLE_PLAYLIST_IDS" in DataManager's cache and rebuilds mPlaylist. The
	 * new playlist reaches the QueueManager only on the next play that rebuilds the player.
	 */
	public void setPlaylist(Bundle extras) {
		List<GBItem> mediaIdItems = DataManager.instance().getItemsFromCacheForDetails(
				extras.getStringArrayList("BUNDLE_PLAYLIST_IDS"));

		createPlaylist(mediaIdItems);
		mIsBookmark = extras.getBoolean("BUNDLE_IS_BOOKMARK");
	}

	/**
	 * Keeps input order but drops any item that is neither GBSound nor GBSoundCloud, so positions
	 * can shift: three items with one of another type give a two-entry playlist.
	 */
	private void createPlaylist(List<GBItem> mediaIdItems) {
		int vSize = mediaIdItems.size();
		mPlaylist = new ArrayList<MediaMetadataCompat>(vSize);
		GBItem item;
		for (int i = 0; i < vSize; i++) {
			item = mediaIdItems.get(i);
			if (item instanceof GBSound) {
				mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSound) mediaIdItems.get(i)));
			} else if (item instanceof GBSoundCloud) {
				mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSoundCloud) mediaIdItems.get(i)));
			}
		}
	}

	/**
	 * Same media while paused resumes the existing player. Anything else stops, rebuilds the
	 * player and queue if needed, resolves the URL and prepares; the prepared callback then starts
	 * playback through configMediaPlayerState.
	 */
	public void play(String mediaId, Bundle extras) {

		// Set before the focus request so that configMediaPlayerState starts the player once it is
		// prepared or once focus is granted.
		mPlayOnFocusGain = true;
		requestAudioFocus();

		registerAudioNoisyReceiver();

		MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
		// False when the queue has no current item, so a paused manager with an empty queue takes
		// the resume path.
		boolean mediaHasChanged = currentMusic != null && !TextUtils.equals(mediaId, mCurrentMediaId);

		if (mediaHasChanged) {
			mCurrentMediaId = mediaId;
		}

		mExtras = extras;

		// Resume path: for a live stream it only refreshes metadata from extras, then lets
		// configMediaPlayerState restart the existing player.
		if (mState == PlaybackStateCompat.STATE_PAUSED && !mediaHasChanged) {
			if (isLiveStream()) {
				updateLiveMetadata(extras);
				if (mCallback != null) {
					mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
				}
			}
			configMediaPlayerState();
		} else {
			// Restart path: the wifi lock is released but the player is kept. mState moves to
			// STOPPED and then BUFFERING until onPrepared.
			mState = PlaybackStateCompat.STATE_STOPPED;
			releaseResources(false); // release everything except the player.

			try {
				String musicUrl;
				String sectionId = null;
				if (extras != null) {
					sectionId = extras.getString("BUNDLE_SECTION_ID");
				}

				// May change mSectionId, so isLiveStream below already reflects the new section.
				createPlayerAndPlaylistIfNeeded(mediaId, sectionId, extras);

				mState = PlaybackStateCompat.STATE_BUFFERING;

				if (isLiveStream()) {
					// A live section takes its URL from section settings keyed by the media id;
					// other sections search mPlaylist.
					musicUrl = Settings.getGbsettingsSectionsStreamurlandroid(mediaId);
				} else {
					musicUrl = getMusicUrl(mediaId);
				}

				// If no URL is found, only the localized error title is reported; mState stays
				// BUFFERING and the wifi lock is not taken.
				if (musicUrl == null) {
					if (mCallback != null)
						mCallback.onError(Languages.getErrorTitle());
					return;
				}

				mPlayer.prepare(musicUrl);

				mWifiLock.acquire();

				mCurrentMediaId = mediaId;

				if (mCallback != null) {
					if (isLiveStream()) {
						mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
					} else {
						// Uses the queue's current index to index mPlaylist, which matches when
						// the queue was built from mPlaylist.
						mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), false);
					}
					mCallback.onPlaybackStatusChanged();
				}

			} catch (IOException ex) {
				if (mCallback != null)
					mCallback.onError(ex.getMessage());
			}

		}

	}

	/**
	 * Searches mPlaylist in order for the media id and returns its "__STREAM_URL__" entry. Returns
	 * "" if the playlist is null or no entry matches.
	 */
	private String getMusicUrl(String songId) {
		String stringUrl = "";
		if (mPlaylist != null) {
			int playlistSize = mPlaylist.size();
			for (int i = 0; i < playlistSize; i++) {
				MediaMetadataCompat mediaMetadata = mPlaylist.get(i);
				if (mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(songId)) {
					stringUrl = mediaMetadata.getString("__STREAM_URL__");
					break;
				}
			}
		}
		return stringUrl;
	}

	/**
	 * Focus and the wifi lock are released only if the state was PLAYING. The state still becomes
	 * PAUSED otherwise (for example while buffering), and the noisy receiver is always
	 * unregistered. finishPlaying only decides whether the callback is told.
	 */
	public void pause(boolean finishPlaying) {
		if (mState == PlaybackStateCompat.STATE_PLAYING) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}

			releaseResources(false);
			giveUpAudioFocus();
		}

		mState = PlaybackStateCompat.STATE_PAUSED;
		if (mCallback != null && finishPlaying) {
			mCallback.onPlaybackStatusChanged();
		}

		unregisterAudioNoisyReceiver();
	}

	/**
	 * With true, the current player is stopped and kept. With false, releaseResources resets and
	 * releases it, swaps in a NullPlayerImpl and leaves mState at STATE_NONE. Focus, the noisy
	 * receiver and the wifi lock are given up in both cases.
	 */
	public void stop(boolean reuseMediaPlayer) {
		mState = PlaybackStateCompat.STATE_STOPPED;

		if (reuseMediaPlayer) {
			mPlayer.stop();
		}

		if (mCallback != null) {
			mCallback.onPlaybackStatusChanged();
		}

		giveUpAudioFocus();
		unregisterAudioNoisyReceiver();
		releaseResources(!reuseMediaPlayer);
	}

	public void reset() {
		mPlayer.reset();
	}

	/**
	 * Steps the queue back one and plays that item with null extras, so the player is only rebuilt
	 * if a bookmark playlist is pending. Then it broadcasts "CMD_PREV" with the new media id. If
	 * skipQueuePosition returns false, nothing happens.
	 */
	public void skipToPrevious() {
		if (mQueueManager.skipQueuePosition(-1)) {
			play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
			Intent itPrevAction = new Intent("ACTION_CMD");
			itPrevAction.putExtra("CMD_NAME", "CMD_PREV");
			itPrevAction.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription()
					.getMediaId());
			LocalBroadcastManager.getInstance(mService).sendBroadcast(itPrevAction);
			if (mCallback != null) {
				mCallback.onPlaybackStatusChanged();
			}
		}
	}

	/**
	 * Same flow as skipToPrevious, one step forward, broadcasting "CMD_NEXT".
	 */
	public void skipToNext() {
		if (mQueueManager.skipQueuePosition(1)) {
			play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
			Intent itNextAction = new Intent("ACTION_CMD");
			itNextAction.putExtra("CMD_NAME", "CMD_NEXT");
			itNextAction.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription()
					.getMediaId());
			LocalBroadcastManager.getInstance(mService).sendBroadcast(itNextAction);
			if (mCallback != null) {
				mCallback.onPlaybackStatusChanged();
			}
		}
	}

	/**
	 * While playing, the state becomes BUFFERING so that onSeekComplete restarts the player and
	 * sets PLAYING. A seek while paused keeps the state and is only reported.
	 */
	public void seekTo(int position) {
		if (mPlayer.isPlaying()) {
			mState = PlaybackStateCompat.STATE_BUFFERING;
		}

		mPlayer.seekTo(position);

		if (mCallback != null) {
			mCallback.onPlaybackStatusChanged();
		}
	}

	/**
	 * The wifi lock is always released; the player is released only when asked.
	 */
	public void releaseResources(boolean releaseMediaPlayer) {
		if (releaseMediaPlayer) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = new NullPlayerImpl();
			mState = PlaybackStateCompat.STATE_NONE;
		}

		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}

	}

	public String getSectionId() {
		return mSectionId;
	}

	public boolean isPlaying() {
		return mPlayOnFocusGain || mPlayer.isPlaying();
	}

	public String getCurrentMediaId() {
		return mCurrentMediaId;
	}

	public Bundle getExtras() {
		return mExtras;
	}

	public int getState() {
		return mState;
	}

	public long getCurrentStreamPosition() {
		return mPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return mPlayer.getDuration();
	}

	/**
	 * Plays the next queue item and broadcasts an "ACTION_CMD" intent with its media id. At the
	 * end of the queue it stops while keeping the player, clears the metadata with null and
	 * reports completion.
	 */
	@Override
	public void onCompletion() {
		if (mQueueManager.skipQueuePosition(1)) {
			play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
			Intent itPrevAction = new Intent("ACTION_CMD");
			itPrevAction.putExtra("CMD_NAME", "CMD_PREV");
			itPrevAction.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription()
					.getMediaId());
			LocalBroadcastManager.getInstance(mService).sendBroadcast(itPrevAction);
		} else {
			stop(true);
			if (mCallback != null) {
				mCallback.onUpdateMetadata(null, false);
				mCallback.onCompletion();
			}
		}
	}

	/**
	 * Turns the what and extra codes into text labels; codes without a case become "Unknown".
	 * Nothing is reported when no callback is set.
	 */
	@Override
	public void onError(int what, int extra) {
		if (mCallback != null) {
			String errorWhat;
			switch (what) {
			case 0:
				errorWhat = "Server died";
				break;
			default:
				errorWhat = "Unknown";
				break;
			}

			String errorExtra;
			switch (extra) {
			case 0:
				errorExtra = "Error IO";
				break;
			case 1:
				errorExtra = "Malformed";
				break;
			case 3:
				errorExtra = "Timed out";
				break;
			case 2:
				errorExtra = "Unsupported";
				break;
			default:
				errorExtra = "Unknown";
				break;
			}

			String errorString = "[Player error] " + errorWhat + " [Extra] " + errorExtra;

			mCallback.onError(errorString);
		}
	}

	@Override
	public void onInfo(int what, int extra) {

	}

	/**
	 * Runs once preparation ends. configMediaPlayerState starts playback if focus allows. Non-live
	 * metadata is then sent with completeMetData true, unlike the report from play.
	 */
	@Override
	public void onPrepared() {
		configMediaPlayerState();

		if (mCallback != null) {
			if (isLiveStream()) {
				mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
			} else {
				mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), true);
			}
			mCallback.onPlaybackStart();
		}
	}

	/**
	 * A BUFFERING state here means the seek began during playback, so playback resumes.
	 */
	@Override
	public void onSeekComplete() {
		if (mState == PlaybackStateCompat.STATE_BUFFERING) {
			mPlayer.play();
			mState = PlaybackStateCompat.STATE_PLAYING;
		}
		if (mCallback != null) {
			mCallback.onPlaybackStatusChanged();
		}
	}

	/**
	 * Every call ends in configMediaPlayerState. A gain with a pending start restarts the player,
	 * a non-duckable loss pauses through pause(true), and a duckable loss only lowers the volume.
	 * Other focusChange values leave mAudioFocus unchanged but still rerun it.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		// this is that part that handles different audio focus situations
		// (calls, etc.)
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			mAudioFocus = AUDIO_FOCUSED;
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
				|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
				|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
			mAudioFocus = canDuck ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

			// If we are playing, we need to reset media player by calling
			// configMediaPlayerState
			// with mAudioFocus properly set.
			if (mState == PlaybackStateCompat.STATE_PLAYING && !canDuck) {
				// If we don't have audio focus and can't duck, we save the
				// information that
				// we were playing, so that we can resume playback once we get
				// the focus back.
				mPlayOnFocusGain = true;
			}
		}

		configMediaPlayerState();

	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	/**
	 * Before any section is set, the lookup uses "-1".
	 */
	public boolean isLiveStream() {
		return Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;
	}

	/**
	 * Rebuilds when the bookmark flag is set or a non-null section differs from the current one:
	 * the old player is released, a new one is configured, and the queue is filled from mPlaylist
	 * or, for a live section, the live metadata is built. Otherwise the existing player is reset
	 * for a new prepare. Either way the queue cursor moves to mediaId.
	 */
	private void createPlayerAndPlaylistIfNeeded(String mediaId, String sectionId, Bundle extras) {
		if (mIsBookmark || sectionId != null && !sectionId.equals(mSectionId)) {
			mIsBookmark = false;
			mPlayer.release();
			mSectionId = sectionId;
			configurePlayer();
			if (isLiveStream()) {
				createLiveMediaMetadata(mediaId, extras);
			} else {
				mLiveMediaMetadata = null;
				mQueueManager.setQueue(mPlaylist);
			}
			if (mCallback != null) {
				mCallback.onQueueUpdated();
			}
		} else {
			mPlayer.reset();
		}

		mQueueManager.setCurrentQueueItem(mediaId);

	}

	/**
	 * Picks ExoPlayerImpl (with the section's HLS flag) or MediaPlayerImpl from section settings.
	 * It then registers this manager for all five player callbacks, which is how onPrepared,
	 * onCompletion and the others reach it.
	 */
	private void configurePlayer() {
		boolean enableExoPlayer = Settings.getGbsettingsSectionsEnableexoplayer(mSectionId);
		if (enableExoPlayer) {
			mPlayer = new ExoPlayerImpl(GBApplication.getAppContext(),
					Settings.getGbsettingsSectionsEnablehls(mSectionId));
		} else {
			mPlayer = new MediaPlayerImpl();
		}
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnSeekCompleteListener(this);
	}

	/**
	 * Reconfigures MediaPlayer according to audio focus settings and starts/restarts it. This method starts/restarts
	 * the MediaPlayer respecting the current audio focus state. So if we have focus, it will play normally; if we don't
	 * have focus, it will either leave the player paused or set it to a low volume, depending on what is allowed by the
	 * current focus settings. This method assumes mPlayer != null, so if you are calling it, you have to do so from a
	 * context where you are sure this is the case.
	 */
	private void configMediaPlayerState() {
		if (mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
			// If we don't have audio focus and can't duck, we have to pause.
			if (mState == PlaybackStateCompat.STATE_PLAYING) {
				pause(true);
			}
		} else { // we have audio focus:
			if (mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
				mPlayer.setVolume(0.2f, 0.2f); // we'll be relatively quiet
			} else {
				mPlayer.setVolume(1.0f, 1.0f); // we can be loud
			}
			if (mPlayOnFocusGain) {
				// If we were playing when we lost focus, we need to resume
				// playing.

				if (!mPlayer.isPlaying()) {
					mPlayer.play();
					mState = PlaybackStateCompat.STATE_PLAYING;
				}
				mPlayOnFocusGain = false;
			}
		}
		if (mCallback != null) {
			mCallback.onPlaybackStatusChanged();
		}
	}

	private void createLiveMediaMetadata(String mediaId, Bundle extras) {
		mLiveMediaMetadata = MediaMetadataHelper.createLiveMediaMetadata(mediaId, mSectionId, extras);
	}

	/**
	 * Copies the current live metadata, replacing title, artist and "__LARGE_THUMBNAIL__" from
	 * extras; a missing title falls back to the section's live title. Expects mLiveMediaMetadata
	 * to have been built already. Null extras change nothing.
	 */
	public void updateLiveMetadata(Bundle extras) {
		if (extras != null) {
			mLiveMediaMetadata = new MediaMetadataCompat.Builder(mLiveMediaMetadata)
					.putString(
							MediaMetadataCompat.METADATA_KEY_TITLE,
							extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE,
									Settings.getGbsettingsSectionsLivetitle(mSectionId)))
					.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
							extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
					.putString("__LARGE_THUMBNAIL__",
							extras.getString("__LARGE_THUMBNAIL__")).build();
			if (mCallback != null) {
				mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
			}
		}
	}

	/**
	 * If the request is denied, mAudioFocus keeps its old value, and configMediaPlayerState then
	 * pauses or ducks.
	 */
	private void requestAudioFocus() {
		if (mAudioFocus != AUDIO_FOCUSED) {
			// Request audio focus for playback, this registers the afChangeListener
			int result = mAudioManager.requestAudioFocus(this, // Use the type Music since you are playing a song
					AudioManager.STREAM_MUSIC,
					// Request permanent focus
					AudioManager.AUDIOFOCUS_GAIN);

			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mAudioFocus = AUDIO_FOCUSED;
			}
		}

	}

	/**
	 * Abandons only focus that is held. If the abandon is not granted, mAudioFocus stays FOCUSED.
	 */
	private void giveUpAudioFocus() {
		if (mAudioFocus == AUDIO_FOCUSED && mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
		}
	}

	private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

	/**
	 * When audio output is about to become noisy and playback is active or pending, a "CMD_PAUSE"
	 * command goes to MusicService instead of calling pause here.
	 */
	private BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				if (isPlaying()) {
					Intent itPauseAction = new Intent(context, MusicService.class);
					itPauseAction.setAction("ACTION_CMD");
					itPauseAction.putExtra("CMD_NAME", "CMD_PAUSE");
					context.startService(itPauseAction);
				}
			}
		}
	};

	/**
	 * Keeps register and unregister paired, because unregistering a receiver that is not
	 * registered throws.
	 */
	private volatile boolean mAudioNoisyReceiverRegistered;

	private void registerAudioNoisyReceiver() {
		if (!mAudioNoisyReceiverRegistered) {
			mService.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
			mAudioNoisyReceiverRegistered = true;
		}
	}

	private void unregisterAudioNoisyReceiver() {
		if (mAudioNoisyReceiverRegistered) {
			mService.unregisterReceiver(mAudioNoisyReceiver);
			mAudioNoisyReceiverRegistered = false;
		}
	}

	/**
	 * completeMetData is true only in the onPrepared report for non-live items.
	 */
	public interface Callback {
		void onCompletion();

		void onPlaybackStatusChanged();

		void onUpdateMetadata(MediaMetadataCompat mediaMetadata, boolean completeMetData);

		void onError(String error);

		void onPlaybackStart();

		void onQueueUpdated();
	}

}
