/*
 * Checks what MapUtils.getNavigationDataSetFromKml builds from one KML string. The document holds
 * a styled point, a three-point line, and a point whose style has an icon. Only the first two come
 * back in the data set, with their type and coordinates. The icon-styled one is put aside in the
 * static MapUtils.mMarkerWithIcons with its icon URL. Because that list is static, the second test
 * reads what its own parse left there.
 */
package com.obvizo.v2.core.maps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Placemarks as MapUtils reads them from a KML document. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlacemarkKmlTest {

	/**
	 * KML coordinates run longitude, latitude, then an optional altitude. The line's tuples spread
	 * over several lines with indentation, and the last point has no altitude.
	 */
	private static final String KML = "<kml><Document><name>Doc</name>"
			+ "<Style id=\"red\"><IconStyle><color>ff0000ff</color></IconStyle></Style>"
			+ "<Style id=\"pin\"><IconStyle><Icon><href>http://host/pin.png</href></Icon></IconStyle></Style>"
			+ "<Placemark><name>Harbour</name><description>Boats</description><styleUrl>#red</styleUrl>"
			+ "<Point><coordinates>8.7386,41.9192,0</coordinates></Point></Placemark>"
			+ "<Placemark><name>Route</name><LineString><coordinates>\n"
			+ "   8.70,41.90,0 8.71,41.91,0\n   8.72,41.92,0\n"
			+ "</coordinates></LineString></Placemark>"
			+ "<Placemark><name>Shop</name><styleUrl>#pin</styleUrl>"
			+ "<Point><coordinates>8.75,41.93</coordinates></Point></Placemark>"
			+ "</Document></kml>";

	@Test
	public void readsPointsAndLinesWithTheirCoordinates() {
		ArrayList<Placemark> placemarks = MapUtils.getNavigationDataSetFromKml(KML).getPlacemarks();

		// Two, not three: the icon-styled Shop is kept out of the returned list.
		assertEquals(2, placemarks.size());

		Placemark point = placemarks.get(0);
		assertEquals("Harbour", point.getTitle());
		assertEquals("Boats", point.getDescription());
		// The styleUrl is kept without its leading #.
		assertEquals("red", point.getStyleUrl());
		assertEquals("point", point.getType());
		assertTrue(point.getIsPoint());
		assertEquals(1, point.getmPointsList().size());
		// The latitude is the second tuple value scaled by 1e6, so 41.9192 becomes 41919200.
		assertEquals(41919200, point.getmPointsList().get(0).getLatitudeE6());
		assertEquals(8738600, point.getmPointsList().get(0).getLongitudeE6());

		// tuples split on any blank, newlines and indentation included
		Placemark line = placemarks.get(1);
		assertEquals("line", line.getType());
		assertFalse(line.getIsPoint());
		assertEquals(3, line.getmPointsList().size());
		// The third tuple, 8.72,41.92, gives 41920000 and 8720000.
		assertEquals(41920000, line.getmPointsList().get(2).getLatitudeE6());
		assertEquals(8720000, line.getmPointsList().get(2).getLongitudeE6());
	}

	@Test
	public void keepsPlacemarksWithAnIconStyleAsideWithTheIconUrl() {
		// The result is dropped, because the parse fills MapUtils.mMarkerWithIcons as a side
		// effect.
		MapUtils.getNavigationDataSetFromKml(KML);

		ArrayList<Placemark> withIcons = MapUtils.mMarkerWithIcons.getPlacemarks();
		assertEquals(1, withIcons.size());
		assertEquals("Shop", withIcons.get(0).getTitle());
		// The marker symbol is the href from the pin style's icon.
		assertEquals("http://host/pin.png", withIcons.get(0).getMarkersymbol());
	}
}
