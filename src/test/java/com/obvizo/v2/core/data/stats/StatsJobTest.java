package com.obvizo.v2.core.data.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.GCMRegistrationService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import platformserver.PlatformServers;
import platformserver.StandInServer;
import platformserver.StatsService;

/**
 * The stats ping at the app's start: once the location (denied here) and the push registration are in, the app sends
 * its counters (events) to the stats service (its stand-in, which checks the signature and keeps them), and resets them
 * when the service takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A new run of the app has a new stats manager, on its own preferences (as AppRun does for the DataManager) */
	@Before
	public void newStatsManager() throws Exception {
		Field instance = StatsManager.class.getDeclaredField("singleStatsManager");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The page views that the app's next ping would send */
	private static String pageViews() throws Exception {
		return new ObjectMapper().readTree(StatsManager.getHttpParamsObviZoPing().get("events")).at("/page_views/0/value").asText();
	}

	/** Runs the push registration that the start asked for (the host doesn't run started services), then the ping */
	private static void registerForPushAndPing() throws Exception {
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!GCMRegistrationService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildIntentService(GCMRegistrationService.class, started).create().handleIntent();
		AppRun.idle(2000);
	}

	@Test
	public void pingsAtStartAndResetsTheCounters() throws Exception {
		app.startApp();
		String counted = pageViews();
		assertNotEquals("0", counted);

		registerForPushAndPing();
		StatsService stats = (StatsService) app.platform().get("stats");
		assertEquals(1, stats.getPings().size());
		assertEquals(counted, stats.getPings().get(0).events.at("/page_views/0/value").asText());
		assertEquals("0", pageViews());
	}

	@Test
	public void keepsTheCountersWhenTheSignatureIsRefused() throws Exception {
		// the stats service knows this app with another secret than the one it signs with
		File config = folder.newFile("config.xml");
		Files.writeString(config.toPath(), Files.readString(Path.of("src/main/res/values/config.xml")).replace(">" + app.platform().getApiSecret() + "<", ">another secret<"));
		StandInServer stats = app.platform().get("stats");
		int port = stats.getPort();
		stats.stop();
		StatsService other = (StatsService) new PlatformServers(config, app.platform().getContentDir()).get("stats");
		other.start(port);
		try {
			app.startApp();
			String counted = pageViews();
			registerForPushAndPing();
			assertTrue(other.getPings().isEmpty());
			assertEquals(counted, pageViews());
			assertNotEquals("0", counted);
		} finally {
			other.stop();
		}
	}
}
