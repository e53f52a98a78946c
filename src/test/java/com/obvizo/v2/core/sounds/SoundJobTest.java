package com.obvizo.v2.core.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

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
 * The podcast section (4): its list shows the sample podcasts, a click on one opens its detail, and its play button
 * makes the music service play the podcast's stream URL; a second click pauses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicServiceHost.ShadowTransportControls.class, MusicServiceHost.ShadowSession.class, MusicServiceHost.ShadowController.class})
public class SoundJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listShowsThePodcastsAndTheDetailPlaysIt() throws Exception {
		// The system's part: the music service the screens bind to, and the stream the player reads
		MusicServiceHost.start();
		String streamUrl = "http://127.0.0.1:8080/files/sound1.wav";
		// Read only after the play click, by which time the player the service made for this URL
		// is in it.
		List<ShadowMediaPlayer> players = MusicServiceHost.playersOf(streamUrl);

		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "4"));
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("Morning show, episode 1", "Morning show, episode 2")));

		ListView list = findList(section.getWindow().getDecorView());
		// Position 2, past the header, is the second podcast, "Morning show, episode 2".
		list.performItemClick(list, 2, 0); // the first cell is the list's header
		Activity detail = app.open(shadowOf(section).getNextStartedActivity());
		ViewGroup pager = (ViewGroup) detail.findViewById(R.id.viewpager);
		View page = null;
		// The pager also holds neighbouring pages, so the page is picked by its title, not by its
		// index.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (AppRun.texts(pager.getChildAt(i)).contains("Morning show, episode 2")) page = pager.getChildAt(i);
		assertNotNull("the detail shows the podcast: " + AppRun.texts(pager), page);

		// The podcast's description is loaded as HTML into the page's web view.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.sound_webview)).getLastLoadDataWithBaseURL().data.contains("<p>Interviews from the market.</p>"));

		View play = page.findViewById(R.id.player_play);
		// from here on time passes only as the test says (the equalizer's endless animation would run the clock on)
		ShadowChoreographer.setPaused(true);
		play.performClick();
		// Lets the click reach the service and the player start.
		pass(1000);
		// The last player made is the one this click started.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(streamUrl), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue("the button shows it plays", play.isSelected());
		// the list marks the podcast that plays, and only it
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without the icon (the header) give null and are skipped.
			View cell = list.getChildAt(i).findViewById(R.id.sound_is_playing_icon);
			if (cell != null)
				assertEquals(AppRun.texts(list.getChildAt(i)).contains("Morning show, episode 2"), cell.getVisibility() == View.VISIBLE);
		}

		// A second click on the same button pauses that same player; no new one is made.
		play.performClick();
		pass(1000);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertFalse(play.isSelected());
	}

	/** After the detail has moved to another podcast, the mini player's play button plays that one. */
	@Test
	public void miniPlayerPlaysThePodcastTheDetailHasMovedTo() throws Exception {
		MusicServiceHost.start();
		MusicServiceHost.playersOf("http://127.0.0.1:8080/files/sound1.wav");
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "4"));
		ListView list = findList(section.getWindow().getDecorView());
		// Position 2 again opens episode 2. setCurrentItem(0) below moves the detail to episode 1.
		list.performItemClick(list, 2, 0); // episode 2
		FragmentActivity detail = (FragmentActivity) app.open(shadowOf(section).getNextStartedActivity());
		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(0); // back to episode 1

		ShadowChoreographer.setPaused(true);
		View play = detail.findViewById(R.id.miniplayer_play);
		play.performClick();
		pass(1000);
		// "sound1" shows that the mini player played the podcast the pager now shows, not the one
		// first opened.
		assertEquals("sound1", detail.getSupportMediaController().getMetadata().getDescription().getMediaId());
		assertTrue("the mini player shows it plays", play.isSelected());
	}

	private static ListView findList(View view) {
		// isShown skips hidden lists, so this returns the first visible ListView depth first, or
		// null if there is none.
		if (view instanceof ListView && view.isShown()) return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) return list;
			}
		return null;
	}

	/** Lets the time pass, frame by frame. */
	private static void pass(int millis) {
		// Steps of 16 ms, about one frame at 60 fps. For 1000 ms that is 63 steps (waited 0 to
		// 992), so 1008 ms pass.
		for (int waited = 0; waited < millis; waited += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}
}
