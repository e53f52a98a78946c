/*
 * Opens the contact section from the app's root and checks what each of its buttons starts.
 * Handler apps are simulated by registering ResolveInfo entries on the shadow package manager.
 * With them, the call button starts a dial intent and the mail button starts a chooser around a
 * send intent. Without a dial handler nothing starts and a toast is shown. The website button
 * opens the in-app browser, whose WebView must load the URL from its url extra.
 */
package com.obvizo.v2.core.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The contact section (21 in the sample settings): its buttons call, write a mail and open the website. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobTest {

	@Rule
	public AppRun app = new AppRun();

	/**
	 * Opening section 21 through the navigation factory and asserting its labels makes both tests
	 * fail early if the section does not render its buttons.
	 */
	private Activity openContact() throws Exception {
		Activity root = app.startApp();
		Activity contact = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "21"));
		assertTrue(AppRun.texts(contact.getWindow().getDecorView()).containsAll(
				List.of("Magistrol", "We answer every message", "Call us", "Write to us", "Website")));
		return contact;
	}

	/** An app of the device that answers the intent. */
	private static void installAppFor(Activity activity, Intent intent) {
		// Only the package and class names are filled in, which is enough for the shadow package
		// manager to report the intent as resolvable.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.handler";
		app.activityInfo.name = "Handler";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	@Test
	public void callsWritesAndOpensTheWebsite() throws Exception {
		Activity contact = openContact();
		View screen = contact.getWindow().getDecorView();
		installAppFor(contact, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+33100000000")));
		// The registered intent must match the one the button builds, type included, or no handler
		// is found for it.
		installAppFor(contact, new Intent(Intent.ACTION_SEND).setType("plain/text"));

		ServiceScreens.tap(screen, "Call us");
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+33100000000", call.getDataString());

		ServiceScreens.tap(screen, "Write to us");
		// The mail button starts a chooser, so the send intent is read from its EXTRA_INTENT
		// rather than from the started intent itself.
		Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@magistrol.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		ServiceScreens.tap(screen, "Website");
		Intent site = shadowOf(contact).getNextStartedActivity();
		assertEquals(CustomBrowserActivity.class.getName(), site.getComponent().getClassName());
		Activity browser = app.open(site);
		WebView page = ServiceScreens.find(browser.getWindow().getDecorView(), WebView.class).get(0);
		// The browser must load exactly the URL from its url extra, and that URL ends in
		// /files/custom.html.
		assertEquals(site.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
		assertTrue(site.getStringExtra("url").endsWith("/files/custom.html"));
	}

	@Test
	public void saysWhenTheDeviceCantCall() throws Exception {
		Activity contact = openContact();
		ServiceScreens.tap(contact.getWindow().getDecorView(), "Call us");
		// No handler is registered in this test, so nothing is started and the user only gets the
		// toast.
		assertNull(shadowOf(contact).getNextStartedActivity());
		assertEquals("Dial impossible", ShadowToast.getTextOfLatestToast());
	}
}
