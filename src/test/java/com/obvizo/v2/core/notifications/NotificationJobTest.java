/*
 * Checks where a push lands. The push helper builds the intent for NotificationActivity with a
 * url, a section and notifType 0. A url that yields an item opens the article detail for that
 * item, and one that yields none falls back to the section's tab bar root. A tapped push started
 * through SplashscreenActivity is followed to its section screen. A geopush built from JSON is
 * shown by NotifViewActivity, whose open button starts the home root for the geopush's section.
 */
package com.obvizo.v2.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push with a url, opened as SplashscreenActivity opens it; a geopush shown while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

	@Rule
	public AppRun app = new AppRun();

	/** The intent SplashscreenActivity starts for a push of the new scheme that carries a url and a section. */
	private Intent push(Activity root, String url) {
		// The push's own extras are merged over the first ones by putExtras, so url is set twice
		// with the same value.
		Intent fromPush = new Intent().putExtra("notif_id", "7").putExtra("url", url).putExtra("sectionId", "1").putExtra("isNotification", true);
		return new Intent(root, NotificationActivity.class).putExtra("url", url).putExtra("notifType", 0).putExtras(fromPush);
	}

	@Test
	public void aPushOpensTheItemItsUrlGives() throws Exception {
		Activity root = app.startApp();
		// The url asks for item 2 of section 1, which opens as article2.
		Activity notification = app.open(push(root, "http://127.0.0.1:8080/apiv3/getItem/1/2"));
		Intent next = shadowOf(notification).getNextStartedActivity();
		assertEquals(ArticleDetailClassicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(List.of("article2"), next.getStringArrayListExtra("items"));
		assertEquals("1", next.getStringExtra("sectionIndex"));
	}

	@Test
	public void aPushWhoseUrlGivesNoItemOpensItsSection() throws Exception {
		Activity root = app.startApp();
		// Item 99 yields no item, so the push falls back to its section, 1, shown as a tab bar
		// root.
		Activity notification = app.open(push(root, "http://127.0.0.1:8080/apiv3/getItem/1/99"));
		Intent next = shadowOf(notification).getNextStartedActivity();
		assertEquals(TabBarRootActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("sectionId"));
	}

	@Test
	public void aTappedPushWhoseUrlNamesItsOwnSectionShowsThatSection() throws Exception {
		// the intent of NotificationUtils.generateNotification for a push to section 7 (Places)
		Activity notification = app.startApp(new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class)
				.putExtra("url", "obvizo://section=7").putExtra("sectionId", "7").putExtra("notif_id", "7").putExtra("notifType", 0));
		// The splash screen forwards section 7, and opening that intent shows the places list with
		// Library among its texts.
		Intent next = shadowOf(notification).getNextStartedActivity();
		assertEquals("7", next.getStringExtra("sectionId"));
		assertTrue(AppRun.texts(app.open(next).getWindow().getDecorView()).contains("Library"));
	}

	@Test
	public void aGeopushShowsItsMessageAndOpensItsSection() throws Exception {
		app.startApp();
		// A geopush built from JSON with id 5, a message and section 2, then passed as a
		// Parcelable extra under "geopush".
		Geopush geopush = new Geopush(new JSONObject("{\"id\": 5, \"message\": \"Market day today\", \"section_id\": \"2\"}"));
		Activity view = app.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NotifViewActivity.class).putExtra("geopush", (android.os.Parcelable) geopush));
		assertTrue(AppRun.texts(view.getWindow().getDecorView()).contains("Market day today"));
		// The open button starts the home root for the geopush's section, 2.
		view.findViewById(R.id.open_button).performClick();
		Intent next = shadowOf(view).getNextStartedActivity();
		assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("sectionId"));
	}
}
