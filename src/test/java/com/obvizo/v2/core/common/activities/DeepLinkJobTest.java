/*
 * Drives the deep-link screen under Robolectric through the AppRun rule. Each test starts the app,
 * gets a custom-scheme link to DeepLinkActivity and checks which activity it starts next, with
 * which extras. A section link should reach HomeRootActivity and render that section's items. An
 * item link should reach the classic article detail with the item's id, and an unknown item falls
 * back on the tab-bar root. One test routes the link through the package manager and the splash
 * first.
 */
package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** A magistrol:// link, handed to DeepLinkActivity as SplashscreenActivity hands it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

	@Rule
	public AppRun app = new AppRun();

	/**
	 * Starts the app first so a root activity exists to build the intent from, then opens
	 * DeepLinkActivity with the link in the externalLinkIntentData extra and returns the intent it
	 * started, or null if it started none.
	 */
	private Intent opened(String link) throws Exception {
		Activity root = app.startApp();
		Activity deepLink = app.open(new Intent(root, DeepLinkActivity.class).putExtra("externalLinkIntentData", link));
		return shadowOf(deepLink).getNextStartedActivity();
	}

	@Test
	public void aLinkToASectionShowsTheSection() throws Exception {
		// Only the target class of the started intent is checked here; opening that intent then
		// renders the section, so its item titles can be read from the view tree.
		Intent next = opened("magistrol://section=2");
		assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
		Activity section = app.open(next);
		List<String> texts = AppRun.texts(section.getWindow().getDecorView());
		assertTrue("the linked section shows its items: " + texts, texts.contains("The library in one minute"));
	}

	/** A link from a browser or another app: the system finds the app's splash for it, which hands it to DeepLinkActivity. */
	@Test
	public void aLinkFromAnotherAppReachesTheSection() throws Exception {
		Activity root = app.startApp();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("magistrol://section=2")).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolving with flags 0 asks the package manager which activity has a filter for this
		// scheme with the BROWSABLE category; the assertion pins that this is the splash.
		ResolveInfo found = root.getPackageManager().resolveActivity(link, 0);
		assertEquals(SplashscreenActivity.class.getName(), found.activityInfo.name);
		// The resolved class name is set on the link so the splash is built with the intent the
		// package manager chose, and AppRun.idle(2000) lets its pending work run before its next
		// started activity is read.
		Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, link.setClassName(root, found.activityInfo.name)).setup().get();
		AppRun.idle(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next.getComponent() == null) { // the location permission dialog, if the splash asks again: the user denies
			ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
			splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
			next = shadowOf(splash).getNextStartedActivity();
		}
		// Two hops follow: DeepLinkActivity is opened from the splash's intent, then the intent it
		// starts is opened in turn to show the section.
		Activity deepLink = app.open(next);
		List<String> texts = AppRun.texts(app.open(shadowOf(deepLink).getNextStartedActivity()).getWindow().getDecorView());
		assertTrue("the linked section shows its items: " + texts, texts.contains("The library in one minute"));
	}

	@Test
	public void aLinkToAnItemOpensItsDetail() throws Exception {
		// With both section and item in the link, the detail is started instead of the section,
		// with the item as a one-element list in the items extra and the isExternalDeepLink flag
		// set.
		Intent next = opened("magistrol://section=1&item=3");
		assertEquals(ArticleDetailClassicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(List.of("article3"), next.getStringArrayListExtra("items"));
		assertTrue(next.getBooleanExtra("isExternalDeepLink", false));
	}

	@Test
	public void aLinkToAnUnknownItemFallsBackOnTheRoot() throws Exception {
		// Item 99 is unknown in section 1, so the root tab bar is started instead of a detail.
		Intent next = opened("magistrol://section=1&item=99");
		assertEquals(TabBarRootActivity.class.getName(), next.getComponent().getClassName());
	}
}
