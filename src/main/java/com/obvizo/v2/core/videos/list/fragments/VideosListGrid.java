/*
 * Shows one section's videos through VideosListGridAdapter, with pull-to-refresh and load-more. No
 * row click listener is set on the ListView; opening a video goes through onClickItem, the
 * GridUneListener method, which uses its position as the item index directly. onCreateView
 * prepares padding, navbar state and the swipe layout, then requests items from DataManager. The
 * data callbacks replace or extend the shared item list depending on the swipe layout's flags.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridAdapter;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * 
 * Grid view of videos
 */

public class VideosListGrid extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener {
	private ListView mVideosList;
	private VideosListGridAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;

	public VideosListGrid(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	public VideosListGrid() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		//Inflate the layout into its main container
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		// The section's top margin applies only when search is off; with search the top padding is
		// zero.
		int top_margin = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int bottom_margin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		//Retrieving the navbar from the parent fragment
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		// Both casts require the parent to be a SimpleNavbarPagerFragment. The navbar tracks the
		// search row if search is on, else the first cell.
		mUnderNavBarRef = mSearchEnabled ? mSearchLL: mFirstCell;
		mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		//Swipe refresh layout
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		mVideosList = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mVideosList);
		mVideosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), top_margin, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), bottom_margin);
		mVideosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

		//Setting the adapter
		mAdapter = new VideosListGridAdapter(this, mSectionId, getmItemsList());
		// The adapter reads the same list that itemsRetrieved clears and refills.
		mVideosList.setAdapter(mAdapter);

		// The search row stays hidden until the first full page is shown in itemsRetrieved.
		if(mSearchEnabled)
			mSearchLL.setVisibility(View.GONE 
					);
		mVideosList.setOnScrollListener(this);

		// The last argument is false here, unlike the true passed by the list fragments.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);

		return v;
	}

	/**
	 * Callback called from the dataManager when the items list is successfully retrieved.
	 */
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		// If a previous failure installed a GoneFishingAdapter, the list is unlocked with mAdapter
		// before new data is applied.
		if(mVideosList.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(mVideosList, mAdapter);
		
		// A refresh clears old items first, a pending load-more keeps them, and otherwise
		// isLoadMore decides. For example, 12 items shown and a 12-item load-more gives 24.
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		}
		else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		else if(!container.isLoadMore){
			getmItemsList().clear();
		}

		// With no next page, load-more is switched off.
		mNextPage = container.nextPage;
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

		getmItemsList().addAll(container.items);



		((BaseAdapter)mVideosList.getAdapter()).notifyDataSetChanged();

		// Only a page that is not a load-more reveals the search row. If the section hides its
		// search bar, row 1 is set getCategoryOffset() pixels from the top to push the search row
		// out of view.
		if(!container.isLoadMore && mSearchEnabled) {
			mSearchLL.setVisibility(View.VISIBLE);
			mVideosList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
			if(!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)){
				mVideosList.setSelectionFromTop(1, getCategoryOffset());
			}
		}
	}


	@Override
	public void itemsNotRetrieved() {
		// Only one indicator is cleared, and refresh is checked first.
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);			
		}
		else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}

		// When the app is deactivated, load-more stops and the list shows the gone-fishing state
		// until itemsRetrieved unlocks it.
		if(DataManager.instance().isAppDeactivate()) {
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mVideosList);
		}
	}

	@Override
	public void onClickItem(int position) {
		final int finalpos = position;
		// No header offset is subtracted here, unlike the row click handlers in the list
		// fragments; a negative position opens nothing.
		if(finalpos >= 0) {

			Intent intent;

			// Three toolbar templates choose their own activity; any other value, null included,
			// opens VideoDetailClassicActivity.
			final SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

			if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
				intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
			else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
				intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
			else if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
				intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
			else
				intent = new Intent(getActivity(), VideoDetailClassicActivity.class);

			//Launching the detail activity for this selected item
			intent.putParcelableArrayListExtra("items", getmItemsList());
			// The full loaded list travels with this index, so the detail screen can reach every
			// item.
			intent.putExtra("selectedItem", finalpos);
			intent.putExtra("sectionIndex", mSectionId);
			Activity context = getActivity();

			context.startActivity(intent);
			context.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
		}
	}
}
