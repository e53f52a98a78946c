/*
 * Shows a pull-to-refresh, pageable list of users for one section or subsection, and opens a
 * profile detail screen when a row is tapped. getUsersItems builds a content URL from settings by
 * filling its [SORT], [GROUP] and [GEOLOC] placeholders, then asks DataManager for items.
 * DataManager answers through itemsRetrieved or itemsNotRetrieved. The fetched users live in the
 * list returned by getmItemsList, which the adapter, the click handler and the map listener all
 * share. onCreateView must run before any of these callbacks, because they use the swipe layout
 * and list view it sets up; the next-page URL saved on each success drives onLoadMore.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListClassicAdapter;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Liste d'utilisateurs classique
 *
 */
public class UsersListClassic extends SearchMulticatListFragment {

    private static final String TAG = UsersListClassic.class.getSimpleName();
    private SwipeRefreshLayout  mSwipeLayout;
    private ListView            mUsersList;
    private UsersListClassicAdapter mAdapter;
    /**
     * Told after every successful load so map points follow the list; it may be null, which is
     * checked before use.
     */
    private UsersListPagerAdapter.UsersListMapListener mListener;

    /**
     * Instancie un objet {@link UsersListClassic}
     */
    public UsersListClassic() {

        super();
    }

    /**
     * Instancie un objet {@link UsersListClassic}
     * 
     * @param pSectionId
     * @param pSubsectionIndex
     * @param sortingTarget    
     * @param listener 
     */
    public UsersListClassic(String pSectionId, int pSubsectionIndex, String sortingTarget, UsersListPagerAdapter.UsersListMapListener listener) {

        super(pSectionId, pSubsectionIndex);
        
        mListener = listener;
        mSortingName = sortingTarget;
        // Relies on the superclass constructor having created an arguments bundle, since
        // getArguments would otherwise return null. The sorting name is kept there so it can be
        // read back when the view is built.
        getArguments().putString("sortingTarget", sortingTarget);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        /** Margin **/
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        // Restores the sorting name and listener here because an instance made through the
        // no-argument constructor never set them.
        mSortingName = getArguments().getString("sortingTarget");
        mListener = ((UsersListPagerFragment) getParentFragment()).mUsersListMapListListener;
        mUnderNavBarRef = mFirstCell;

        // These casts require the parent fragment to be a SimpleNavbarPagerFragment, and for the
        // listener a UsersListPagerFragment.
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // Registers this fragment as the layout's callback target, so its refresh and load-more
        // gestures reach onRefresh and onLoadMore.
        mSwipeLayout.setCallbacks(this);

        mUsersList = (ListView) view.findViewById(R.id.list);

        UiUtils.reinitListView(mUsersList);

        mUsersList.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        // The adapter gets the same list object that the callbacks clear and fill, so
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new UsersListClassicAdapter(this, mSectionId, getmItemsList(), mSortingName);
        mUsersList.setAdapter(mAdapter);

        mUsersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent intent = new Intent(getActivity(), ProfilPublicDetailActivity.class);

                intent.putParcelableArrayListExtra("items", getmItemsList());
                // The tapped position is shifted down by one before it is sent, so tapping
                // position 3 selects index 2 in the items extra.
                intent.putExtra("selectedItem", position - 1);
                intent.putExtra("sectionIndex", mSectionId);
                Activity currentActivity = getActivity();
                currentActivity.startActivity(intent);
                currentActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);

            }

        });
        mUsersList.setOnScrollListener(this);
        // Starts the first load as soon as the view exists.
        getUsersItems(true);

        return view;
    }

    /**
     * Reception des items liste expirant remontes par le {@link IDataManager}<br/>
     * Si le succès de l'appel ne permet pas de récupérer les données
     */
    @Override
    public void itemsNotRetrieved() {

        // Stops whichever spinner is running, pull-to-refresh or load-more, so a failed call does
        // not leave it spinning.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore()) {

            mSwipeLayout.setLoadingMore(false);
        }

        // When the app is deactivated, paging is turned off and the list is switched to the
        // gone-fishing state.
        if (DataManager.instance().isAppDeactivate()) {

            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mUsersList);
        }
    }

    /**
     * Reception des items liste expirant remontes par le {@link IDataManager}
     * 
     * @param container
     */
    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer container) {
        
        unlockFromGoneFishing(mUsersList, mAdapter);
        
        // A pull-to-refresh replaces the whole list. A load-more keeps the existing rows and
        // appends to them.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {

            mSwipeLayout.setLoadingMore(false);
        }
        else if (!container.isLoadMore) {
            
            getmItemsList().clear();
        }

        // Add items
        mNextPage = container.nextPage;
        // Load-more is enabled only while the server gives a valid next-page URL, so an empty or
        // missing one ends paging.
        mSwipeLayout.setLoadMoreEnabled(Utils.isStringValid(mNextPage));

        getmItemsList().addAll(container.items);
        ((BaseAdapter) mUsersList.getAdapter()).notifyDataSetChanged();
        
        if (mListener != null)
            mListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName);
    }

    /**
     * Ration à la demande de l'utilisateur de rafraichir la liste
     */
    @Override
    public void onRefresh() {

        // Records the refresh with the section title, then reloads from the first page.
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        getUsersItems(true);
    }

    /**
     * Ration à la demande de l'utilisateur d'obtenir plus de contenu
     */
    @Override
    public void onLoadMore() {

        // Does nothing when no next page has been stored yet.
        if (mNextPage != null) {
            
            Location loc = GBGeolocManager.getInstance().getLastLocation();
            String url;
            
            // Fills the placeholder with "latitude,longitude", for example "48.85,2.35". Without a
            // known location it is replaced with an empty string.
            if (loc != null)
                url = mNextPage.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
            else
                url = mNextPage.replace("[GEOLOC]", "");
            
            DataManager.instance()
                       .getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
        }
    }

    /** ********* Private ********** */
    /**
     * Fait la requête pour récupérer la liste d'utilisateurs
     * 
     * @param useGeoloc
     */
    private void getUsersItems(boolean useGeoloc) {

        String url;

        // A subsection index of -1 means the whole section, so the section-level URL is used.
        if (mSubsectionIndex == -1) {

            url = Settings.getGbsettingsSectionsContentUrl(mSectionId);
        }
        else {

            url = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);
        }

        // If no valid URL is configured, no request is made.
        if (Utils.isStringValid(url)) {
            
            // A missing sorting name leaves the [SORT] slot empty instead of keeping the literal
            // placeholder.
            url = url.replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");
            
            // [GROUP] is filled only for subsections, using that subsection's ids.
            if (mSubsectionIndex != -1)
                url = url.replace("[GROUP]", Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex));

            // Both shown callers pass true, so a URL containing [GEOLOC] goes to the geolocated
            // request.
            if (hasGeolocPattern(url) && useGeoloc) {

                getItemsWithGeoloc(url);
            }
            else if (hasGeolocPattern(url)) {

                getItemsWithoutGeoloc(url);
            }
            else {

                // When there is no geolocation pattern, DataManager gets only the section and
                // subsection, not the URL substituted above.
                DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
            }
            
        }
    }

    /**
     * Fait la requête pour récupérer la liste utilisateurs localisés
     */
    private void getItemsWithGeoloc(String url) {

        // Passes the URL with [GEOLOC] still in it to getItemsByGeoloc.
        DataManager.instance()
                   .getItemsByGeoloc(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
    }
    
    /**
     * Fait la requête pour récupérer la liste utilisateurs non localisés
     */
    private void getItemsWithoutGeoloc(String url) {

        // Replaces [GEOLOC] with a lone comma, which is an empty latitude and longitude pair.
        DataManager.instance()
                   .getItems(this, url.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }

    /**
     * Vérifie si l'url à le pattern pour l'utilisation de la geoloc
     */
    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }

}
