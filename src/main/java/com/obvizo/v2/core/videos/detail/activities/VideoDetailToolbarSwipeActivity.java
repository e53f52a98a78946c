/*
 * Builds a video detail screen on top of VideoDetailActivity by inflating its layout into the
 * inherited root container and setting up the navbar, the background, a ViewPager of videos and a
 * side toolbar held in a SlidingMenu. Page changes flow from the pager's listener into
 * setCurrentSelection. That method syncs the small toolbar pager, the favorite and comment
 * buttons, and the stats with the video being shown. onCreate uses inherited state (mVideos,
 * mPagerAdapter, mSelectedIndex, mSectionId) right after super.onCreate returns, so that state
 * must be ready by then.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBVideo;

/**
 * Activity displaying videos in a {@link ViewPager}, with a toolbar in a sliding menu.
 */
public class VideoDetailToolbarSwipeActivity extends VideoDetailActivity {

    /**
     * Side toolbar that becomes the sliding menu's content; setCurrentSelection updates its
     * favorite and comment buttons for each page.
     */
    private ArticleDetailToolbarSwipe mTb;

    private ArticleDetailToolbarUpViewPager mToolbarPager;

    /**
     * Created near the end of onCreate; the overflow button's listener reads it only on a click,
     * which cannot happen before onCreate finishes.
     */
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be attached to mRootContainer before the findViewById calls below, which
        // look up views from it.
        getLayoutInflater().inflate(R.layout.video_detail_toolbar_swipe_activity, mRootContainer, true);

        //Initialize the navbar
        mNavbar = (CommonNavbar)findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);

        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        //Add the back button to the navbar
        CommonNavbarButton b = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
        mNavbar.addRightButton(more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mToolbarSwipeSliding.showMenu();
            }
        });

        //Initialize the swipe toolbar
        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);

        ImageView background = (ImageView)findViewById(R.id.main_background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager)findViewById(R.id.viewpager);
        // Read once and captured by the listener; the launching intent must carry extras, because
        // getExtras() is dereferenced without a check.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // When requested, the result code is the page index, except that page 0 is
                // reported as -555; selecting page 3 gives result 3.
                if (needToReturnPageNumber) VideoDetailToolbarSwipeActivity.this.setResult(position == 0 ? -555 : position);

                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);

                // Calls the inherited onScroll with zero offsets each time a new page is selected.
                onScroll(0, 0);

                if (bannerManager != null) bannerManager.refreshBanner(VideoDetailToolbarSwipeActivity.this);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        // Sized by the number of videos, so its indicator has one slot per page of mPager.
        mToolbarPager = (ArticleDetailToolbarUpViewPager)findViewById(R.id.custom_view_pager);
        mToolbarPager.initUI(this, mSectionId, mVideos.size());

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // ViewPager does not call onPageSelected when the item stays at its initial 0, so the
        // first page's toolbar state and stats are applied here directly; any other starting index
        // reaches setCurrentSelection through the listener.
        if (mPager.getCurrentItem() == 0) setCurrentSelection(mPager.getCurrentItem());

        // Configured with the library's mode and touch constants, then attached to this activity
        // with mTb as the menu that the overflow button opens.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        mToolbarSwipeSliding.setMenu(mTb);

        mAdView = (ViewGroup)findViewById(R.id.ad_view);

    }

    private void setCurrentSelection(int position) {

        // Skipped for a null or empty list, so mVideos.get below never runs on an empty list.
        if (mVideos != null && mVideos.size() != 0) {

            mToolbarPager.setSelection(position);

            // The toolbar pager takes the given position, while the video is read from the pager's
            // current item; both callers pass the pager's current index, so the two agree.
            GBVideo item = mVideos.get(mPager.getCurrentItem());
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
            // The comment button appears only when comments are enabled and the comments URL
            // passes Utils.isStringValid; the comment count is passed along with it.
            mTb.showCommentButtonUsingVisibilityGone(item.isCommentsEnabled() && Utils.isStringValid(item.getCommentsUrl()), item.getNbComments());

            // Every selection logs a page view and hands the item and its thumbnail to the stats
            // list for this section.
            StatsManager.getInstance().trackPageView("VideoDetail");
            StatsManager.getInstance().checkListAndAddItemForStats(item, item.getThumbnail(), mSectionId);

        }
    }

}
