/*
 * Shows a section's places as pins on a Google map, draws GeoJSON or KML overlay shapes under them
 * and opens a detail screen when a pin's info window is tapped. onCreateView restores the section
 * id, starts the overlay loading task (which calls back into drawOnMap) and builds the icon cache.
 * onResume fetches the map and installs the tap listener, and refreshMapPoints must run after
 * that: it clears the map, redraws the stored overlays, adds one marker per place and fits the
 * camera to the tracked bounds. Per-place pin images come back through imageRetrieved, which
 * recolors the matching marker and reuses bitmaps from the cache.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own image listener for pin downloads, its own overlay-ready listener and its
 * own info-window adapter, so all three callbacks share the marker map and bounds fields below.
 */
public class MapListFragment extends SupportMapFragment implements IDataManager.ImageListener, MapUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener, GoogleMap.InfoWindowAdapter {

    private GoogleMap mMap;
    /**
     * The four bounds start inverted (each minimum above any real latitude, each maximum below) so
     * the first point given to setMaxAndMinLatAndLg replaces both ends; refreshMapPoints resets
     * them before every pass.
     */
    private float latMin = 160;
    private float lgMin = 160;
    private float latMax = -160;
    private float lgMax = -160;
    /**
     * Key for every Settings lookup in this class; it is written to the saved state so a recreated
     * fragment can recover it.
     */
    private String mSectionId = "";
    private static final String STATE_SECTION_ID = "mapListSectionId";

    //One bitmap for many marker to save memory
    private LruCache<String, Bitmap> mIconsCache;

    private static String TAG = MapListFragment.class.getSimpleName();
    /**
     * Stays -1 until refreshMapPoints runs; it is only passed on to the detail activity.
     */
    private int mSubsectionIndex = -1;
    /**
     * Multiplier for pin sizes in createScaledPin; it stays 1 until onResume reads the display
     * density.
     */
    private float screenDensity = 1;
    /**
     * A LinkedHashMap keeps markers in insertion order, so the id list built on an info-window tap
     * lines up with the list position stored in each keeper.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
    /**
     * Overlay data kept so refreshMapPoints can redraw shapes after mMap.clear() has wiped them.
     */
    private ArrayList<NavigationDataSet> mNavigationDataSets = new ArrayList<>();

    /**
     * Used when the system recreates the fragment; the section id then comes only from the saved
     * state in onCreateView.
     */
    public MapListFragment() {
    }

    public MapListFragment(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // The saved value wins over the constructor argument; if the key is missing the
            // current id is kept.
            mSectionId = savedInstanceState.getString(STATE_SECTION_ID, mSectionId);
        }
        //If the section has a GeoJSON or KML overlay launch the loading task
        if (Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId)) || Utils.isStringValid(Settings.getGbsettingsSectionsKmlUrl(mSectionId))) {
            // The task's result arrives in drawOnMap, which draws nothing while mMap is still
            // null.
            new MapUtils.LoadGeojsonAsyncTask(mSectionId, this, getActivity()).execute();
        }
        final int cacheSize = 4 * 1024 * 1024;
        // sizeOf reports each bitmap in kilobytes, so the cache limit is counted in kilobytes too;
        // for example a 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39.
        mIconsCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed for the no-argument constructor path, which has no other way to learn the
        // section.
        outState.putString(STATE_SECTION_ID, mSectionId);
    }

    @Override
    public void onResume() {
        screenDensity = getResources().getDisplayMetrics().density;
        // Densities below 1 truncate to 0 and are replaced by 1; for example 0.75 becomes 1 while
        // 1.5 stays 1.5, so pins are never shrunk further on low-density screens.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        // getMap can return null while the map is not ready; refreshMapPoints and drawOnMap then
        // do nothing until a later onResume sets it.
        mMap = getMap();
        if (mMap != null) {

            mMap.setMyLocationEnabled(true);
            // Top padding equal to the navigation bar height keeps the map controls and camera
            // fitting clear of the bar.
            mMap.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {

                    // Only markers registered in refreshMapPoints have a keeper; overlay point
                    // markers added by drawOnMap return null here and the tap is ignored.
                    if (mCurrentMarkers != null) {
                        GBMapMarkerKeeper gbMapMarkerWrapper = mCurrentMarkers.get(marker);
                        if (gbMapMarkerWrapper != null) {
                            Intent i = new Intent(getActivity(), MapsDetailClassicActivity.class);

                            // The detail screen gets the place ids of all current markers in
                            // insertion order plus the index of the tapped one, so it can page
                            // through them.
                            int nbItems = mCurrentMarkers.size();
                            ArrayList<String> ids = new ArrayList<String>(nbItems);
                            for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
                                ids.add(entry.getValue().getPlaceId());
                            }
                            i.putStringArrayListExtra("items", ids);
                            i.putExtra("subsectionIndex", mSubsectionIndex);
                            i.putExtra("selectedItem", gbMapMarkerWrapper.getItemPositionInList());
                            i.putExtra("sectionIndex", mSectionId);
                            Activity activity = getActivity();
                            GBLog.w(TAG, activity.getClass().getName());
                            activity.startActivity(i);
                            // Must follow startActivity so the slide animation applies to this
                            // transition.
                            activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                        }

                    }
                }
            });

        } else {
            GBLog.w(TAG, "Map is null");
        }

        super.onResume();
    }

    /**
     * Widens the tracked box to include the given point; refreshMapPoints turns the result into
     * the camera bounds.
     */
    private void setMaxAndMinLatAndLg(float lat, float lg) {
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);
        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    /**
     * Replaces everything on the map with the given places: it clears markers and shapes, redraws
     * stored overlays, adds one marker per place with coordinates, requests custom pin images and
     * fits the camera; nothing happens if onResume has not yet obtained the map.
     */
    public void refreshMapPoints(List<GBItem> placesList, int subsectionIndex) {
        if (mMap != null) {
            mSubsectionIndex = subsectionIndex;

            // clear() also removes overlay shapes, which is why drawOnMap is called again just
            // after the bounds reset.
            mMap.clear();
            mCurrentMarkers.clear();
            latMin = 160;
            lgMin = 180;
            latMax = -160;
            lgMax = -180;

            drawOnMap(mNavigationDataSets);
            if (placesList != null && !placesList.isEmpty()) {
                //prepare a loop over all places
                final int nbPoints = placesList.size();
                // Routes info windows to getInfoContents for the markers added below.
                mMap.setInfoWindowAdapter(this);


                // The section default pin is scaled and tinted once and the same descriptor is
                // shared by every place without its own icon.
                Bitmap defaultPin = null;
                if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                    defaultPin = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
                }

                BitmapDescriptor bitmapDescriptor = null;
                if (defaultPin != null) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(createScaledPin(defaultPin), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId)));
                }

                for (int i = 0; i < nbPoints; i++) {
                    // Every item in the list must be a GBMaps, otherwise the cast throws.
                    final GBMaps place = (GBMaps) placesList.get(i);
                    float longitude = place.getLongitude();
                    float latitude = place.getLatitude();
                    // A 0,0 position is taken as missing coordinates; such places get no marker
                    // and do not use up a list position.
                    if (latitude == 0 && longitude == 0) continue;
                    LatLng POI = new LatLng(latitude, longitude);

                    Marker marker = mMap.addMarker(new MarkerOptions().position(POI).title(place.getTitle()).snippet(place.getAddress()));
                    // The index is the number of markers already kept, so with places A (0,0), B
                    // and C, B gets 0 and C gets 1, matching the id order built on a tap.
                    GBMapMarkerKeeper markerKeeper = new GBMapMarkerKeeper(marker, place.getId(), mCurrentMarkers.size(), place.getPinIconUrl(), place.getPinIconColor(), null);

                    mCurrentMarkers.put(marker, markerKeeper);
                    setMaxAndMinLatAndLg(latitude, longitude);

                    final String pinIconUrl = place.getPinIconUrl();
                    // Places with their own icon URL keep the standard marker until imageRetrieved
                    // delivers the image; only places without a URL get the section default pin
                    // here.
                    if (Utils.isStringValid(pinIconUrl)) {
                        DataManager.instance().getItemPhoto(place.getId(), pinIconUrl, this, -1, -1);
                    } else if (bitmapDescriptor != null) {
                        marker.setIcon(bitmapDescriptor);
                        marker.setAnchor(.5f, .5f);
                    }
                }

                // Reached when every place was skipped for having 0,0 coordinates, so there are no
                // bounds to fit.
                if (mCurrentMarkers.isEmpty()) {
                    GBLog.w(TAG, "No places to draw");
                    return;
                }
                final LatLngBounds latLngBounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));
                // newLatLngBounds needs the map to be laid out, so the fit waits for the first
                // camera change, which the 1-pixel scroll below triggers; the listener then
                // removes itself so later user panning is left alone.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // nbPoints counts all places given, including skipped ones; with a single
                        // place the box has no size, so it is centered at zoom 17 instead, using
                        // latMax and lgMax, which both equal that one point.
                        if (nbPoints > 1) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                        }
                        else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                        }
                        mMap.setOnCameraChangeListener(null);
                    }
                });
                mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
            } else {
                GBLog.w(TAG, "No places to draw");
            }
        } else {
            GBLog.w(TAG, "Map is null");

        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);

        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
        ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);

        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());
        // The info icon is tinted gray for every marker.
        icon.setColorFilter(Color.GRAY);

        return v;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override
    public void imageRetrieved(String photoId, String absoluteUrl) {
        GBLog.i(TAG, "image retrieved: " + absoluteUrl);
        updateMarker(photoId, absoluteUrl);
    }

    /**
     * Finds the first keeper whose place id matches with a linear scan; if several places share an
     * id, only the first one's marker is updated.
     */
    private void updateMarker(String markerId, String iconAbsoluteUrl) {
        if (mMap != null && !mCurrentMarkers.isEmpty()) {
            GBMapMarkerKeeper wrapperMarkerToUpdate = null;
            Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator();
            boolean markerFound = false;
            while (it.hasNext() && !markerFound) {
                wrapperMarkerToUpdate = it.next();
                if (markerId.contentEquals(wrapperMarkerToUpdate.getPlaceId()))
                    markerFound = true;
            }

            if (markerFound) {
                try {
                    // The key joins file path and color, so the same image tinted in two colors is
                    // cached twice while places sharing image and color reuse one bitmap.
                    final String cacheKey = iconAbsoluteUrl + wrapperMarkerToUpdate.getPinIconColor();
                    Bitmap bitmap = getBitmapFromMemCache(cacheKey);
                    if (bitmap == null) {
                        // If decodeFile returns null, createScaledPin fails and the catch below
                        // logs it, leaving the marker with its current icon.
                        bitmap = UiUtils.createColoredBitmap(createScaledPin(BitmapFactory.decodeFile(iconAbsoluteUrl)), wrapperMarkerToUpdate.getPinIconColor());
                        addBitmapToMemoryCache(cacheKey, bitmap);
                    }
                    wrapperMarkerToUpdate.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    wrapperMarkerToUpdate.getMarker().setAnchor(.5f, .5f);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * An existing entry is kept, so the first bitmap stored under a key stays in use.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mIconsCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mIconsCache.get(key);
    }


    /**
     * Shrinks the source by 4.5 and enlarges it by screen density, truncating to whole pixels; for
     * example a 90x90 image at density 2 becomes 40x40.
     */
    private Bitmap createScaledPin(Bitmap bitmap) {
        final float factorDivider = 4.5f;// scale factor for pins
        int width = (int) (bitmap.getWidth() * screenDensity / factorDivider);
        int height = (int) (bitmap.getHeight() * screenDensity / factorDivider);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    public void drawOnMap(ArrayList<NavigationDataSet> navigationDataSets) {
        if (mMap != null) {
            if (navigationDataSets != null && navigationDataSets.size() != 0) {
                for (int j = 0, dataSetsSize = navigationDataSets.size(); j < dataSetsSize; j++) {
                    NavigationDataSet navigationDataSet = navigationDataSets.get(j);
                    if (navigationDataSet.getPlacemarks() != null && navigationDataSet.getPlacemarks().size() != 0) {
                        // draw each placemark
                        ArrayList<Placemark> pmListe = navigationDataSet.getPlacemarks();
                        for (int i = 0, pmListeSize = pmListe.size(); i < pmListeSize; i++) {
                            Placemark pm = pmListe.get(i);
                            if (pm != null) {
                                // form the geo objects
                                String style2use = pm.getStyleUrl();
                                // Defaults are read again for every placemark so values set by the
                                // previous one never carry over.
                                int defaultcolor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                String defaulticon = "";
                                int defaultstrokecolor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                int defaultstrokewidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                float defaultstrokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                int defaultfillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                float defaultfillopacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                // when there's a style url get the right things from it
                                if (Utils.isStringValid(style2use)) {
                                    // A style URL missing from the style map gives null, and every
                                    // branch below then falls back to the section defaults.
                                    final NavigationDataSetStyle pmStyle = navigationDataSet.getStyleMap().get(style2use);
                                    switch (pm.getType()) {
                                        case "point":
                                            // reset the default
                                            defaultcolor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                            defaulticon = "";
                                            // search for the style data
                                            if (pmStyle != null && pmStyle.getIconStyle() != null
                                                    && Utils.isStringValid(pmStyle.getIconStyle().getIconStyleColor())) {
                                                String color = pmStyle.getIconStyle().getIconStyleColor();
                                                // Color.parseColor accepts forms such as #RRGGBB and
                                                // #AARRGGBB as well as a set of color names.
                                                defaultcolor = Color.parseColor(color);
                                            } else {
                                                defaultcolor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                            }
                                            if (pmStyle != null && pmStyle.getIconStyle() != null
                                                    && Utils.isStringValid(pmStyle.getIconStyle().getIconStyleUrl())) {
                                                defaulticon = pmStyle.getIconStyle().getIconStyleUrl();
                                            }
                                            // finally in case there is a
                                            // specific icon url for this geo
                                            // object
                                            if (Utils.isStringValid(pm.getMarkersymbol())) {
                                                // A placemark's own marker symbol takes priority
                                                // over the style's icon URL.
                                                defaulticon = pm.getMarkersymbol();
                                            }
                                            break;
                                        // With a style, a polygon sets only fill values and does
                                        // not fall through to the line case, so its stroke stays
                                        // at the section defaults.
                                        case "polygon":
                                            defaultfillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                            if (pmStyle != null && pmStyle.getPolyStyle() != null
                                                    && Utils.isStringValid(pmStyle.getPolyStyle().getPolyStyleColor())) {
                                                String color = pmStyle.getPolyStyle().getPolyStyleColor();
                                                defaultfillcolor = Color.parseColor(color);
                                            } else {
                                                defaultfillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                            }
                                            defaultfillopacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                            if (pmStyle != null && pmStyle.getPolyStyle() != null
                                                    && Utils.isStringValid(pmStyle.getPolyStyle().getPolyStyleColor())) {

                                                // When the style gives a color, opacity comes from
                                                // its alpha: #80FF0000 gives 128/255, about 0.50,
                                                // and a six-digit color gives 1.0.
                                                defaultfillopacity = Color.alpha(defaultfillcolor) / 255f;
                                            }
                                            break;
                                        case "line":
                                            if (pmStyle != null && pmStyle.getLineStyle() != null
                                                    && Utils.isStringValid(pmStyle.getLineStyle().getLineStyleColor())) {
                                                String color = pmStyle.getLineStyle().getLineStyleColor();
                                                defaultstrokecolor = Color.parseColor(color);
                                            } else {
                                                defaultstrokecolor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                            }
                                            if (pmStyle != null && pmStyle.getLineStyle() != null
                                                    && Utils.isStringValid(pmStyle.getLineStyle().getLineStyleWidth())) {
                                                // Widths may be decimal text and are rounded, so
                                                // "2.6" becomes 3.
                                                defaultstrokewidth = (int) Math.round(Double.valueOf(pmStyle
                                                        .getLineStyle().getLineStyleWidth()));
                                            } else {
                                                defaultstrokewidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                            }
                                            defaultstrokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                            if (pmStyle != null && pmStyle.getLineStyle() != null
                                                    && Utils.isStringValid(pmStyle.getLineStyle().getLineStyleColor())) {

                                                // Same alpha rule as for polygon fills.
                                                defaultstrokeopacity = Color.alpha(defaultstrokecolor) / 255f;
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    // when there's no style url get the right
                                    // things from the object itself
                                    switch (pm.getType()) {
                                        case "point":
                                            // reset the default
                                            defaultcolor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                            defaulticon = "";
                                            if (Utils.isStringValid(pm.getMarkercolor())) {
                                                String color = pm.getMarkercolor();
                                                defaultcolor = Color.parseColor(color);
                                            } else {
                                                defaultcolor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                            }
                                            // when a marker symbol is found use
                                            // that one
                                            if (Utils.isStringValid(pm.getMarkersymbol())) {
                                                defaulticon = pm.getMarkersymbol();
                                            }
                                            break;
                                        case "polygon":
                                            defaultfillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                            if (Utils.isStringValid(pm.getFill())) {
                                                String color = pm.getFill();
                                                defaultfillcolor = Color.parseColor(color);
                                            } else {
                                                defaultfillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                            }
                                            defaultfillopacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                            if (Utils.isStringValid(pm.getFillOpacity())) {
                                                // A fill opacity that is not a number makes
                                                // Float.valueOf throw.
                                                defaultfillopacity = Float.valueOf(pm.getFillOpacity());
                                            }
                                            // polygons also take the stroke settings below
                                        case "line":
                                            if (Utils.isStringValid(pm.getStroke())) {
                                                String color = pm.getStroke();
                                                defaultstrokecolor = Color.parseColor(color);
                                            } else {
                                                defaultstrokecolor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                            }
                                            if (Utils.isStringValid(pm.getStrokewidth())) {
                                                defaultstrokewidth = (int) Math.round(Double.valueOf(pm
                                                        .getStrokewidth()));
                                            } else {
                                                defaultstrokewidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                            }
                                            defaultstrokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                            if (Utils.isStringValid(pm.getStrokeopacity())) {
                                                defaultstrokeopacity = Float.valueOf(pm.getStrokeopacity());
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                // draw the shape
                                try {
                                    // A point flag wins over the filled flag: points become
                                    // markers, other filled shapes polygons, and everything else a
                                    // polyline.
                                    if (pm.getIsFilled() || pm.getIsPoint()) {
                                        if (pm.getIsPoint()) {
                                            // define how to display the points
                                            ArrayList<MarkerOptions> liste = MapUtils.generateMarkers(pm.getmPointsList(), defaultcolor, defaulticon, pm.getTitle(), "", screenDensity);
                                            final int nBMarkers = liste.size();
                                            for (int m = 0; m < nBMarkers; m++) {
                                                mMap.addMarker(liste.get(m));
                                            }

                                        } else {
                                            // drawPolygon
                                            mMap.addPolygon(MapUtils.generatePolygon(pm.getmPointsList(), defaultstrokecolor, defaultstrokeopacity, defaultstrokewidth, defaultfillcolor, defaultfillopacity));
                                        }
                                    } else {
                                        // lines
                                        mMap.addPolyline(MapUtils.generatePolyline(pm.getmPointsList(), defaultstrokecolor, UiUtils.convertDpToPixel(defaultstrokewidth, getActivity()), defaultstrokeopacity));
                                    }
                                } catch (Exception e) {
                                    // a shape may have bad data: log it and go on with the next one
                                    GBLog.e(TAG, e.toString());
                                }
                            }
                        }
                    }
                }
                // assign the data set to the class wide navigation dataset
                if (mNavigationDataSets.isEmpty()) {//We add all data only if is not persisted yet
                    // Only the first non-empty list is kept, so later redraws from
                    // refreshMapPoints, which pass the stored list itself, never add duplicates.
                    mNavigationDataSets.addAll(navigationDataSets);
                }
            }
        }
    }
}
