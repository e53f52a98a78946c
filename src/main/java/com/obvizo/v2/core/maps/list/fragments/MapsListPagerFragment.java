/*
 * Places a pager of item lists beside a map fragment in one horizontal container and switches
 * between them by scrolling that container by the device width. The list pages report their loaded
 * items through mMapsListListener, which stores them per subsection in a SparseArray. The map
 * shows the points of the current page and is refreshed when a page loads or is selected. When the
 * section's settings allow the list, a two-state navbar button animates the switch and hides or
 * shows the category bar; otherwise the view opens on the map and stays there.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

public class MapsListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = MapsListPagerFragment.class.getSimpleName();

    /**
     * Horizontally scrolled container. As the methods below use it, scrollX 0 is the list view and
     * scrollX equal to mDeviceWidth is the map view.
     */
    private LinearLayout mFragmentContainer;

    private SettingsConstants.TemplateType mTemplateType;
    /**
     * Bundle key under which the template type survives recreation, since the no-argument
     * constructor leaves it unset.
     */
    private static final String STATE_TEMPLATE_TYPE = "mapsListTemplateType";

    // L'objet qui gère la map google
    private MapListFragment mMapListFragment;

    /** List of items bound to the map, by subsection */
    private SparseArray<List<GBItem>> mMapsListItemsBySubsection = new SparseArray<List<GBItem>>();

    /**
     * Screen width in pixels, used both as the map's width and as the scroll distance between list
     * and map.
     */
    private int mDeviceWidth;

    public MapsListPagerFragment(){}



    public MapsListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
        super(pSectionId, pSubsectionIndex);
        mTemplateType = template;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.maps_list_pager_fragment, getContentView(), true);

        mFragmentContainer = (LinearLayout) v.findViewById(R.id.horizontal_scroll_content);

        FrameLayout mapContainer = (FrameLayout) v.findViewById(R.id.map_container);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        // Get the viewPager from layout and create the PagerAdapter
        mPager = (ViewPager) v.findViewById(R.id.multicat_pager);

        // Restores the template type only when no constructor value is present, which is the case
        // after the framework recreated this fragment.
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }

        // The adapter gets mMapsListListener so that each list page reports its items back here.
        FragmentStatePagerAdapter adapter =  new MapsListPagerAdapter(
                getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        mPager.setAdapter(adapter);


        // The map is sized to exactly one screen width, matching the scroll distance used to reach
        // it.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        mMapListFragment = new MapListFragment(mSectionId);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tag includes this instance's hash code, so map fragments of different pager
        // fragments get distinct tags.
        ft.add(mapContainer.getId(), mMapListFragment, "map" + hashCode());
        ft.commit();

        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            boolean displayListFirst = Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId);

            // The button is selected while the map is shown and unselected for the list; each
            // click toggles both the view and the state.
            final CommonNavbarButton rightButton = CommonNavbarButton.createTwoStatesButton(getActivity(), mSectionId, R.drawable.maps_list_icon, R.drawable.maps_point_icon);
            //Scrolling automatique si on affiche la carte
            if(!displayListFirst){
                scrollToMapWithoutAnim();
                rightButton.setSelected(true);
            }

            mNavbar.addRightButton(rightButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleMapAndList();
                    v.setSelected(!v.isSelected());
                }
            });
        } else {
            // With the list disabled there is no toggle button, so the map is shown and stays.
            scrollToMapWithoutAnim();
        }



        initPagerBehaviour();

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageSelected(int position) {
                // The page index doubles as the subsection index: selecting page 2 updates the
                // selection and shows the points stored for subsection 2.
                setSelection(position);
                //Change map's content
                refreshMarkersOnMap(position);

            }

            @Override public void onPageScrolled(int i, float v, int i2) {                }

            @Override public void onPageScrollStateChanged(int i) {                }
        });
    }


    private void toggleMapAndList(){
        Animation ani;

        // A non-zero scroll means the map is showing, so the container animates back to the list
        // and restores the categories only when the animation ends. From the list, the categories
        // are hidden at the start while it scrolls to the map. Both category steps apply only when
        // the section has more than one subsection.
        if(mFragmentContainer.getScrollX() != 0){
            ani = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            //On réaffiche les catégories à la fin de l'animation
            if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
        }
        else {
            ani = new ScrollAnim(0, mDeviceWidth);
            if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
                showOrHideCategorie(false);
        }

        // Runs for 300 ms with deceleration. ScrollAnim moves the container's real scroll position
        // rather than translating the view.
        ani.setDuration(300);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.setStartOffset(0);
        mFragmentContainer.startAnimation(ani);
    }

    /**
     * Only the indicator matching mCategoryTemplate changes, and other templates change none.
     * Hiding also shrinks mUnderNavbar to the navbar's height, while showing leaves that height
     * unchanged.
     */
    private void showOrHideCategorie(boolean toVisible){
        // Visibilité du layout contenant le(s) titre(s) des catégories
        switch(mCategoryTemplate){

            case CIRCLEBAND:
                mCircleBand.setVisibility(toVisible ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mCategoryPagerIndicator.setVisibility(toVisible? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(toVisible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;

        }

        if(!toVisible){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
            params.height = mNavbar.getHeight();
            mUnderNavbar.setLayoutParams(params);
        }
    }

    /**
     * Scrolls straight to the map, then hides the categories after a delay.
     */
    private void scrollToMapWithoutAnim(){
        mFragmentContainer.scrollTo(mDeviceWidth, 0);

        // The categories are hidden 1200 ms later, through a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHideCategorie(false);
            }
        }, 1200);
    }

    /**
     * Called when the user scrolls to a new page.
     * Refreshes the map with the points stored for that subsection.
     */
    private void refreshMarkersOnMap(int subsectionIndex){
        // SparseArray.get returns null for a subsection whose page has not reported items yet, and
        // that null is passed on to the map.
        mMapListFragment.refreshMapPoints(mMapsListItemsBySubsection.get(subsectionIndex), subsectionIndex);
    }

    MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBItem> pointsList, int subsectionIndex) {
            //Coerence des index du sparseArray avec l'index de la souscatégorie
            int index = subsectionIndex == -1 ? 0 : subsectionIndex;
            // A subsection index of -1 is stored under key 0, the key that page 0 reads back in
            // refreshMarkersOnMap.
            mMapsListItemsBySubsection.put(index, pointsList);

            // The map is redrawn only for the page on screen, or always when the index is -1; the
            // points of other pages wait until that page is selected.
            if(subsectionIndex == -1 || mPager.getCurrentItem() == subsectionIndex)
                mMapListFragment.refreshMapPoints(pointsList, subsectionIndex);
        }
    };

    /**
     * Scrolls mFragmentContainer linearly with the interpolated time from mInitialX to mTargetedX;
     * going from 0 to 1080, an interpolated time of 0.5 gives 540.
     */
    private class ScrollAnim extends Animation {

        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newScrollX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newScrollX, 0);
        }

    }

}
