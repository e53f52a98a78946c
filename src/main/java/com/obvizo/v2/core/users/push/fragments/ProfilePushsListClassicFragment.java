/*
 * Shows one section's push notifications as a paged list with pull-to-refresh and load-more, plus
 * a back button and an optional settings screen. onCreateView builds the navbar and list, then
 * asks DataManager for page 1 from cache. Results come back through pushsRetrieved or
 * pushsNotRetrieved, which either replace or extend mPushsList depending on which swipe action was
 * running. mPage carries the next page number from one response to the next request. When the app
 * is reported deactivated, the list switches to a placeholder adapter until a later successful
 * load puts the real adapter back.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.push.adapters.ProfilePushsListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPush;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfilePushsListClassicFragment extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {

    private static final String TAG = ProfilePushsListClassicFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeLayout;
    private ListView mPushsListView;
    private ProfilePushsListClassicAdapter mAdapter;
    protected GoneFishingAdapter mGoneFishingAdapter;

    /*******************
     * Data & paging
     */
    private int mPage = 1;
    /**
     * Read by the row click handler through position - 1, so its order must match the rows shown
     * after the first.
     */
    private ArrayList<GBPush> mPushsList = new ArrayList<>();
    /*****************/

    public ProfilePushsListClassicFragment() {}

    /**
     * Stores sectionId in the arguments as well, because a fragment the framework recreates goes
     * through the public no-arg constructor and only gets its section back in onCreate.
     */
    private ProfilePushsListClassicFragment(String sectionId) {
        super(sectionId,-1);
    }

    public static Fragment newInstance(String sectionId) {
        Fragment fragment = new ProfilePushsListClassicFragment(sectionId);
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores mSectionId from the arguments; a fragment built with the no-arg constructor and
        // no arguments has none to read here.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inf, container, savedInstanceState);

        // Attaches the list layout to the content view, which is why the swipe layout and list are
        // looked up through v below.
        inf.inflate(R.layout.common_listview_fragment, getContentView(), true);

        mGoneFishingAdapter = new GoneFishingAdapter(getActivity(),mSectionId);

        // Navbar customization
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);

        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
        showProfileButton(false);

        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);

                getActivity().finish();
            }
        });

        mNavbar.setTitle(Languages.getPushNotifications());
        // The settings button appears only when the section enables scheduled pushes; it is added
        // to the back stack, so pressing back returns to this list.
        if(Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            mNavbar.addRightButton(CommonNavbarButton.createSettingsButton(getActivity(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right)
                            .replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId))
                            .addToBackStack(null).commit();
                }
            });
        }

        mUnderNavBarRef = mFirstCell;
        // The navbar hide behaviour is switched on only for the HIDE effect.
        mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mPushsListView = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mPushsListView);
            mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Row 0 holds no push, so a row at position p maps to list index p - 1;
                    // tapping position 3 opens index 2, the third push.
                    int articlePosition = position - 1;
                    if (articlePosition >= 0) {
                        GBPush push = mPushsList.get(articlePosition);
                        final String sectionId = push.getSectionId();
                        String item = push.getItemId();
                        String url = push.getUrl();
                        // A valid section id takes precedence over the push URL: section "s1" with
                        // item "i9" becomes the custom scheme followed by "section=s1&item=i9",
                        // and the item part is dropped when the item is not valid.
                        if (Utils.isStringValid(sectionId)) {
                            url = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId;
                            if (Utils.isStringValid(item)) {
                                url += "&item=" + item;
                            }
                        }
                        if (Utils.isStringValid(url)) {
                            try {
                                // A true result means the link was handled in the app; otherwise
                                // the URL opens in the internal browser. If deep linking fails
                                // later, the listener goes to the section when one exists, or else
                                // sends a view intent for the URL.
                                if (GBLinksManager.instance().launchInternalLinkChecking(
                                        getActivity(),
                                        new GBLinksManager.DeepLinkListener() {
                                            @Override
                                            public void onDeepLinkingFailed(String url) {
                                                if (Utils.isStringValid(sectionId)) {
                                                    goToSection(sectionId);
                                                } else {
                                                    IntentUtils.doActionView(getActivity(), url);
                                                }
                                            }
                                        }, url, mSectionId, false)) {
                                    // Intent correctly launched!
                                } else {
                                    IntentUtils.openInternalBrowser(null, url, new WeakReference<>(getActivity()));
                                }
                            } catch (UnsupportedEncodingException e) {
                                // An encoding failure is only logged, and the tap does nothing.
                                GBLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            });

        mAdapter = new ProfilePushsListClassicAdapter(this, mSectionId);
        mPushsListView.setAdapter(mAdapter);
        mPushsListView.setOnScrollListener(this);

        // The first load asks for page 1 from the cache, not as a load-more.
        loadPushs(false, true);

        return v;
    }

    @Override
    public void pushsRetrieved(IDataManager.PushsContainer push) {
        // Puts the real adapter back first, in case an earlier failure had swapped in the
        // placeholder.
        unlockFromGoneFishing(mPushsListView, mAdapter);
        // A refresh or a plain load clears the old items before adding new ones. A load-more from
        // the swipe layout, or a response flagged isLoadMore, appends to the existing items
        // instead.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);

        } else if (push.isLoadMore){
            //NOTHING TO DO
        } else {
            getmListItems().clear();
        }

        // A nextPage of -1 turns load-more off. Any other value becomes the page that onLoadMore
        // requests next.
        mPage = push.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mPage != -1);

        getmListItems().addAll(push.pushs);
        ((BaseAdapter) mPushsListView.getAdapter()).notifyDataSetChanged();

        // Descendant focus is reset only for first-page results, not for appended pages.
        if (!push.isLoadMore){
            mPushsListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    @Override
    public void pushsNotRetrieved() {
        // A failure only stops the spinners and leaves the items already shown.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // Only a deactivated app disables load-more and shows the placeholder list.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mPushsListView);
        }
    }

    public ArrayList<GBPush> getmListItems() {
        return mPushsList;
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Resets to page 1 so the network reload starts over, and pushsRetrieved then clears the
        // list because the refresh is still running.
        mPage = 1;
        loadPushs(false, false);
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page the last response stored in mPage.
        loadPushs(true, false);
    }

    protected void processGoneFishing(ListView list) {
        list.setAdapter(mGoneFishingAdapter);
        DataManager.instance().clearItemsCache();
    }

    protected void unlockFromGoneFishing(ListView list, BaseAdapter adapter) {
        // Saves the first visible row and its top offset before calling setAdapter, which resets
        // the scroll. Index 5 with top -40 is restored by setSelectionFromTop(5, -40); index 0 is
        // left at the top.
        View v = list.getChildAt(0);
        int destTop = (v == null) ? 0 : (v.getTop());
        int index = list.getFirstVisiblePosition();
        list.setAdapter(adapter);
        if (index != 0)
            list.setSelectionFromTop(index, destTop);
    }

    /*************************
     * Network
     */
    private void loadPushs(boolean isLoadMore, boolean fromCache) {
        // Page, load-more and cache flags come from the caller, and the two trailing flags are
        // always true here.
        DataManager.instance().getPushs(this, mSectionId, mPage, isLoadMore, fromCache, true, true);
    }
    /*************************
     * Deep Linking methods
     */
    private void goToSection(String sectionId) {
        // The fragment may no longer be attached, and getActivity then returns null, so nothing is
        // started in that case.
        if (getActivity() != null) {
            Intent intentGoToSection = new Intent(getActivity(), HomeRootActivity.class);
            intentGoToSection.putExtra("sectionId", sectionId);
            startActivity(intentGoToSection);
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }
}
