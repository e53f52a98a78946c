/*
 * Robolectric test of the tab bar at the app's root. It starts the app through the AppRun rule and
 * reads the texts of the root window's views. It then clicks tab views, found by their tags, and
 * checks after each click which section's texts show and which are gone.
 */
package com.obvizo.v2.core.roots;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obvizo.v2.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The tab bar root: it shows the first section's list, and a tap on a tab shows that tab's section. */
@RunWith(RobolectricTestRunner.class)
public class RootJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void showsTheFirstSectionAndSwitchesSectionsFromTheTabBar() throws Exception {
		Activity root = app.startApp();
		View screen = root.getWindow().getDecorView();
		List<String> texts = AppRun.texts(screen);
		assertTrue("the root shows the News items: " + texts, texts.contains("Magistrol opens its new library"));

		// The tag "2" picks the tab whose section lists the videos. findViewWithTag returns null
		// when no view carries the tag, so a renamed tag makes this click throw rather than fail
		// an assertion.
		screen.findViewWithTag("2").performClick();
		// The wait lets the tab switch run before the texts are read again; read too early, the
		// old section's texts would still be there.
		AppRun.idle(2000);
		texts = AppRun.texts(screen);
		assertTrue("the Videos tab shows the videos: " + texts, texts.contains("The library in one minute"));
		assertTrue("and no longer the News items: " + texts, !texts.contains("Magistrol opens its new library"));

		screen.findViewWithTag("others").performClick();
		AppRun.idle(1000);
		texts = AppRun.texts(screen);
		// The More tab is recognised by three section titles at once, and by the absence of the
		// first section's headline.
		assertTrue("the More tab lists the sections past the fourth: " + texts, texts.containsAll(List.of("Events", "Map", "Places")) && !texts.contains("Magistrol opens its new library"));
	}
}
