/*
 * Shows one section's or subsection's items in a pull-to-refresh list and keeps the map on the
 * parent pager in step with it. onCreateView builds the list and its adapter, takes the navbar and
 * map listener from the parent, and then requests the first page. The data manager answers through
 * itemsRetrieved or itemsNotRetrieved, which update the shared items list, the swipe layout's
 * refreshing and load-more flags, and the next-page URL. Pull-to-refresh and load-more go back to
 * the data manager, while a typed search pushes a separate result fragment. Each successful load
 * sends the whole accumulated list to the listener so the map shows the same points.
 */
package com.obvizo.v2.core.maps.list.fragments;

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
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.search.fragments.ResultSearchListWithMap;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class MapsListGrid extends SearchMulticatListFragment{

    private static final String TAG = MapsListGrid.class.getSimpleName();

    // La liste des résultats
    private ListView mPlacesList;

    /** Handles most of the refresh logics, including the animations */
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Built over the same list that getmItemsList() returns, so the rows change by clearing or
     * appending to that list and then calling notifyDataSetChanged.
     */
    private MapsListGridAdapter mAdapter;

    /** Interface that notifies the pager that a refresh occured, specifying the new points and the section */
    private MapsListPagerAdapter.MapsListListener mListener;

    /**
     * No-argument constructor for framework recreation; it leaves mListener null, and onCreateView
     * then fills it from the parent MapsListPagerFragment.
     */
    public MapsListGrid(){}

    /**
     * A listener passed here takes priority; the parent's listener is looked up only when this one
     * is null.
     */
    public MapsListGrid(String pSectionId, int pSubsectionIndex, MapsListPagerAdapter.MapsListListener listener) {
        super(pSectionId, pSubsectionIndex);
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        int marginTop = mSearchEnabled ? 0 : 0;
        int marginBottom = 0;
        int marginLeft = 0;
        int marginRight = 0;

        //Quand la recherche est activé, on doit cacher le layout du titre de la barre
        //de recherche (que l'on n'affiche que lorsqu'on affiche des résultats)
        if(mSearchEnabled){
            mSearchLL.setVisibility(View.GONE);

        }

        // Requires the parent fragment to be a SimpleNavbarPagerFragment, and a
        // MapsListPagerFragment for the listener fallback; any other parent fails the cast.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        if (mListener == null) {
            mListener = ((MapsListPagerFragment) getParentFragment()).mMapsListListener;
        }
        // The reference view under the navbar is the search bar layout when search is enabled, and
        // the first cell otherwise.
        mUnderNavBarRef = mSearchEnabled ? mSearchLL : mFirstCell;
        // Navbar hiding is on only when the parent's navbar effect is HIDE.
        mNavbarDisparition = (((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect) == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);

        // Initialize the refresh logics, handled in the custom view SwipeRefreshLayout
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // This fragment receives the swipe layout's callbacks, which lead to onRefresh and
        // onLoadMore below.
        mSwipeLayout.setCallbacks(this);

        mPlacesList = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(mPlacesList);
        mAdapter = new MapsListGridAdapter(this, mSectionId, getmItemsList());
        mPlacesList.setAdapter(mAdapter);
        mPlacesList.setPadding(marginLeft,marginTop,marginRight,marginBottom);

        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The click position is shifted down by two with search enabled and by one
                // otherwise, so list position 3 opens item 1 with search or item 2 without.
                int itemPosition = (mSearchEnabled?position -2:position-1);

                //Démarrage de l'activité de détail
                Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);
                // The id of every loaded item is sent in list order, so the detail screen can page
                // through them starting at selectedItem.
                int nbItems = getmItemsList().size();
                ArrayList<String> ids = new ArrayList<String>(nbItems);
                for (int i = 0; i < nbItems; i++) {
                    ids.add(getmItemsList().get(i).getId());
                }
                intent.putStringArrayListExtra("items", ids);
                intent.putExtra("subsectionIndex", mSubsectionIndex);
                intent.putExtra("selectedItem", itemPosition);
                intent.putExtra("sectionIndex", mSectionId);
                Activity activity = getActivity();
                GBLog.w(TAG, activity.getClass().getName());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        });

        // Scroll events go to this fragment, and the call below starts the first load with
        // geolocation allowed.
        mPlacesList.setOnScrollListener(this);
        getMapItems(true);
        return v;
    }

    @Override
    public void itemsNotRetrieved() {
        // Only one spinner is stopped here, and refreshing takes precedence over loading more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        // When the app is flagged as deactivated, load-more is turned off and the list is put into
        // the gone-fishing state.
        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            //Gone fishing mood
            processGoneFishing(mPlacesList);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // Any earlier gone-fishing state is lifted first, because a successful answer means
        // content is available again.
        unlockFromGoneFishing(mPlacesList, mAdapter);
        // Afficher les éléments qui ont été récupérés
        if (mSwipeLayout.isRefreshing()) {
            // A pull-to-refresh replaces the list and a load-more appends to it. With neither in
            // progress, a response not flagged isLoadMore, such as the first load, also replaces
            // it.
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmItemsList().clear();
        }

        // A null next page marks the last page and disables load-more; otherwise onLoadMore later
        // fetches this URL.
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmItemsList().addAll(container.items);
        ((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();

        //On vérifie si on est sur un template avec recherche activé ou non

        if(!container.isLoadMore&&mSearchEnabled){
            // The search bar is shown only on a fresh page, not on a load-more. If the section's
            // setting hides it by default, row 1 is placed at the category offset, which pushes
            // the search row above the top.
            mSearchLL.setVisibility(View.VISIBLE);
            mPlacesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // Si la barre de recherche n'est pas visible par défaut, on fait défiler la liste au-delà de celle-ci
            if(!Settings.getGbsettingsSectionsSearchbarVisible(mSectionId)){
                mPlacesList.setSelectionFromTop(1, getCategoryOffset());
            }

        }

        if(mListener != null){
            // The map gets the whole accumulated list, not just this page, tagged with this
            // subsection index.
            mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);

        }
    }


    @Override
    public void onRefresh() {
        // Records a refresh event under the section's title before reloading from the first page.
        StatsManager.getInstance().trackEvent("Section", "Refreshed",
                Settings.getGbsettingsSectionsTitle(mSectionId));
        getMapItems(true);
    }

    @Override
    public void onLoadMore() {

        // Fills the [GEOLOC] placeholder of the next-page URL with the last known position as
        // latitude,longitude, or removes it when no position is known; for example, 48.85 and 2.35
        // give 48.85,2.35.
        String url = mNextPage;
        Location loc = GBGeolocManager.getInstance().getLastLocation();
        if(loc != null)
            url = mNextPage.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
        else
            url = mNextPage.replace("[GEOLOC]", "");


        DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false);
    }

    /**
     * Uses the section URL when mSubsectionIndex is -1 and the subsection URL otherwise; an
     * invalid URL starts no request at all. When [GEOLOC] is present, the request goes through the
     * geolocated call if useGeoloc is true, or the placeholder is removed if it is false. Without
     * the placeholder, the data manager is asked by section and subsection alone.
     */
    private void getMapItems(boolean useGeoloc){
        String url = mSubsectionIndex == -1 ? Settings.getGbsettingsSectionsContentUrl(mSectionId) : Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);

        if(Utils.isStringValid(url)) {

            if (hasGeolocPattern(url)&&useGeoloc) {
                getItemsWithGeoloc(url);
            } else if (hasGeolocPattern(url))
                getItemsWithoutGeoloc(url);
            else
                DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        }
    }

    private void getItemsWithGeoloc(String url) {
        DataManager.instance().getItemsByGeoloc(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true);
    }

    /**
     * The placeholder is removed rather than filled, so the request carries no position.
     */
    private void getItemsWithoutGeoloc(String url) {
        DataManager.instance().getItems(this, url.replace("[GEOLOC]", ""), mSectionId, mSubsectionIndex, mSortingName, true, false, true, false);
    }

    private boolean hasGeolocPattern(String url){
        return url.contains("[GEOLOC]");
    }


    @Override
    public void search(String keywords) {
        // On remplace le motclé [KEYWORD] par le texte tapé par
        // l'utilisateur.
        keywords = keywords.replace(" ", "%20");
        // Spaces in the keywords become %20 before substitution, so "red shoes" is inserted as
        // red%20shoes; all other characters are inserted as typed.
        String s = getSearchUrlPattern().replace("[KEYWORDS]", keywords);

        // Same [GEOLOC] handling as onLoadMore: latitude,longitude when a position is known, and
        // empty otherwise.
        Location phoneLocation = GBGeolocManager.getInstance().getLastLocation();
        if (phoneLocation == null)
            s = s.replace("[GEOLOC]", "");
        else
            s = s.replace("[GEOLOC]", phoneLocation.getLatitude() + "," + phoneLocation.getLongitude());

        // Results open in a new fragment pushed onto this section's stack, with a back button
        // instead of the menu button, right-to-left slide animations for entering, and
        // left-to-right ones for going back.
        ResultSearchListWithMap fragment = new ResultSearchListWithMap(mSectionId, mSubsectionIndex);
        fragment.setSearchUrl(s);
        fragment.showMenuButton(false);
        fragment.showBackButton(true);
        ((RootActivity) getActivity()).pushFragment(mSectionId, fragment,
                R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
                R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);

    }
}
