/*
 * Shows a section's users in a grid list that fills from a back-office content URL and updates a
 * companion map. The content URL comes from settings, gets its sort, group and geolocation
 * placeholders filled in, and is passed to DataManager. DataManager answers through itemsRetrieved
 * or itemsNotRetrieved, which stop the swipe indicators, replace or extend the shared item list,
 * and store the next-page URL that onLoadMore later follows. Every successful load is also
 * forwarded to the parent's map listener so the map markers match the grid. A tapped cell opens
 * the public profile pager on the whole list.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.core.users.list.adapters.UsersListGridNormalScreenAdapter;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UsersListGrid extends SearchMulticatListFragment implements UsersListGridBigScreenAdapter.UserGridListener {
	
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mUsersList;
	
	private UsersListPagerAdapter.UsersListMapListener mListener;
	
	public UsersListGrid() {
		
	}
	
	/**
	 * Also writes the sort target into the arguments bundle, so a copy rebuilt through the empty
	 * constructor can read it back in onCreateView.
	 */
	public UsersListGrid(String pSectionId, int pSubsectionIndex, String sortingTarget, UsersListPagerAdapter.UsersListMapListener listener) {
		super(pSectionId, pSubsectionIndex);
		mListener = listener;
		mSortingName = sortingTarget;
		getArguments().putString("sortingTarget", sortingTarget);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		//check if tablet
		final int screenWidthInDp = (int)UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(v.getContext()).x, v.getContext());
		
		int marginLeft, marginTop, marginRight, marginBottom;
		//if small screen
		if(screenWidthInDp < 380){		
			marginRight = getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
			marginBottom = getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
			marginTop = getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
			marginLeft = getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
		}else{
			marginRight = getResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);
			marginBottom = getResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);
			marginTop = getResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);
			marginLeft = getResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);
		}
		
		//Reference to the parent's navbar
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		// The sort name and the listener are re-read from arguments and the parent on every view
		// creation, replacing any constructor values. The casts require the parent fragment to be
		// a UsersListPagerFragment.
		mSortingName = getArguments().getString("sortingTarget");
		mListener = ((UsersListPagerFragment)getParentFragment()).mUsersListMapListListener;
		mUnderNavBarRef = mFirstCell;
		mNavbarDisparition = (((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE); //To know if we have to hide the navbar or not

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		
		mUsersList = (ListView) v.findViewById(R.id.list);

		// The list is reset before its padding and adapter are applied.
		UiUtils.reinitListView(mUsersList);
		
		//apply the grid margins
		mUsersList.setPadding(marginLeft, marginTop, marginRight, marginBottom);
		
		//on big screens use the big screen adapter
		if(screenWidthInDp > 380){		
			// Both adapters wrap the same list returned by getmItemsList(), so clearing or
			// appending to it and then calling notifyDataSetChanged is enough to redraw.
			mUsersList.setAdapter(new UsersListGridBigScreenAdapter(this, mSectionId, getmItemsList(), mSortingName));		
		}else{
			mUsersList.setAdapter(new UsersListGridNormalScreenAdapter(this, mSectionId, getmItemsList(), mSortingName));
		}
		
		mUsersList.setOnScrollListener(this);
		
		// The first load runs as soon as the view exists, with geolocation allowed.
		getUsersItems(true);
		
		return v;
	}
	
	@Override
	public void itemsNotRetrieved() {
		// Only one indicator is stopped, giving pull-to-refresh priority over load-more.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		// When the app is deactivated, paging is turned off and the list shows the gone-fishing
		// state instead of items.
		if (DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mUsersList);
    	}
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		unlockFromGoneFishing(mUsersList, (BaseAdapter) mUsersList.getAdapter());
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			// A refresh or a non-paged answer replaces the list, while a load-more answer is
			// appended to what is already shown.
			getmItemsList().clear();
		} else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}else if (!container.isLoadMore){
			getmItemsList().clear();
		}
		
		mNextPage = container.nextPage;
		// Load-more stays enabled only while the server returns a valid next-page URL, so an empty
		// or missing one ends paging.
		mSwipeLayout.setLoadMoreEnabled(Utils.isStringValid(mNextPage));
		getmItemsList().addAll(container.items);
		
		((BaseAdapter)mUsersList.getAdapter()).notifyDataSetChanged();
		if(mListener != null){
			// The map receives the full accumulated list, not just this page, together with the
			// subsection and sort so it can tell which tab sent it.
			mListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName);
		}
	}
	
	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		getUsersItems(true);
	}

	@Override
	public void onLoadMore() {
		if (mNextPage != null) {

			String url;
			Location loc = GBGeolocManager.getInstance().getLastLocation();
			if (loc != null)
				url = mNextPage.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
			else
				url = mNextPage.replace("[GEOLOC]", "");
			DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
		}
	}
	
	/**
	 * Get the items and launch the right call to backoffice
	 * @param useGeoloc whether the url's geoloc placeholder is filled with the location
	 */
	private void getUsersItems(boolean useGeoloc){
		
		String url;
		
		//Choose the content url of the section or of the subsection
		if(mSubsectionIndex == -1){
		    // A subsection index of -1 means this grid shows the whole section rather than one of
		    // its subsections.
		    url = Settings.getGbsettingsSectionsContentUrl(mSectionId);		    
        }
        else{
            url = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
        }
		
		// If no valid URL is configured, nothing is requested and no callback follows.
		if(Utils.isStringValid(url)){
			url = url.replace("[SORT]", mSortingName);	
			if(mSubsectionIndex != -1 ){
				url = url.replace("[GROUP]", Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex));
			}
			// A URL with a [GEOLOC] placeholder goes to the geolocation request, or has the
			// placeholder stripped when useGeoloc is false. A URL without one uses DataManager's
			// plain section request, which is not given the built URL.
			if(hasGeolocPattern(url) && useGeoloc){
				getItemsWithGeoloc(url);
			}else if(hasGeolocPattern(url)){
				getItemsWithoutGeoloc(url);
			}else{
				DataManager.instance().getItems(this,mSectionId,mSubsectionIndex,true);
			}		
		}
	}
	
	private void getItemsWithGeoloc(String url) {
		DataManager.instance().getItemsByGeoloc(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
	}

	private void getItemsWithoutGeoloc(String url) {
		DataManager.instance().getItems(this, url.replace("[GEOLOC]", ""), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
	}

	private boolean hasGeolocPattern(String url) {
		return url.contains("[GEOLOC]");
	}

	@Override
	public void onClickItem(int position) {
		Intent i = new Intent(getActivity(), ProfilPublicDetailActivity.class); 
    	// The profile screen receives the whole current list and the tapped index, so it can page
    	// through neighbouring users. The "sectionIndex" extra carries the section id.
    	i.putParcelableArrayListExtra("items", getmItemsList());
    	i.putExtra("selectedItem", position);
    	i.putExtra("sectionIndex", mSectionId);
        Activity a = getActivity();
        a.startActivity(i);
        a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}
	
	
	
}
