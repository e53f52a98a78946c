// Stand-in for the Google Play services maps SDK (a map renderer): a support Fragment whose view is a MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(getActivity());
        mMapView.onCreate(savedInstanceState);
        return mMapView;
    }

    /** The map, once the fragment's view exists (null before, as with the real fragment). */
    public final GoogleMap getMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }
}
