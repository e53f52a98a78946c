/*
 * Shows a section's videos as a plain list with margins taken from Settings and no visible
 * dividers, and opens a detail screen for a tapped row. onCreateView builds the list, routes
 * pull-to-refresh and scrolling to the inherited fragment callbacks, and requests the first page
 * from DataManager. Results arrive in itemsRetrieved, which replaces or extends the shared item
 * list depending on the swipe layout's state, or in itemsNotRetrieved, which may switch the list
 * to a gone-fishing state. Row clicks are handled inline and map the list position to an index
 * into that shared list.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.obvizo.v2.core.videos.list.adapters.VideosListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideosListVisuels extends SearchMulticatListFragment 
{
	static final String TAG = VideosListVisuels.class.getSimpleName();
	
	private ListView mVideosList;
	/**
	 * Built over the list that getmItemsList() returns, so clearing or appending to it and then
	 * notifying the adapter updates the rows.
	 */
	private VideosListVisuelsAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	
	public VideosListVisuels()
	{
		super();
	}

	public VideosListVisuels(final String pSectionId, final int pSubsectionIndex)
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
		
		// With search on, the search bar takes the top, so no top margin is added; the bottom
		// margin always comes from Settings.
		marginTop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		// Save navbar reference
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		// The parent fragment is cast without a check, so this fragment must sit in a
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
		// A fully transparent divider hides the lines between rows.
		mVideosList.setDivider(new ColorDrawable(0x00000000));
		mVideosList.setPadding(
				Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				marginTop,
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				marginBottom);
		// Scrollbars are drawn over the padding at the view's edge instead of inside the side
		// margins.
		mVideosList.setScrollBarStyle(ViewGroup.SCROLLBARS_OUTSIDE_OVERLAY);

		// Setup adapter
		mAdapter = new VideosListVisuelsAdapter(this, mSectionId, getmItemsList());
		mVideosList.setAdapter(mAdapter);
		
		// The search bar stays hidden until a first page arrives, when itemsRetrieved shows it
		// again.
		if(mSearchEnabled)
			mSearchLL.setVisibility(View.GONE);
		
		// Setup onclick capture
		mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				// One header row comes before the items, two when search is on; example: with
				// search on, position 2 maps to item 0 and position 1 to -1, which opens nothing.
				int i1 = mSearchEnabled ? position - 2 : position - 1;

				if(i1 >= 0)
				{
					Intent i;
					Activity a;
					
					// Any template other than the three toolbar ones falls back to the classic
					// detail activity.
					SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(mSectionId); 
					
					if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
						i = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
					else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
						i = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
					else if(template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
						i = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
					else
						i = new Intent(getActivity(), VideoDetailClassicActivity.class);
					
					// The whole list goes with the chosen index so the detail screen can move
					// between items; the section id is sent under the key sectionIndex.
					i.putParcelableArrayListExtra("items", getmItemsList());
					i.putExtra("selectedItem", i1);
					i.putExtra("sectionIndex", mSectionId);
					
					a = getActivity();
					a.startActivity(i);
					// Called right after startActivity so the new screen slides in from the right.
					a.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
					
				}			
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
}
