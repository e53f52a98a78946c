package com.obvizo.v2.core.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The map section (6) and the places section (7), opened from the root as the app does. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void mapSectionShowsTheSettingsPointsAsMarkers() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "6"));
		assertEquals(List.of("Town hall (Place de l'Hotel de Ville, Paris) 48.857,2.352"), markers(section.getWindow().getDecorView()));
	}

	/** The map takes the room of the section's layout, so the camera moves to the point when it is shown. */
	@Test
	public void mapSectionShowsThePointClose() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "6"));
		CameraPosition camera = ReflectionHelpers.getField(map(section.getWindow().getDecorView()), "mCameraPosition");
		assertEquals(48.8566, camera.target.latitude, 1e-4);
		assertEquals(17, camera.zoom, 0);
	}

	/** A tap on the point's info window asks for directions to the point. */
	@Test
	public void mapSectionGivesDirectionsToThePoint() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "6"));
		GoogleMap map = map(section.getWindow().getDecorView());
		List<Marker> points = ReflectionHelpers.getField(map, "mMarkers");
		((GoogleMap.OnInfoWindowClickListener) ReflectionHelpers.getField(map, "mOnInfoWindowClickListener")).onInfoWindowClick(points.get(0));
		String uri = shadowOf(section).getNextStartedActivity().getDataString();
		assertTrue(uri, uri.contains("daddr=48.85"));
	}

	/** A place without coordinates is listed, but gets no marker, no share in the map's frame, and no route in its detail. */
	@Test
	public void aPlaceWithoutCoordinatesStaysOffTheMap() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "7"));
		View screen = section.getWindow().getDecorView();
		assertTrue(AppRun.texts(screen).contains("Mobile library"));
		assertEquals(2, markers(screen).size());
		CameraPosition camera = ReflectionHelpers.getField(map(screen), "mCameraPosition");
		assertEquals(48.859, camera.target.latitude, 0.01);
		assertTrue("the camera frames the two places: " + camera.zoom, camera.zoom > 12);

		ListView list = (ListView) screen.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		Activity detail = app.open(shadowOf(section).getNextStartedActivity());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
		assertTrue(AppRun.texts(page).contains("Around town"));
		assertFalse(AppRun.texts(page).contains(Languages.getEventInfostrip()));
	}

	/** The places map draws the section's KML walk in its style's colour (KML writes aabbggrr: ff0000ff is red). */
	@Test
	public void placesMapDrawsTheKmlLineInItsStyleColour() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "7"));
		List<PolylineOptions> lines = ReflectionHelpers.getField(map(section.getWindow().getDecorView()), "mPolylines");
		assertEquals(1, lines.size());
		assertEquals(Color.RED, (int) ReflectionHelpers.getField(lines.get(0), "mColor"));
	}

	@Test
	public void placesListShowsThePlacesOnListAndMapAndTheDetailShowsTheOneClicked() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "7"));
		View screen = section.getWindow().getDecorView();
		List<String> texts = AppRun.texts(screen);
		assertTrue(texts.toString(), texts.containsAll(List.of("Library", "1 Library Street, Magistrol", "Town hall", "Main square, Magistrol")));
		assertEquals(List.of("Library (1 Library Street, Magistrol) 48.857,2.352", "Town hall (Main square, Magistrol) 48.861,2.338"), markers(screen));

		// the list's first row is the cell under the navbar; the second place is at 2
		ListView list = (ListView) screen.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		Activity detail = app.open(shadowOf(section).getNextStartedActivity());
		assertTrue(detail instanceof MapsDetailClassicActivity);

		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		assertTrue(AppRun.texts(page).containsAll(List.of("Town hall", "Main square, Magistrol")));
		String html = shadowOf((WebView) page.findViewById(R.id.map_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<div class=\"content\"><p>Services for residents.</p></div>") && !html.contains("[FONTSIZE]"));
		assertEquals(List.of("Town hall (Main square, Magistrol) 48.861,2.338"), markers(page));
	}

	/** Recreated by the system (after a rotation or a process restore), the places list still sends its places to the map. */
	@Test
	public void placesMapShowsThePlacesAgainWhenTheSectionIsRecreated() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "7"));
		FragmentManager manager = ((FragmentActivity) section).getSupportFragmentManager();
		Fragment shown = manager.findFragmentById(R.id.root_tabbar_content);
		// as the system does: a new instance through the empty constructor, with the old one's arguments and saved state
		Fragment recreated = shown.getClass().newInstance();
		recreated.setArguments(shown.getArguments());
		recreated.setInitialSavedState(manager.saveFragmentInstanceState(shown));
		manager.beginTransaction().replace(R.id.root_tabbar_content, recreated).commit();
		AppRun.idle(2000);
		assertEquals(List.of("Library (1 Library Street, Magistrol) 48.857,2.352", "Town hall (Main square, Magistrol) 48.861,2.338"), markers(recreated.getView()));
	}

	/** The markers of the maps under the view, as "title (snippet) lat,lng". */
	public static List<String> markers(View view) throws Exception {
		List<String> found = new ArrayList<String>();
		if (view instanceof MapView && ((MapView) view).getMap() != null) {
			Field kept = GoogleMap.class.getDeclaredField("mMarkers");
			kept.setAccessible(true);
			for (Marker m : (List<Marker>) kept.get(((MapView) view).getMap()))
				found.add(String.format(java.util.Locale.US, "%s (%s) %.3f,%.3f", m.getTitle(), m.getSnippet(), m.getPosition().latitude, m.getPosition().longitude));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(markers(((ViewGroup) view).getChildAt(i)));
		return found;
	}

	/** The map of the first map view under the view. */
	private static GoogleMap map(View view) {
		if (view instanceof MapView) return ((MapView) view).getMap();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GoogleMap map = map(((ViewGroup) view).getChildAt(i));
			if (map != null) return map;
		}
		return null;
	}
}
