/*
 * Shows a section's videos in a vertical ListView fed by VideosListGridUneAdapter, with
 * pull-to-refresh and load-more handled by a SwipeRefreshLayout. onCreateView builds the list,
 * gives the adapter the list from getmItemsList(), and asks DataManager for the first page with
 * this fragment as callback. DataManager answers through itemsRetrieved, which replaces or appends
 * items and stores the next page. It can also answer through itemsNotRetrieved, which stops the
 * spinners and may switch the list to a gone-fishing view that the next successful load undoes.
 * Row taps are mapped to item indexes, and onClickItem opens the detail screen that the section
 * settings select.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideosListGridUne extends SearchMulticatListFragment implements VideosListGridUneAdapter.GridUneListener
{
	private ListView mVideosList;
	private VideosListGridUneAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	
	public VideosListGridUne(String pSectionId, int pSubsectionIndex)
	{
		super(pSectionId, pSubsectionIndex);
	}
	
	public VideosListGridUne()
	{

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		int topMargin = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		// The parent fragment must be a SimpleNavbarPagerFragment, or these casts throw
		// ClassCastException; its navbar, and whether its effect is HIDE, are copied into
		// inherited fields.
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
		mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
		mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		
		mVideosList = (ListView) view.findViewById(R.id.list);
		
		//NOTE Re-initialize the ListView if it already exists
		UiUtils.reinitListView(mVideosList);
		
		// Section margins become list padding; with search enabled the top padding is 0.
		mVideosList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), topMargin, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), bottomMargin);
		mVideosList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mVideosList.setDivider(new ColorDrawable(Color.TRANSPARENT));

		// The adapter gets the list that itemsRetrieved later clears and fills, and gets this
		// fragment as its GridUneListener for onClickItem.
		mAdapter = new VideosListGridUneAdapter(this, mSectionId, getmItemsList());
		mVideosList.setAdapter(mAdapter);

		if (mSearchEnabled)
		{
			// The search row stays hidden until the first result that is not a load-more arrives
			// in itemsRetrieved.
			mSearchLL.setVisibility(ListView.GONE);
		}

		mVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// Skip the header rows (search bar and first cell)
				final int pAdjustedPosition = mSearchEnabled ? (pos - 2) : pos - 1;
				// Worked mapping without search: pos 1 gives 0 and opens item 0, pos 2 gives 1 and
				// is not dispatched, and pos 3 gives 2 and opens item 3. With search, pos 0 gives
				// -2, which becomes -1 and is dropped by onClickItem.
				if(pAdjustedPosition != 1)
				{
					final int pAdjustedPos;
					if(pAdjustedPosition == 0){
						pAdjustedPos = 0;
					}
					else{
						pAdjustedPos = pAdjustedPosition + 1;
					}
					onClickItem(pAdjustedPos);
				}
			};

		});

		mVideosList.setOnScrollListener(this);
		
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
		return view;
	} 

	@Override
	public void onClickItem(int pos) {
		// Negative positions open nothing.
		if (pos >= 0)
		{
			// Any template other than the three toolbar variants falls back to the classic detail
			// screen.
			SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
			final Intent intent;
			if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
			{
				intent = new Intent(getActivity(), VideoDetailToolbarUpActivity.class);
			}
			else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
			{
				intent = new Intent(getActivity(), VideoDetailToolbarSwipeActivity.class);
			}
			else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
			{
				intent = new Intent(getActivity(), VideoDetailToolbarAndroidActivity.class);
			}
			else
			{
				intent = new Intent(getActivity(), VideoDetailClassicActivity.class);
			}

			intent.putParcelableArrayListExtra("items", getmItemsList());
			intent.putExtra("selectedItem", pos);
			intent.putExtra("sectionIndex", mSectionId);
			final Activity activity = getActivity();
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) 
	{
		// An earlier itemsNotRetrieved may have swapped in a GoneFishingAdapter, so the grid
		// adapter is restored before new items are shown.
		if(mVideosList.getAdapter() instanceof GoneFishingAdapter){
			unlockFromGoneFishing(mVideosList, mAdapter);
		}

		// A refresh result replaces the list and a load-more result appends to it; any other
		// result replaces the list unless items.isLoadMore is set.
		if(mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		else if(!items.isLoadMore)
		{
			getmItemsList().clear();
		}
		mNextPage = items.nextPage;
		// Load-more stays enabled only while the result carries a next page.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		getmItemsList().addAll(items.items);
		((BaseAdapter)mVideosList.getAdapter()).notifyDataSetChanged();

		// After a fresh load with search, the search row is shown and descendants may take focus.
		// If the section hides the search bar, row 1 is placed at getCategoryOffset() from the
		// top, which leaves row 0 above it.
		if(!items.isLoadMore && mSearchEnabled){
			mSearchLL.setVisibility(View.VISIBLE);
			mVideosList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			if(!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)){
				mVideosList.setSelectionFromTop(1, getCategoryOffset());	
			}
		}

	}

	@Override
	public void itemsNotRetrieved() 
	{
		if(mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore()){
			mSwipeLayout.setLoadingMore(false);
		}
		// A failure disables load-more and shows the gone-fishing view only when the app is
		// reported deactivated; otherwise the current items stay in place.
		if(DataManager.instance().isAppDeactivate()){
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mVideosList);
		}
	}
}
