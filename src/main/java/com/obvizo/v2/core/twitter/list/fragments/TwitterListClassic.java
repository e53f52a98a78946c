/*
 * Shows a section's tweets in a ListView with pull-to-refresh and load-more, padded by the
 * section's margins. onCreateView wires the views, passes this fragment to DataManager.getItems
 * and gets the results in itemsRetrieved or itemsNotRetrieved. itemsRetrieved replaces or appends
 * tweets depending on the swipe state and notifies the list's adapter. itemsNotRetrieved stops the
 * spinners, and when the app is deactivated it disables load-more and shows the gone fishing view.
 * Tapping a tweet opens TweetDetailActivity only when the section's detail template is the classic
 * one.
 */
package com.obvizo.v2.core.twitter.list.fragments;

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
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Classic list of tweets: a fake first cell under the navbar, then one cell per tweet.
 */
public class TwitterListClassic extends SimpleMulticatListFragment {

    private static final String TAG = TwitterListClassic.class.getSimpleName();

    private SwipeRefreshLayout mSwipeLayout;
    private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);
    private ListView mTweetsListView;
    private TwitterListClassicAdapter mAdapter;

    public TwitterListClassic() {

    }

    public TwitterListClassic(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // The section's margins, read from Settings, become the list's padding below.
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // The parent fragment must be a SimpleNavbarPagerFragment, or these casts throw
        // ClassCastException.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        mUnderNavBarRef = mFirstCell;
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mTweetsListView = (ListView) rootView.findViewById(R.id.list);
        UiUtils.reinitListView(mTweetsListView);

        // The scrollbar is drawn at the view's edge over the padding, instead of inside the padded
        // content.
        mTweetsListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mTweetsListView.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        mAdapter = new TwitterListClassicAdapter(this, getActivity(), mSectionId);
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

        mTweetsListView.setOnScrollListener(this);

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return rootView;
    }

    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer container) {
        GBLog.i(TAG, "itemsRetrieved");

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

    public ArrayList<GBTwitter> getmListTweets() {
        return mListTweets;
    }
}
