/*
 * Shows a section's tweets in a list under a profile banner that collapses with parallax, fades
 * out and finally hides as the list scrolls. onCreateView builds the views, pads the list so its
 * rows start below the banner, and wires row clicks to the tweet detail screen. It also wires
 * scrolling to the navbar margins and the banner layout, then asks DataManager for the items.
 * itemsRetrieved replaces or appends tweets depending on whether a refresh, a load-more or a first
 * load is running, then refills the banner from the page infos. The banner state computed while
 * scrolling is what isHeaderVisible reports back to the swipe layout.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPhotoAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBTwitterPageInfos;

import java.util.ArrayList;
import java.util.Collection;

public class TwitterListPhoto extends SimpleMulticatListFragment
        implements SwipeRefreshLayout.HeaderListener {

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Starts empty and is cleared and refilled in place; the same list object is handed to the
     * detail activity on a row click.
     */
    private ArrayList<GBTwitter> mListTweets = new ArrayList<GBTwitter>(0);
    private ListView mTweetsListView;
    private TwitterListPhotoAdapter mAdapter;
    private GBTwitterPageInfos mPageInfos;
    private TwitterListPhotoCoverCell mBannerFirstCell;
    /**
     * Height of the banner: the cover dimension plus the navbar height, for example 200 + 56 = 256
     * px. It serves as the list's top padding and as the scroll value at which the banner is
     * hidden.
     */
    private int firstCellHeight;
    private static final String TAG = TwitterListPhoto.class.getSimpleName();
    private int screenWidth;
    /**
     * Stays true while the banner is drawn at full height and turns false once scrolling hides it.
     */
    private boolean mVisible = true;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must stay
     * even though it does nothing.
     */
    public TwitterListPhoto() {

    }

    public TwitterListPhoto(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_list_separated_fragment, getContentView(), true);
        mBannerFirstCell = (TwitterListPhotoCoverCell) rootView.findViewById(R.id.twitter_list_photo_banner_first_cell);

        // ListView padding
        int marginLeft = 0;
        int marginRight = 0;
        int paddingTop = 0;
        int marginBottom = 0;

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        firstCellHeight = this.getResources().getDimensionPixelSize(R.dimen.twitter_photo_cover_h) + mNavbarHeight;

        // The banner sits above the list rather than inside it, so this padding keeps the first
        // row from starting underneath it.
        paddingTop = firstCellHeight;

        // Utilisé pour la gestion du scrolling de la list
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        mUnderNavBarRef = mFirstCell;

        // on initialise la boolean isNavbarDisparition
        // si le navbar doit disparaître
        mNavbarDisparition = ((SimpleNavbarPagerFragment) getParentFragment()).mNavBarEffect
                == SettingsConstants.NavbarEffect.HIDE;

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
                Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        mSwipeLayout.setHeaderListener(this);

        mTweetsListView = (ListView) rootView.findViewById(R.id.list);
        UiUtils.reinitListView(mTweetsListView);

        // The negative top padding pulls the swipe layout up by the navbar height so the banner
        // extends behind the navbar.
        mSwipeLayout.setPadding(marginLeft, -mNavbarHeight, marginRight, 0);
        mTweetsListView.setPadding(0, paddingTop, 0, marginBottom);

        mAdapter = new TwitterListPhotoAdapter(this, getActivity(), mSectionId);
        mTweetsListView.setAdapter(mAdapter);
        mTweetsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter puts extra rows before the tweets: one when page infos are loaded,
                // two otherwise. For example, position 3 with infos gives tweet index 2. Clicks on
                // those extra rows give a negative index and are ignored by the check below.
                int itemPosition = mPageInfos != null ? position - 1 : position - 2;
                SettingsConstants.TemplateType item = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                GBLog.i(TAG, "itemPosition " + itemPosition);

                // Only the classic detail template opens a detail screen; any other template makes
                // row clicks do nothing.
                if (item == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC && itemPosition >= 0) {
                    Intent detail = new Intent(getActivity(), TweetDetailActivity.class);
                    // The whole list goes along with the selected index, so the detail screen
                    // receives every loaded tweet and not just the one tapped.
                    detail.putParcelableArrayListExtra("items",
                            getmListTweets());
                    detail.putExtra("selectedItem", itemPosition);
                    detail.putExtra("sectionIndex", mSectionId);
                    Activity activity = getActivity();
                    GBLog.w(TAG, activity.getClass().getName());
                    activity.startActivity(detail);
                    // The transition must be set after startActivity for it to apply to that
                    // launch.
                    activity.overridePendingTransition(R.anim.swipe_in_right_to_left,
                            R.anim.swipe_out_right_to_left);
                }
            }
        });

        mTweetsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // mUserScrolled is set only by a touch scroll, so scroll callbacks that arrive
                // before the user touches the list leave the navbar and banner alone.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    mUserScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (mUserScrolled) {
                    // scrolling list
                    onListScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);

                    // Once the reference view is off screen, the under-navbar area collapses fully
                    // and the navbar margin drops to its minimum.
                    if (!mUnderNavBarRef.isShown())
                    // tout déscroller
                    {
                        setUnderNavbarMargin(-mUnderNavbarHeight);
                        if (mNavbarDisparition)
                            setNavbarMargin(0);// On place la marge du navbar à
                        // sa valeur minimale
                    } else
                    // calcul du scrolling
                    {
                        // The margin is the reference view's bottom minus the navbar height,
                        // clamped to the range 0 to mUnderNavbarHeight. For example, a bottom of
                        // 300 with a navbar of 56 and an under-navbar height of 100 gives 244,
                        // which clamps to 100.
                        int mUnderNavbarMarginTop = mUnderNavBarRef.getBottom()
                                - mNavbarHeight;
                        // The unclamped value is kept because the navbar margin and
                        // checkNavBarLayout below need the raw offset.
                        int mUnderNavbarMarginTop2 = mUnderNavbarMarginTop;
                        if (mUnderNavbarMarginTop > mUnderNavbarHeight)
                            mUnderNavbarMarginTop = mUnderNavbarHeight;
                        if (mUnderNavbarMarginTop < 0)
                            mUnderNavbarMarginTop = 0;
                        setUnderNavbarMargin(mUnderNavbarMarginTop);

                        if (mNavbarDisparition) {
                            int mNavbarMarginTop = mUnderNavbarMarginTop2;
                            if (mNavbarMarginTop < 0)
                                mNavbarMarginTop = 0;
                            if (mNavbarMarginTop > mUnderNavbarHeight)
                                mNavbarMarginTop = mUnderNavbarHeight;
                            setNavbarMargin(mNavbarMarginTop);

                            // The logo scale is the navbar margin as a fraction of the
                            // under-navbar height, so a margin of 50 out of 100 gives 0.5. The
                            // animation starts from the previous scale so it continues smoothly.
                            float mLogoScaleY = (float) Math.abs(mNavbarMarginTop)
                                    / (float) mUnderNavbarHeight;
                            if (mLogoScaleY > 1)
                                mLogoScaleY = 1;
                            mNavbar.setAspectScaleAnim(mPreviousScaleY, mLogoScaleY);
                            mPreviousScaleY = mLogoScaleY;

                            mNavbar.checkNavBarLayout(mUnderNavbarMarginTop2);
                        }
                    }
                }
            }
        });

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return rootView;
    }

    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer container) {
        GBLog.i(TAG, "itemsRetrieved");

        // The cast assumes this section's container always carries Twitter page infos.
        setmPageInfos((GBTwitterPageInfos) container.infos);
        unlockFromGoneFishing(mTweetsListView, mAdapter);

        // A pull-to-refresh replaces the list, a load-more appends to it, and a first load
        // (neither flag set) also replaces it. The spinner that was running is stopped.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListTweets().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else {
            getmListTweets().clear();
        }

        mNextPage = container.nextPage;
        // Load-more stays enabled only while the container reports a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // The items are cast through a raw Collection so they can be added as GBTwitter.
        getmListTweets().addAll((Collection<? extends GBTwitter>) (Collection) container.items);
        ((BaseAdapter) mTweetsListView.getAdapter()).notifyDataSetChanged();

        // The banner is rebuilt after every successful load, so fresh page infos show up after a
        // refresh.
        initFirstCell();
    }

    /**
     * Reads this section's fonts, colors and corner radius from Settings. If page infos have been
     * loaded, it fills the banner with the profile data. It always resets the banner to its full
     * height.
     */
    private void initFirstCell() {
        GBLog.i(TAG, "initFirstCell");
        int mUsernameColor, mUsernameSize;
        Typeface mUsernameTypeface;

        int mDescriptionColor, mDescriptionSize;
        Typeface mDescriptionTypeface;

        int mProfileBackgroundColor;

        int mInfosTextColor, mInfosTextSize;
        Typeface mInfosTypeFace;

        int mFollowBorderColor, mFollowBackgroundColor, mFollowTextColor,
                mFollowingBackgroundColor, mFollowingTextColor;

        float mProfileCornerRadius;

        mUsernameColor = Settings
                .getGbsettingsSectionsBannertitlefontColor(mSectionId);
        mUsernameSize = Settings
                .getGbsettingsSectionsBannertitlefontSize(mSectionId);
        mUsernameTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsBannertitlefontUrl(mSectionId));

        mDescriptionColor = Settings
                .getGbsettingsSectionsBannersubtitlefontColor(mSectionId);
        mDescriptionSize = Settings
                .getGbsettingsSectionsBannersubtitlefontSize(mSectionId);
        mDescriptionTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsBannersubtitlefontUrl(mSectionId));

        mProfileBackgroundColor = Settings
                .getGbsettingsSectionsBannerbackgroundcolor(mSectionId);

        mInfosTypeFace = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsBannerinfosfontUrl(mSectionId));
        mInfosTextColor = Settings
                .getGbsettingsSectionsBannerinfosfontColor(mSectionId);
        mInfosTextSize = Settings
                .getGbsettingsSectionsBannerinfosfontSize(mSectionId);

        // Zero is a fully transparent ARGB color, so the follow button has no fill in its off
        // state.
        mFollowBackgroundColor = 0;
        mFollowTextColor = Settings
                .getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);

        mFollowingBackgroundColor = Settings
                .getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
        mFollowingTextColor = Settings
                .getGbsettingsSectionsFollowbuttoncoloron(mSectionId);

        // The border reuses the same off color as the follow button's text.
        mFollowBorderColor = Settings
                .getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);

        mProfileCornerRadius = Settings
                .getGbsettingsSectionsProfilepicradius(mSectionId);

        // Without page infos the banner keeps whatever content it already had, but its size is
        // still reset below.
        if (getmPageInfos() != null)
            mBannerFirstCell.initUI(getActivity() /* Context */,
                    getmPageInfos().getBannerImage() /* bannerImage */,
                    getmPageInfos().getLargethumbnail() /* profileImg */,
                    getmPageInfos().getFullName() /* username */, mUsernameColor,
                    mUsernameTypeface, mUsernameSize,
                    getmPageInfos().getBio() /* description */, mDescriptionColor,
                    mDescriptionTypeface, mDescriptionSize,
                    getmPageInfos().getNbTweets() /* nbTweets */,
                    getmPageInfos().getNbFollowers() /* nbFollowers */,
                    getmPageInfos().getNbFollowing() /* nbFollowing */,
                    mInfosTextColor, mInfosTypeFace, mInfosTextSize,
                    mFollowBorderColor, mFollowBackgroundColor, mFollowTextColor,
                    mFollowingBackgroundColor, mFollowingTextColor,
                    mProfileCornerRadius, mProfileBackgroundColor,
                    getmPageInfos().getScreenName() /* screen name twitter */,
                    getmPageInfos().getUserId()/* userId twitter */);

        // setAnimationScrollingList lays the banner out with a shrinking bottom, so its full
        // height is restored here. The cast requires the banner's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mBannerFirstCell.getLayoutParams();
        p.height = firstCellHeight;
        p.setMargins(0, 0, 0, 0);
        mBannerFirstCell.setLayoutParams(p);
    }

    @Override
    public void itemsNotRetrieved() {
        GBLog.i(TAG, "itemsNotRetrieved");
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }

        if (DataManager.instance().isAppDeactivate()) {
            mSwipeLayout.setLoadMoreEnabled(false);
            processGoneFishing(mTweetsListView);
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

    /**
     * Estimates how far the list has scrolled. While row 0 is on top, the top padding makes its
     * top start at firstCellHeight, so -top + firstCellHeight begins at 0. For example, a top of
     * 156 with a banner height of 256 gives a scroll of 100. For a later row, adding its height
     * gives at least firstCellHeight whenever that row's top is at or above zero, which hides the
     * banner.
     */
    public void onListScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        int scrollListY;
        View c = mTweetsListView.getChildAt(0);
        // An empty list has no child to measure, so nothing moves.
        if (c == null) {
            return;
        }
        scrollListY = -c.getTop()
                + firstCellHeight;
        if (firstVisibleItem != 0) {
            scrollListY += c.getHeight();
        }
        setAnimationScrollingList(scrollListY);

    }

    public void setAnimationScrollingList(int scroll) {
        // Once the scroll reaches the banner's height, the banner is hidden instead of laid out.
        if (scroll >= firstCellHeight) {

            mBannerFirstCell.setVisibility(View.INVISIBLE);
            mVisible = false;

        } else {

            mBannerFirstCell.setVisibility(View.VISIBLE);

            //Layout top first cell
            // identitycard en parallax
            int bottom = -scroll + firstCellHeight;
            mBannerFirstCell.layout(0, 0, screenWidth, bottom);
            if (mBannerFirstCell.getBackgroundCover() != null) {

                // Parallax: the main container is offset up by the scroll, while the cover and its
                // blur are offset down by it. The info block moves by two thirds of the scroll
                // plus the navbar height, so a scroll of 90 puts its top at 90 - 30 + 56 = 116.
                mBannerFirstCell.getMainContainer().layout(0, -scroll, screenWidth, bottom + scroll);
                mBannerFirstCell.getBackgroundCover().layout(0, scroll, screenWidth, bottom + scroll);
                mBannerFirstCell.getBackgroundCoverBlur().layout(0, scroll, screenWidth, bottom + scroll);
                mBannerFirstCell.getPersonalInfoContainer().layout(0, scroll - scroll / 3 + mNavbarHeight, screenWidth, bottom + scroll );
            }

            float velocityOpacity = 2f;
            // A velocity of 2 makes the banner fade twice as fast as it shrinks, reaching 0 at
            // half its height. For example, a scroll of 64 on 256 gives 1 - 128/256 = 0.5.
            float opacity = (float) 1.0 - scroll * velocityOpacity / (float) firstCellHeight;
            // The result is clamped to 0 to 1, since a negative scroll would push it above 1.
            if (opacity > 1) {
                opacity = 1;
            }
            if (opacity < 0) {
                opacity = 0;
            }
            mBannerFirstCell.setOpacity(opacity);


            // Counts as visible only while the banner is laid out at its full height, that is at
            // zero scroll.
            mVisible = mBannerFirstCell.getBottom() == firstCellHeight;

        }
    }

    @Override
    public boolean isHeaderVisible() {
        return mVisible;
    }

}
