/*
 * Shows a section's events both as a paged list, one page per subsection, and as a map, side by
 * side in a horizontally scrolled container where a scroll of one screen width brings the map into
 * view. The list pages report their events through MapsListListener. The fragment caches those
 * events per subsection and forwards the current page's events to the child EventMapListFragment,
 * and does so again whenever the user changes page. The map button animates the scroll between the
 * two views and hides or restores the inherited category bar, and the template type is kept across
 * saved instance state.
 */
package com.obvizo.v2.core.events.list.fragments;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;
import java.util.List;

/** Class responsible for the map and the events list. It also manages the
 * toggling between the two.
 */
public class EventListMapPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = EventListMapPagerFragment.class.getSimpleName();
    private EventMapListFragment mEventMapListFragment;
    private ImageButton mMapButton;
    private LinearLayout mFragmentContainer;
    private SettingsConstants.TemplateType mTemplateType;
    private static final String STATE_TEMPLATE_TYPE = "eventListMapTemplateType";
    /** events by subsection, the subsection index being the key in this sparse array */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<List<GBEvent>>();
    /**
     * Screen width in pixels, used both as the map container's width and as the scroll offset at
     * which the map is shown, so a scrollX of 0 means the list and any nonzero scrollX means the
     * map.
     */
    private int mDeviceWidth;
    /**
     * Built in onCreateView and handed to the pager adapter, so list pages can push their events
     * back to this fragment.
     */
    MapsListListener mMapsListListener;

    public EventListMapPagerFragment() {
        super();
    }

    /**
     * Sets the template type directly; a fragment recreated through the empty constructor gets it
     * back from the saved state in onCreateView instead.
     */
    public EventListMapPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
        super(pSectionId, pSubsectionIndex);
        mTemplateType = template;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);
        mFragmentContainer = ((LinearLayout) v.findViewById(R.id.horizontal_scroll_content));
        FrameLayout mapContainer = (FrameLayout) v.findViewById(R.id.map_container);
        mMapButton = (ImageButton) v.findViewById(R.id.map_button);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        mPager = (ViewPager)v.findViewById(R.id.multicat_pager);

        mMapsListListener = new MapsListListener() {
            @Override
            public void refreshMapPlaces(ArrayList<GBEvent> pointsList, int subsectionIndex) {
                // A subsectionIndex of -1 is cached under key 0 but is always forwarded to the
                // map, with -1 passed on as is, whatever page is shown. Other indexes reach the
                // map only when their page is the current one, so pages built in the background
                // just fill the cache.
                int i = (subsectionIndex == -1) ? 0 : subsectionIndex;
                mMapsListItemsBySubsection.put(i, pointsList);
                if (subsectionIndex == -1 || mPager.getCurrentItem() == subsectionIndex) {
                    mEventMapListFragment.refreshEventPoints(pointsList, subsectionIndex);
                }
            }
        };

        // Only read the bundle when no constructor value is present, which is the case after the
        // system recreates the fragment through the empty constructor.
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }
        FragmentStatePagerAdapter adapter = new EventListMapPagerAdapter(getChildFragmentManager(), mSectionId,
                mTemplateType, mMapsListListener);

        mPager.setAdapter(adapter);

        // Giving the map container the full screen width is what makes a scroll of mDeviceWidth
        // show exactly the map and nothing of the list.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        mEventMapListFragment = new EventMapListFragment(mSectionId);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(mapContainer.getId(), mEventMapListFragment, "map" + hashCode());
        ft.commit();

        // With the list enabled, the list is shown first unless the section setting says
        // otherwise. Without the list, the map is shown at once and no click listener is attached
        // to the button.
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            boolean displayListFirst = Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId);

            if (!displayListFirst) {
                scrollToMapWithoutAnim();
                mMapButton.setVisibility(View.VISIBLE);
            }

            // The icon shows the view the button will switch to: the map icon while the list is
            // up, the list icon while the map is up.
            mMapButton.setImageResource(displayListFirst ? R.drawable.byajaccio_map_icon : R.drawable.byajaccio_list_icon);

            mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is swapped before the toggle because both methods read the current
                    // scrollX, which the animation has not changed yet; called in the other order,
                    // the icon would still be read against the old position, since the animation
                    // only changes scrollX as it runs.
                    toggleButtonBackground();
                    toggleMapAndList();
                }
            });
        } else {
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

    private void toggleButtonBackground() {
        int imageResource;
        if (mFragmentContainer.getScrollX() != 0) {
            // the map is displayed
            imageResource = R.drawable.byajaccio_map_icon; // we want to display the list
        } else {
            // the list is displayed
            imageResource = R.drawable.byajaccio_list_icon; // we want to display the map
        }
        mMapButton.setImageResource(imageResource);
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // Each page change updates the selection and redraws the markers from the cache for the
        // newly selected subsection.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
                refreshMarkersOnMap(position);
            }
        });
    }

    private void toggleMapAndList() {
        Animation ani;
        // A nonzero scroll means the map is showing, so animate back to 0, the list, and, for
        // sections with more than one subsection, restore the category bar only once the scroll
        // has ended. Otherwise animate to mDeviceWidth and hide the bar right away, before the map
        // slides in.
        if (mFragmentContainer.getScrollX() != 0) {
            // apply scroll animation
            ani = new ScrollAnim(mFragmentContainer.getScrollX(), 0);

            // do we need to show the category?
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
            {
                Animation.AnimationListener aniListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                    }
                };

                ani.setAnimationListener(aniListener);
            }
        }
        else {
            // apply scroll animation
            ani = new ScrollAnim(0, mDeviceWidth);

            //do we have to hide the category?
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
            {
                showOrHideCategorie(false);
            }
        }

        // 300 ms with deceleration, starting immediately, applied to the container that holds both
        // views.
        ani.setDuration(300);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.setStartOffset(0);
        mFragmentContainer.startAnimation(ani);
    }

    /**
     * Show or hide the category bar
     */
    private void showOrHideCategorie(boolean toVisible)
    {
        // mCategoryTemplate and the three bar views come from the superclass; any other template
        // leaves all bars as they are.
        switch (mCategoryTemplate)
        {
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

        // on masque la categorie, c'est bon la hauteur est connu, je mets a jour la category hidden
        if(!toVisible)
        {
            // On hiding, the area under the navbar is shrunk to the navbar's own height as
            // measured at this moment, so the navbar must already be laid out for this to give a
            // real height.
            RelativeLayout.LayoutParams rLayP = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
            rLayP.height  = mNavbar.getHeight();

            mUnderNavbar.setLayoutParams(rLayP);
        }
    }

    /**
     * Animation that drives the container's horizontal scroll position instead of transforming the
     * view itself.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear blend of start and end by the interpolated time; for example, going from 1080
            // to 0, an interpolated time of 0.25 gives 1080 + (0 - 1080) * 0.25 = 810.
            int newScrollX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newScrollX, 0);
        }
    }

    /**
     * Jumps to the map with no animation. The category bar is hidden 1200 ms later through a
     * Handler rather than here, and without the subsection-count check that toggleMapAndList
     * applies.
     */
    private void scrollToMapWithoutAnim() {
        mFragmentContainer.scrollTo(mDeviceWidth, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHideCategorie(false);
            }
        }, 1200);
    }

    private void refreshMarkersOnMap(int subsectionIndex) {
        // Uses the last list cached for that index, or null when no list for it has arrived yet.
        mEventMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(subsectionIndex), subsectionIndex);
    }

    /**
     * Callback from the list pages to this fragment; see the implementation built in onCreateView.
     */
    public interface MapsListListener {
        public void refreshMapPlaces(ArrayList<GBEvent> pointsList, int subsectionIndex);
    }

}
