/*
 * Displays a list of users as markers on a Google map and opens a user's public profile when the
 * marker's info window is tapped. refreshMapPoints rebuilds every marker from a user list and
 * records each marker with its keeper in an insertion-ordered map. It also tracks the latitude and
 * longitude extremes of all placed markers, then fits the camera to them. Each marker first uses
 * the default pin, and DataManager is asked for the user's photo. When imageRetrieved reports the
 * photo, the matching marker gets a round, scaled icon. The marker map is the shared state linking
 * the refresh, the photo callback and the info-window click handler.
 */
package com.obvizo.v2.core.users.list.fragments;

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
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;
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

public class UsersListMapFragment extends SupportMapFragment implements IDataManager.ImageListener, GoogleMap.InfoWindowAdapter {
	
	private static String TAG = MapListFragment.class.getSimpleName();

	/**
	 * Fixed pixel size, both width and height, of the round photo icons, read once from resources
	 * when the class loads.
	 */
	private final static int ICON_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.user_map_icon_size);

	private String mSectionId;
	
	private GoogleMap mMap;
	
	/**
	 * The bounds start out inverted, with the minimum above any real value and the maximum below
	 * it, so the first point placed sets both ends.
	 */
	private float latMin = 160;
	private float lgMin = 180;
	private float latMax = -160;
	private float lgMax = -180;
	
	private float screenDensity = 1;

	/**
	 * LinkedHashMap keeps markers in the order they were added, which gives the info-window
	 * handler a stable user order and index.
	 */
	private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();
	
	public UsersListMapFragment() {
		//Required empty constructor
	}
	
	/**
	 * The section id is also put in the arguments, so a fragment rebuilt through the empty
	 * constructor gets it back in onCreateView.
	 */
	public UsersListMapFragment(String sectionId) {
		mSectionId = sectionId;
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View v = super.onCreateView(inflater, container, savedInstanceState);
	    mSectionId = getArguments().getString("sectionId");
	    return v;
	}
	
    @Override
    public void onResume() {
    	
		float density = getResources().getDisplayMetrics().density;
		// A density below 1, such as 0.75, truncates to 0 and is replaced by 1.
		density = (int)density == 0 ? 1 : density;
		screenDensity = density;
    	
    	// The map may not be ready yet, in which case no listener is set and only a warning is
    	// logged.
    	mMap = getMap();
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
            //open the profilpublic page
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                
                @Override
                public void onInfoWindowClick(Marker marker) {
                    
                    if(mCurrentMarkers != null){
                        GBMapMarkerKeeper gbMapMarkerWrapper = mCurrentMarkers.get(marker);
                        
                        if(gbMapMarkerWrapper != null){             
                            
                            Intent intent = new Intent(getActivity(), ProfilPublicDetailActivity.class); 
                            
                            // Rebuilds the user list from the markers in insertion order and finds
                            // the tapped one by reference. For example, with markers A, B and C,
                            // tapping B sends position 1. The list holds only users that received
                            // a marker.
                            int nbItems = mCurrentMarkers.size();
                            //GBUsers of the map
                            ArrayList<GBUser> ids = new ArrayList<GBUser>(nbItems);
                            
                            int position = 0;
                            int i = 0;
                            for(Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()){
                                //User of the current marker
                                ids.add((GBUser) entry.getValue().getItem());
                                
                                //The index of the user that was clicked
                                if(gbMapMarkerWrapper == entry.getValue()){ 
                                    position = i;
                                }
                                i++;
                            }
                            intent.putParcelableArrayListExtra("items", ids);
                            intent.putExtra("selectedItem", position);
                            intent.putExtra("sectionIndex", mSectionId);
                            
                            Activity a = getActivity();
                            GBLog.w(TAG, a.getClass().getName());
                            a.startActivity(intent);
                            a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                        }
                    }
                }
            });
        }
        else{
            GBLog.w(TAG, "Map is null");
        }
        
       super.onResume();
    }
    /**
	 * Manage the min and max for the spanLatitude and spanLongitude
	 */
	private void setMaxAndMinLatAndLg(float lat, float lg){
		// Widens the running bounds to include one point. After points (10, 20) and (12, 18),
		// latitude spans 10 to 12 and longitude spans 18 to 20.
		latMax = Math.max(lat, latMax);
		latMin = Math.min(lat, latMin);
		
		lgMax = Math.max(lg, lgMax);
		lgMin = Math.min(lg, lgMin);
	}
	
	/**
	 * Refresh the markers on the map 
	 * @param userList the users to show on the map
	 */
	public void refreshMapPoints(List<GBItem> userList){
		GBLog.d(TAG, "refreshing map");
        if(mMap != null){
            // The map and the marker registry are both cleared, so photo callbacks still pending
            // for old markers find no keeper and are ignored.
            mMap.clear();
            mCurrentMarkers.clear();
            
            //reset the min and max of latitude and longitude
    		latMin = 160;
    		lgMin = 180;
    		latMax = -160;
    		lgMax = -180;
            
            if(userList != null && userList.size() != 0){
                int nbPoints = userList.size();
                
                //Set our info windows setter
                mMap.setInfoWindowAdapter(this);
                
                float longitude, latitude;
                for(int i = 0; i < nbPoints; i++){
                	
                	GBUser user = (GBUser) userList.get(i);
                	

                    longitude = user.getLongitude();
                    latitude = user.getLatitude();   
                    
                    // Users whose latitude or longitude is exactly 0 are treated as having no
                    // position and get no marker, so they never widen the bounds.
                    if(longitude != 0 && latitude != 0){
                        LatLng POI = new LatLng(latitude, longitude);
                        Marker marker = mMap.addMarker(new MarkerOptions().position(POI)
                                .title(user.getDisplayName())
                                .snippet(user.getDescription()));
                        
                        GBMapMarkerKeeper markerKeeper = new GBMapMarkerKeeper(marker,user.getId(),i, user.getUrlPhoto(), 0, userList.get(i));
                        
                        //add the markers created to the Map, with the marker (the key) and its keeper
                        mCurrentMarkers.put(marker, markerKeeper);
                        
                        //manage the min and max for the span !
                        setMaxAndMinLatAndLg(latitude, longitude);
                        
                        //retrieve the pin
                        DataManager.instance().getItemPhoto(user.getId(), user.getUrlPhoto(), this, -1, -1);
                    }
                }                            
                    //if it ok, move camera, zoom if there is one point
                    if(!mCurrentMarkers.isEmpty()){
                        // The southwest corner is the smallest latitude and longitude seen and the
                        // northeast corner is the largest.
                        final LatLngBounds latLngBounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                        
                        GBLog.d(TAG, "mins: "+latMin +" " + lgMin + " maxs: " + latMax+ " "+lgMax);
                        
                        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    		
                    		@Override
                    		public void onCameraChange(CameraPosition cameraPosition) {
                    			
                    			// The choice depends on the size of the input list, not on how
                    			// many markers were placed. Several users are fitted inside the
                    			// bounds with 70 pixels of padding, and a single user is centred
                    			// at zoom level 17.
                    			if(nbPoints > 1){

                    				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                    			}else{
                    				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                    			}
                    			
                    			// The listener removes itself, so the fitting runs only once per
                    			// refresh and later camera moves by the user are left alone.
                    			mMap.setOnCameraChangeListener(null);
                                  
                    		}
                    	});
                        
                        //Nudge the camera so that the camera change listener above is called
                    	mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1)); 
                    	
                    }
            }else{
                GBLog.w(TAG, "No places to draw"); 
            }
        }else{
            GBLog.w(TAG, "Map is null");
        }
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		// Inflated without a parent because the map renders this view itself. The icon is tinted
		// gray.
		View v = getActivity().getLayoutInflater().inflate(R.layout.user_map_infos_window, null);
        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);
        title.setText(marker.getTitle());
        icon.setColorFilter(Color.GRAY);
        
        return v;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		
		// Returning null keeps the default info-window frame, so the map fills it with the view
		// from getInfoContents.
		return null;
	}

	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {
		GBLog.i(TAG, "image retrieved: "+absoluteUrl);
		
		updateMarker(photoId, absoluteUrl);
	}
	
	private void updateMarker(String markerId, String iconAbsoluteUrl){
		
		if(mMap != null && !mCurrentMarkers.isEmpty()){
			
			//Search for the right one to update its icon from the Hashmap
			Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator();
			GBMapMarkerKeeper wrapperMarkerToUpdate = null;
			
			//While not the last value of the map, go through the hashmap values and check all ids
			//until found the one to update
			boolean markerFound = false;
			// Linear scan that stops at the first keeper whose place id equals the reported id. If
			// none matches, nothing changes.
			while(it.hasNext() && !markerFound){
				wrapperMarkerToUpdate = it.next();
				
				//If the id of the retrieved photo is the id of the current keeper
				if(markerId.contentEquals(wrapperMarkerToUpdate.getPlaceId())){
					markerFound = true;
				}
			}
			
			if(markerFound){
				try {
					//Here put the new Icon (circle bitmap resized)
					Bitmap b = UiUtils.getCircleBitmap(BitmapFactory.decodeFile(iconAbsoluteUrl));
					wrapperMarkerToUpdate.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(createScaledPin(b)));
					// Centres the round icon on the user's position instead of anchoring it at its
					// bottom edge.
					wrapperMarkerToUpdate.getMarker().setAnchor(0.5f, 0.5f);			
				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}	
	}
	
	private Bitmap createScaledPin(Bitmap b) {
	    
	    // Resizes to a square of ICON_SIZE pixels with filtering.
	    return Bitmap.createScaledBitmap(b, ICON_SIZE, ICON_SIZE, true);
	}
}
