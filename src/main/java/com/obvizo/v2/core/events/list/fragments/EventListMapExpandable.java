package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.ExpandableListGoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 *         Fragment for getting and displaying the expandable list of a section
 *         The items are {@link GBEvent} objects grouped and sorted by dates
 */
public class EventListMapExpandable extends SimpleMulticatListFragment {

    private static final String TAG = EventListMapExpandable.class.getSimpleName();

    /** The UI list */
    private ExpandableListView mEventsList;
    /** Adapter for the events list */
    private EventsListExpandableAdapter mAdapter;
    /** Which groups are opened when the list is refreshed */
    private SettingsConstants.StartExpandableMode mStartExpandableMode;
    /** Expandable mode **/
    private SettingsConstants.ExpandableMode mExpandableMode;
    /** The array list of GBEvent items */
    private ArrayList<GBEvent> mListItems = new ArrayList<GBEvent>(0);
    /** Listener used to refresh the map fragment after items are retrieved **/
    private EventListMapPagerFragment.MapsListListener mListener;
    /** The expandable gone fishing adapter **/
    private ExpandableListGoneFishingAdapter mExpandableGoneFishingAdapter;
    /** Layout containing a list swipeable to refresh and to load more */
    private SwipeRefreshLayout mSwipeLayout;

    public EventListMapExpandable() {
        super();
    }

    public EventListMapExpandable(String pSectionId, int pSubsectionIndex, EventListMapPagerFragment.MapsListListener listener) {
        super(pSectionId, pSubsectionIndex);

        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mExpandableGoneFishingAdapter = new ExpandableListGoneFishingAdapter(getActivity(), mSectionId);

        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_expandable_fragment, getContentView(), true);
                
        mStartExpandableMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
        mExpandableMode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        // Retrieve the navbar from the parent fragment
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        if (mListener == null) {
            mListener = ((EventListMapPagerFragment) getParentFragment()).mMapsListListener;
        }
        mUnderNavBarRef = mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
        
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        
        mEventsList = (ExpandableListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mEventsList);
        mEventsList.setGroupIndicator(null);
        mSwipeLayout.setPadding(marginLeft, 0, marginRight, 0);
        mEventsList.setPadding(0, marginTop, 0, marginBottom);

        mAdapter = new EventsListExpandableAdapter(this, getActivity(), mSectionId, getmListItems());
        mEventsList.setAdapter(mAdapter);

        mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            	manageOnGroupClick(parent, groupPosition, false);
            	return true;
            }
        });

        mEventsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SettingsConstants.TemplateType templateTypeDetail = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                Intent intent;
                if (templateTypeDetail == SettingsConstants.TemplateType.AGENDA_DETAIL_CLASSIC) {
                    intent = new Intent(getActivity(), EventDetailActivity.class);
                } else if (templateTypeDetail == SettingsConstants.TemplateType.AGENDA_DETAIL_BANNER) {
                    intent = new Intent(getActivity(), EventDetailMapActivity.class);
                } else {
                    intent = new Intent(getActivity(), EventDetailActivity.class);
                }
                ArrayList<GBEvent> eventClicked = new ArrayList<GBEvent>(1);
                eventClicked.add(mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition));
                intent.putParcelableArrayListExtra("items", eventClicked);

                intent.putExtra("sectionIndex", mSectionId);
                Activity activity = getActivity();
                startActivityForResult(intent, 555);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                return true;
            }
        });
        
        mEventsList.setOnScrollListener(this);
        GBLog.d(TAG, "mSubsectionIndex = "+ mSubsectionIndex);
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return v;
    }

    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        // If the application is deactivated, we disable the loadmore and
        // show the expandable gone fishing
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            
            processExpandableGoneFishing();
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Unlock the expandable from gone fishing if it is the case
        unlockExpandableFromGoneFishing();
        
        // Treat the case of a pull to refresh or a load more
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        else {
            getmListItems().clear();
        }

        mNextPage = container.nextPage;
        // If a next page url exists, we activate the loadmore feature, otherwise we disable it
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // We add all items retrieved (from a load more for example)
        getmListItems().addAll((Collection<? extends GBEvent>) (Collection) container.items);

        removeOldEvents();
        
        Collections.sort(getmListItems());
        
        mAdapter.refreshDateGroups();
        ((BaseAdapter) mEventsList.getAdapter()).notifyDataSetChanged();
        
        if(getmListItems().size() != 0){
            switch (mStartExpandableMode) {
                case NONE_OPENED:
                    openOrCloseAllGroups(false);
                    break;
                case ALL_OPENED:
                    openOrCloseAllGroups(true);
                    break;
                default:
                    openOrCloseAllGroups(false);
                    mEventsList.expandGroup(1);
                    break;
            }
        }
        if (mListener != null) {
            mListener.refreshMapPlaces(mListItems, mSubsectionIndex);
        }
    }

    private void removeOldEvents() {
        Date today = new Date();
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        today.setTime(today.getTime() / 1000 * 1000);

        for (int i = getmListItems().size()-1; i >= 0; i--) {
            GBEvent event = getmListItems().get(i);
            if (event.getDateObject(event.getDate()).before(today)
                    && (event.getDateObject(event.getEndDate()) == null || event.getDateObject(event.getEndDate()).before(today))) {
                getmListItems().remove(i);
            }
        }
    }

    public ArrayList<GBEvent> getmListItems() {
        return mListItems;
    }
    
    private void openOrCloseAllGroups(boolean doOpen) {
        int length = mAdapter.getGroupCount();
        for (int i = 1; i < length; i++) {
            if(doOpen){
                mEventsList.expandGroup(i);
            }
            else{
                mEventsList.collapseGroup(i);
            } 
        }
    }
    
    private void manageOnGroupClick(ExpandableListView parent, int groupPosition, boolean forbideClose) {
        if (parent.isGroupExpanded(groupPosition) && !forbideClose) { // if the group is expanded and closing allowed, we collapse it
            if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) {
                openOrCloseAllGroups(false);
            } else {
                parent.collapseGroup(groupPosition);
            }

        } else {  // the group is not expanded or forbideClose is true, so we expand it if necessary        
            if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) { // OPENING_ONE_OPENS_ALL mode
                openOrCloseAllGroups(true);
            } else if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS) { // OPENING_ONE_CLOSE_OTHERS mode
                openOrCloseAllGroups(false);
                parent.expandGroup(groupPosition);    // and open the selected one
            } else { // MULTIPLE_OPEN mode
                parent.expandGroup(groupPosition);    // we open the selected one
            }
        }
    }
    
    /**
     * Called when the view is refreshed
     * Tracks the refresh and reloads the items using the geolocation
     */
    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        getMapItems(true);
    }
    
    /**
     * Called when the view has more items to load
     * Loads the next page, with the last known location in place of the geoloc pattern
     */
    @Override
    public void onLoadMore() {
        String nextPage;
        Location loc = GBGeolocManager.getInstance().getLastLocation();
        if (loc != null) {
            nextPage = mNextPage.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
        }
        else {
            nextPage = mNextPage.replace("[GEOLOC]", "");
        }
        DataManager.instance().getItems(this, nextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
    }
    
    /**
     * Get the items of the section or subsection
     * @param useGeoloc : true to fill the geolocation pattern of the url, false to remove it
     */
    private void getMapItems(boolean useGeoloc) {
        String pageToLoad;
        if (mSubsectionIndex == -1) {
            pageToLoad = Settings.getGbsettingsSectionsContentUrl(mSectionId);
        }
        else {
            pageToLoad = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
        }
        if (Utils.isStringValid(pageToLoad)) {
            if (hasGeolocPattern(pageToLoad) && useGeoloc) { // URL WITH [GEOLOC] & USE_GEOLOC
                getItemsWithGeoloc(pageToLoad);
            } else if (hasGeolocPattern(pageToLoad)) { // URL WITH [GEOLOC] & NO USE_GEOLOC
                getItemsWithoutGeoloc(pageToLoad);
            } else {
                DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
            }
        }
    }
    
    /**
     * Get the items using the geolocation
     * @param nextPage : url for pulling items
     */
    private void getItemsWithGeoloc(String nextPage) {
        DataManager.instance().getItemsByGeoloc(this, nextPage, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
    }
    
    /**
     * Get the items with the geoloc pattern removed from the url
     * @param nextPage : url for pulling items
     */
    private void getItemsWithoutGeoloc(String nextPage) {
        String finalPage = nextPage.replace("[GEOLOC]", "");
        DataManager.instance().getItems(this, finalPage, mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }
    
    /**
     * Check if the url contains the geoloc pattern
     */
    private boolean hasGeolocPattern(String url) {
        return (url.contains("[GEOLOC]"));
    }
    
    /**
     * Process the expandable gone fishing
     * We disable the loadmore, replace the current adapter with the expandable gone fishing adapter
     * and clear the items cache
     */
    private void processExpandableGoneFishing() {
        mSwipeLayout.setLoadMoreEnabled(false);
        mEventsList.setAdapter(mExpandableGoneFishingAdapter);
        DataManager.instance().clearItemsCache();
    }

    /**
     * Just unlock the expandable from gone fishing if it is the case : replace the adapter with the initial adapter
     * and notify change for it
     */
    private void unlockExpandableFromGoneFishing() {
        if (mEventsList.getExpandableListAdapter() == mExpandableGoneFishingAdapter) {
            mEventsList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }
}
