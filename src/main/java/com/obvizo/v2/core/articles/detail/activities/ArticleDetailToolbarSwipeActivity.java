/*
 * Displays a section's articles in a ViewPager whose favorite/comment toolbar is built in code and
 * placed in a SlidingMenu that the navbar overflow button opens, while an
 * ArticleDetailToolbarUpViewPager strip follows the selected index. onCreate sets up the navbar,
 * background and page-change listener, then attaches the adapter and starting index, and last
 * builds the sliding menu around mTb. setCurrentSelection keeps the strip, the toolbar state and
 * the stats in step with the current article. The listener also swaps the App Indexing view
 * through mCurrent and mClient, which onStart connects and onStop closes when enableAppIndexing is
 * set.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {

    private final static String TAG = ArticleDetailToolbarSwipeActivity.class.getSimpleName();

    private ArticleDetailToolbarSwipe mTb;
    private ArticleDetailToolbarUpViewPager mToolbarPager;
    /**
     * Created near the end of onCreate; the overflow handler reads it only on a click, after
     * onCreate has returned.
     */
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer, true);

        mNavbar = (CommonNavbar)findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams)mNavbar.getLayoutParams();

        manageNavbarCustomization(mNavbar);

        CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);

        mNavbar.addRightButton(more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mToolbarSwipeSliding.showMenu();
            }
        });

        // Not part of the inflated layout: it becomes the sliding menu's content further down.
        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);

        ImageView background = (ImageView)findViewById(R.id.main_background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);

        // Bottom padding for the pages comes from the article_detail_pager_height dimension.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager)findViewById(R.id.viewpager);
        // Captured by the listener; getExtras() is dereferenced directly, so the starting intent
        // must carry extras.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                if(needToReturnPageNumber){
                    // position 0 would read as RESULT_CANCELED, so the first page is sent as -555
                    setResult(position == 0 ? -555 : position);
                    GBLog.v(TAG, "need to return number with position == "+position);
                }

                mSelectedIndex = position;
                // The strip moves to position, while setCurrentSelection reads the article from
                // the pager's current item.
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0);


                if(enableAppIndexing ) {
                    if(mCurrent != null) {
                        AppIndex.AppIndexApi.viewEnd(mClient, ArticleDetailToolbarSwipeActivity.this, mCurrent.getAppURI());
                    }

                    mCurrent = mArticles.get(mSelectedIndex);
                    mCurrent.setAppURI(mSectionId);
                    AppIndex.AppIndexApi.view(mClient, ArticleDetailToolbarSwipeActivity.this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()), null);
                }

                if(bannerManager != null) bannerManager.refreshBanner(ArticleDetailToolbarSwipeActivity.this);
            }});

        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.custom_view_pager);
        // A null article list gives a strip sized for zero pages instead of failing here.
        mToolbarPager.initUI(this, mSectionId, mArticles != null ? mArticles.size() : 0);

        // A nonzero starting index set below fires onPageSelected and refreshes the toolbars.
        // Index 0 is already current and fires nothing, so it is handled here.
        if(mSelectedIndex == 0) setCurrentSelection(mPager.getCurrentItem());

        String service = Settings.getGbsettingsSectionsServiceName(mSectionId);

        if(service != null) enableAppIndexing = servicesNotSupported.indexOf(service) == -1 && !Settings.getGbsettingsSectionsDisableappindexing(mSectionId);
        if(enableAppIndexing ) {
            mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

            // Uses mSelectedIndex because the adapter is not attached yet; with indexing on,
            // mArticles must hold that index.
            mCurrent = mArticles.get(mSelectedIndex);
            mCurrent.setAppURI(mSectionId);
            AppIndex.AppIndexApi.view(mClient, this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()), null);
        }

        // The adapter is attached after the listener, so a nonzero index passed to setCurrentItem
        // reaches onPageSelected.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();

        // Side menu holding the toolbar, opened from the overflow button
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        // The shadow and menu widths come from dimension resources, and the fade degree is 0.35.
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);

        mToolbarSwipeSliding.attachToActivity(this, 1);

        // mTb is the menu content, so the showMenu call from the overflow button reveals the
        // favorite/comment toolbar.
        mToolbarSwipeSliding.setMenu(mTb);

        mAdView = (ViewGroup) findViewById(R.id.ad_view);

    }

    @Override
    public void onStart() {
        super.onStart();

        if(enableAppIndexing ) {
            mClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(enableAppIndexing ) {
            // Ends the view for the article selected last, then disconnects, pairing with the
            // connect in onStart.
            AppIndex.AppIndexApi.viewEnd(mClient, this, mCurrent.getAppURI());
            mClient.disconnect();
        }
    }

    private void setCurrentSelection(int position){
        // A null or empty list skips everything, including moving the strip, so the strip keeps
        // its last position.
        if(mArticles != null && mArticles.size() != 0){
            mToolbarPager.setSelection(position);

            // The article is taken from the pager's current item, which can differ from position
            // before the adapter is attached.
            GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentArticle));
            // The comment button appears only when comments are enabled and the comments URL
            // passes Utils.isStringValid, together with the comment count.
            mTb.showCommentButtonUsingVisibilityGone(currentArticle.isCommentsEnabled() && Utils.isStringValid(currentArticle.getCommentsUrl()), currentArticle.getNbComments());

            // Each call with a non-empty list records one "ArticleDetail" page view and hands the
            // article and its thumbnail to the stats list for this section.
            StatsManager.getInstance().trackPageView("ArticleDetail");
            StatsManager.getInstance().checkListAndAddItemForStats(
                    currentArticle, currentArticle.getThumbnail(), mSectionId);
        }
    }
}
