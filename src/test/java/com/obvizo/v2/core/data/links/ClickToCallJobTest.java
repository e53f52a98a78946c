/*
 * Checks that opening section 25 from the root activity starts a dial intent for the section's
 * tel: number when the package manager has an activity for dialing tel links. Without such an
 * activity, nothing is started and a toast reports the failure. Each test gets a fresh app from
 * the AppRun rule.
 */
package com.obvizo.v2.core.data.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The click-to-call section (25): going to it dials its number with the phone app. */
@RunWith(RobolectricTestRunner.class)
public class ClickToCallJobTest {

	/**
	 * The rule gives each test its own app run, and both tests start and navigate the app through
	 * it.
	 */
	@Rule
	public AppRun app = new AppRun();

	@Test
	public void goingToTheSectionDialsItsNumber() throws Exception {
		// The device's part: a phone app that dials tel: links
		ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
		// Implicit intents resolve only to activities whose filter has the DEFAULT category, so
		// the filter needs the action, that category and the tel scheme to match the section's
		// dial intent.
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		dial.addDataScheme("tel");
		// The activity is registered first so that the filter on the next line has an activity to
		// attach to.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, dial);

		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "25"));
		// getNextStartedActivity takes the first intent the section started; a null here would
		// mean the section did not dial.
		Intent call = shadowOf(section).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+33100000000", call.getDataString());
	}

	@Test
	public void withoutAPhoneAppItSaysThatItCannotDial() throws Exception {
		// No dialer is registered here, so the dial intent resolves to nothing and the section has
		// to fall back to a toast.
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "25"));
		assertNull(shadowOf(section).getNextStartedActivity());
		assertEquals("Dial impossible", ShadowToast.getTextOfLatestToast());
	}
}
