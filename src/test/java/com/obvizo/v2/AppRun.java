package com.obvizo.v2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.activities.AdInterstitialActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsStrategy;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import platformserver.PlatformServers;

/**
 * Test rule: runs the app as a user does, against the stand-in content server on the base URL
 * (res/values/config.xml) and the stand-ins for the platform's services at their URLs (stubs/platformserver), with a fresh
 * DataManager, settings and services for each test.
 */
public class AppRun extends ExternalResource {

	private ContentServer server;
	private PlatformServers platform;

	@Override
	protected void before() throws Throwable {
		// a fresh app process: no manager left by an earlier test, with that test's settings and preferences
		for (Field instance : List.of(DataManager.class.getDeclaredField("instance"), StatsManager.class.getDeclaredField("singleStatsManager"),
				GeopushManager.class.getDeclaredField("mInstance"), LoyaltyManager.class.getDeclaredField("instance"),
				GBApiUserManager.class.getDeclaredField("mInstance"), GBAppApiUser.class.getDeclaredField("mInstance"),
				GBChatApiManager.class.getDeclaredField("mInstance"), GBCouponingApiManager.class.getDeclaredField("mInstance"),
				AdsStrategy.class.getDeclaredField("mSingleStrategy"), GBGeolocManager.class.getDeclaredField("mGeolocManagerInstance"),
				GBGeolocManager.class.getDeclaredField("mLastLocation"), GBGeolocManager.class.getDeclaredField("isLocalizing"))) {
			// The fields are private statics, so they are opened by reflection and set on a null
			// receiver.
			instance.setAccessible(true);
			// Setting null on a primitive field throws IllegalArgumentException, so the boolean
			// isLocalizing gets false. Every other field gets null, so no object from an earlier
			// test is reused.
			instance.set(null, instance.getType() == boolean.class ? false : null);
		}
		// no started activity yet (an earlier test's are still counted)
		Field started = GBApplication.class.getDeclaredField("sCounter");
		started.setAccessible(true);
		// Counts and settings kept from an earlier test in the same JVM would change how the app
		// starts.
		started.setInt(null, 0);
		// The settings are read again, from this test's server.
		Settings.invalidateSettings();
		server = new ContentServer(new File("stubs/content"));
		// The fixed port must match the base URL in config.xml. Tests can therefore only run one
		// at a time in the JVM.
		server.start(8080);
		platform = new PlatformServers();
		platform.start();
	}

	@Override
	protected void after() {
		// Stopping both servers frees port 8080 for the next test's before().
		server.stop();
		platform.stop();
	}

	/** The stand-ins of the platform's services that this run started */
	public PlatformServers platform() {
		return platform;
	}

	/** Starts the launcher activity, answers the location permission dialog, and shows the root activity it starts. */
	public Activity startApp() throws Exception {
		return startApp(new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class));
	}

	/** Starts the launcher activity with the intent (a tapped notification's) as startApp(), and shows the activity it starts. */
	public Activity startApp(Intent launch) throws Exception {
		Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
		Intent root = null;
		// Up to 600 rounds with 50 ms sleeps, about 30 s, before the assertion below fails.
		for (int i = 0; i < 600 && root == null; i++) {
			ShadowLooper.idleMainLooper();
			root = shadowOf(splash).getNextStartedActivity();
			// A started intent without a component is taken as the permission request. It is
			// answered, then the splash is checked again for the activity it starts.
			if (root != null && root.getComponent() == null) {
				// the location permission dialog: the user answers "deny"
				ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
				// The results array has one entry per requested permission, all zero.
				splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
				root = shadowOf(splash).getNextStartedActivity();
			}
			// The loop sleeps only while nothing has started, so background loading can go on.
			if (root == null) Thread.sleep(50);
		}
		assertNotNull("the splash starts the root activity", root);
		Activity shown = open(root);
		// the interstitial ad that the root shows on a new session (the ad stand-ins have none to show: it closes and stops)
		Intent ad = shadowOf(shown).peekNextStartedActivity();
		// Peeking first leaves any other started intent in the queue for the test. The ad's intent
		// is assumed to name a component.
		if (ad != null && AdInterstitialActivity.class.getName().equals(ad.getComponent().getClassName()))
			Robolectric.buildActivity(AdInterstitialActivity.class, shadowOf(shown).getNextStartedActivity()).setup().pause().stop().destroy();
		runStartedServices();
		return shown;
	}

	/** Runs the services that the app started (its IntentServices: push registration, geofences...), as the device does. */
	public static void runStartedServices() throws Exception {
		// onHandleIntent is protected, so it is called by reflection. It runs on the test's
		// thread, not on a worker thread.
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		boolean ran = false;
		// Drains the whole queue of started services. Services that are not IntentServices are
		// removed from the queue without being run.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			Class<?> service = Class.forName(intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(service)) {
				handle.invoke(Robolectric.buildService(service.asSubclass(Service.class), intent).create().get(), intent);
				ran = true;
			}
		}
		// Waits only if a service ran, to let its downloads and posts finish.
		if (ran) idle(1000);
	}

	/** Opens the section, which shows its login form to a signed-out user, taps LOGIN and signs in; returns the form. */
	public Activity logIn(Activity root, String sectionId, String login, String password) throws Exception {
		Activity section = open(NavigationAndDetailsFactory.getNavigationIntent(root, sectionId));
		section.findViewById(R.id.login_login_button).performClick();
		Activity form = open(shadowOf(section).getNextStartedActivity());
		((EditText) form.findViewById(R.id.login_username_edit)).setText(login);
		((EditText) form.findViewById(R.id.login_password_edit)).setText(password);
		form.findViewById(R.id.login_login_or_register_button).performClick();
		// Two seconds of looper time for the sign-in call to answer.
		idle(2000);
		return form;
	}

	/** Shows the activity that the intent names, and lets its content load. */
	public Activity open(Intent intent) throws Exception {
		// The intent must name its component; an implicit intent fails here with a
		// NullPointerException.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		idle(2000);
		return activity;
	}

	/** Runs the main looper while background work (downloads) goes on. */
	public static void idle(int millis) throws InterruptedException {
		// Works in 50 ms steps: idle(2000) is 40 rounds plus a final idle. idle(0) only idles the
		// main looper once.
		for (int waited = 0; waited < millis; waited += 50) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The texts that the visible views show, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// An INVISIBLE or GONE view hides its whole subtree. Only views from the given one
		// downward are checked.
		if (view.getVisibility() != View.VISIBLE) return;
		// Views with empty text are left out, so the list holds only texts a user can read.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
