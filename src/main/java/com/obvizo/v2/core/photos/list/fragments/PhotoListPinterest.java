/*
 * Shows a section's photos in a two-column staggered RecyclerView, with pull-to-refresh and
 * load-more handled by a SwipeRefreshLayout. onCreateView sizes a blank header view to cover the
 * navbar and any categories menu, builds the grid and requests the first page from DataManager
 * with this fragment as callback. A scroll listener moves the under-navbar band and shrinks or
 * restores the navbar as that header scrolls. On results, items are replaced or appended; when the
 * app is deactivated, the items are cleared and a GoneFishingCell is built, kept until the next
 * success. clickPhoto opens the detail screen.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPinterestAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListPinterest extends SearchMulticatListFragment {

    final static String TAG = PhotoListPinterest.class.getSimpleName();
    private SwipeRefreshLayout mSwipeLayout;
    public View mHeaderView;
    /**
     * Set while the gone-fishing state is active, so the next successful result can clear it.
     */
    public boolean appWasDeactivate;
    public GoneFishingCell mGoneFishingCell;
    private PhotoListPinterestAdapter mRecyclerAdapter;

    public PhotoListPinterest(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    public PhotoListPinterest() {

    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        View v = super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        pInflater.inflate(R.layout.common_recyclerview_fragment, getContentView(), true);

        mHeaderView = new View(getActivity());

        // Two columns laid out vertically, with items of uneven height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Pixel offsets
        int mleft = 0;
        int mtop = 0;
        int mright = 0;
        int mbottom = 0;

        // Header height: navbar plus the categories menu when there are several subsections
        Resources res = getResources();
        // Example: with subsections enabled, more than one subsection and the CIRCLEBAND template,
        // the height is navbar_height plus circleband_height; with one subsection it is
        // navbar_height alone, and a template matching no branch adds nothing.
        int mHeaderHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
        SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                mHeaderHeight += res.getDimensionPixelSize(R.dimen.circleband_height);
            } else if (template == SettingsConstants.CategoryTemplate.PAGER) {
                mHeaderHeight += res.getDimensionPixelSize(R.dimen.category_pager_height);
            } else if (template == SettingsConstants.CategoryTemplate.DROPDOWN) {
                mHeaderHeight += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
        }

        mHeaderView.setMinimumHeight(mHeaderHeight);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);

        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;

        // The blank header is the scroll reference when search is off, so the navbar logic below
        // tracks its bottom edge.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mHeaderView;
        
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE ? true : false;

        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        RecyclerView photosList = (RecyclerView) v.findViewById(R.id.list);
        UiUtils.reinitNewStaggeredGridView(photosList);

        PhotoListPinterestAdapter.GridSpacingItemDecoration itemDecoration = new PhotoListPinterestAdapter.GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_simple_space));
        photosList.addItemDecoration(itemDecoration);

        // Horizontal offsets pad the swipe layout and vertical ones pad the list; all four are 0
        // here, so neither gets padding.
        mSwipeLayout.setPadding(mleft, 0, mright, 0);
        photosList.setPadding(0, mtop, 0, mbottom);

        // The adapter gets the header height and not the item list; items are read back through
        // this fragment.
        mRecyclerAdapter = new PhotoListPinterestAdapter(this, mSectionId, mHeaderHeight);

        photosList.setAdapter(mRecyclerAdapter);
        photosList.setLayoutManager(layoutManager);
        photosList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 0 selects the layout manager's no-gap-handling mode, so items are not moved between
        // spans to fill gaps.
        layoutManager.setGapStrategy(0);

        photosList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Margins change only after the user has dragged once; scrolling caused by code
                // before that leaves the navbar alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) mUserScrolled = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (mUserScrolled) {
                    // Once the reference view is off screen, the under-navbar band is pushed up by
                    // its full height and a hiding navbar is set to margin 0.
                    if (!mUnderNavBarRef.isShown()) {
                        setUnderNavbarMargin(-mUnderNavbarHeight);

                        if (mNavbarDisparition) {
                            setNavbarMargin(0);
                        }
                    } else {
                        int refBottom = mUnderNavBarRef.getBottom();
                        
                        // The band's margin is the reference bottom clamped to
                        // 0..mUnderNavbarHeight; with a height of 120, a bottom of 200 gives 120,
                        // 50 gives 50 and -10 gives 0.
                        int underNavBarBottom = refBottom > mUnderNavbarHeight ? mUnderNavbarHeight : refBottom;
                        underNavBarBottom = underNavBarBottom < 0 ? 0 : underNavBarBottom;
                        setUnderNavbarMargin(underNavBarBottom);

                        if (mNavbarDisparition) {
                            
                        	// Example: navbar height 100, circle height 60 and reference bottom
                        	// 110 give refTop 50 after clamping to 0..100, so scaleValue is 0.5.
                        	int refTop = refBottom - mCircleHeight;
                        	refTop = refTop < 0 ? 0 : refTop;
                        	refTop = refTop > mNavbarHeight ? mNavbarHeight : refTop;
                            setNavbarMargin(refTop);
                            
                            //Interpolate the scale value
                            float scaleValue = Math.abs((float) refTop) / (float) mNavbarHeight;
                            scaleValue = scaleValue > 1 ? 1 : scaleValue;
                            // The previous scale is kept so the next animation starts where this
                            // one ended.
                            mNavbar.setAspectScaleAnim(mPreviousScaleY, scaleValue);
                            mPreviousScaleY = scaleValue;
                            mNavbar.checkNavBarLayout(refBottom);
                        }
                    }
                }
            }
        });

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        // The adapter is told to redraw right after the request, before any result has come back.
        mRecyclerAdapter.notifyDataSetChanged();

        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer pResult) {
        // A success after an outage first drops the gone-fishing flag and cell.
        if (appWasDeactivate) {
            unlockPinterestFromGoneFishing();
        }
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmItemsList().clear();
        }

        // A null next page disables load-more; any other value enables it.
        mNextPage = pResult.nextPage;

        mSwipeLayout.setLoadMoreEnabled((mNextPage != null) ? true : false);

        getmItemsList().addAll(pResult.items);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // Only a deactivated app builds the gone-fishing cell; the adapter is then notified of the
        // now empty list.
        if (DataManager.instance().isAppDeactivate()) {
            processPinterestGoneFishing();
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void unlockPinterestFromGoneFishing() {
        appWasDeactivate = false;
        mGoneFishingCell = null;
    }

    private void processPinterestGoneFishing() {
        mSwipeLayout.setLoadMoreEnabled(false);
        appWasDeactivate = true;
        // Items are cleared so no photos show while the gone-fishing cell is up.
        getmItemsList().clear();

        // The cell's background is the section list colour combined with the section's opacity
        // setting.
        int bgcolor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float opa = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        bgcolor = UiUtils.addOpacity(bgcolor, opa);

        int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

        mGoneFishingCell = new GoneFishingCell(getActivity());
        mGoneFishingCell.initUI(getActivity(), bgcolor, bordercolor, mSectionId);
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
