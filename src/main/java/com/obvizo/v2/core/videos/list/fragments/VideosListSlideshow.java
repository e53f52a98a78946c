/*
 * Shows a section's videos in a list whose adapter also places some items in a slideshow, and
 * opens a detail screen when a row or slideshow item is picked. onCreateView builds the list,
 * routes pull-to-refresh and scrolling to the inherited fragment callbacks, and asks DataManager
 * for the first page. DataManager answers through itemsRetrieved or itemsNotRetrieved, and both
 * read the swipe layout's refresh and load-more flags to decide whether the shared item list is
 * replaced or extended. Row taps and slideshow callbacks both end in onClickItem, which takes an
 * index into that shared list.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.obvizo.v2.core.videos.list.adapters.VideosListSlideshowAdapter;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideosListSlideshow extends SearchMulticatListFragment implements VideoListSlideshowCell1.SlideshowListener
{
	private ListView mVideosList;
	/**
	 * Built over the same list that getmItemsList() returns, so new data reaches the screen by
	 * clearing or appending to that list and then notifying the adapter.
	 */
	private VideosListSlideshowAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	
	public VideosListSlideshow()
	{
		super();
	}

	public VideosListSlideshow(final String pSectionId, final int pSubsectionIndex)
	{
		super(pSectionId, pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The list layout goes into the parent's content view, so super.onCreateView must run
		// first to create that container.
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		int marginTop = 0, marginBottom = 0;
		
		removeSearchViewMargin();
		
		// Save navbar reference
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		// The parent fragment is cast without a check, so this fragment must be hosted in a
		// SimpleNavbarPagerFragment; the view under the navbar is the search bar when search is
		// on, otherwise the first cell.
		mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
		mNavbarDisparition = ((SimpleNavbarPagerFragment)getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE; 

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		// Refresh and load-more gestures are reported back to this fragment.
		mSwipeLayout.setCallbacks(this);
		
		// Get reference
		mVideosList = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mVideosList);
		// Both margins stay zero here, so this clears any padding the list had.
		mVideosList.setPadding(0, marginTop, 0, marginBottom);

		// Setup adapter
		mAdapter = new VideosListSlideshowAdapter(this, mSectionId, getmItemsList());
		mVideosList.setAdapter(mAdapter);

		// The search bar stays hidden until a first page arrives, when itemsRetrieved shows it
		// again.
		if(mSearchEnabled)
			mSearchLL.setVisibility(View.GONE);
		
		// Setup onclick capture
		mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) 
			{
				// Skip the header rows, then offset past the items shown in the slideshow
				int i1 = mSearchEnabled ? position - 2 : position - 1;
				// Example: with search on, tapping position 3 gives i1 = 1, and with a slideshow
				// count of 5 the shared list index is 5 + 1 - 1 = 5; any negative result is
				// ignored by onClickItem.
				onClickItem(mAdapter.getCountSlideShow() + i1 - 1);			
			}
		});

		mVideosList.setOnScrollListener(this);
		
		// The answer arrives in itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		
		return v;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
	{
		// When an earlier failure left a GoneFishingAdapter on the list, unlockFromGoneFishing is
		// given the real adapter before new items are merged.
		if(mVideosList.getAdapter() instanceof GoneFishingAdapter)
		{
			unlockFromGoneFishing(mVideosList, mAdapter);
		}

		// A pull-to-refresh replaces all items and a load-more appends; with no gesture running,
		// container.isLoadMore chooses between the two.
		if(mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		}
		else if(mSwipeLayout.isLoadingMore())
		{
			mSwipeLayout.setLoadingMore(false);
		}
		else 
		{
			if(!container.isLoadMore)
				getmItemsList().clear();				
		}
		
		mNextPage = container.nextPage;
		// A null next page means there is nothing further to load, so load-more is turned off.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		getmItemsList().addAll(container.items);
		((BaseAdapter)mVideosList.getAdapter()).notifyDataSetChanged();
		
		// The search bar is restored only for a first page, not after appending.
		if(!container.isLoadMore && mSearchEnabled) 
		{
			mSearchLL.setVisibility(View.VISIBLE);
			mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

			// When the section's search bar should start hidden, the list scrolls so row 1 sits at
			// the category offset, leaving row 0 above it.
			if(!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
				mVideosList.setSelectionFromTop(1, getCategoryOffset());				

		}
	}
	
	@Override
	public void itemsNotRetrieved()
	{
		// Whichever indicator is running is stopped.
		if(mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if(mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);


		// Only when the app is deactivated does the list switch to the gone-fishing state with
		// load-more off; other failures leave the current items on screen.
		if(DataManager.instance().isAppDeactivate())
		{
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mVideosList);
		}
	}
	
	@Override
	public void onClickItem(int position) 
	{
		// Negative indices open nothing.
		if(position >= 0)
		{
			Intent i;
			Activity a;
			
			// Any template other than the three toolbar ones falls back to the classic detail
			// activity.
			SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(mSectionId); 
			
			if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
				i = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
			else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
				i = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
			else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
				i = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
			else
				i = new Intent(getActivity(), VideoDetailClassicActivity.class);
			
			// The whole list goes with the chosen index so the detail screen can move between
			// items; the section id is sent under the key sectionIndex.
			i.putParcelableArrayListExtra("items", getmItemsList());
			i.putExtra("selectedItem", position);
			i.putExtra("sectionIndex", mSectionId);
			a = getActivity();
			a.startActivity(i);
			// Called right after startActivity so the new screen slides in from the right.
			a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			
		}
	}
}
