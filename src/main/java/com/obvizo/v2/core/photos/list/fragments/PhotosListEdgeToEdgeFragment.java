/*
 * Shows a section's photos as an edge-to-edge list with pull-to-refresh and load-more, built on
 * the shared search and multi-category list fragment. onCreateView builds the views, binds a
 * PhotoListEdgeToEdgeAdapter to the inherited item list and asks DataManager for the first page,
 * passing this fragment as the callback. DataManager then answers through itemsRetrieved, which
 * replaces or appends to that list depending on the swipe layout's state, or through
 * itemsNotRetrieved, which stops the spinners and may switch the list to the gone-fishing adapter.
 * The list from getmItemsList() is the shared state: the adapter is built over it and every answer
 * is written into it.
 */
package com.obvizo.v2.core.photos.list.fragments;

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
import com.obvizo.v2.core.photos.list.adapters.PhotoListEdgeToEdgeAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Edge-to-edge photo list Fragment.
 */
public class PhotosListEdgeToEdgeFragment extends SearchMulticatListFragment
{
	private PhotoListEdgeToEdgeAdapter mListAdapter;
	private ViewGroup mRootView;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * No-argument constructor, which the framework uses when it recreates the fragment; it sets no
	 * section or subsection itself.
	 */
	public PhotosListEdgeToEdgeFragment()
	{
		
	}

	/**
	 * @param pSectionId - The identifier of the Section related to this Fragment
	 * @param pSubsectionIndex - The index of Subsection of the current Section
	 */
	public PhotosListEdgeToEdgeFragment(String pSectionId, int pSubsectionIndex)
	{
		super(pSectionId, pSubsectionIndex);
	}
	
	/**
	 * Instantiate a new PhotosListEdgeToEdgeFragment.
	 * @param sectionId - The identifier of the Section related to this Fragment
	 * @param subSectionIndex - The index of Subsection of the current Section
	 * @return A new PhotosListEdgeToEdgeFragment
	 */
	public static PhotosListEdgeToEdgeFragment newInstance(String sectionId, int subSectionIndex)
	{
		PhotosListEdgeToEdgeFragment fragment = new PhotosListEdgeToEdgeFragment(sectionId, subSectionIndex);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
        // The superclass builds the root and the content container, and the photo layout is
        // inflated into getContentView(), so every findViewById below depends on these two calls
        // running first.
        mRootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.photo_list_common_fragment, getContentView(), true);
        ViewGroup frameBackground = (ViewGroup) mRootView.findViewById(R.id.framePhotoListCommonFragmentBackground);
        frameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        frameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		
		// The parent fragment must be a SimpleNavbarPagerFragment or these casts throw;
		// mUnderNavBarRef is the search row when search is enabled and the first cell otherwise,
		// and mNavbarDisparition is true only when the parent's navbar effect is HIDE.
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
		mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
		mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
		
		mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		// The swipe layout reports pull-to-refresh and load-more requests back to this fragment.
		mSwipeLayout.setCallbacks(this);
		
        mListView = (ListView) mRootView.findViewById(R.id.list);
        UiUtils.reinitListView(mListView);
        mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mListAdapter = new PhotoListEdgeToEdgeAdapter(this, mSectionId, getmItemsList());
        mListView.setAdapter(mListAdapter);
                
        // The first page is requested only after the adapter is attached, because the answer lands
        // in itemsRetrieved or itemsNotRetrieved, which both use mListView, mListAdapter and
        // mSwipeLayout.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return mRootView;
    }

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
	{
		// An earlier itemsNotRetrieved may have swapped in the gone-fishing adapter; any
		// successful answer restores the photo adapter before the list is touched.
		if (mListView.getAdapter() instanceof GoneFishingAdapter)
			unlockFromGoneFishing(mListView, mListAdapter);
		
		// A refresh replaces the list, a load-more appends to it, and any other answer, such as
		// the first load, also replaces it.
		if (mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		}
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		else
			getmItemsList().clear();
		
		// Example: a null nextPage means there is no further page, so load-more is switched off;
		// any non-null value keeps it on for the next request.
		mNextPage = container.nextPage;
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		
		getmItemsList().addAll(container.items);
		// The adapter receives the updated list, then whichever adapter the ListView currently
		// holds is notified so the rows redraw.
		mListAdapter.updateListItems((List) getmItemsList());
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		
		// Only on a full load with search enabled: the search row is shown, and the list lets its
		// children take focus before itself so the search field can receive it.
		if (!container.isLoadMore && mSearchEnabled)	
		{			
			mSearchLL.setVisibility(View.VISIBLE);
			mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			
			// When the section hides the search bar, row 1 is placed getCategoryOffset() pixels
			// from the top, which leaves row 0 above it.
			if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId))
				mListView.setSelectionFromTop(1, getCategoryOffset());
		}
	}

	@Override
	public void itemsNotRetrieved()
	{
		// Stops whichever spinner is running so a failed request does not leave it spinning.
		if (mSwipeLayout.isRefreshing())
			mSwipeLayout.setRefreshing(false);
		else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		// When DataManager reports the app deactivated, load-more is disabled and the list goes to
		// processGoneFishing; the next itemsRetrieved undoes this with unlockFromGoneFishing.
		if (DataManager.instance().isAppDeactivate())
		{
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mListView); 
		}		
	}		
	
}
