/*
 * Shows the users that match a searched text as a grid list, with pull-to-refresh, paged load-more
 * and an expandable filter panel. The section id and search text arrive as fragment arguments and
 * are read back in onCreate. onCreateView then builds the navbar, picks a grid adapter from the
 * screen width and fires the first search. Every request goes through DataManager with this
 * fragment as listener. Results land in itemsRetrieved or itemsNotRetrieved, which fill
 * mUsersList, stop the active indicator and switch the list between the grid adapter and the
 * gone-fishing adapter. Paging follows the nextPage URL kept from the last response.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.search.adapters.UsersListGridResultNormalScreenAdapter;
import com.obvizo.v2.core.users.search.adapters.UsersListResultGridBigScreenAdapter;
import com.obvizo.v2.core.users.search.views.GBSearch;
import com.obvizo.v2.core.users.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListGridResultFragment extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks,
        IDataManager.ItemsListener, UsersListGridBigScreenAdapter.UserGridListener {

    private static final String TAG = UsersListGridResultFragment.class.getSimpleName();
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Users currently shown. It is cleared on refresh or on a fresh search, appended to on
     * load-more, and handed whole to the profile detail screen on click.
     */
    private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    protected GoneFishingAdapter mGoneFishingAdapter;
    private BaseAdapter adapter;
    /**
     * URL of the next result page from the last response. Null means there are no more pages,
     * which also disables load-more.
     */
    protected String mNextPage;
    private ListView usersList;

    /**
     * Searched text, sent as the keywords post parameter with every request.
     */
    private String mSearch;

    /**
     * Set once the filter button has been pressed; from then on refresh and load-more send the
     * panel's filters too. Nothing in this class sets it back to false.
     */
    private boolean mSearchRequested;

    public UsersListGridResultFragment(){
        super(null, -1);
    }

    private UsersListGridResultFragment(String sectionId){
        super(sectionId, -1);
    }

    /**
     * The section id and text go into the arguments, because only the arguments Bundle survives
     * when the system recreates the fragment through the public no-argument constructor.
     */
    public static Fragment newInstance(String sectionId, String searchedText){
        Fragment fragment = new UsersListGridResultFragment(sectionId);
        Bundle arguments = new Bundle();

        arguments.putString("sectionId", sectionId);
        arguments.putString("search", searchedText);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        mSearch = getArguments().getString("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // Create the adapter of gone-fishing
        mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);

        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        mUnderNavBarRef = mFirstCell;

        mNavbarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
        showProfileButton(false);
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View aV) {
                        getActivity().onBackPressed();
                    }
                });

        mNavbar.setTitle(mSearch);

        mSearchFilter.initUI(getActivity(), mSectionId);
        // Pressing the filter button while the panel is open closes it and re-runs the search with
        // the current filters. While the panel is closed, it only opens it. Either way
        // mSearchRequested becomes true.
        mNavbar.addRightButton(CommonNavbarButton.createFilterButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchRequested = true;
                if(mIsSearchFilterShown){
                    collapseSearchFilter();
                    searchUsers(true, getFilters());
                }
                else{
                    expandSearchFilter();
                }
            }
        });

        // Pixels between each item
        int screenDips = (int) UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(v.getContext()).x, v.getContext());

        // The screen width in dp chooses both the list padding and the adapter. For example, a 360
        // dp wide screen gets the normal margin and the normal-screen adapter, and a 411 dp one
        // gets the big-screen margin and adapter.
        int marginRight;
        int marginLeft;
        int marginBottom;
        int marginTop;

        if (screenDips < 380) {
            marginRight = marginLeft = marginTop = marginBottom = getResources()
                    .getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
        } else {
            marginRight = marginLeft = marginTop = marginBottom = getResources()
                    .getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);
        }

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // The swipe layout reports pull-to-refresh and load-more back to this fragment through
        // onRefresh and onLoadMore.
        mSwipeLayout.setCallbacks(this);

        usersList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(usersList);
        usersList.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        // init adapter
        if (screenDips > 380) {
            adapter = new UsersListResultGridBigScreenAdapter(this, mSectionId);
        } else {
            adapter = new UsersListGridResultNormalScreenAdapter(this, mSectionId);
        }
        usersList.setAdapter(adapter);

        // Set SwipeRefreshListener on scroll to enable this action
        usersList.setOnScrollListener(this);

        // The first load is sent without filters, since the filter panel has not been used yet.
        searchUsers(true, null);

        return v;
    }

    @Override
    public void itemsNotRetrieved() {
        // Stop whichever indicator started the failed request, so the spinner does not stay on.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // When the app is reported deactivated, paging is switched off and the list shows the
        // gone-fishing adapter. A later successful response restores the grid.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(usersList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Every success restores the grid adapter first, so the notify below reaches the grid
        // rather than the gone-fishing adapter.
        unlockFromGoneFishing(usersList, adapter);

        // A pull-to-refresh or a fresh first-page search replaces the list, while a load-more
        // appends to it.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmListItems().clear();
        }

        mNextPage = container.nextPage;

        // Load-more stays available only while the server returns a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // Store result

        getmListItems().addAll((Collection<? extends GBUser>) (Collection) container.items);

        ((BaseAdapter) usersList.getAdapter()).notifyDataSetChanged();

        // Only a first-page load gives focus back to item descendants.
        if (!container.isLoadMore) {
            // Once the loading is finished, affect again the item
            // descendant focus
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<GBUser> getmListItems() {
        return mUsersList;
    }

    @Override
    public void onRefresh() {
        // track refreshing of a section
        StatsManager.getInstance().trackEvent("Section", "Refreshed",
                Settings.getGbsettingsSectionsTitle(mSectionId));

        // Refresh keeps the filters only after the user has used the filter button; before that it
        // repeats the plain keyword search.
        if (mSearchRequested)
            searchUsers(true, getFilters());
        else
            searchUsers(true, null);
    }

    @Override
    public void onLoadMore() {
        // Does nothing when the last response gave no next page.
        if (mNextPage != null) {
            final Location loc = GBGeolocManager.getInstance().getLastLocation();

            String url;
            // The [GEOLOC] marker in the next-page URL becomes latitude,longitude, so 48.85 and
            // 2.35 give 48.85,2.35. Without a known location the marker is simply removed.
            if (loc != null) {
                url = mNextPage.replace("[GEOLOC]",
                        loc.getLatitude() + "," + loc.getLongitude());
            } else {
                url = mNextPage.replace("[GEOLOC]", "");
            }

            // Keywords, plus filters once requested, are posted again with every page so the
            // server keeps the same search.
            Map<String, String> postParameters = new HashMap<String, String>();
            postParameters.put("keywords", mSearch);

            if (mSearchRequested)
                postParameters.put("filters", getFilters());

            DataManager
                    .instance()
                    .searchUsers(this, url, mSectionId, mSubsectionIndex, null, false, true, false, false, postParameters);
        }
    }

    /**
     * Builds a post body with the keywords and optional filters, then picks the request from the
     * section's search URL. A URL with [GEOLOC] goes to the geolocated search when useGeoloc is
     * set; otherwise its marker is replaced by a bare comma. A URL without the marker uses the
     * section-based overload. Nothing is sent when the URL is not valid.
     */
    private void searchUsers( boolean useGeoloc, String filters){
        String url = Settings.getGbsettingsSectionsSearchurl(mSectionId);
        if (Utils.isStringValid(url)) {
            Map<String, String> postParameters = new HashMap<String, String>();
            postParameters.put("keywords", mSearch);

            if(filters != null)
                postParameters.put("filters", filters);

            if(hasGeolocPattern(url) && useGeoloc) {
                searchUsersWithGeoloc(url, postParameters);
            }else if(hasGeolocPattern(url)){
                searchUsersWithoutGeoloc(url, postParameters);
            }else {
                DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, postParameters);
            }
        }
    }

    private void searchUsersWithGeoloc(String url, Map<String, String> postParameters){
        DataManager
                .instance()
                .searchUsersByGeoloc(this, url, mSectionId, mSubsectionIndex, null, false, false, false, postParameters);
    }

    private void searchUsersWithoutGeoloc(String url, Map<String, String> postParameters){
        DataManager.instance().searchUsers(this, url.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex, null, false, false, false, false, postParameters);
    }

    private boolean hasGeolocPattern(String url){
        return url.contains("[GEOLOC]");
    }

    /**
     * Modifies the view and the i-app behavior of the fragment
     * When come the going fishing message
     *
     * @param aListview
     */
    protected void processGoneFishing(ListView aListview) {
        // Set the adapter
        aListview.setAdapter(mGoneFishingAdapter);

        // clear the cache after receiving the message
        DataManager.instance().clearItemsCache();
    }

    /**
     * Removes the view and the i-app behavior of the fragment
     * When come the going fishing message, and return to the normal situation of listing
     *
     * @param aListview
     * @param aAdapter
     */
    protected void unlockFromGoneFishing(ListView aListview, BaseAdapter aAdapter) {
        // Read the first visible position and its pixel offset before setAdapter, because setting
        // an adapter resets the scroll position.
        int index = aListview.getFirstVisiblePosition();
        int top = 0;

        // keep the position and update the UI
        View v = aListview.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();

        // unlock listview from gone fishing
        aListview.setAdapter(aAdapter);

        // The position is restored only when the list was scrolled past the first row.
        if (index != 0) {
            aListview.setSelectionFromTop(index, top);
        }
    }

    @Override
    public void onClickItem(int position) {
        // Hands the whole current result list, the tapped position and the section id to the
        // detail screen, then plays the right-to-left slide.
        final Activity act = getActivity();
        final Intent intent = new Intent(act, ProfilPublicDetailActivity.class)
                .putParcelableArrayListExtra("items", getmListItems())
                .putExtra("selectedItem", position).putExtra("sectionIndex", mSectionId);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    protected  void expandSearchFilter(){
        mIsSearchFilterShown = true;
        mSearchFilter.setVisibility(View.VISIBLE);
        // Scales the height from 0 to 1 around the panel's top-left corner over 300 ms, so the
        // panel grows downward. The view is made visible first so the animation has something to
        // draw.
        ScaleAnimation anim = new ScaleAnimation(1,1,
                0,1,
                0,0);
        anim.setDuration(300);
        mSearchFilter.startAnimation(anim);
    }

    protected  void collapseSearchFilter(){
        mIsSearchFilterShown = false;
        // Reverse of the expand animation: the height goes from 1 to 0, pivoted at the top.
        ScaleAnimation anim = new ScaleAnimation(1,1,
                1,0,
                0,0);
        anim.setDuration(300);
        mSearchFilter.startAnimation(anim);
        mSearchFilter.setVisibility(View.GONE);

    }

    /**
     * Collects the JSON of each dropdown or basic field with a non-empty value into
     * {"arrayFields":[...]}. It returns null only when the panel holds no fields at all; fields
     * that are all empty still give an empty array.
     */
    protected String getFilters(){
        LinearLayout searchFields = mSearchFilter.getSearchFields();
        int childCount = searchFields.getChildCount();
        if(childCount > 0) {
            ArrayNode arrayFields = JsonNodeFactory.instance.arrayNode();
            for (int i = 0; i < childCount; i++) {
                GBSearch field = (GBSearch) searchFields.getChildAt(i);
                if ((field instanceof GBSearchDropdown || field instanceof GBSearchBasic) && !field.getFieldDataAsSimpleString().isEmpty())
                    arrayFields.add(field.getFieldDataAsJson());
            }

            JsonNode finalObj = JsonNodeFactory.instance.objectNode()
                    .set("arrayFields", arrayFields);

            return finalObj.toString();
        }else{
            return null;
        }
    }

    @Override
    protected void computeUnderNavbarHeight() {
        // Content under the navbar is offset by exactly the navbar height.
        mUnderNavbarHeight = mNavbarHeight;
    }
}
