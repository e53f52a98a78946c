package com.obvizo.v2.core.common.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.ISessionCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper playing the system's part for the music service: it creates the service, answers the screens'
 * bindService with its binder, and (with the shadows below, set by @Config(shadows = ...)) carries the commands of
 * the media controllers to the service's session and the session's state and metadata back to the controllers, as
 * the system's media session service does on a device (under Robolectric a MediaController reaches no session).
 */
public class MusicServiceHost {

	/**
	 * This static state is shared by the shadows below. start() resets it, because Robolectric
	 * keeps statics from one test to the next.
	 */
	private static MediaSession session;
	private static PlaybackState playbackState;
	private static MediaMetadata metadata;
	/**
	 * Every MediaController built since the last start() is here and receives the session's state
	 * changes.
	 */
	private static final List<ShadowController> controllers = new ArrayList<ShadowController>();

	/** Creates the music service that the screens bind to. */
	public static MusicService start() {
		Application application = RuntimeEnvironment.getApplication();
		// Clears the controllers and state of an earlier test so they neither get callbacks nor
		// seed new controllers.
		controllers.clear();
		playbackState = null;
		metadata = null;
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// From here, a bindService to MusicService returns this binder, so the screens reach this
		// very service instance.
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MusicService.class),
				service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		// The framework MediaSession is taken from the compat session's mSession field. The
		// shadows act on it, and renaming that field breaks this.
		session = (MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(service, "mSession")).getMediaSession();
		return service;
	}

	/** The stream at the URL can be played (10 minutes long); the list gets each player that is created. */
	public static List<ShadowMediaPlayer> playersOf(String streamUrl) {
		// 600000 ms is the 10 minutes. The 0 is the preparation delay, so prepare completes at
		// once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl), new ShadowMediaPlayer.MediaInfo(600000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The create listener is replaced on each call, so only the list returned last gets new
		// players.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
		return players;
	}

	@Implements(MediaController.TransportControls.class)
	public static class ShadowTransportControls {

		private static ISessionCallback session() {
			// mCbStub is the session's callback binder. Calling it directly stands in for the
			// system's routing of controller commands.
			return ReflectionHelpers.getField(session, "mCbStub");
		}

		private static String caller() {
			// Commands are reported as coming from the app's own package.
			return RuntimeEnvironment.getApplication().getPackageName();
		}

		@Implementation
		protected void play() throws RemoteException {
			session().onPlay(caller(), 0, 0);
		}

		@Implementation
		protected void playFromMediaId(String mediaId, Bundle extras) throws RemoteException {
			session().onPlayFromMediaId(caller(), 0, 0, mediaId, extras);
		}

		@Implementation
		protected void pause() throws RemoteException {
			session().onPause(caller(), 0, 0);
		}

		@Implementation
		protected void stop() throws RemoteException {
			session().onStop(caller(), 0, 0);
		}

		@Implementation
		protected void seekTo(long pos) throws RemoteException {
			session().onSeekTo(caller(), 0, 0, pos);
		}

		@Implementation
		protected void skipToNext() throws RemoteException {
			session().onNext(caller(), 0, 0);
		}

		@Implementation
		protected void skipToPrevious() throws RemoteException {
			session().onPrevious(caller(), 0, 0);
		}

		@Implementation
		protected void sendCustomAction(String action, Bundle args) throws RemoteException {
			session().onCustomAction(caller(), 0, 0, action, args);
		}
	}

	@Implements(MediaSession.class)
	public static class ShadowSession extends ShadowMediaSession {

		@Implementation
		protected void setPlaybackState(PlaybackState state) {
			// Kept so that a controller created later starts with the current state.
			playbackState = state;
			// Passed to every controller registered since start(), as the system would do.
			for (ShadowController controller : controllers) controller.executeOnPlaybackStateChanged(state);
		}

		@Implementation
		protected void setMetadata(MediaMetadata data) {
			metadata = data;
			for (ShadowController controller : controllers) controller.executeOnMetadataChanged(data);
		}
	}

	@Implements(MediaController.class)
	public static class ShadowController extends ShadowMediaController {

		@Implementation
		protected void __constructor__(Context context, MediaSession.Token token) {
			super.__constructor__(context, token);
			// A new controller receives the current state and metadata before it is registered,
			// like a controller joining a live session.
			setPlaybackState(playbackState);
			setMetadata(metadata);
			controllers.add(this);
		}
	}
}
