/*
 * Covers push features on a signed-in profile. startAndOpenPushHistory starts the app, signs in
 * from section 22 when the login form shows, reopens the profile and opens its push history.
 * openPushSettings opens the settings from the history's navbar and reads each switch as its label
 * plus on or off. The tests save a switch and read it back after a fresh start, open an item from
 * the history, and move the device into a geo-push area, then check the notification screen and
 * the ping recorded by the push service.
 */
package com.obvizo.v2.core.geopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.location.LocationServices;
import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;
import com.obvizo.v2.core.users.profile.views.GBProfilePushSwitch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platformserver.PushService;

/**
 * The profile's push settings and push history, signed in, with this install's token from Google's push registration
 * (its stand-in), and a geo-push of the push stand-in sent when the device enters its area (the location stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	/**
	 * Each test gets a fresh app, so the second startAndOpenPushHistory call below starts from a
	 * new app run.
	 */
	@Rule
	public AppRun app = new AppRun();

	/** Starts the app, signs Ann in from the profile's LOGIN form if it asks, and opens the profile's push history. */
	private Activity startAndOpenPushHistory() throws Exception {
		Activity root = app.startApp();
		Activity profile = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "22"));
		// The sign-in step runs only when the profile shows its login button, so the helper works
		// whether or not a session is already active.
		if (profile.findViewById(R.id.login_login_button) != null) {
			app.logIn(root, "22", "ann", "ann-secret");
			// The profile is reopened after signing in so that it shows the signed-in view with
			// the push notifications entry.
			profile = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "22"));
		}
		ServiceScreens.tap(profile.getWindow().getDecorView(), Languages.getPushNotifications());
		// The tap starts the history by intent, and app.open launches it.
		return app.open(shadowOf(profile).getNextStartedActivity());
	}

	/** The push settings (the gear of the history's navbar): each switch as "label on|off" */
	private static List<String> openPushSettings(Activity history) throws Exception {
		List<CommonNavbarButton> navbar = ServiceScreens.find(history.getWindow().getDecorView(), CommonNavbarButton.class);
		// The settings gear is taken to be the last navbar button.
		navbar.get(navbar.size() - 1).performClick();
		AppRun.idle(2000);
		List<String> switches = new ArrayList<String>();
		for (GBProfilePushSwitch s : ServiceScreens.find(history.getWindow().getDecorView(), GBProfilePushSwitch.class))
			switches.add(AppRun.texts(s).get(0) + (s.isChecked() ? " on" : " off"));
		return switches;
	}

	@Test
	public void aPushSettingTurnedOffIsSavedAndReadBackAfterARestart() throws Exception {
		Activity history = startAndOpenPushHistory();
		// Both switches start on, so the tap below turns Videos off.
		assertEquals("the active auto-pushes", List.of("News on", "Videos on"), openPushSettings(history));
		View screen = history.getWindow().getDecorView();
		ServiceScreens.tap(screen, "Videos");
		ServiceScreens.tap(screen, Languages.getSave());
		// The idle lets the save finish before the app is started again.
		AppRun.idle(2000);

		// Reading the switches after a new start shows that the off state comes from the saved
		// setting, not from the screen's state before.
		assertEquals(List.of("News on", "Videos off"), openPushSettings(startAndOpenPushHistory()));
	}

	@Test
	public void thePushHistoryListsThisDevicesNotificationsAndOneOpensItsItem() throws Exception {
		Activity history = startAndOpenPushHistory();
		assertTrue(AppRun.texts(history.getWindow().getDecorView()).containsAll(
				List.of("Market day moves to the square", "New videos of the spring fair", "Magistrol opens its new library")));

		// the first row is the blank cell under the navbar
		ListView list = (ListView) history.findViewById(R.id.list);
		// Row 0 is the blank cell, so the row for position 1 is built and clicked with position
		// and id 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AppRun.idle(2000);
		Intent item = shadowOf(history).getNextStartedActivity();
		assertEquals(ArticleDetailClassicActivity.class.getName(), item.getComponent().getClassName());
		// The item is opened in the article detail activity, with a list holding just that
		// article's id.
		assertEquals(List.of("article2"), item.getStringArrayListExtra("items"));
	}

	@Test
	public void enteringAGeoPushAreaShowsItsMessageAndPingsThePushService() throws Exception {
		Application device = RuntimeEnvironment.getApplication();
		// Location permission is granted before the app starts, so that location and geofencing
		// can be set up at launch.
		shadowOf(device).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app.startApp();

		Location library = new Location("gps");
		library.setLatitude(48.8566);
		library.setLongitude(2.3525);
		// Moving the device into the area triggers the geofence, and runStartedServices runs the
		// services that the transition started.
		LocationServices.GeofencingApi.moveDevice(device, library);
		AppRun.runStartedServices();

		Intent shown = shadowOf(device).getNextStartedActivity();
		assertEquals(NotifViewActivity.class.getName(), shown.getComponent().getClassName());
		assertTrue(AppRun.texts(app.open(shown).getWindow().getDecorView()).contains("Welcome to the library: see what's new"));
		// Exactly one ping is expected: the geo-push reported as sent, with these parameters and
		// no others.
		assertEquals(List.of(Map.of("webzine_id", "0", "platform", "android", "geopush_id", "11", "event", "sent", "call", "geopush/ping")),
				((PushService) app.platform().get("push")).getPings());
	}
}
