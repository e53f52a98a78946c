/*
 * Draws one marker per located event of the subsection it is given, frames the camera around them,
 * swaps in pin icons as DataManager delivers them, and opens event detail when an info window is
 * tapped. refreshEventPoints is the entry point. It needs mMap, which is only fetched in onResume,
 * so calls made earlier change nothing and only log. The markers live in mCurrentMarkers, keyed by
 * place id; the click handler and the image callback both search it. The bounding box is gathered
 * in the four lat/lg fields.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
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

/** Fragment of the map. It is used by {@link EventListMapPagerFragment}
 * to display the map for each subsection.
 */
public class EventMapListFragment extends SupportMapFragment implements
    IDataManager.ImageListener, GoogleMap.InfoWindowAdapter {
    private static String TAG = EventMapListFragment.class.getSimpleName();
    private GoogleMap mMap;
    /**
     * These are extreme start values, reset in refreshEventPoints before each redraw, so that the
     * first plotted point becomes both the minimum and the maximum.
     */
    private float latMin = 160.0f;
    private float lgMin  = 160.0f;
    private float latMax = -160.0f;
    private float lgMax  = -160.0f;
    private String mSectionId = "";
    // <place id, gbmarker(marker, placeId, initial index, pin icon, item)>
    private Map<String, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<String, GBMapMarkerKeeper>();
    /**
     * Stays at -1 until the first refresh that finds a map; it is sent to the detail screen.
     */
    private int mSubsectionIndex = -1;
    private float screenDensity = 1.0f;

    public EventMapListFragment() {
    }

    public EventMapListFragment(String sectionId) {
        mSectionId  = sectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onResume() {

        screenDensity = getResources().getDisplayMetrics().density;
        // A density whose integer part is 0 is replaced by 1.0. For example, 0.75 becomes 1.0,
        // while 1.5 is kept.
        screenDensity = ((int)screenDensity) == 0 ? 1.0f : screenDensity;
        
    	// The map can still be null here. In that case no listeners are set and later refreshes
    	// are ignored.
    	mMap = getMap();
        if (mMap != null) {
        	
            mMap.setMyLocationEnabled(true);
            // The top padding equals the navbar height, so camera fitting and map controls keep
            // clear of the navbar drawn over the map.
            mMap.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
            
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {

                    // Finds the keeper holding the tapped marker by scanning every entry; if none
                    // matches, nothing happens.
                    if (mCurrentMarkers != null) {
                        // markers are keyed by place id, so find the keeper holding this marker
                        GBMapMarkerKeeper gbMapMarkerWrapper = null;
                        for (GBMapMarkerKeeper keeper : mCurrentMarkers.values()) {
                            if (marker.equals(keeper.getMarker())) {
                                gbMapMarkerWrapper = keeper;
                                break;
                            }
                        }
                        if (gbMapMarkerWrapper != null) {

                            // The banner detail template opens EventDetailMapActivity; every other
                            // template, including none, opens EventDetailActivity.
                            SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                            Intent intent;
                            if (type == SettingsConstants.TemplateType.AGENDA_DETAIL_CLASSIC) {
                                intent = new Intent(getActivity(), EventDetailActivity.class);
                            } else if (type == SettingsConstants.TemplateType.AGENDA_DETAIL_BANNER) {
                                intent = new Intent(getActivity(), EventDetailMapActivity.class);
                            } else {
                                intent = new Intent(getActivity(), EventDetailActivity.class);
                            }

                            // Only the tapped event is sent, so selectedItem 0 points at that
                            // single entry.
                            ArrayList<GBEvent> eventClicked = new ArrayList<GBEvent>(1);
                            eventClicked.add((GBEvent) gbMapMarkerWrapper.getItem());
                            intent
                                    .putParcelableArrayListExtra("items", eventClicked);
                            intent.putExtra("subsectionIndex", mSubsectionIndex);
                            intent.putExtra("selectedItem", 0); // the one event sent
                            intent.putExtra("sectionIndex", mSectionId);
                            Activity activity = getActivity();
                            GBLog.w(TAG, activity.getClass().getName());
                            activity.startActivity(intent);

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
     * Widens the bounding box so it contains the given point.
     */
    private void setMaxAndMinLatAndLg(float lat, float lg) {
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);
        lgMax  = Math.max(lg, lgMax);
        lgMin  = Math.min(lg, lgMin);
    }

    /**
     * Rebuilds the whole map for one subsection: it clears old markers and bounds, adds the new
     * markers, then moves the camera. When the list is null or empty, the map stays cleared.
     */
    public void refreshEventPoints(List<GBEvent> eventsList, int subsectionIndex) {
        if (mMap != null) {
            mSubsectionIndex = subsectionIndex;
            mMap.clear();
            mCurrentMarkers.clear();
            latMin = 160.0f;
            lgMin  = 180.0f;
            latMax = -160.0f;
            lgMax  = -180.0f;

            if (eventsList != null && eventsList.size() != 0) {
                // refresh the points
                final int nbPoints = eventsList.size();
                mMap.setInfoWindowAdapter(this);
                for (int i = 0; i < nbPoints; i++) {
                    // for each point we check if the marker exist
                    GBEvent place = eventsList.get(i);
                    float longitude = Float.valueOf(place.getLongitude());
                    float latitude = Float.valueOf(place.getLatitude());

                    // Coordinates of exactly (0,0) count as missing. Such events get no marker and
                    // do not affect the bounds.
                    if (latitude != 0 || longitude != 0) {
                        LatLng POI = new LatLng(latitude, longitude);

                        if (mCurrentMarkers.get(place.getId()) == null) {
                            // marker n'existe pas
                            Marker marker = mMap.addMarker(new MarkerOptions().position(POI).title(place.getTitle()).snippet(place.getAddress()));
                            // i is the event's index in eventsList, not the count of markers
                            // actually added.
                            GBMapMarkerKeeper markerKeeper = new GBMapMarkerKeeper(marker, place.getId(), i,
                                                                            place.getPinIconUrl(), place.getPinIconColor(), place);                            mCurrentMarkers.put(place.getId(), markerKeeper);
                            setMaxAndMinLatAndLg(latitude, longitude);
                            // Requests the pin icon asynchronously; the result comes back through
                            // imageRetrieved with the place id as photoId.
                            DataManager.instance().getItemPhoto(place.getId(), place.getPinIconUrl(), EventMapListFragment.this, -1, -1);
                        }
                    }
                }

                // If no event had coordinates, this returns before any camera move.
                if (mCurrentMarkers.isEmpty()) {
                    GBLog.w(TAG, "No places to draw");
                    return;
                }
                // Créer une boîte (latitude, longitude)
                final LatLngBounds latLngBounds  = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                GBLog.d(TAG, "mins: " + String.valueOf(latMin) +" "+ String.valueOf(lgMin) +
                             " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));

                // The framing happens inside a one-shot camera-change listener that removes itself
                // after moving. The 1-pixel scrollBy below is what triggers it.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                        // nbPoints counts every event in the list, not only the plotted ones. With
                        // exactly one event, that event is the only plotted point, so (latMax,
                        // lgMax) is its position and it is shown at zoom 17. Otherwise the bounds
                        // are fitted with 70 px padding.
                        if(nbPoints>1){
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                        }else{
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

    /**
     * getInfoWindow returns null, so the map keeps its default frame and puts this view inside it.
     * The title and snippet were set when the marker was added: the event's title and its address.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View v = getActivity().getLayoutInflater().inflate(
                       R.layout.maps_infos_window, null);

        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
        ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);

        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());
        icon.setColorFilter(Color.GRAY);

        return v;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }


    @Override
    public void imageRetrieved(String photoId, String absoluteUrl) {
        GBLog.i(TAG, "image retrieved: " + absoluteUrl +  "    id = " + photoId);
        // photoId is the place id passed in refreshEventPoints, so it is used as the marker key.
        updateMarker(photoId, absoluteUrl);
    }

    private void updateMarker(String markerId, String iconAbsoluteUrl) {
        // If the map was cleared by a newer refresh, the id may be missing, and the late image is
        // then dropped.
        if (mMap != null && !mCurrentMarkers.isEmpty()) {
            // editer l'icone
            Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator();
            GBMapMarkerKeeper wrapperMarkerToUpdate = null;
            boolean markerFound = false;
            while (it.hasNext() && !markerFound) {
                wrapperMarkerToUpdate = it.next();
                if (markerId.contentEquals(wrapperMarkerToUpdate.getPlaceId())) {
                    markerFound = true;
                }
            }

            if (markerFound) {
                // Any failure while decoding, scaling or tinting is logged, and the marker keeps
                // its default icon. This includes decodeFile returning null, which makes
                // createScaledPin throw.
                try {
                    //creation bitmap drawable
                    Bitmap b = BitmapFactory.decodeFile(iconAbsoluteUrl);

                    wrapperMarkerToUpdate
                            .getMarker()
                            .setIcon(
                                    BitmapDescriptorFactory
                                            .fromBitmap(UiUtils.createColoredBitmap(
                                                            createScaledPin(b),wrapperMarkerToUpdate.getPinIconColor())));
                    // Centers the custom icon on the position instead of using the default
                    // bottom-center anchor.
                    wrapperMarkerToUpdate.getMarker().setAnchor(0.5f, 0.5f);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Scales by screen density divided by 4.5. For example, a 90 px image becomes 60 px at density
     * 3 and 20 px at density 1.
     */
    private Bitmap createScaledPin(Bitmap b) {

        int width = (int)((b.getWidth() * screenDensity) / 4.5f);
        int height = (int)((b.getHeight() * screenDensity) / 4.5f);

        return Bitmap.createScaledBitmap(b, width, height, true);

    }

}
