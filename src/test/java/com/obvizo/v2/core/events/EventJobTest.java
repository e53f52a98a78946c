/*
 * Drives the events section as a user would. It opens the section from the root, clicks group
 * headers and children of its ExpandableListView, and opens the intent the section starts, either
 * as is or redirected to EventDetailMapActivity. Each test then reads the fragment view of the
 * detail's current ViewPager page and checks its texts, web view HTML and map markers, the
 * calendar intent, or the absence of a route strip. The click helper converts a flat list position
 * to an on-screen child and then idles. assertEndsAtItsStart holds the checks shared by both
 * calendar paths.
 */
package com.obvizo.v2.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.maps.MapJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The events section (5), opened from the root as the app does: the expandable list by day, and an event's detail. */
@RunWith(RobolectricTestRunner.class)
public class EventJobTest {

	/**
	 * Each test starts from a fresh app through this rule.
	 */
	@Rule
	public AppRun app = new AppRun();

	@Test
	public void listGroupsTheComingEventsByDayAndTheDetailShowsTheOneClicked() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "5"));
		View screen = section.getWindow().getDecorView();
		// Only containsAll and contains are used on these strings, so the checks test presence,
		// not order on screen.
		List<String> texts = AppRun.texts(screen);
		// the past events (Winter market, the all-day Autumn fair) are left out; one group per day after the first cell, the first day opened
		assertTrue(texts.toString(), texts.containsAll(List.of("16", "March 2040", "Reading day", "20", "April 2040")));
		assertFalse(texts.toString(), texts.contains("Winter market") || texts.contains("Autumn fair"));
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.list);
		// The count comes from the adapter rather than the visible rows, so it includes groups
		// that are scrolled off screen.
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());

		// A packed (group, child) position maps to a flat row index that counts every header and
		// expanded child above it. Group 0 is the first cell and group 1 is the first day, which
		// is opened at start, so (1, 0) is that day's first event.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		// getChildAt indexes only the rows on screen, so the flat position is offset by the first
		// visible position before the click is sent through the list's listener.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
		// The click starts the detail by intent, and app.open launches the activity that intent
		// names.
		Activity detail = app.open(shadowOf(section).getNextStartedActivity());
		assertTrue(detail instanceof EventDetailActivity);

		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// The fragment for the current page is taken from the pager's own adapter, and its view is
		// the page being shown.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		List<String> shown = AppRun.texts(page);
		assertTrue(shown.toString(), shown.containsAll(List.of("Reading day", "1 Library Street, Magistrol", "+33100000000")));
		String html = shadowOf((WebView) page.findViewById(R.id.event_description_text)).getLastLoadDataWithBaseURL().data;
		// The (?s) flag lets the dot match across line breaks, so the regex finds a pixel font
		// size anywhere in the multi-line HTML.
		assertTrue(html, html.contains("<p>Readings for all ages at the library.</p>") && html.matches("(?s).*font-size:\\d+px.*"));
		// Exactly one marker is expected, formatted as title, address in parentheses, then
		// latitude and longitude.
		assertEquals(List.of("Reading day (1 Library Street, Magistrol) 48.857,2.352"), MapJobTest.markers(page));
	}

	/** A click on a closed day opens it; with the banner detail template, the map detail shows the event clicked. */
	@Test
	public void mapDetailShowsTheEventClickedInAnOpenedDay() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "5"));
		ExpandableListView list = (ExpandableListView) section.findViewById(R.id.list);
		// Group 2 starts closed, so clicking its header expands it. The expansion is asserted
		// before the child's flat position is computed.
		click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)));
		assertTrue(list.isGroupExpanded(2));
		// The flat position is computed only after the expand, because its child rows did not
		// exist in the flat list before.
		click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)));

		// setClass keeps the action and extras of the started intent but launches the map detail
		// activity instead.
		Intent detailIntent = shadowOf(section).getNextStartedActivity().setClass(section, EventDetailMapActivity.class);
		Activity detail = app.open(detailIntent);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// Page 1 being current shows that the map detail opened on the event that was clicked, not
		// on its first page.
		assertEquals(1, pager.getCurrentItem());
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		String html = shadowOf((WebView) page.findViewById(R.id.event_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<div class=\"content\"><p>Music in the park, free entry.</p></div>"));
	}

	/** An all-day event (no end date) goes to the calendar app ending at its start, from the detail and from the map detail. */
	@Test
	public void anAllDayEventIsAddedToTheCalendar() throws Exception {
		// the device's part: a calendar app
		ComponentName calendar = new ComponentName("com.android.calendar", "com.android.calendar.EditEventActivity");
		// The filter matches an edit intent whose MIME type is a calendar event item, in the
		// DEFAULT category that implicit intents require.
		IntentFilter edit = new IntentFilter(Intent.ACTION_EDIT, "vnd.android.cursor.item/event");
		edit.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(calendar);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(calendar, edit);

		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "5"));
		ExpandableListView list = (ExpandableListView) section.findViewById(R.id.list);
		// Group 3 holds the all-day event without coordinates. It is expanded first so that its
		// child (3, 0) has a flat position.
		click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)));
		click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)));
		Intent detailIntent = shadowOf(section).getNextStartedActivity();
		Activity detail = app.open(detailIntent);
		// Only the toolbar item of type ADD is clicked; any other up-toolbar items are left alone.
		for (UpToolbarItem item : ServiceScreens.find(detail.getWindow().getDecorView(), UpToolbarItem.class))
			if (item.getType() == CommonToolbarItem.ItemType.ADD) item.findViewById(R.id.toolbar_item).performClick();
		// The detail's add action must produce the same calendar intent as the map detail's agenda
		// button below.
		assertEndsAtItsStart(shadowOf(detail).getNextStartedActivity());

		// setClass changes detailIntent in place, so the same extras open the map detail.
		Activity mapDetail = app.open(detailIntent.setClass(section, EventDetailMapActivity.class));
		ViewPager pager = (ViewPager) mapDetail.findViewById(R.id.viewpager);
		((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.agenda_button).performClick();
		assertEndsAtItsStart(shadowOf(mapDetail).getNextStartedActivity());
	}

	/** An event without coordinates (the Library open day) offers no route in its detail. */
	@Test
	public void anEventWithoutCoordinatesOffersNoRoute() throws Exception {
		// This test reaches the same all-day event as the calendar test, through group 3 and its
		// first child.
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "5"));
		ExpandableListView list = (ExpandableListView) section.findViewById(R.id.list);
		click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)));
		click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)));
		Activity detail = app.open(shadowOf(section).getNextStartedActivity());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		List<String> shown = AppRun.texts(((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView());
		// The route strip is detected by its label from Languages, so the test still holds if that
		// label's text changes.
		assertTrue(shown.toString(), shown.contains("Library open day") && !shown.contains(Languages.getEventInfostrip()));
	}

	/**
	 * The two default values differ (0 and -1), so a missing beginTime or endTime extra fails the
	 * equality check instead of passing by accident.
	 */
	private static void assertEndsAtItsStart(Intent add) {
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("Library open day", add.getStringExtra("title"));
		assertTrue(add.getBooleanExtra("allDay", false));
		assertEquals(add.getLongExtra("beginTime", 0), add.getLongExtra("endTime", -1));
	}

	/**
	 * The click goes through the same on-screen offset as a real tap, and the idle gives the
	 * expand or start it triggers time to run before positions are read again.
	 */
	private static void click(ExpandableListView list, int pos) throws Exception {
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
		AppRun.idle(200);
	}
}
