/*
 * Shows a section's configured points on a Google map inside a padded, bordered container, and
 * swaps a progress bar with that map while a sliding pane moves. onCreateView pads the content
 * view from the section settings, inflates the map layout, colours the background and the four
 * border strips, then adds a nested MapFragment as a child fragment inside the container. On
 * resume, that MapFragment reads every point from Settings, places a marker for each one, grows a
 * bounding box around them and fits the camera once. The panel callbacks go through
 * onSwipeAnimationStart and onSwipeAnimationEnd, and each of them shows one of the two views and
 * hides the other.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapSingle extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener {
	private static final String TAG = MapSingle.class.getSimpleName();
	
	public MapSingle(String pSectionId) {
		super(pSectionId, -1);
	}
	
	/**
	 * The fragment framework needs a public no-argument constructor to re-create the fragment;
	 * nothing here assigns mSectionId on this path.
	 */
	public MapSingle() {
	}
	
	/**
	 * Both fields are set in onCreateView and used without null checks by the swipe and panel
	 * callbacks, so those callbacks must not fire before the view exists.
	 */
	private ProgressBar mapProgress;
	private RelativeLayout borderContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Margins for inside content
		{
			int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
	        // The navbar height is added to the configured top margin, so the content starts below
	        // the navbar.
	        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height);
	        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
	        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

	        getContentView().setPadding(marginLeft, marginTop, marginRight, marginBottom);
		}
		
		// The lookups that follow search v for views that come from this inflated layout.
		inflater.inflate(R.layout.map_fragment, getContentView());

		mapProgress = (ProgressBar) v.findViewById(R.id.map_progress);
		borderContainer = (RelativeLayout) v.findViewById(R.id.border_container);
		
		borderContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
		// This must run after borderContainer has been found, because the container is the host
		// view for the child map fragment.
		addMap(borderContainer);

        final int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        v.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

        // Set the initial progress bar visibility
        if(getActivity() instanceof SwipeActivity) {
        	mapProgress.setVisibility(View.VISIBLE);
		} else if(getActivity() instanceof LittleSwipeActivity) {
			mapProgress.setVisibility(View.VISIBLE);
		} else {
			mapProgress.setVisibility(View.INVISIBLE);
			borderContainer.setVisibility(View.VISIBLE);
		}
        
        return v;
	}

	private void addMap(RelativeLayout mapContainer) {
		// FragmentTransaction.add needs a host view with an id, so the container takes this
		// fragment's hashCode; the same value is reused in the child fragment's tag.
		mapContainer.setId(hashCode());

		SupportMapFragment mapFragment = new MapFragment(mSectionId);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(mapContainer.getId(), mapFragment, "map" + hashCode());
		// commit() only schedules the transaction, so the map fragment is attached some time after
		// this method returns.
		ft.commit();

	}

    /**
     * A static nested class, so the framework can instantiate it through its no-argument
     * constructor.
     */
    public static class MapFragment extends SupportMapFragment {
        private GoogleMap mMap;
        private String mSectionId;

        /**
         * The bounds start inverted, with each min at its largest legal value and each max at its
         * smallest, so the first point sets all four. A single point at (48.8, 2.3) leaves latMin
         * = latMax = 48.8 and lgMin = lgMax = 2.3.
         */
        private float latMin = 90;
        private float lgMin = 180;
        private float latMax = -90;
        private float lgMax = -180;

        public MapFragment() {
        }

        public MapFragment(String sectionId) {
            mSectionId = sectionId;
        }

        @Override
        public void onResume() {
            mMap = getMap();

            // When the map is null, only a warning is logged: no markers are added and no
            // listeners are set.
            if (mMap == null) {
                GBLog.w(TAG, "Map is null");
            } else {
                final int nbPoints = Settings.getGbsettingsSectionsPointsCount(mSectionId);
                // With zero points nothing is added and the camera is left where it is.
                if (nbPoints > 0) {
                    for(int i=0; i<nbPoints; i++) {
                        final float longitude = Settings.getGbsettingsSectionsPointsLongitude(mSectionId, i);
                        final float latitude = Settings.getGbsettingsSectionsPointsLatitude(mSectionId, i);
                        final String location = Settings.getGbsettingsSectionsPointsLocation(mSectionId, i);
                        final String adress = Settings.getGbsettingsSectionsPointsAddress(mSectionId, i);

                        LatLng POI = new LatLng(latitude, longitude);
                        Marker marker = mMap.addMarker(new MarkerOptions().position(POI).title(location).snippet(adress));
                        // Google Maps keeps only one info window open at a time, so after the loop
                        // only the last marker's window stays open.
                        marker.showInfoWindow();
                        setMaxAndMinLatAndLg(latitude, longitude);
                    }
                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // The tapped marker's own position becomes the daddr destination, and
                            // the URL is opened through ACTION_VIEW.
                            String uri = "http://maps.google.com/maps?daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude;
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(uri));
                            startActivity(intent);
                        }
                    });
                    // The box is built after the loop, so it covers every point; the southwest
                    // corner is never north of the northeast one, because each min is at most its
                    // max.
                    final LatLngBounds latLngBounds = new LatLngBounds(new LatLng(latMin,lgMin) ,new LatLng(latMax,lgMax));
                    GBLog.d(TAG, "mins: "+String.valueOf(latMin) +" "+String.valueOf(lgMin) +" maxs: "+String.valueOf(latMax) +" "+String.valueOf(lgMax));
                    // The camera move is deferred until the first camera change, when the map has
                    // been laid out. The listener then removes itself, so later moves by the user
                    // are not pulled back.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            // With several points the camera fits the box with 70 px of padding.
                            // With exactly one point, latMax and lgMax equal that point, so the
                            // camera centres on it at zoom 17.
                            if(nbPoints>1){
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                            } else {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));

                            }

                            // Remove listener to prevent position reset on camera move.
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }

            }
            super.onResume();
        }

        /**
         * Widens the box to include the point; after (48.8, 2.3) and then (48.9, 2.1), the box
         * spans latitude 48.8 to 48.9 and longitude 2.1 to 2.3.
         */
        private void setMaxAndMinLatAndLg(float lat, float lg){
            latMax = Math.max(lat,latMax);
            latMin = Math.min(lat,latMin);
            lgMax = Math.max(lg,lgMax);
            lgMin = Math.min(lg,lgMin);
        }

    }

	/**
	 * Hides the map for the whole slide and shows the progress bar in its place; the argument is
	 * not read.
	 */
	public void onSwipeAnimationStart(boolean isMenuCurrentlyOpen) {
		mapProgress.setVisibility(View.VISIBLE);
		borderContainer.setVisibility(View.INVISIBLE);
	}
	
	public void onSwipeAnimationEnd(boolean isCurrentlyOpen) {
		// An open pane leaves the progress bar showing; a closed pane brings the map back.
		mapProgress.setVisibility(isCurrentlyOpen ? View.VISIBLE : View.INVISIBLE);
		borderContainer.setVisibility(isCurrentlyOpen ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	public void onPanelClosed(View panel) {
		onSwipeAnimationEnd(false);
	}
	
	@Override
	public void onPanelOpened(View panel) {
		onSwipeAnimationEnd(true);
	}
	
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// Runs on every slide step, so the map stays hidden until the panel settles open or
		// closed.
		onSwipeAnimationStart(false);
	}
	
}
