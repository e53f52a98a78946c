/*
 * Hosts a media session for the app's audio and hands the actual playback to a PlaybackManager
 * working on a QueueManager, both created in onCreate. Commands reach the manager two ways: the
 * session's transport controls through MediaSessionCallback, and start intents through
 * onStartCommand. The manager reports back through the Callback methods, which republish state,
 * metadata and queue on the session and switch it active or inactive. The browse tree is empty, so
 * clients drive playback only by media id and custom actions.
 */
package com.obvizo.v2.core.common.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.music.player.PlaybackManager;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the sounds, podcasts and live streams of the app in the background.
 * The screens connect to it with a MediaBrowserCompat and drive it through the transport controls
 * of the session: playFromMediaId, pause, stop, seekTo and the custom actions
 * "ACTION_SEND_PLAYLIST" (the ids of the playlist, its section and the media to play),
 * "ACTION_UPDATE_LIVE_METADATA" and "ACTION_RESET".
 * It can also be started with the action "ACTION_CMD" and a "CMD_NAME" of "CMD_PAUSE" or "CMD_STOP".
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.Callback {

    public static final String TAG = MusicService.class.getSimpleName();

    /**
     * Root given to every client; onLoadChildren returns no items under it.
     */
    private static final String MEDIA_ROOT_ID = "__ROOT__";

    private MediaSessionCompat mSession;
    private QueueManager mQueueManager;
    private PlaybackManager mPlaybackManager;

    @Override
    public void onCreate() {
        super.onCreate();

        mQueueManager = new QueueManager();
        // The manager must exist before updatePlaybackState below, which reads its state and
        // position.
        mPlaybackManager = new PlaybackManager(this, mQueueManager);
        mPlaybackManager.setCallback(this);

        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(new MediaSessionCallback());
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Publishing the token is what lets MediaBrowserCompat clients connect to this session.
        setSessionToken(mSession.getSessionToken());

        // Publishes an initial state so clients that connect see the manager's state right away.
        updatePlaybackState(null);
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null && "ACTION_CMD".equals(startIntent.getAction())) {
            String command = startIntent.getStringExtra("CMD_NAME");
            if ("CMD_PAUSE".equals(command)) {
                // Pause leaves the session active and the service running; only CMD_STOP ends
                // both.
                mPlaybackManager.pause(true);
            } else if ("CMD_STOP".equals(command)) {
                mPlaybackManager.stop(true);
                mSession.setActive(false);
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart may bring a null intent, which the check above tolerates.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        GBLog.d(TAG, "onDestroy");
        // Playback is stopped before the session is released.
        mPlaybackManager.stop(false);
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client is accepted, whatever its package or uid.
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentMediaId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Nothing to browse: the screens send their own playlist
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    /**
     * Publishes the state of the playback manager (with its position) on the session.
     *
     * @param error the error to show, or null
     */
    private void updatePlaybackState(String error) {
        int state = mPlaybackManager.getState();
        // The same set of actions is advertised in every state, playing or paused.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        if (error != null) {
            GBLog.e(TAG, "Playback error: " + error);
            stateBuilder.setErrorMessage(error);
            // An error replaces whatever state the manager reported.
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // Negative positions from the manager are clamped, e.g. -1 becomes 0.
        long position = Math.max(mPlaybackManager.getCurrentStreamPosition(), 0);
        // A speed of 1.0 with the current elapsed-realtime stamp lets controllers work out the
        // position while playing.
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        mSession.setPlaybackState(stateBuilder.build());
    }

    /**************************************************************/
    /* PLAYBACK MANAGER CALLBACK                                  */
    /**************************************************************/

    @Override
    public void onCompletion() {
        mSession.setActive(false);
    }

    @Override
    public void onPlaybackStatusChanged() {
        updatePlaybackState(null);
    }

    @Override
    public void onUpdateMetadata(MediaMetadataCompat mediaMetadata, boolean completeMetData) {
        // Only metadata marked complete gets the manager's duration added, on a copy; otherwise
        // the metadata, null included, is published as given.
        if (mediaMetadata != null && completeMetData) {
            // The duration is only known once the player is prepared
            mediaMetadata = new MediaMetadataCompat.Builder(mediaMetadata)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mPlaybackManager.getDuration())
                    .build();
        }
        mSession.setMetadata(mediaMetadata);
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
    }

    @Override
    public void onPlaybackStart() {
        mSession.setActive(true);
        updatePlaybackState(null);
    }

    @Override
    public void onQueueUpdated() {
        // Mirrors the manager's playing queue on the session after each change.
        mSession.setQueue(mQueueManager.getPlayingQueue());
    }

    /**************************************************************/
    /* SESSION CALLBACK                                           */
    /**************************************************************/

    private final class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            // Play with no current media id does nothing; otherwise the current media is started
            // again with its stored extras.
            if (mPlaybackManager.getCurrentMediaId() != null) {
                startPlaying(mPlaybackManager.getCurrentMediaId(), mPlaybackManager.getExtras());
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            startPlaying(mediaId, extras);
        }

        @Override
        public void onPause() {
            mPlaybackManager.pause(true);
        }

        @Override
        public void onStop() {
            mPlaybackManager.stop(true);
        }

        @Override
        public void onSeekTo(long position) {
            mPlaybackManager.seekTo((int) position);
        }

        @Override
        public void onSkipToNext() {
            mPlaybackManager.skipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            mPlaybackManager.skipToPrevious();
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if ("ACTION_SEND_PLAYLIST".equals(action)) {
                // The playlist is handed over before playing starts; the same extras carry the
                // media id to start with, so extras must not be null for this action.
                mPlaybackManager.setPlaylist(extras);
                startPlaying(extras.getString("BUNDLE_MEDIA_ID"), extras);
            } else if ("ACTION_UPDATE_LIVE_METADATA".equals(action)) {
                mPlaybackManager.updateLiveMetadata(extras);
            } else if ("ACTION_RESET".equals(action)) {
                // Stop without keeping anything buffered
                mPlaybackManager.stop(true);
                // reset follows stop, so the manager is stopped before its state is cleared.
                mPlaybackManager.reset();
            }
        }
    }

    private void startPlaying(String mediaId, Bundle extras) {
        // Keep the service alive while playing, even when the screens unbind
        startService(new Intent(getApplicationContext(), MusicService.class));
        // The session is made active before play is requested; onPlaybackStart sets it active
        // again once playback actually begins.
        mSession.setActive(true);
        mPlaybackManager.play(mediaId, extras);
    }
}
