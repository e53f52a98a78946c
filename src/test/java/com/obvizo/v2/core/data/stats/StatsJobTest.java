package com.obvizo.v2.core.data.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.ArticleJobTest;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import platformserver.PlatformServers;
import platformserver.StandInServer;
import platformserver.StatsService;

/**
 * The stats ping at the app's start: once the location (denied here) and the push registration are in, the app sends
 * its counters (events) to the stats service (its stand-in, which checks the signature and keeps them), and resets them
 * when the service takes them; it pings again when the user comes back to it more than 24 hours after the last ping.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The page views that the app's next ping would send */
	private static String pageViews() throws Exception {
		// Reads the first page_views entry's value from the events JSON that the next ping would
		// carry.
		return new ObjectMapper().readTree(StatsManager.getHttpParamsObviZoPing().get("events")).at("/page_views/0/value").asText();
	}

	@Test
	public void pingsAtStartAndResetsTheCounters() throws Exception {
		app.startApp();
		StatsService stats = (StatsService) app.platform().get("stats");
		// Exactly one ping during start.
		assertEquals(1, stats.getPings().size());
		assertNotEquals("the counted page views went", "0", stats.getPings().get(0).events.at("/page_views/0/value").asText());
		assertEquals("and the app counts again from 0", "0", pageViews());
	}

	@Test
	public void pingsAgainWhenBackMoreThanADayLater() throws Exception {
		Activity root = app.startApp();
		// the user reads the same article twice, shares it once from its detail, leaves the app, and comes back 25 hours after the start's ping
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "1"));
		// The first open of the article is stopped before the second, so both count as views of
		// one article: nb_vues 2.
		device.callActivityOnStop(ArticleJobTest.openArticle(app, section, "Market day moves to the square"));
		Activity article = ArticleJobTest.openArticle(app, section, "Market day moves to the square");
		for (ClassicToolbarItem item : ArticleJobTest.findAll(article.getWindow().getDecorView(), ClassicToolbarItem.class))
			if (item.getType() == CommonToolbarItem.ItemType.SHARE) item.findViewById(R.id.toolbar_item).performClick();
		device.callActivityOnStop(article);
		device.callActivityOnStop(section);
		device.callActivityOnStop(root);
		// 25 × 3,600,000 = 90,000,000 ms back, past 24 h (86,400,000 ms). commit writes
		// synchronously, so the value is in place before the restart.
		root.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putLong("lastPingRequestDate", System.currentTimeMillis() - 25 * 3600000L).commit();
		// Stopping everything and then starting the root stands for the user leaving and coming
		// back.
		device.callActivityOnStart(root);
		AppRun.idle(2000);
		List<StatsService.Ping> pings = ((StatsService) app.platform().get("stats")).getPings();
		assertEquals(2, pings.size());
		// the article goes as one entry, with its two views and its sharing
		JsonNode viewed = pings.get(1).events.get("page_view");
		assertEquals(viewed.toString(), 1, viewed.size());
		assertEquals("Market day moves to the square", viewed.at("/0/titre").asText());
		assertEquals(2, viewed.at("/0/nb_vues").asInt());
		assertEquals(1, viewed.at("/0/nb_sharings").asInt());
	}

	@Test
	public void keepsTheCountersWhenTheSignatureIsRefused() throws Exception {
		// the stats service knows this app with another secret than the one it signs with
		File config = folder.newFile("config.xml");
		// This matches the secret only as the whole text of an element, between > and <.
		Files.writeString(config.toPath(), Files.readString(Path.of("src/main/res/values/config.xml")).replace(">" + app.platform().getApiSecret() + "<", ">another secret<"));
		StandInServer stats = app.platform().get("stats");
		// The refusing server takes over the same port, so the app reaches it where the normal one
		// was.
		int port = stats.getPort();
		stats.stop();
		StatsService other = (StatsService) new PlatformServers(config, app.platform().getContentDir()).get("stats");
		other.start(port);
		try {
			app.startApp();
			assertTrue(other.getPings().isEmpty());
			assertNotEquals("the app keeps its counters", "0", pageViews());
		} finally {
			other.stop();
		}
	}
}
