/*
 * Shows a section's places as a pull-to-refresh, load-more list inside a pager parent and hands
 * every loaded batch to a map listener. onCreateView wires the views, borrows the navbar and
 * listener from the parent fragment, then starts the first fetch through getMapItems. Results
 * arrive in itemsRetrieved or itemsNotRetrieved, which update the shared item list, the next-page
 * URL and the swipe indicators. Tapping a row opens a detail activity with the ids of all loaded
 * items, and search builds a URL from keywords and location and pushes a results fragment.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.adapters.MapsListClassicAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.search.fragments.ResultSearchListWithMap;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MapsListClassic extends SearchMulticatListFragment {
    private static final String TAG = MapsListClassic.class.getSimpleName();
    private ListView mPlacesList;
    private MapsListClassicAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Receives the whole accumulated item list after each successful load; set by the
     * three-argument constructor, or taken from the parent MapsListPagerFragment in onCreateView
     * when still null.
     */
    private MapsListPagerAdapter.MapsListListener mListener;

    public MapsListClassic() {}

    public MapsListClassic(String pSectionId, int pSubsectionIndex, MapsListPagerAdapter.MapsListListener listener) {
        super(pSectionId, pSubsectionIndex);
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot true into the content view created by the superclass, so the
        // lookups below go through the returned view v.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // With search enabled the top padding is zero; otherwise all four paddings come from the
        // section settings.
        final int marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        if (mSearchEnabled) {
            mSearchLL.setVisibility(View.GONE);
        }

        // Requires the parent fragment to be a SimpleNavbarPagerFragment; any other parent makes
        // this cast throw.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        if (mListener == null) {
            // Only reached when no listener came through the constructor, and then the parent must
            // also be a MapsListPagerFragment.
            mListener = ((MapsListPagerFragment) getParentFragment()).mMapsListListener;
        }
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(),Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mPlacesList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mPlacesList);
        mPlacesList.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        // The adapter is given the same list that itemsRetrieved clears and fills in place, so
        // notifyDataSetChanged is enough to show new data.
        mAdapter = new MapsListClassicAdapter(this,mSectionId,getmItemsList());
        mPlacesList.setAdapter(mAdapter);

        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first list positions are not items: one of them, or two with search enabled.
                // With search on, tapping position 3 opens item 1, and any result below zero is
                // ignored.
                position = mSearchEnabled ? position - 2 : position - 1;

                if (position >= 0) {
                    Intent i = new Intent(getActivity(), MapsDetailClassicActivity.class);
                    int nbItems = getmItemsList().size();
                    // Ids of every loaded item in list order, so that selectedItem indexes into
                    // the same sequence the detail screen receives.
                    ArrayList<String> ids = new ArrayList<String>(nbItems);
                    for (int j = 0; j < nbItems; j++) {
                        ids.add(getmItemsList().get(j).getId());
                    }
                    i.putStringArrayListExtra("items", ids);

                    i.putExtra("subsectionIndex",mSubsectionIndex);
                    i.putExtra("selectedItem", position);
                    i.putExtra("sectionIndex",mSectionId);

                    Activity activity = getActivity();
                    GBLog.w(TAG, activity.getClass().getName());

                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.swipe_in_right_to_left,R.anim.swipe_out_right_to_left);
                }
            }
        });

        mPlacesList.setOnScrollListener(this);

        // First load; getMapItems is only called with true in this class, so a [GEOLOC] URL goes
        // through the location-based request.
        getMapItems(true);

        if(!PermissionsUtils.isLocationPermissionGranted()){
            PermissionsUtils.showToastForLocationPermission();
        }


        return v;
    }

    @Override
    public void itemsNotRetrieved() {
        // Stops whichever indicator was running, so a failed refresh or load-more does not leave a
        // spinner on screen.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        // When the app is deactivated, paging is turned off and the list is put into the
        // gone-fishing state; itemsRetrieved reverses that state first.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mPlacesList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        unlockFromGoneFishing(mPlacesList, mAdapter);

        // A pull-to-refresh result replaces the list and a load-more result appends; with neither
        // indicator active, the container's isLoadMore flag decides whether to clear.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        else if (!container.isLoadMore) {
                getmItemsList().clear();
        }

        // A null next page disables load-more, which also makes onLoadMore do nothing.
        this.mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmItemsList().addAll(container.items);

        ((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();

        // Only for a fresh first page: the search bar hidden in onCreateView is shown again, and
        // unless the setting keeps it visible, the list scrolls so position 1 sits
        // getCategoryOffset() from the top, placing the search row above the visible area.
        if (!container.isLoadMore) {
            if (mSearchEnabled) {
                mSearchLL.setVisibility(View.VISIBLE);

                mPlacesList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
                if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
                    mPlacesList.setSelectionFromTop(1,getCategoryOffset());
            }
        }

        // The listener gets the full list, not only the new page, together with the subsection
        // index.
        if (mListener != null) {
            mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
        }
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        getMapItems(true);
    }

    @Override
    public void onLoadMore() {
        if (mNextPage != null) {
            Location loc = GBGeolocManager.getInstance().getLastLocation();
            String url;
            if (loc != null) {
                // The [GEOLOC] placeholder becomes "latitude,longitude", for example "48.85,2.35";
                // without a known location it is simply removed.
                url = mNextPage.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
            } else {
                url = mNextPage.replace("[GEOLOC]", "");
            }
            DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
        }
    }

    /**
     * Uses the section's content URL when mSubsectionIndex is -1, otherwise the subsection's URL;
     * an invalid URL sends no request at all.
     */
    private void getMapItems(boolean useGeoloc) {
        String url;
        if (mSubsectionIndex == -1) {
            url = Settings.getGbsettingsSectionsContentUrl(mSectionId);
        } else {
            url = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
        }
        if (Utils.isStringValid(url)) {

            // A [GEOLOC] URL goes to the location-based request when useGeoloc is set and has the
            // placeholder stripped otherwise; a URL without it is fetched by section and
            // subsection alone.
            if(hasGeolocPattern(url) && useGeoloc) {
                getItemsWithGeoloc(url);
            } else if(hasGeolocPattern(url)){
                getItemsWithoutGeoloc(url);
            } else {
                DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
            }
        }
    }

    private void getItemsWithGeoloc( String url ) {
        DataManager.instance().getItemsByGeoloc(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
    }

    private void getItemsWithoutGeoloc(String url) {
        DataManager.instance().getItems(this, url.replace("[GEOLOC]", ""), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }

    private boolean hasGeolocPattern(String url){
        // A literal, case-sensitive match on the exact placeholder text.
        return url.contains("[GEOLOC]");
    }

    @Override
    public void search(final String keywords) {
        String s = keywords;
        try {
            // Keywords are URL-encoded as UTF-8, so "red car" becomes "red+car"; if encoding
            // fails, the raw keywords are inserted instead.
            s = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "impossible to encode keywords for search");
        }
        s = getSearchUrlPattern().replace("[KEYWORDS]", s);

        // [GEOLOC] is filled the same way as in onLoadMore: latitude and longitude joined by a
        // comma, or an empty string when no location is known.
        final Location phoneLocation = GBGeolocManager.getInstance().getLastLocation();
        if (phoneLocation == null) {
            s = s.replace("[GEOLOC]", "");
        }
        else {
            s = s.replace("[GEOLOC]", phoneLocation.getLatitude() + "," + phoneLocation.getLongitude());
        }

        // The results fragment is pushed onto RootActivity with its own back button, so the
        // activity must be a RootActivity for this cast to succeed.
        ResultSearchListWithMap fragment = new ResultSearchListWithMap(mSectionId, mSubsectionIndex);

        fragment.setSearchUrl(s);
        fragment.showMenuButton(false);
        fragment.showBackButton(true);
        ((RootActivity)getActivity()).pushFragment(mSectionId, fragment, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
