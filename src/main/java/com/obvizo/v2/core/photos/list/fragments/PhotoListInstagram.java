/*
 * Shows a section's photos in a ListView with an Instagram-style adapter, refreshing and paging
 * through a SwipeRefreshLayout. onCreateView binds the adapter to the list from getmItemsList()
 * and requests the first page from DataManager with this fragment as callback. itemsRetrieved
 * replaces the items on refresh or first load and appends them on load-more, while
 * itemsNotRetrieved stops the indicators. getInstagramListView hands the built ListView to
 * callers.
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
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListInstagram extends SearchMulticatListFragment {

    final static String TAG = PhotoListInstagram.class.getSimpleName();

    private ListView mPhotosList;
    private PhotoListInstagramAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    public PhotoListInstagram(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    public PhotoListInstagram() {

    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        View v = super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        pInflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        int mleft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // With search enabled the top padding is 0; the other three sides always come from the
        // section settings.
        int mtop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int mright = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int mbottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // The cast requires the parent fragment to be a SimpleNavbarPagerFragment, or a
        // ClassCastException is thrown here.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
		
		mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE ? true : false;

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mPhotosList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mPhotosList);
        mPhotosList.setPadding(mleft, mtop, mright, mbottom);
        mPhotosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The adapter holds the same list object that itemsRetrieved clears and refills, so
        // notifying it is enough to redraw.
        mAdapter = new PhotoListInstagramAdapter(this, mSectionId, getmItemsList());
        mPhotosList.setAdapter(mAdapter);

        // The search bar stays hidden until a result that is not a load-more arrives.
        if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);

        mPhotosList.setOnScrollListener(this);

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer pResult) {
        // If the list still shows the gone-fishing adapter from an earlier failure,
        // unlockFromGoneFishing is given mAdapter first.
        if (mPhotosList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mPhotosList, mAdapter);
        }
        // Refresh and first load both clear the items before the new page is added; a load-more
        // keeps them and appends.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmItemsList().clear();
        }
        // A null next page disables load-more, so the last page cannot be requested again.
        mNextPage = pResult.nextPage;

        mSwipeLayout.setLoadMoreEnabled((mNextPage != null) ? true : false);

        getmItemsList().addAll(pResult.items);
        ((BaseAdapter) mPhotosList.getAdapter()).notifyDataSetChanged();

        if (!pResult.isLoadMore && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            // When the section's search bar is not visible by default, item 1 is placed
            // getCategoryOffset() pixels from the top, leaving the first row scrolled above.
            if (!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)) mPhotosList.setSelectionFromTop(1, getCategoryOffset());
        }
    }

    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // Only a deactivated app disables load-more and hands the list to processGoneFishing.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mPhotosList);
        }
    }

    /**
     * Returns null before onCreateView has run.
     */
    public ListView getInstagramListView() {
        return mPhotosList;
    }
}
