package com.obvizo.v2.core.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.music.MusicServiceHost;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/**
 * The live radio section (16): it shows the live's title and its player (and holds its off-air text), and the play button makes the music
 * service play the section's stream URL; a second click stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicServiceHost.ShadowTransportControls.class, MusicServiceHost.ShadowSession.class, MusicServiceHost.ShadowController.class})
public class LiveJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void showsTheRadioAndPlaysItsStream() throws Exception {
		// The music service has to be running before the play button is clicked.
		MusicServiceHost.start();
		String streamUrl = "http://127.0.0.1:8080/files/sound1.wav";
		// The list is taken before the start and collects the players made for this URL; the
		// click's player is the last one added.
		List<ShadowMediaPlayer> players = MusicServiceHost.playersOf(streamUrl);

		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "16"));
		View screen = section.getWindow().getDecorView();
		List<String> texts = AppRun.texts(screen);
		assertTrue(texts.toString(), texts.contains("Magistrol radio"));
		View play = section.findViewById(R.id.live_player_play_button);
		assertTrue(play.isShown());
		// the text for when the live is off, as plain text (liveOffHtml is not set) in res/raw/live_html
		assertTrue(shadowOf((WebView) section.findViewById(R.id.live_off_description)).getLastLoadDataWithBaseURL().data.contains("<body>\nOff air: back at 7 am &amp; 5 pm.\n</body>"));

		// from here on time passes only as the test says (the equalizer's endless animation would run the clock on)
		ShadowChoreographer.setPaused(true);
		play.performClick();
		pass(1000);
		// An earlier player may exist for the same URL, so the last one is the one the first click
		// started.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(streamUrl), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue("the button shows it plays", play.isSelected());

		play.performClick();
		pass(1000);
		// The second click stops the same player rather than making a new one.
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
		assertFalse(play.isSelected());
	}

	/** Lets the time pass, frame by frame. */
	private static void pass(int millis) {
		// 16 ms is about one frame at 60 Hz; millis is rounded up to whole frames: 1000 gives 63
		// steps, that is 1008 ms.
		for (int waited = 0; waited < millis; waited += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}
}
