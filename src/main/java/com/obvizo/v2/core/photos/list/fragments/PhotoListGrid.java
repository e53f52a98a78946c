/*
 * Shows a section's photos as a ListView fed by a grid adapter, with pull-to-refresh and load-more
 * handled by a SwipeRefreshLayout. onCreateView builds the list, binds the adapter to the shared
 * list from getmItemsList() and asks DataManager for the first page, passing this fragment as the
 * callback. The result arrives in itemsRetrieved or itemsNotRetrieved, which stop the indicators
 * and then replace or extend that list. clickPhoto opens the detail screen at the tapped position.
 */
package com.obvizo.v2.core.photos.list.fragments;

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
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.adapters.PhotoListGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListGrid extends SearchMulticatListFragment {

    final static String TAG = PhotoListGrid.class.getSimpleName();

    private ListView mPhotosList;
    private PhotoListGridAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    public PhotoListGrid(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    public PhotoListGrid() {

    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        View v = super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        pInflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // The four section margins become the list's padding below; the top one is forced to 0
        // when search is enabled.
        int mtop = mSearchEnabled ? 0 : Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int mbottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The search bar stays hidden until itemsRetrieved gets a result that is not a load-more.
        if (mSearchEnabled) mSearchLL.setVisibility(View.GONE);
        int mleft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int mright = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        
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
        mPhotosList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mPhotosList.setPadding(mleft, mtop, mright, mbottom);

        // The adapter holds the same list object that itemsRetrieved clears and refills, so
        // notifying it is enough to redraw.
        mAdapter = new PhotoListGridAdapter(this, mSectionId, getmItemsList());
        mPhotosList.setAdapter(mAdapter);

        mPhotosList.setOnScrollListener(this);

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer pResult) {
        // If the list still shows the gone-fishing adapter from an earlier failure,
        // unlockFromGoneFishing is given mAdapter before new items are shown.
        if (mPhotosList.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mPhotosList, mAdapter);
        }
        // A refresh or a first load replaces the items, while a load-more appends; the running
        // indicator is stopped first.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmItemsList().clear();
        }
        // A null next page turns load-more off; any non-null value turns it back on.
        mNextPage = pResult.nextPage;

        mSwipeLayout.setLoadMoreEnabled((mNextPage != null) ? true : false);

        getmItemsList().addAll(pResult.items);
        ((BaseAdapter) mPhotosList.getAdapter()).notifyDataSetChanged();

        // After a full load with search on, the search bar is shown and the list's children may
        // take focus before the list itself.
        if (!pResult.isLoadMore && mSearchEnabled) {
            mSearchLL.setVisibility(View.VISIBLE);
            mPhotosList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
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

        // Only a deactivated app turns load-more off and hands the list to processGoneFishing;
        // other failures just stop the indicators.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mPhotosList);
        }
    }
    
    public void clickPhoto(int position) {
        // Negative positions are ignored; the detail activity gets the whole item list, the tapped
        // index and the section id, and opens with a right-to-left slide.
        if (position >= 0) {
            Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
            intent.putParcelableArrayListExtra("items", getmItemsList());
            intent.putExtra("selectedItem", position);
            intent.putExtra("sectionIndex", mSectionId);
            Activity activity = getActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            
        }
    }
}
