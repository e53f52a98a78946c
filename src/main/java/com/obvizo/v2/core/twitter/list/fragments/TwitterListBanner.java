/*
 * Shows a section's tweets in a ListView with pull-to-refresh and load-more, under a profile
 * banner built from the page infos returned with the tweets. onCreateView wires the views, passes
 * this fragment to DataManager.getItems and receives the results in itemsRetrieved or
 * itemsNotRetrieved. itemsRetrieved replaces or appends tweets depending on the swipe state, then
 * rebuilds and measures the banner. The banner's height becomes the list's top padding, so the
 * first row starts below it, and onScroll slides the banner up with the list. Tapping a tweet
 * opens TweetDetailActivity only when the section's detail template is the classic one.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListBannerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListBannerCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBTwitterPageInfos;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of tweets under a profile banner (the account's picture, name, counters and follow button).
 * The banner sits under the navbar, above the list, and goes up as the list scrolls.
 */
public class TwitterListBanner extends SimpleMulticatListFragment {

    private static final String TAG = TwitterListBanner.class.getSimpleName();

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Cleared on a first load or a refresh and appended to on load-more; this same list is put
     * into the detail intent.
     */
    private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);
    private ListView mTweetsListView;
    private TwitterListBannerAdapter mAdapter;
    /**
     * Set from each result; null hides the banner.
     */
    private GBTwitterPageInfos mPageInfos;
    private TwitterListBannerCoverCell mBannerCell;
    /**
     * The banner's measured height, or 0 while it is hidden. It is used as the list's top padding,
     * and onScroll does nothing while it is 0.
     */
    private int mBannerHeight;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public TwitterListBanner() {

    }

    public TwitterListBanner(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.twitter_list_banner_fragment, getContentView(), true);

        // The parent fragment must be a SimpleNavbarPagerFragment, or these casts throw
        // ClassCastException.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        mUnderNavBarRef = mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        // The banner stands under the navbar
        mBannerCell = (TwitterListBannerCoverCell) rootView.findViewById(R.id.twitter_list_banner_first_cell);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mBannerCell.getLayoutParams();
        // Pushes the banner below the navbar area, whose height is mUnderNavbarHeight.
        p.topMargin = mUnderNavbarHeight;
        mBannerCell.setLayoutParams(p);

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mTweetsListView = (ListView) rootView.findViewById(R.id.list);
        UiUtils.reinitListView(mTweetsListView);
        // Lets rows draw inside the top padding, so scrolled rows are not cut at the padding edge
        // where the banner was.
        mTweetsListView.setClipToPadding(false);

        mAdapter = new TwitterListBannerAdapter(this, getActivity(), mSectionId);
        mTweetsListView.setAdapter(mAdapter);
        mTweetsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first cell is the fake one under the navbar
                int itemPosition = position - 1;
                SettingsConstants.TemplateType item = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                GBLog.i(TAG, "itemPosition " + itemPosition);

                // The check on itemPosition skips the fake cell at position 0, and with any other
                // detail template a tap does nothing.
                if (item == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC && itemPosition >= 0) {
                    Intent detail = new Intent(getActivity(), TweetDetailActivity.class);
                    // The whole list and the tapped index are sent, so the detail screen gets
                    // every tweet along with the one to show.
                    detail.putParcelableArrayListExtra("items", getmListTweets());
                    detail.putExtra("selectedItem", itemPosition);
                    detail.putExtra("sectionIndex", mSectionId);
                    Activity activity = getActivity();
                    activity.startActivity(detail);
                    activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            }
        });

        // The fragment receives scroll events itself, which drive the banner in onScroll.
        mTweetsListView.setOnScrollListener(this);

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return rootView;
    }

    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer container) {
        GBLog.i(TAG, "itemsRetrieved");

        // Stored before the list is updated so initBannerCell at the end uses this result's infos;
        // container.infos must be a GBTwitterPageInfos or the cast throws.
        setmPageInfos((GBTwitterPageInfos) container.infos);
        // When the list currently holds a GoneFishingAdapter, unlockFromGoneFishing is given
        // mAdapter; this runs before the notify below, which acts on whatever adapter the list
        // holds then.
        if (mTweetsListView.getAdapter() instanceof GoneFishingAdapter) {
            unlockFromGoneFishing(mTweetsListView, mAdapter);
        }

        // A refresh replaces the tweets, load-more appends to them, and any other result (the
        // first load) replaces them.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListTweets().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmListTweets().clear();
        }

        mNextPage = container.nextPage;
        // Load-more stays enabled only while the result carries a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // The cast through a raw Collection is unchecked, so container.items must hold only
        // GBTwitter objects.
        getmListTweets().addAll((Collection<? extends GBTwitter>) (Collection) container.items);
        ((BaseAdapter) mTweetsListView.getAdapter()).notifyDataSetChanged();

        // The banner is rebuilt after every result, load-more included.
        initBannerCell();
    }

    /**
     * Builds the banner from mPageInfos or hides it, then sets the list padding and the banner
     * position to match.
     */
    private void initBannerCell() {
        if (getmPageInfos() == null) {
            mBannerCell.setVisibility(View.GONE);
            mBannerHeight = 0;
        } else {
            float cornerRadius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);
            mBannerCell.initUI(getActivity(),
                    Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId),
                    getmPageInfos().getLargethumbnail(), cornerRadius,
                    getmPageInfos().getFullName(),
                    Settings.getGbsettingsSectionsBannertitlefontColor(mSectionId),
                    DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannertitlefontUrl(mSectionId)),
                    Settings.getGbsettingsSectionsBannertitlefontSize(mSectionId),
                    getmPageInfos().getNbTweets(), getmPageInfos().getNbFollowers(), getmPageInfos().getNbFollowing(),
                    Settings.getGbsettingsSectionsBannerinfosfontColor(mSectionId),
                    DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannerinfosfontUrl(mSectionId)),
                    Settings.getGbsettingsSectionsBannerinfosfontSize(mSectionId),
                    Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId) /* follow border */,
                    0 /* follow background */,
                    Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId) /* follow text */,
                    Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId) /* following background */,
                    Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId) /* following text */,
                    getmPageInfos().getScreenName(), getmPageInfos().getUserId());
            mBannerCell.setVisibility(View.VISIBLE);

            // The list starts below the banner
            int width = getResources().getDisplayMetrics().widthPixels;
            // Measured at exactly the screen width with unbounded height, so its natural height is
            // known right away, without waiting for layout.
            mBannerCell.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mBannerHeight = mBannerCell.getMeasuredHeight();
        }
        // With no infos the padding becomes 0, and the list starts at the top.
        mTweetsListView.setPadding(0, mBannerHeight, 0, 0);
        // Puts the banner back at rest, since the padding and content just changed.
        mBannerCell.setTranslationY(0);
    }

    @Override
    public void itemsNotRetrieved() {
        GBLog.i(TAG, "itemsNotRetrieved");
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // The spinners stop on any failure, but load-more is disabled and the gone fishing view
        // shown only when the app is deactivated; otherwise the tweets already shown stay.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mTweetsListView);
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // The banner follows the top of the list
        View c = view.getChildAt(0);
        // With no rows or no banner there is nothing to follow.
        if (c == null || mBannerHeight == 0) {
            return;
        }
        if (firstVisibleItem == 0) {
            // The first row's top equals the padding when unscrolled. With a 300 px banner, a top
            // of 300 gives 0, and a top of 180 after scrolling 120 px gives −120. The min keeps
            // the banner from moving down when the top goes past 300.
            mBannerCell.setTranslationY(Math.min(0, c.getTop() - mBannerHeight));
        } else {
            // Once the first row is off screen, the banner is moved up by its own height plus the
            // navbar area, fully out of view.
            mBannerCell.setTranslationY(-mBannerHeight - mUnderNavbarHeight);
        }
    }

    public ArrayList<GBTwitter> getmListTweets() {
        return mListTweets;
    }

    public GBTwitterPageInfos getmPageInfos() {
        return mPageInfos;
    }

    public void setmPageInfos(GBTwitterPageInfos mPageInfos) {
        this.mPageInfos = mPageInfos;
    }
}
