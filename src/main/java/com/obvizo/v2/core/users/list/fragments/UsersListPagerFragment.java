/*
 * Shows a section's users as a horizontal pager of lists, with a map next to it that the same
 * container can scroll to. The container LinearLayout holds the list pager and a map container
 * sized to the device width, so scrolling it by one screen width reveals the map, and a round
 * button toggles between the two. The pager adapter reports each page's items through a listener.
 * The listener caches them by sorting name plus subsection index and sends them to the map
 * fragment when that page is the one on screen. With more than one sorting target, pager pages
 * follow sorting tabs and a sorting bar is added; otherwise pages follow subsections, and the
 * category and sorting bars are hidden while the map is shown.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that display simple list or multicat view
 * with one list and one sorting bar
 * it also launch UsersListMapFragment that display user in map 
 */
public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements RootActivity.SortingChangeListener {
    // -- Fields
    private static final String TAG = UsersListPagerFragment.class.getSimpleName();
    /**
     * Screen width in pixels, set in onCreateView; it is both the map container's width and the
     * scroll offset that reveals the map.
     */
    private int mDeviceWidth;
    /**
     * Scrolled horizontally between the list (scrollX 0) and the map (scrollX equal to
     * mDeviceWidth); toggleMapAndList reads its current scrollX to decide the direction.
     */
    private LinearLayout mFragmentContainer;
    /**
     * Last tab index received through notifyChangeSorting.
     */
    protected int mTabIndex;
    /**
     * Sorting targets enabled for the section, loaded in initializeSortingBar; a size above one
     * switches many branches to sorting-tab mode, so it must be loaded before any of them run.
     */
    protected List<String> mSortingsTargets;
    /**
     * Map points per page, keyed by sorting name (or "") followed by the subsection index, e.g.
     * sorting "near" on subsection 2 gives "near2"; filled by the map listener and read by
     * refreshMarkersOnMap.
     */
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<String, List<GBItem>>();
    private UsersListPagerAdapter mPagerAdapter;
    /**
     * Child fragment placed in the map container; it receives every point list pushed for the
     * displayed page.
     */
    private UsersListMapFragment mUsersListMapFragment;
    /**
     * Also kept in the arguments, because onCreateView reads it back from there.
     */
    private SettingsConstants.TemplateType mTemplateType;

    // -- Lifecycle
    /**
     * Instantiates a new users list pager fragment.
     */
    public UsersListPagerFragment() {
        // Used when the fragment is built without a template type; onCreateView still reads the
        // type from the arguments.
        super();
    }

    public UsersListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType pTemplateType) {
        super(pSectionId, pSubsectionIndex);
        mTemplateType = pTemplateType;
        // Dereferences getArguments(), so it relies on the superclass constructor having created
        // an arguments bundle.
        getArguments().putSerializable("templateType", pTemplateType);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        // The superclass view supplies the navbar and the content container that the pager layout
        // is inflated into.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the rest of the layout
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);

        // Must run before setSelection, doFirstSelection or the map listener use mSortingsTargets
        // or mSortingTab.
        initializeSortingBar();

        mFragmentContainer = (LinearLayout) v.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = (FrameLayout) v.findViewById(R.id.map_container);
        ImageButton mapButton = (ImageButton) v.findViewById(R.id.map_button);

        // Show map icon
        ShapeDrawable sd = new ShapeDrawable();
        // Creates the shape of button
        OvalShape os = new OvalShape();
        sd.setShape(os);
        // Oval background tinted with the section's map button background color.
        sd.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
        // setBackground only exists from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16()) {
            mapButton.setBackground(sd);
        } else {
            mapButton.setBackgroundDrawable(sd);
        }
        // Creates the state list with selected icon
        StateListDrawable sld = new StateListDrawable();
        // Selected state shows the list icon (map on screen, pressing returns to the list); the
        // empty state set matches every state, so it must be added last or it would hide the
        // selected entry. Both icons are tinted with the section's icon color.
        sld.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.maps_list_icon), Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))));
        sld.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_pager_map_icon), Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))));
        mapButton.setImageDrawable(sld);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        mPager = (ViewPager) v.findViewById(R.id.multicat_pager);
        // Read back from the arguments so the type is set even when the no-argument constructor
        // built this fragment.
        mTemplateType = (SettingsConstants.TemplateType) getArguments().getSerializable("templateType");
        mPager.setAdapter(new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener));
        // Kept in a field because notifyChangeSubsection rebuilds its pages; the listener lets
        // each page report its items for the map.
        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        mPager.setAdapter(mPagerAdapter);

        // take map layoutparams width like list and define container width like list
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        // An existing map fragment in the container is reused and a new one is only added when
        // none is found, so the container does not get a second map.
        mUsersListMapFragment = (UsersListMapFragment) getChildFragmentManager().findFragmentById(mapContainer.getId());
        if (mUsersListMapFragment == null) {
            mUsersListMapFragment = new UsersListMapFragment(mSectionId);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(mapContainer.getId(), mUsersListMapFragment, "map" + hashCode());
            ft.commit();
        }

        // if map is enabled, we add click listener for mapbutton
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {

            // if list view is enabled
            if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {

                // if mapview is displayed by default
                if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {

                    // we scroll to map layout
                    scrollToMapWithoutAnim();

                    // the button shows the list icon
                    mapButton.setSelected(true);
                }

                // we set onclick listener for button
                mapButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The selected flag is flipped after the scroll starts, so the icon always
                        // shows the view the next press will switch to.
                        toggleMapAndList();

                        // Alternates selected (icon) state
                        v.setSelected(!v.isSelected());
                    }
                });

            } else {
                // no list view, we scroll on map
                scrollToMapWithoutAnim();
            }
        } else {
            // no need to display map button
            mapButton.setVisibility(View.GONE);
        }

        // Adds a search button only when the section enables it; it opens UsersSearchActivity with
        // this section's id and a right-to-left slide.
        if (Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
            mNavbar.addRightButton(CommonNavbarButton.createSearchButton(getActivity(), mSectionId), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), UsersSearchActivity.class).putExtra("sectionId", mSectionId));
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            });
        }
        
        // Needs mPager, which is assigned above.
        initPagerBehaviour();

        // Runs last because it uses the pager, the sorting tab and the settings loaded above.
        doFirstSelection();

        return v;
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();

         // Replaces the page listener installed by the superclass call with one that syncs the
         // selection and then the map markers for the new page.
         mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Updates mSortingName first, so refreshMarkersOnMap then builds the key of the
                // page just selected.
                UsersListPagerFragment.this.setSelection(position);
                refreshMarkersOnMap();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void toggleMapAndList() {

        // Scroll animation
        ScrollAnim ani;
        // A non-zero scroll offset means the map is currently shown.
        if (mFragmentContainer.getScrollX() != 0) {
            // Switch from map to list
            ani = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            // Bars are only toggled when several subsections or sorting tabs exist. Going back to
            // the list, they reappear only when the animation ends; going to the map (below), they
            // are hidden before the scroll starts.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                ani.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }
                });
            }
        } else {
            // Switch from list to map
            ani = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }
        // A 300 ms decelerating scroll, started at once.
        ani.setDuration(300);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.setStartOffset(0);

        // Start Map/List animation
        mFragmentContainer.startAnimation(ani);
    }

    private void showOrHideCategorie(boolean toVisible) {
        // Only the category widget matching mCategoryTemplate is shown or hidden; other templates
        // change nothing here.
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(toVisible ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mCategoryPagerIndicator.setVisibility(toVisible ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(toVisible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }

        // When hiding, the view under the navbar takes the navbar's height; this method never
        // resets that height when showing again.
        if (!toVisible) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
            params.height = mNavbar.getHeight();
            mUnderNavbar.setLayoutParams(params);
        }
    }

    private void showOrHideSorting(boolean toVisible) {
        // mSortingTab stays null when there is at most one sorting target, so nothing is hidden
        // then.
        if (mSortingTab != null) {
            mSortingTab.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void scrollToMapWithoutAnim() {
        // Jumps straight to the map without animation. The bars are hidden 1200 ms later,
        // regardless of how many subsections or sorting tabs exist.
        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }, 1200);
    }

    /**
     * Called by the pager adapter when a page has loaded items to place on the map.
     */
    UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {

        @Override
        public void refreshMapPoints(ArrayList<GBItem> pointsList, int pSubsectionIndex, String pSortingFilter) {
            // Index -1 is stored under page 0; e.g. a null filter with index -1 gives key "0".
            int arrayIndex = pSubsectionIndex == -1 ? 0 : pSubsectionIndex;
            String key = (pSortingFilter != null ? pSortingFilter : "") + arrayIndex;

            // Adds points to map
            mUsersListItemsByKey.put(key, pointsList);
            // if we update object of current page in pager
            if (pSubsectionIndex == -1 || isPageCurrentlyDisplayed(pSubsectionIndex, pSortingFilter)) {
                // Index -1 always updates the map; otherwise only the visible page does, and other
                // pages just fill the cache for later page changes.
                mUsersListMapFragment.refreshMapPoints(pointsList);
            }
        }

        /**
         * Method for knowing if a page is displayed or not
         * @param pIndex the index to check
         * @param pSortingName the name of the corresponding sorting tab
         * @return true if currently displayed
         */
        private boolean isPageCurrentlyDisplayed(int pIndex, String pSortingName) {
            // With several sortings, both the subsection and a non-empty current sorting name must
            // match; with one sorting, only the subsection index is compared.
            boolean result = true;

            if (mSortingsTargets.size() > 1) {
                result = mSubsectionIndex == pIndex && Utils.isStringValid(mSortingName) && mSortingName.contentEquals(pSortingName);
            } else {
                result = mSubsectionIndex == pIndex;
            }
            return result;
        }
    };

    /**
     * Moves the container's real scroll position on each frame instead of applying a
     * transformation, so getScrollX reflects the result for the next toggle.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        /**
         * Initiate the animation
         * @param pInitialX the position where scroll from
         * @param pTargetedX the position where scroll to
         */
        public ScrollAnim(int pInitialX, int pTargetedX) {
            mInitialX = pInitialX;
            mTargetedX = pTargetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear between the two positions; e.g. from 0 to 1080 at interpolatedTime 0.5 gives
            // 540.
            int newScrollX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newScrollX, 0);
        }
    }

    private void refreshMarkersOnMap() {
        // Builds the key in the same format as the listener; if nothing is cached for it, null is
        // passed to the map fragment.
        String key = (mSortingName != null ? mSortingName : "") + mSubsectionIndex;
        mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(key));
    }

    /**
     * init the sorting tab view according to the section settings
     */
    private void initializeSortingBar() {
        // The sorting bar is only built and added when more than one target is enabled.
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
        if (mSortingsTargets.size() > 1) {
            SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

            mSortingTab = null;
            // Chooses the tab view from the section's template; any template other than BLOCK or
            // CAPSULE uses the material style.
            switch (tabTemplate) {
                case BLOCK:
                    mSortingTab = new SortingTabBlock(getActivity());
                    break;
                case CAPSULE:
                    mSortingTab = new SortingTabCapsule(getActivity());
                    break;
                default:
                    mSortingTab = new SortingTabMaterial(getActivity());
                    break;
            }

            // This fragment is passed as the SortingChangeListener, so tab taps come back through
            // notifyChangeSorting.
            mSortingTab.initUI(getActivity(), mSectionId, this);
            addSortingBarToLayout(mSortingTab);
        }
    }

    /**
     * Add sorting bar to layout, according to the cat display mode
     * @param pSortingTab the sorting bar view to add
     */
    private void addSortingBarToLayout(View pSortingTab) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With several subsections, the bar sits below the category widget of the current
        // template, or below the navbar for any other template; with a single subsection, it sits
        // directly below the navbar.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    params.addRule(RelativeLayout.BELOW, R.id.circleband);
                    break;
                case PAGER:
                    params.addRule(RelativeLayout.BELOW, R.id.category_pager_indicator);
                    break;
                case DROPDOWN:
                    params.addRule(RelativeLayout.BELOW, R.id.categorie_dropdown);
                    break;
                default:
                    params.addRule(RelativeLayout.BELOW, R.id.navbar);
                    break;
            }
        } else {
            params.addRule(RelativeLayout.BELOW, mNavbar.getId());
        }

        ((ViewGroup) mRootView.findViewById(R.id.snf_root)).addView(pSortingTab, params);
    }

    /**
     * Notify the container that sorting tab has changed
     */
    @Override
    public void notifyChangeSorting(int pTabIndex) {
        // The tab index doubles as the pager page index, so the tab list and pager pages must stay
        // in the same order.
        mSortingName = mSortingsTargets.get(pTabIndex);
        mTabIndex = pTabIndex;
        mPager.setCurrentItem(pTabIndex, true);
        // Logs the shown sorting tab's title to the stats tracker.
        StatsManager.getInstance().trackEvent("Sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(pTabIndex)));
    }

    @Override
    public void setSelection(int subsection) {
        // Negative indices are ignored.
        if (subsection >= 0) {
            if (mSortingsTargets.size() > 1) {
               // In sorting mode, the page index picks the sorting name, and the tab bar is
               // updated to follow a swipe.
               mSortingName = mSortingsTargets.get(subsection);
                mSortingTab.setSelection(subsection);
            } else {
                super.setSelection(subsection);
            }
        }
    }

    /**
     * Load first selected subsection and sorting
     */
    private void doFirstSelection() {

        // Only a positive starting subsection is applied here.
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
        }

        if (mSortingsTargets.size() > 1) {
            int defaultIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            // A non-zero default moves the pager, whose page listener then updates the name and
            // the tab; for index zero, the tab is selected directly instead.
            if (defaultIndex != 0) {
                mPager.setCurrentItem(defaultIndex, true);
            } else {
                mSortingTab.setSelection(defaultIndex);
            }
        }

    }

    /**
     * Notify the container that we changed for a subsection
     */
    @Override
    public void notifyChangeSubsection(int pSubsectionIndex) {
        // Stored first, so isPageCurrentlyDisplayed and refreshMarkersOnMap compare against the
        // new subsection.
        mSubsectionIndex = pSubsectionIndex;
        if (mSortingsTargets.size() > 1) {
            // In sorting mode, a new subsection resets to the default tab and the adapter rebuilds
            // its pages for that subsection.
            int dafaultTabIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            mPager.setCurrentItem(dafaultTabIndex, true);
            mSortingName = mSortingsTargets.get(dafaultTabIndex);

            mPagerAdapter.refreshPagerWithTabs(pSubsectionIndex);
            mPagerAdapter.notifyDataSetChanged();

        } else {
            // Without sorting tabs, pages follow subsections, so the pager moves to the subsection
            // index and the category view is logged.
            mPager.setCurrentItem(pSubsectionIndex, true);
            StatsManager.getInstance().trackEvent("Category", "Did Appear",
                    Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, pSubsectionIndex));
        }

    }
}
