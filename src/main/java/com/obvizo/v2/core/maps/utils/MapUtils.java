/*
 * Parses KML text and GeoJSON feature collections into NavigationDataSet objects made of
 * Placemarks and styles, and turns GeoPoint lists into Google Maps polyline, polygon and marker
 * options. Both parsers share static state: the style flags, the iconsUrls set and
 * mMarkerWithIcons, which gathers placemarks drawn with a URL icon instead of returning them in
 * the normal set. LoadGeojsonAsyncTask fetches a section's KML and GeoJSON off the UI thread and
 * passes both sets to a listener. It then requests each icon image and passes the markers using it
 * back as each arrives. The KML parser clears mMarkerWithIcons on entry, so when both formats are
 * loaded the KML pass must come first, as the task does.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.MultiLineString;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Point;
import com.cocoahero.android.geojson.Polygon;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MapUtils {

	public static final String TAG = MapUtils.class.getSimpleName();
	
	/**
	 * These flags record which sub-style element the KML parser is inside, so that a color element
	 * goes to the right part of the current style. Being static, they keep their values between
	 * calls; a Style end tag resets the first three, and an Icon end tag resets isIconUrl.
	 */
	private static boolean isLineStyle = false;
	private static boolean isPolyStyle = false;
	private static boolean isIconStyle = false;
	private static boolean isIconUrl = false;
	
	/**
	 * Every icon href from KML and every marker-symbol from GeoJSON points is added here. The
	 * LinkedHashSet drops duplicates and keeps first-insertion order; the task reads only its
	 * size, to decide whether icon downloads were needed.
	 */
	static final LinkedHashSet<String> iconsUrls = new LinkedHashSet<String>();
	
	/**
	 * Holds placemarks whose KML style has an icon URL, or GeoJSON points with a marker-symbol;
	 * these go here and not into the returned set. KML styles are copied here too. Only the KML
	 * parser clears it, so GeoJSON icon points accumulate across calls until the next KML parse.
	 */
	static final NavigationDataSet mMarkerWithIcons = new NavigationDataSet();
	
	/**
	 * Drives a pull-parser state machine: each start tag either opens a current style or placemark
	 * on the result set or fills a field of the open one, and end tags commit them. Values are
	 * read through readAttribute, which moves the parser past the element's own end tag. Any
	 * exception stops the walk, and the set built up to that point is returned.
	 */
	public static NavigationDataSet getNavigationDataSetFromKml(String urlOrData) {
		NavigationDataSet currentNavigationDataSet = new NavigationDataSet();
		// Removing the list from itself empties it; together with clearing the style map this
		// drops icon markers and styles left from a previous parse.
		mMarkerWithIcons.getPlacemarks().removeAll(mMarkerWithIcons.getPlacemarks());
		mMarkerWithIcons.getStyleMap().clear();
		try {
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
			// With namespace processing off, getName returns tag names as written, so the switch
			// below matches plain KML element names.
			xmlFactoryObject.setNamespaceAware(false);
			XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
			// The argument is read as the KML document text itself.
			xmlPullParser.setInput(new StringReader(urlOrData));
			int event_type = xmlPullParser.getEventType();
			// end document
			while (event_type != XmlPullParser.END_DOCUMENT) {
				// Only start and end tags are handled here; text and the end tags of value
				// elements are consumed inside readAttribute, so the END_TAG branch never sees
				// them.
				if (event_type == XmlPullParser.START_TAG) {// start tag
					switch (xmlPullParser.getName()) {
						case "Style":// new style
							// The new style becomes current; placemarks later find a style by
							// their styleUrl with the leading # removed.
							currentNavigationDataSet.setCurrentStyle(new NavigationDataSetStyle());
							currentNavigationDataSet.getCurrentStyle().setId(xmlPullParser.getAttributeValue(null, "id"));
							break;
						case "LineStyle":// styling lines
							isLineStyle = true;
							break;
						case "PolyStyle":// styling polygons
							isPolyStyle = true;
							break;
						case "IconStyle":// styling points
							isIconStyle = true;
							break;
						case "color":// color for styles : line color, poly color, point color
							String kmlColor = readAttribute(xmlPullParser, "color");// aabbggrr
							// KML writes colors as aabbggrr; this reorders them to #aarrggbb.
							// Example: "ff0000ff" gives "#" + "ff" + "ff" + "00" + "00" =
							// "#ffff0000", opaque red. A value shorter than eight characters
							// throws here and ends the whole parse through the outer catch.
							String newStyleColor = "#" + kmlColor.substring(0, 2) + kmlColor.substring(6, 8) + kmlColor.substring(4, 6) + kmlColor.substring(2, 4);
							// The color goes to one sub-style only, checked in the order line,
							// polygon, icon; outside all three it is not stored in the style.
							if (currentNavigationDataSet.getCurrentStyle() != null) {
								if (isLineStyle) {
									currentNavigationDataSet.getCurrentStyle().getLineStyle().setLineStyleColor(newStyleColor);
								} else if (isPolyStyle) {
									currentNavigationDataSet.getCurrentStyle().getPolyStyle().setPolyStyleColor(newStyleColor);
								} else if (isIconStyle) {
									currentNavigationDataSet.getCurrentStyle().getIconStyle().setIconStyleColor(newStyleColor);
								}
							}
							// When a placemark is current, the same color also becomes its stroke.
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								currentNavigationDataSet.getCurrentPlacemark().setStroke(newStyleColor);
							}
							break;
						case "width":// width of lines
							// The width text is stored as read; this needs a current style to
							// exist.
							currentNavigationDataSet.getCurrentStyle().getLineStyle().setLineStyleWidth(readAttribute(xmlPullParser, "width"));
							break;
						case "kml":
							break;
						case "Document":
							break;
						// The new placemark becomes current and is committed when its Placemark
						// end tag arrives.
						case "Placemark":// new placemark
							currentNavigationDataSet.setCurrentPlacemark(new Placemark());
							break;
						case "ExtendedData":
							break;
						// Before the first Placemark there is no current placemark, so a
						// document-level name is ignored.
						case "name":// name of document or of file
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								currentNavigationDataSet.getCurrentPlacemark().setTitle(readAttribute(xmlPullParser, "name"));
							}
							break;
						case "description":// description for geometries
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								currentNavigationDataSet.getCurrentPlacemark().setDescription(readAttribute(xmlPullParser, "description"));
							}
							break;
						case "styleUrl":// style for the current geometry
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								// Strips the # so "#blueLine" becomes "blueLine", the form used as
								// the style lookup key.
								currentNavigationDataSet.getCurrentPlacemark().setStyleUrl(readAttribute(xmlPullParser, "styleUrl").replaceFirst("#", ""));
							}
							break;
						case "LineString":// type of geometry
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								currentNavigationDataSet.getCurrentPlacemark().setType("line");
							}
							break;
						case "Polygon":// type of geometry
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								currentNavigationDataSet.getCurrentPlacemark().setType("polygon");
								// Polygons are flagged as filled, points as points; lines get only
								// a type.
								currentNavigationDataSet.getCurrentPlacemark().setIsFilled(true);
							}
							break;
						case "Point":// type of geometry
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								currentNavigationDataSet.getCurrentPlacemark().setType("point");
								currentNavigationDataSet.getCurrentPlacemark().setIsPoint(true);
							}
							break;
						// When the current placemark already holds coordinates, a further
						// coordinates element within it first commits the placemark, using the
						// same icon routing as the Placemark end tag, and then reads the new
						// coordinates into it.
						case "coordinates":// all points in the geometry
							if (currentNavigationDataSet.getCurrentPlacemark() != null) {
								Placemark p = currentNavigationDataSet.getCurrentPlacemark();
								if (Utils.isStringValid(p.getCoordinates())) {
									// Routing rule: a placemark whose style exists and has a
									// non-empty icon URL goes to mMarkerWithIcons with that URL as
									// its marker symbol; all others go to the returned set.
									if (currentNavigationDataSet.getStyleMap().get(currentNavigationDataSet.getCurrentPlacemark().getStyleUrl()) != null) {
										if (Utils.isStringValid(currentNavigationDataSet.getStyleMap().get(currentNavigationDataSet.getCurrentPlacemark().getStyleUrl())
												.getIconStyle().getIconStyleUrl())) {
											mMarkerWithIcons.setCurrentPlacemark(currentNavigationDataSet.getCurrentPlacemark());
											mMarkerWithIcons.getCurrentPlacemark().setMarkersymbol(
													currentNavigationDataSet.getStyleMap().get(currentNavigationDataSet.getCurrentPlacemark().getStyleUrl())
															.getIconStyle().getIconStyleUrl());
											mMarkerWithIcons.addCurrentPlacemark();
										} else {
											currentNavigationDataSet.addCurrentPlacemark();
										}
									} else {
										currentNavigationDataSet.addCurrentPlacemark();
									}
								}
								// Coordinates are kept as the element's raw text, in KML order of
								// longitude then latitude.
								p.setCoordinates(readAttribute(xmlPullParser, "coordinates"));
								currentNavigationDataSet.setCurrentPlacemark(p);
							}
							break;
						case "Icon":// read icon
							// The flag limits href handling to hrefs nested in an Icon element.
							isIconUrl = true;
							break;
						case "href":// icon url
							String iconUrl = readAttribute(xmlPullParser, "href");
							if (isIconUrl && Utils.isStringValid(iconUrl)) {
								// Records the URL on the current style's icon style, which needs a
								// current style.
								currentNavigationDataSet.getCurrentStyle().getIconStyle().setIconStyleUrl(iconUrl);
								iconsUrls.add(iconUrl);
							}
							break;
						// Simplestyle values come from Data elements keyed by their name
						// attribute; names not listed here are skipped.
						case "Data":// Simplestyle datas
							switch (xmlPullParser.getAttributeValue(null, "name")) {
								case "title":// label for points
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setTitle(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "description":// snippet for the label in the description caller for points
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setDescription(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "id":// id for geometry
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setId(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "marker-size":// size for points
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setMarkersize(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "marker-color":// color of marker
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setMarkercolor(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "marker-symbol":// icon for mid sized points
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setMarkersymbol(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "stroke":// color of lines & polygons
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setStroke(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "stroke-opacity":// opacity of lines & polygons
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setStrokeopacity(readAttribute(xmlPullParser, "Data"));
									}
									break;
								case "stroke-width":// width of lines & polygons
									if (currentNavigationDataSet.getCurrentPlacemark() != null) {
										currentNavigationDataSet.getCurrentPlacemark().setStrokewidth(readAttribute(xmlPullParser, "Data"));
									}
									break;
							}
					}
				} else if (event_type == XmlPullParser.END_TAG) {// end tag
					// End tags mark the points where open objects are committed and flags reset.
					switch (xmlPullParser.getName()) {
						case "Placemark":
							// Same routing as in the coordinates case; the current placemark is
							// never null here because its start tag always sets it.
							if (currentNavigationDataSet.getStyleMap().get(currentNavigationDataSet.getCurrentPlacemark().getStyleUrl()) != null) {
								if (Utils.isStringValid(currentNavigationDataSet.getStyleMap().get(currentNavigationDataSet.getCurrentPlacemark().getStyleUrl())
										.getIconStyle().getIconStyleUrl())) {
									mMarkerWithIcons.setCurrentPlacemark(currentNavigationDataSet.getCurrentPlacemark());
									mMarkerWithIcons.getCurrentPlacemark().setMarkersymbol(
											currentNavigationDataSet.getStyleMap().get(currentNavigationDataSet.getCurrentPlacemark().getStyleUrl()).getIconStyle()
													.getIconStyleUrl());
									mMarkerWithIcons.addCurrentPlacemark();
								} else {
									currentNavigationDataSet.addCurrentPlacemark();
								}
							} else {
								currentNavigationDataSet.addCurrentPlacemark();
							}
							break;
						case "Style":
							// The finished style is stored in the result set and also copied to
							// mMarkerWithIcons's style map; the sub-style flags are reset so the
							// next style starts clean.
							currentNavigationDataSet.addCurrentStyle();
							mMarkerWithIcons.setCurrentStyle(currentNavigationDataSet.getCurrentStyle());
							mMarkerWithIcons.addCurrentStyle();
							isPolyStyle = false;
							isLineStyle = false;
							isIconStyle = false;
							break;
						case "LineStyle":
							isLineStyle = false;
							break;
						case "PolyStyle":
							isPolyStyle = false;
							break;
						case "IconStyle":
							isIconStyle = false;
							break;
						case "Icon":
							isIconUrl = false;
							break;

					}
				}
				// next  Tag
				event_type = xmlPullParser.next();
			}
		} catch (Exception e) {
			// Any failure, such as a malformed value or a wrong element layout, ends the parse
			// here and the partial set is returned.
			GBLog.e(TAG, e.toString());
		}
		// end of kml parsing
		return currentNavigationDataSet;
	}
	
	

	/**
	 * Requires the parser to sit on a start tag named tag, reads its text, then requires the
	 * matching end tag. Any other layout, such as a child element inside, throws, which aborts the
	 * caller's whole parse.
	 */
	private static String readAttribute(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
	    parser.require(XmlPullParser.START_TAG, null, tag);
	    String attribute = readText(parser);
	    parser.require(XmlPullParser.END_TAG, null, tag);
	    return attribute;
	}
	
	/**
	 * Returns "" when the next event is not text: for "<name></name>" next() lands on the end tag
	 * and the parser stays there, so the caller's END_TAG check still passes. Otherwise nextTag
	 * moves from the text to the following tag.
	 */
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String result = "";
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = parser.getText();
	        parser.nextTag();
	    }
	    return result;
	}

	/**
	 * Converts each feature by geometry type into one or more Placemarks whose coordinates are
	 * "lng,lat " strings, copying simplestyle properties. Each property read has its own try so a
	 * missing key only logs, but a failure outside those blocks ends processing of all remaining
	 * features. refreshPathsList affects only LineString features.
	 */
	public static NavigationDataSet getNavigationDataSetFromGeoJson(FeatureCollection featCol, boolean refreshPathsList) {
		NavigationDataSet currentNavigationDataSet = new NavigationDataSet();
		try{
			Iterator<Feature> features = featCol.getFeatures().iterator();
			while(features.hasNext()) {
				Feature f = features.next();
				if(f.getGeometry() instanceof Point){
					// Coordinates are cast straight to Double; a value that the JSON layer returns
					// as another type throws and ends the conversion of all remaining features.
					JSONArray coordinates = (JSONArray) f.getGeometry().toJSON().get("coordinates");
					double lg = (Double) coordinates.get(0);
					double lat = (Double) coordinates.get(1);
					currentNavigationDataSet.setCurrentPlacemark(new Placemark());
					// Stored as longitude then latitude, e.g. 2.35 and 48.85 give "2.35,48.85".
					currentNavigationDataSet.getCurrentPlacemark().setCoordinates(lg+","+lat);
					try{
						currentNavigationDataSet.getCurrentPlacemark().setMarkercolor(f.getProperties().getString("marker-color"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());	
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setMarkersize(f.getProperties().getString("marker-size"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setMarkersymbol(f.getProperties().getString("marker-symbol"));
						// The symbol is recorded for download only when the property exists; a
						// missing key throws before this add.
						iconsUrls.add(f.getProperties().getString("marker-symbol"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
					currentNavigationDataSet.getCurrentPlacemark().setIsPoint(true);
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					currentNavigationDataSet.getCurrentPlacemark().setType("point");

					// Points with a marker symbol go to mMarkerWithIcons to be drawn once their
					// icon is fetched; others are returned here.
					if(Utils.isStringValid(currentNavigationDataSet.getCurrentPlacemark().getMarkersymbol())){
						mMarkerWithIcons.setCurrentPlacemark(currentNavigationDataSet.getCurrentPlacemark());
						mMarkerWithIcons.addCurrentPlacemark();
					}else{
						currentNavigationDataSet.addCurrentPlacemark();
					}
				}else if(f.getGeometry() instanceof MultiPoint){
					// Each point of a MultiPoint becomes its own placemark, all sharing the
					// feature's properties.
					JSONArray coordinates = (JSONArray) f.getGeometry().toJSON().get("coordinates");
					int boucles = coordinates.length();
					for(int j = 0; j < boucles; j++){
					JSONArray coordinatesPoint = (JSONArray) coordinates.get(j);
					double lg = (Double) coordinatesPoint.get(0);
					double lat = (Double) coordinatesPoint.get(1);
					currentNavigationDataSet.setCurrentPlacemark(new Placemark());
					currentNavigationDataSet.getCurrentPlacemark().setCoordinates(lg+","+lat);
					try{
						currentNavigationDataSet.getCurrentPlacemark().setMarkercolor(f.getProperties().getString("marker-color"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());	
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setMarkersize(f.getProperties().getString("marker-size"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setMarkersymbol(f.getProperties().getString("marker-symbol"));
						iconsUrls.add(f.getProperties().getString("marker-symbol"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
					currentNavigationDataSet.getCurrentPlacemark().setIsPoint(true);
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					currentNavigationDataSet.getCurrentPlacemark().setType("point");

					if(Utils.isStringValid(currentNavigationDataSet.getCurrentPlacemark().getMarkersymbol())){
						mMarkerWithIcons.setCurrentPlacemark(currentNavigationDataSet.getCurrentPlacemark());
						mMarkerWithIcons.addCurrentPlacemark();
					}else{
						currentNavigationDataSet.addCurrentPlacemark();
					}

					}
				}else if(f.getGeometry() instanceof LineString){
					// Bounding box of the line
					
					
					double minLat = 160.0f, maxLat = -160.0f, minLg = 160.0f, maxLg = -160.0f;
					
					// The bounding box is computed only to decide below whether the line is kept.
					JSONArray coordinates = (JSONArray) f.getGeometry().toJSON().get("coordinates");
					currentNavigationDataSet.setCurrentPlacemark(new Placemark());
					String linestring = "";
					int boucles = coordinates.length();
					for(int j = 0; j < boucles; j++){
					JSONArray coordinatesPoint = (JSONArray) coordinates.get(j);
					double lg = (Double) coordinatesPoint.get(0);
					double lat = (Double) coordinatesPoint.get(1);


						maxLat = Math.max(lat, maxLat);
						minLat = Math.min(lat, minLat);
						maxLg = Math.max(lg, maxLg);
						minLg = Math.min(lg, minLg);
					
					
					linestring = linestring+lg+","+lat+" ";
					}
					
					currentNavigationDataSet.getCurrentPlacemark().setCoordinates(linestring);
					
					
					// The line is added only when refreshPathsList is true and every bound has
					// moved off its starting value; a line with no points keeps all four starting
					// values and is dropped.
					if (minLat != 160.0f && maxLat != -160.0f && minLg != 160.0f && maxLg != -160.0f && refreshPathsList){
						// only lines with a valid bounding box are kept
						try{
							currentNavigationDataSet.getCurrentPlacemark().setStroke(f.getProperties().getString("stroke"));
						}catch(Exception e){
							GBLog.e(TAG, e.toString());	
						}
						try{
							currentNavigationDataSet.getCurrentPlacemark().setStrokewidth(f.getProperties().getString("stroke-width"));
						}catch(Exception e){
							GBLog.e(TAG, e.toString());
						}
						try{
							currentNavigationDataSet.getCurrentPlacemark().setStrokeopacity(f.getProperties().getString("stroke-opacity"));
						}catch(Exception e){
							GBLog.e(TAG, e.toString());
						}
						currentNavigationDataSet.getCurrentPlacemark().setType("line");
						currentNavigationDataSet.addCurrentPlacemark();
					}
				}else if(f.getGeometry() instanceof MultiLineString){
					// Each part of a MultiLineString becomes a separate line placemark, added
					// whether or not refreshPathsList is set.
					JSONArray coordinates = (JSONArray) f.getGeometry().toJSON().get("coordinates");
					int boucles = coordinates.length();
					for(int i = 0; i < boucles; i++){
					JSONArray coordinates2 = (JSONArray) coordinates.get(i);
					currentNavigationDataSet.setCurrentPlacemark(new Placemark());
					String linestring = "";
					int bouclettes = coordinates2.length();
					for(int j = 0; j < bouclettes; j++){
					JSONArray coordinatesPoint = (JSONArray) coordinates2.get(j);
					double lg = (Double) coordinatesPoint.get(0);
					double lat = (Double) coordinatesPoint.get(1);
					linestring = linestring+lg+","+lat+" ";
					}
					currentNavigationDataSet.getCurrentPlacemark().setCoordinates(linestring);
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStroke(f.getProperties().getString("stroke"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());	
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStrokewidth(f.getProperties().getString("stroke-width"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStrokeopacity(f.getProperties().getString("stroke-opacity"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					currentNavigationDataSet.getCurrentPlacemark().setType("line");
					currentNavigationDataSet.addCurrentPlacemark();
					}
				}else if(f.getGeometry() instanceof Polygon){
					// Each ring becomes its own filled polygon placemark. Ring 0 is written in
					// order when windingOrder is false and reversed when true; later rings use the
					// opposite rule, so outer rings and inner rings always come out with opposite
					// orientations.
					JSONArray coordinates = (JSONArray) f.getGeometry().toJSON().get("coordinates");
					int boucles = coordinates.length();
					for(int i = 0; i < boucles; i++){
					JSONArray coordinates2 = (JSONArray) coordinates.get(i);
					currentNavigationDataSet.setCurrentPlacemark(new Placemark());
					String polygon = "";
					// Example: an outer ring for which windingOrder returns true fails this test
					// and is written last point first.
					if((i == 0 && !windingOrder(coordinates2)) || (i != 0 && windingOrder(coordinates2))){
						int bouclettes = coordinates2.length();
						for(int j = 0; j < bouclettes; j++){
							JSONArray coordinatesPoint = (JSONArray) coordinates2.get(j);
							double lg = (Double) coordinatesPoint.get(0);
							double lat = (Double) coordinatesPoint.get(1);
							polygon = polygon+lg+","+lat+" ";
						}
					}
					else{
						int bouclettes = coordinates2.length();
						for(int j = bouclettes - 1; j >= 0; j--){
							JSONArray coordinatesPoint = (JSONArray) coordinates2.get(j);
							double lg = (Double) coordinatesPoint.get(0);
							double lat = (Double) coordinatesPoint.get(1);
							polygon = polygon+lg+","+lat+" ";
						}
					}
					currentNavigationDataSet.getCurrentPlacemark().setCoordinates(polygon);
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStroke(f.getProperties().getString("stroke"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());	
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStrokewidth(f.getProperties().getString("stroke-width"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStrokeopacity(f.getProperties().getString("stroke-opacity"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setFill(f.getProperties().getString("fill"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());	
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setFillOpacity(f.getProperties().getString("fill-opacity"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setIsFilled(true);
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					currentNavigationDataSet.getCurrentPlacemark().setType("polygon");
					currentNavigationDataSet.addCurrentPlacemark();
					}
				}else if(f.getGeometry() instanceof MultiPolygon){
					// Same ring orientation rule as for Polygon, applied within each member
					// polygon, where j is the ring index inside that polygon.
					JSONArray coordinates = (JSONArray) f.getGeometry().toJSON().get("coordinates");
					int boucles = coordinates.length();
					for(int i = 0; i < boucles; i++){
					JSONArray coordinates2 = (JSONArray) coordinates.get(i);
					int bouclettes = coordinates2.length();
					for(int j = 0; j < bouclettes; j++){
					JSONArray coordinates3 = (JSONArray) coordinates2.get(j);
					currentNavigationDataSet.setCurrentPlacemark(new Placemark());
					String polygon = "";
					if((j == 0 && !windingOrder(coordinates3)) || (j != 0 && windingOrder(coordinates3))){
					int bouclettes2 = coordinates3.length();
					for(int k = 0; k < bouclettes2; k++){
							JSONArray coordinatesPoint = (JSONArray) coordinates3.get(k);
							double lg = (Double) coordinatesPoint.get(0);
							double lat = (Double) coordinatesPoint.get(1);
							polygon = polygon+lg+","+lat+" ";
						}
					}
					else{
						int bouclettes2 = coordinates3.length();
						for(int k = bouclettes2 - 1; k >= 0; k--){
							JSONArray coordinatesPoint = (JSONArray) coordinates3.get(k);
							double lg = (Double) coordinatesPoint.get(0);
							double lat = (Double) coordinatesPoint.get(1);
							polygon = polygon+lg+","+lat+" ";
						}
					}
					currentNavigationDataSet.getCurrentPlacemark().setCoordinates(polygon);
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStroke(f.getProperties().getString("stroke"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());	
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStrokewidth(f.getProperties().getString("stroke-width"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setStrokeopacity(f.getProperties().getString("stroke-opacity"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setFill(f.getProperties().getString("fill"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());	
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setFillOpacity(f.getProperties().getString("fill-opacity"));
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					try{
						currentNavigationDataSet.getCurrentPlacemark().setIsFilled(true);
					}catch(Exception e){
						GBLog.e(TAG, e.toString());
					}
					currentNavigationDataSet.getCurrentPlacemark().setType("polygon");
					currentNavigationDataSet.addCurrentPlacemark();
					}
					}
				}
			}
			
		}catch(Exception e){
			GBLog.e(TAG, e.toString());
		}
		return currentNavigationDataSet;
	}
	
	/**
	 * Sums rad(lng2 - lng1) times (2 + sin lat1 + sin lat2) over consecutive points and returns
	 * true when the sum is positive. GeoJSON rings repeat their first point at the end, which
	 * closes the loop. Example: (0,0),(1,0),(1,1),(0,1),(0,0) sums to about 0.0349 - 0.0355,
	 * roughly -0.0006, so false. Rings of two points or fewer give 0 and also return false.
	 */
	private static boolean windingOrder(JSONArray coordinates) throws JSONException{
        float area = 0.f;
        if (coordinates.length() > 2){
            for (int i = 0; i < coordinates.length() - 1; i++){
                JSONArray p1 = (JSONArray) coordinates.get(i);
                JSONArray p2 = (JSONArray) coordinates.get(i+1);
                area += rad((Double) p2.get(0) - (Double) p1.get(0)) *
                        (2 + Math.sin(rad((Double) p1.get(1))) +
                        Math.sin(rad((Double) p2.get(1))));
            }
        }
        return area > 0;
    }
	
	private static double rad(double n){
	    // Degrees to radians: 180 gives pi.
	    return n * Math.PI / 180;
	}

	

	/**
	 * Generating a polyline
	 * 
	 * @param pathPoints
	 *            List of GeoPoint coordinates forming the polyline
	 * @param pathColor
	 *            Color of the lines
	 * @param pathOpacity
	 *            Opacity of the lines
	 * @param pathWidth
	 *            Width of the lines
	 * @return the PolylineOptions
	 */
	public static PolylineOptions generatePolyline(List<GeoPoint> pathPoints, int pathColor, int pathWidth, float pathOpacity) {
		PolylineOptions methodResult = new PolylineOptions();

		// Creation of data structure
		int nbPoint = pathPoints.size();
		for (int i = 0; i < nbPoint; i++) {
			// GeoPoint holds microdegrees, so 48856614 becomes 48.856614 degrees.
			methodResult.add(new LatLng(pathPoints.get(i).getLatitudeE6() / 1E6, pathPoints.get(i).getLongitudeE6() / 1E6));
		}

		// Setting the color. If there's an opacity specified, we
		// parse the opacity in order to set the alpha channel.
		int polylineColor = Color.argb((int) (pathOpacity * 255), Color.red(pathColor), Color.green(pathColor), Color.blue(pathColor));
		// An opacity of -1 keeps pathColor's own alpha; otherwise opacity in 0 to 1 replaces it,
		// e.g. 0.5 gives alpha (int) 127.5 = 127 with the same red, green and blue.
		if (pathOpacity != -1) {
			methodResult.color(polylineColor);
		} else {
			methodResult.color(pathColor);
		}

		// Setting the width
		methodResult.width(pathWidth);

		// Return the created polyline
		return methodResult;
	}

	/**
	 * Generating a polygon
	 * 
	 * @return a polygon object with the corresponding params
	 */
	public static PolygonOptions generatePolygon(List<GeoPoint> polygonPoints, int strokeColor, float strokeOpacity, int strokeWidth, int fillColor, float fillopacity) {
		PolygonOptions methodResult = new PolygonOptions();

		// Creation of data structure
		int nbPoint = polygonPoints.size();
		for (int i = 0; i < nbPoint; i++) {
			methodResult.add(new LatLng(polygonPoints.get(i).getLatitudeE6() / 1E6, polygonPoints.get(i).getLongitudeE6() / 1E6));
		}
		// Stroke and fill colors are used as given, including their own alpha.
		methodResult.strokeColor(strokeColor);
		methodResult.strokeWidth(strokeWidth);
		methodResult.fillColor(fillColor);
		return methodResult;
	}

	/**
	 * Every point gets the same title, snippet and icon. The default pin is tinted with the hue of
	 * color, found through RGBToHSV: pure red gives 0 and pure green 120; the color's alpha and
	 * saturation play no part.
	 */
	public static ArrayList<MarkerOptions> generateMarkers(List<GeoPoint> markerPoints, int color, String iconfullpath, String name, String description, float screenDensity) {
		ArrayList<MarkerOptions> methodResult = new ArrayList<MarkerOptions>();
		int nbPoint = markerPoints.size();
		for (int i = 0; i < nbPoint; i++) {
			MarkerOptions marker = new MarkerOptions();
			marker.position(new LatLng(markerPoints.get(i).getLatitudeE6() / 1E6, markerPoints.get(i).getLongitudeE6() / 1E6));
			marker.alpha(1);
			marker.title(name);
			marker.snippet(description);
			float[] hsvColor = { 0, 0, 0 };
			Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsvColor);
			marker.icon(BitmapDescriptorFactory.defaultMarker(hsvColor[0]));
			// A readable image file replaces the tinted pin; if decoding returns null the tinted
			// pin stays.
			if (Utils.isStringValid(iconfullpath)) {
				Bitmap b = BitmapFactory.decodeFile(iconfullpath);
				if (b != null) {
					marker.icon(BitmapDescriptorFactory.fromBitmap(createScaledPin(b, screenDensity)));
					// Centers the custom image on the position, where the default pin anchors at
					// its bottom.
					marker.anchor(.5f, .5f);
				}
			}
			methodResult.add(marker);
		}
		return methodResult;
	}

	public static Bitmap createScaledPin(Bitmap b, float screenDensity) {
		// Pins are 28 units square scaled by density, e.g. density 2.0 gives 56 by 56 pixels; the
		// aspect ratio is not preserved and filtering smooths the result.
		int width = (int) (28.0f * screenDensity);
		int height = (int) (28.0f * screenDensity);
		return Bitmap.createScaledBitmap(b, width, height, true);
	}

	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {

		/**
		 * Held weakly so the running task does not keep the activity alive.
		 */
		private WeakReference<Activity> mapActivity;
		ProgressDialog mLoadingGeojsonDialog;
		private String mSectionId;
		private OnReadyToDrawListener pListener;
		/**
		 * When true, onPostExecute skips the icon requests; it becomes true only when no icon URLs
		 * were collected.
		 */
		boolean iconsDoawnloaded = false;
		
		/**
		 * The listener is called once with the KML and GeoJSON sets, then once more for each icon
		 * that arrives, each time with a list holding one set.
		 */
		public interface OnReadyToDrawListener {
			// When pins are ready to be added to map
			public void drawOnMap(ArrayList<NavigationDataSet> pins);
		}

		public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener onReadyToDrawListener, Activity pMapActivity) {
			mapActivity = new WeakReference<Activity>(pMapActivity);
			pListener = onReadyToDrawListener;
			mSectionId = sectionId;
		}

		@Override
		protected void onPreExecute() {
			if (mapActivity.get() != null) {
				mLoadingGeojsonDialog = new ProgressDialog(mapActivity.get());
			}
			// The dialog is a non-cancelable spinner shown before the background work starts.
			mLoadingGeojsonDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mLoadingGeojsonDialog.setIndeterminate(true);
			mLoadingGeojsonDialog.setCancelable(false);
			mLoadingGeojsonDialog.setMessage("Loading map...");
			mLoadingGeojsonDialog.show();
		}

		@Override
		protected ArrayList<NavigationDataSet> doInBackground(Void... params) {
			ArrayList<NavigationDataSet> methodResult = new ArrayList<NavigationDataSet>();
			try {
				// KML is loaded and parsed before GeoJSON because the KML parser clears
				// mMarkerWithIcons, which the GeoJSON pass then adds to.
				String kmlRaw = DataManager.instance().getKml(Settings.getGbsettingsSectionsKmlUrl(mSectionId));
				methodResult.add(MapUtils.getNavigationDataSetFromKml(kmlRaw));
				FeatureCollection geojsonRaw = (FeatureCollection) DataManager.instance().getGeojson(Settings.getGbsettingsSectionGeojsonurl(mSectionId));
				// Passing true keeps GeoJSON LineStrings that have a bounding box.
				methodResult.add(MapUtils.getNavigationDataSetFromGeoJson(geojsonRaw, true));
			} catch (Exception e) {
				// If a fetch or parse fails, the list holds only the sets produced before the
				// failure, possibly none.
				GBLog.e(TAG, e.getMessage(), e);
            }
			return methodResult;
		}
		
		@Override
		protected void onPostExecute(ArrayList<NavigationDataSet> result) {
			// When both steps succeed, index 0 holds the KML set and index 1 the GeoJSON set.
			pListener.drawOnMap(result);
			mLoadingGeojsonDialog.dismiss();
			if(!iconsDoawnloaded){
				int nbIconToDownload = iconsUrls.size(); 
				int nbMarker = mMarkerWithIcons.getPlacemarks().size();
				for(int i = 0; i < nbMarker; i++){
					Placemark pm = mMarkerWithIcons.getPlacemarks().get(i);
					String url = pm.getMarkersymbol();
					
					// Each icon placemark's symbol is passed as both the photo id and the address,
					// with the two 40s as the last arguments.
					DataManager.instance().getItemPhoto(url, url, new IDataManager.ImageListener() {
						@Override
						public void imageRetrieved(String pPhotoId, String pAbsoluteUrl) {
							// Collects every icon placemark whose symbol equals either callback
							// value, sets its symbol to the second value and its type to point,
							// removes it from mMarkerWithIcons, and hands the group to the
							// listener as a single set.
							ArrayList<NavigationDataSet> iconsollectionDataSet = new ArrayList<NavigationDataSet>();
							NavigationDataSet pMarkersWithSameIcon = new NavigationDataSet();
							ArrayList<Placemark> pms = mMarkerWithIcons.getPlacemarks();
							int nbIconPoints = mMarkerWithIcons.getPlacemarks().size();
							for(int j = 0; j< nbIconPoints; j++){
								if(pms.get(j).getMarkersymbol().equals(pPhotoId) || pms.get(j).getMarkersymbol().equals(pAbsoluteUrl)){
									pMarkersWithSameIcon.setCurrentPlacemark(pms.get(j));
									pMarkersWithSameIcon.getCurrentPlacemark().setMarkersymbol(pAbsoluteUrl);
									pMarkersWithSameIcon.getCurrentPlacemark().setType("point");
									pMarkersWithSameIcon.addCurrentPlacemark();
									pms.remove(j);
									nbIconPoints--;
								}
							}
							iconsollectionDataSet.add(pMarkersWithSameIcon);	
							pListener.drawOnMap(iconsollectionDataSet);
						}
					},40,40);
				}
				// With no collected icon URLs there is nothing to fetch, so the flag is set.
				if(nbIconToDownload == 0){
					iconsDoawnloaded = true;
				}
			}else{
				iconsDoawnloaded = true;
			}
		}
	}
}
