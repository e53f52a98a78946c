/*
 * Robolectric test of settings section 19. It opens the section with the same navigation intent
 * the app builds, checks the titles the list shows, then clicks the credits cell. It checks that
 * the click starts the classic settings detail activity, opens that activity, and reads the
 * credits text it shows.
 */
package com.obvizo.v2.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The settings section (19): lists its parts; the credits cell opens the credits. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listsItsPartsAndOpensTheCredits() throws Exception {
		Activity root = app.startApp();
		Activity settings = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "19"));
		View screen = settings.getWindow().getDecorView();
		List<String> texts = AppRun.texts(screen);
		assertTrue("the settings list its parts: " + texts, texts.containsAll(List.of("General information", "Credit", "Contact support", "Recommend the application")));

		ArrayList<View> credit = new ArrayList<View>();
		// The match is on the views' text, so the list must show exactly "Credit". If it does not,
		// get(0) below throws IndexOutOfBoundsException.
		screen.findViewsWithText(credit, "Credit", View.FIND_VIEWS_WITH_TEXT);
		// The text view carries no click listener itself, so the loop below climbs to the nearest
		// ancestor that has one. If none has one, the cast of the window's non-View root fails
		// with ClassCastException.
		View cell = credit.get(0);
		while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
		cell.performClick();
		// The click only records the intent it starts; getNextStartedActivity hands it over, and
		// app.open then actually starts it.
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsDetailClassicActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = app.open(next);
		texts = AppRun.texts(detail.getWindow().getDecorView());
		assertTrue("the credits show: " + texts, texts.contains("Magistrol, made by its newsroom."));
	}
}
