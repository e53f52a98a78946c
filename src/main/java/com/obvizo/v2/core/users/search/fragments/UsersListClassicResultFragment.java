/*
 * Shows the results of a user search in a pull-to-refresh ListView with page-by-page loading.
 * onCreateView builds the navbar, the filter panel and the list, then starts the first search.
 * searchUsers picks a DataManager call depending on whether the section's search URL contains the
 * [GEOLOC] placeholder, and DataManager answers through itemsRetrieved or itemsNotRetrieved on
 * this fragment. Results build up in the list returned by getmListItems, and mNextPage drives
 * load-more. Once the filter button has been pressed, refresh and load-more also send the JSON
 * built by getFilters. When the app is reported deactivated, the list shows the gone-fishing
 * adapter until the next successful result.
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
import android.widget.AdapterView;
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
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.search.adapters.UsersListClassicResultAdapter;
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

public class UsersListClassicResultFragment extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {
    
private static final String TAG = UsersListClassicResultFragment.class.getSimpleName();
    
    /* Item list. */
    private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();
    
    
    /* Url of the next page to load. */
    protected String mNextPage;
    
    /* Adapter shown when the application is deactivated. */
    protected GoneFishingAdapter mGoneFishingAdapter;
    
    /* Sections datas. */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    
    private UsersListClassicResultAdapter adapter;
    
    
    private SwipeRefreshLayout mSwipeLayout;
    
    private String mSearch;
    private boolean mSearchRequested;
    private ListView usersList;

    
    /**
     * Callback du DataManager quand les items n'ont pas pu etre recuperes
     */
    @Override
    public void itemsNotRetrieved() {
        // Only one indicator is cleared. Refresh is checked first, so if both flags were set only
        // the refresh one is reset.
        if (mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);
        
        // While the app is deactivated, load-more is turned off so scrolling asks for no more
        // pages. The list then switches to the gone-fishing adapter, which also empties the
        // DataManager item cache.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(usersList);
        }
    }

    
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // The results adapter is put back first in case an earlier failure left the gone-fishing
        // adapter in place. The scroll position is kept.
        unlockFromGoneFishing(usersList, adapter);
        
        // This chooses whether new items replace or extend the list. A pull-to-refresh replaces it
        // and a load-more appends to it. A call not started by the swipe layout, such as the first
        // search or the filter button, replaces it unless the container is marked as load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if(!container.isLoadMore) {
            getmListItems().clear();
        }
        
        /* Recuperation du next page */
        mNextPage = container.nextPage;
        // Paging continues only while the server returned a next-page URL. A null value ends it
        // until the next fresh search.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null ? true : false);

        /* On ajoute les items et on notify l'adapter. */
        getmListItems().addAll((Collection<? extends GBUser>) (Collection) container.items);
        ((BaseAdapter)usersList.getAdapter()).notifyDataSetChanged(); 

        // For a fresh result set only, focus goes to the row views' children before the list
        // itself.
        if(!container.isLoadMore) {
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }
    
    
    /**
     * Renvoie la liste des items.
     * @return la liste d'objets.
     */
    public ArrayList<GBUser> getmListItems() {
        // Returns the field itself rather than a copy. Changes made by a caller change the
        // fragment's results, and this same list is sent to the detail screen.
        return mUsersList;
    }
    
    
    // ---------------------------------------------------------------
    // 
    // Constructeur
    //
    // ---------------------------------------------------------------
    
    
    public UsersListClassicResultFragment () {
        // Passes a null section and -1 to the superclass. The real section id is read from the
        // arguments in onCreate.
        super(null, -1);
    }

    private UsersListClassicResultFragment (final String sectionId) {
        super(sectionId, -1);
    }
    
    /**
     * Both values go into the arguments bundle so that onCreate can read them back, including when
     * the system recreates the fragment through the public no-arg constructor.
     */
    public static Fragment newInstance(String sectionId, String search) {
        Fragment frag = new UsersListClassicResultFragment(sectionId);
        Bundle b = new Bundle();
        b.putString("sectionId", sectionId);
        b.putString("search", search);
        frag.setArguments(b);
        return frag;
    }


    // ---------------------------------------------------------------
    // 
    // Override de Fragment
    //
    // ---------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null on an instance built without newInstance or setArguments, so
        // these two lines would then throw a NullPointerException. mSectionId set by the
        // constructor is overwritten here.
        mSectionId = getArguments().getString("sectionId");
        mSearch = getArguments().getString("search");
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The shared list layout is inflated into the superclass's content view. The swipe_layout
        // and list ids are later looked up from rootView, so that content view must sit inside
        // rootView.
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
        
        mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);
        
        //Draw the navBar in the fragment
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        // The effect read from this section's settings is applied to the navbar. The first cell
        // becomes the reference view under the navbar, and the disappearing flag is true only for
        // the HIDE effect.
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        mUnderNavBarRef = mFirstCell;
        mNavbarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;
        
        // All default navbar buttons are hidden. A back button on the left and a filter button on
        // the right are added explicitly below.
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
        showProfileButton(false);
        
        //Top left button
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        
        //Title
        mNavbar.setTitle(mSearch);
        
        //filter button & panel
        mSearchFilter.initUI(getActivity(), mSectionId);
        mNavbar.addRightButton(CommonNavbarButton.createFilterButton(getActivity(), mSectionId), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The first press opens the panel, and a second press closes it and searches with
                // the current filters. The flag is set on every press, so refresh and load-more
                // send filters from then on, even if the panel was only opened.
                mSearchRequested = true;
                if (mIsSearchFilterShown) {
                    collapseSearchFilter();
                    searchUsers(true, getFilters());
                } else {
                    expandSearchFilter();
                }
            }
        });
        
        /* Recuperation des marges. */
        final int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        final int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        /* Recuperation du SwipeRefreshLayout. */
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // Set up with an empty title and the NONE template. Setting this fragment as the callback
        // routes onRefresh and onLoadMore here.
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        
        /* Liste des objets. */
        usersList = (ListView) rootView.findViewById(R.id.list);
        UiUtils.reinitListView(usersList);
        // The section margins are applied as list padding. Note the argument order: left, top,
        // right, bottom.
        usersList.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
        adapter = new UsersListClassicResultAdapter(this, mSectionId);
        usersList.setAdapter(adapter);
        /* Listener du clic sur un item. */
        usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Activity activity = getActivity();
                // The click position is moved back by one to index getmListItems, which assumes
                // one row before the items in the ListView. For example, a tap on position 1 opens
                // item 0. The whole result list is sent so the detail screen can move between
                // users.
                Intent detailIntent = new Intent(activity, ProfilPublicDetailActivity.class).putParcelableArrayListExtra("items", getmListItems())
                .putExtra("selectedItem", position - 1)
                .putExtra("sectionIndex", mSectionId);
                activity.startActivity(detailIntent);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        });
        // After the listeners are set, onCreateView starts the first search with no filters, using
        // geolocation when the URL has the placeholder.
        usersList.setOnScrollListener(this);
        
                
        /* Lancement de la recherche. */
        searchUsers(true, null);
        
        return rootView;
    }
    
    
    // ---------------------------------------------------------------
    // 
    // Swipe layout callback
    //
    // ---------------------------------------------------------------    
    

    @Override
    public void onRefresh() {
        // The refresh is tracked under the section title. The search then reruns from the first
        // page and includes filters only once the filter button has been pressed.
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        if (mSearchRequested) {
            searchUsers(true, getFilters());
        } else {
            searchUsers(true, null);
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing when there is no next page. [GEOLOC] in the next-page URL becomes
        // "latitude,longitude", for example "48.85,2.35". With no known location it is replaced by
        // an empty string, unlike searchUsersWithoutGeoloc, which uses a lone comma.
        if (mNextPage != null) {
            Location loc = GBGeolocManager.getInstance().getLastLocation();
            String url;
            if(loc != null){
                url = mNextPage.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
            }else{
                url = mNextPage.replace("[GEOLOC]", "");
            }
            
            Map<String, String> params = new HashMap<String, String>();
            // Keywords are always sent again. Filters are read from the panel at this moment, so
            // the panel's current state, applied or not, goes with the next page.
            params.put("keywords", mSearch);
            if (mSearchRequested) {
                params.put("filters", getFilters());
            }
            DataManager.instance().searchUsers(this, url, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
        }
    }
    
    /**
     * With no valid search URL for the section, no request is made and no callback follows. With
     * the placeholder and useGeoloc, the URL is passed on unchanged. With the placeholder but no
     * geolocation, a comma replaces it. Without the placeholder, the section-based search is used
     * and takes no URL.
     */
    private void searchUsers(boolean useGeoloc, String filters) {
        final String searchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);
        if (Utils.isStringValid(searchUrl)) {
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("keywords", mSearch);
            // A null filters value leaves the "filters" key out of the parameters entirely.
            if (filters != null) {
                params.put("filters", filters);
            }
            
            if (hasGeolocPattern(searchUrl) && useGeoloc) {
                searchUsersWithGeoloc(searchUrl, params);
            } else if (hasGeolocPattern(searchUrl)) {
                searchUsersWithoutGeoloc(searchUrl, params);
            } else {
                DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, params);
            }
        }
    }
    
    // ---------------------------------------------------------------
    // 
    // Refresh handler
    //
    // ---------------------------------------------------------------    
    
    private void searchUsersWithGeoloc(final String searchUrl, Map<String, String> params) {
        // The URL still holds the [GEOLOC] placeholder here. It is passed unchanged to the
        // geolocation-aware DataManager call.
        DataManager.instance().searchUsersByGeoloc(this, searchUrl, mSectionId, mSubsectionIndex, null, false, false, false, params);
    }
    
    private void searchUsersWithoutGeoloc(final String searchUrl, Map<String, String> params) {
        // Empty coordinates are sent as a lone comma. For example, "loc=[GEOLOC]" becomes "loc=,".
        String url = searchUrl.replace("[GEOLOC]", ",");
        DataManager.instance().searchUsers(this, url, mSectionId, mSubsectionIndex, null, false, false, false, false, params);
    }
    
    private boolean hasGeolocPattern(final String searchUrl) {
        // A plain, case-sensitive substring test for the exact placeholder text.
        return searchUrl.contains("[GEOLOC]");
    }
    

    // ---------------------------------------------------------------
    // 
    // Gone fiching
    //
    // ---------------------------------------------------------------    

    /**
     * Des que l'application est desactivee on remplace l'adapter actuel par l'adapter "GoneFishing"
     * @param list liste d'objets.
     */
    protected void processGoneFishing(ListView list){
        /* On remplace l'adapteur actuel par l'adapteur Gonefishing. */
        list.setAdapter(mGoneFishingAdapter);

        // The cached items are emptied after the swap, so no earlier results stay stored in
        // DataManager.
        DataManager.instance().clearItemsCache();
    }
    
    
    /**
     * A reception du flux on remet l'adapteur classique de la liste. Voir : processGoneFishing().
     * @param list liste d'objets.
     */
    protected void unlockFromGoneFishing(ListView list, BaseAdapter adapteur){
        /* Recuperation de la position du premier objet de la liste. */
        View currentView = list.getChildAt(0);
        // The first visible row and its top offset are recorded before setAdapter resets the
        // scroll. They are restored afterwards, except at position 0. With no child views the
        // offset stays 0.
        int currentFirstVisibleItemY = 0;
        if (currentView != null) {
            currentFirstVisibleItemY = currentView.getTop();
        }

        /* On recupere l'index du premier objet visible. */
        int currentScrollPosition = list.getFirstVisiblePosition();
        
        /* On applique l'adapteur. */
        list.setAdapter(adapteur);
        
        /* Si la position n'est pas la premiere, on stabilise la liste en place. */
        if (currentScrollPosition != 0)
            list.setSelectionFromTop(currentScrollPosition, currentFirstVisibleItemY);
    }
    

    // ---------------------------------------------------------------
    // 
    // Search filter
    //
    // ---------------------------------------------------------------
    @Override
    protected void computeUnderNavbarHeight() {
        // No extra space is added below the navbar, so the height under it equals the navbar
        // height.
        mUnderNavbarHeight = mNavbarHeight;
    }
    
    
    // Expand of the search filter
    protected void expandSearchFilter() {
        mIsSearchFilterShown = true;
        mSearchFilter.setVisibility(View.VISIBLE);
        
        // x stays at 1 while y grows from 0 to 1 around an absolute pivot at (0,0). Over 300 ms
        // the panel unfolds downward from its top edge.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        anim.setDuration(300);
        
        mSearchFilter.startAnimation(anim);
    }
    
    // Collapse of the search filter
    protected void collapseSearchFilter() {
        mIsSearchFilterShown = false;
        
        // y shrinks from 1 to 0 around the top-left corner. Visibility is set to GONE right after
        // the animation starts.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
        anim.setDuration(300);
        
        mSearchFilter.startAnimation(anim);
        mSearchFilter.setVisibility(View.GONE);
    }
    
    /**
     * Returns null when the panel has no field views. Otherwise it returns an object with an
     * "arrayFields" array. If every field is empty, the result is {"arrayFields":[]}, not null.
     * Every child of the fields layout must be a GBSearch, or the cast throws ClassCastException.
     */
    protected String getFilters() {
        LinearLayout layout = mSearchFilter.getSearchFields();
        String filters = null;
        
        int countLayout = layout.getChildCount();
        if (countLayout > 0) {
            ArrayNode arrayFields = JsonNodeFactory.instance.arrayNode();
            
            for (int i=0; i<countLayout; i++) {
                GBSearch temp = (GBSearch)layout.getChildAt(i);
                
                // Only dropdown and basic fields with a non-empty simple value are added. Other
                // GBSearch kinds and empty fields are skipped.
                if ((temp instanceof GBSearchDropdown || temp instanceof GBSearchBasic) && !temp.getFieldDataAsSimpleString().isEmpty()) {
                    arrayFields.add(temp.getFieldDataAsJson());
                }
            }
            
            JsonNode filtersJson = JsonNodeFactory.instance.objectNode().set("arrayFields", arrayFields); 
            filters = filtersJson.toString();
        }
        
        return filters;
    }
}
