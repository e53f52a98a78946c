/*
 * Extends the navbar fragment with item loading, category selection, pull-to-refresh, paging and a
 * banner ad. After the base view is built it turns on the category selector named by the template,
 * resets the subsection to 0, applies the navbar effect and recomputes the band height. Subsection
 * changes, refreshes and load-more all ask DataManager for items with this fragment as listener.
 * The banner manager is created on the first resume, refreshed on later resumes and stopped in
 * onStop.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment
		implements IDataManager.ItemsListener, AdsManagerListener,
		RootActivity.SubsectionChangeListener, SwipeRefreshLayout.Callbacks {

	private final static String TAG = SimpleNavbarListFragment.class.getSimpleName();

	protected GoneFishingAdapter mGoneFishingAdapter;
	/**
	 * Page token passed to DataManager when more items are loaded.
	 */
	protected String nextPage;

	private AdsBannerManager bannerManager;

	private ArrayList<GBItem> mItemsList = new ArrayList<GBItem>();

	public SimpleNavbarListFragment() {
		super();
	}

	public SimpleNavbarListFragment(String sectionId, final int pSubsectionIndex) {
		super(sectionId,pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);

		mGoneFishingAdapter = new GoneFishingAdapter(getActivity(),mSectionId);

		// Each selector that is turned on resets mSubsectionIndex to 0, replacing the index read
		// from the arguments.
		if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)>1){
			if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND){
				mCircleBand.setVisibility(View.VISIBLE);
				mCircleBand.initUI(getActivity(),mSectionId, this);
				mSubsectionIndex = 0;
				mCircleBand.selectSubsection(mSubsectionIndex);
			}
			// The icon band also shows the navbar arrow that expandIconCircle and
			// collapseIconCircle rotate.
			if(mCategoryTemplate == SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND){
				mCategorieIconCircleBand.setVisibility(View.VISIBLE);
				mCategorieIconCircleBand.initUI(getActivity(),mSectionId, this);
				mSubsectionIndex = 0;
				mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
				
				mNavbar.showCircleBandArrow(true);
				
			}
			if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
				mCategorieDropdown.setVisibility(View.VISIBLE);
				mCategorieDropdown.initUI(getActivity(), mSectionId, this);
				mSubsectionIndex = 0;
				mCategorieDropdown.selectSubsection(mSubsectionIndex);	
			}
			
		}


		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);

		mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);


		// Recomputed after the selectors and navbar effect are set, from the same template and
		// sorting settings.
		mNavbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);

		computeUnderNavbarHeight();
		setUnderNavbarHeight();
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Created once per fragment instance; later resumes only refresh the existing banner.
		if(bannerManager == null) {
			bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
		}
		else bannerManager.refreshBanner(getActivity());
	}

	@Override
	public void notifyChangeSubsection(int pSubsectionIndex) {
		// Stored first so later refreshes and load-more requests use the new subsection.
		mSubsectionIndex = pSubsectionIndex;
		DataManager.instance().getItems(this, mSectionId, pSubsectionIndex, true);

		// Track the new selected subsection
		StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, pSubsectionIndex));
	}

	@Override
	public void onRefresh() {
		// Track the refresh
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

		// Reloads the current subsection.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
	}
	@Override
	public void onLoadMore() {
		// Load-more uses the stored nextPage token and mSortingName.
		DataManager.instance().getItems(this,nextPage,mSectionId,mSubsectionIndex,mSortingName,false,true,true,false);
	}

	@Override
	public void onAdExists(View v) {
		// Previous ad views are removed so the container holds one banner at a time.
		mAdView.removeAllViews();
		mAdView.addView(v);
		GBLog.w(TAG, "ad height = " + String.valueOf(mAdView.getHeight()));
		mAdView.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onAdExists(GBNativeAd ad) {
		//not used
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

	/**
	 * The null check covers a stop before the first resume created the manager.
	 */
	public void onCloseAd() {
		if(bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

	@Override
	public void onStop() {
	    super.onStop();
    	onCloseAd();
	}

	public ArrayList<GBItem> getmItemsList() {
		return mItemsList;
	}

	/**
	 * Shows the gone-fishing adapter and clears the item cache.
	 */
	protected void processGoneFishing(ListView list){
		list.setAdapter(mGoneFishingAdapter);
		DataManager.instance().clearItemsCache();
	}

	/**
	 * Saves the first visible position and its child's top offset, swaps the adapter and restores
	 * them; for example position 12 with top -40 puts item 12 forty pixels above the list top. At
	 * position 0 nothing is restored and the list starts at the top.
	 */
	protected void unlockFromGoneFishing(ListView list, BaseAdapter adapter){
		// Keep current configuration
		int pos = list.getFirstVisiblePosition();
		int top = 0;

		View v = list.getChildAt(0);
		if(v!=null) top = v.getTop();

		// Change adapter
		list.setAdapter(adapter);

		// Restore configuration
		if(pos != 0) list.setSelectionFromTop(pos, top);
	}
}
