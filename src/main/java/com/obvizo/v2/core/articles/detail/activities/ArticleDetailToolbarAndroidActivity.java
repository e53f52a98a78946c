/*
 * Displays a section's articles in a ViewPager whose favorite/comment toolbar is hidden and shown
 * with animations from a navbar overflow button, while an ArticleDetailToolbarUpViewPager strip
 * stays on the same index as the article pager. onCreate wires the views and registers the
 * page-change listener, and only then attaches the adapter and sets the starting index.
 * setCurrentSelection(position) keeps the strip, the toolbar and the stats in step with the
 * selected article, and the listener also moves the App Indexing view between articles through
 * mCurrent and mClient. onStart and onStop connect and disconnect that client when
 * enableAppIndexing is on.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class ArticleDetailToolbarAndroidActivity  extends ArticleDetailActivity {

    private ArticleDetailToolbarAndroid mTb;
    /**
     * Index strip, sized to the article count in onCreate and moved by setCurrentSelection.
     */
    private ArticleDetailToolbarUpViewPager mToolbarPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is added to the inherited mRootContainer, and every view looked up below
        // comes from it.
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

        mNavbar = (CommonNavbar)findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId,-1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);

        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        manageNavbarCustomization(mNavbar);

        CommonNavbarButton more = CommonNavbarButton.createOverflowButton(this, mSectionId);
        // The handler uses mTb, which is assigned further down; clicks can only arrive after
        // onCreate returns, so mTb is set by then.
        mNavbar.addRightButton(more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding starts the out animation and then sets GONE. Showing sets VISIBLE first,
                // so the in animation runs on a visible view. clearAnimation drops any animation
                // left running by a quick earlier tap.
                if(mTb.isShown()) {
                    Animation animation = AnimationUtils.loadAnimation(ArticleDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_out);
                    animation.reset();
                    mTb.clearAnimation();
                    mTb.startAnimation(animation);
                    mTb.setVisibility(View.GONE);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(ArticleDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_in);
                    animation.reset();
                    mTb.clearAnimation();
                    mTb.setVisibility(View.VISIBLE);
                    mTb.startAnimation(animation);
                }
            }
        });

        mTb = (ArticleDetailToolbarAndroid)findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);
        mParams = (RelativeLayout.LayoutParams)mNavbar.getLayoutParams();

        // Moves the navbar to the end of its parent's child order so it draws over its siblings.
        mNavbar.bringToFront();

        ImageView background = (ImageView)findViewById(R.id.main_background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);

        // Bottom padding for the pages comes from the article_detail_pager_height dimension rather
        // than a toolbar height.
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
                // When the flag is set, the result code is the selected index, for example 4 for
                // the fifth article.
                if(needToReturnPageNumber){
                    // position 0 would read as RESULT_CANCELED, so the first page is sent as -555
                    setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                // The strip moves to position, while setCurrentSelection reads the article itself
                // from the pager's current item.
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0);


                if(enableAppIndexing ) {
                    if(mCurrent != null) {
                        AppIndex.AppIndexApi.viewEnd(mClient, ArticleDetailToolbarAndroidActivity.this, mCurrent.getAppURI());
                    }

                    mCurrent = mArticles.get(mSelectedIndex);
                    mCurrent.setAppURI(mSectionId);
                    AppIndex.AppIndexApi.view(mClient, ArticleDetailToolbarAndroidActivity.this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()), null);
                }

                if(bannerManager != null) bannerManager.refreshBanner(ArticleDetailToolbarAndroidActivity.this);
            }});

        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.custom_view_pager);
        // size() is called without a null check, so mArticles must be set by the base class before
        // this point.
        mToolbarPager.initUI(this, mSectionId, mArticles.size());

        // A nonzero starting index set further down changes the page and fires onPageSelected,
        // which refreshes the toolbars. Index 0 is already current and fires nothing, so it is
        // refreshed here, where getCurrentItem() still returns 0.
        if(mSelectedIndex == 0) setCurrentSelection(mPager.getCurrentItem());

        String service = Settings.getGbsettingsSectionsServiceName(mSectionId);

        // With no service name, enableAppIndexing keeps its inherited value. Otherwise the service
        // must not be in servicesNotSupported and the section must not disable indexing.
        if(service != null) enableAppIndexing = servicesNotSupported.indexOf(service) == -1 && !Settings.getGbsettingsSectionsDisableappindexing(mSectionId);
        if(enableAppIndexing ) {
            mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

            // Uses mSelectedIndex directly, because the adapter is not attached yet and the pager
            // cannot report the starting item.
            mCurrent = mArticles.get(mSelectedIndex);
            mCurrent.setAppURI(mSectionId);
            AppIndex.AppIndexApi.view(mClient, this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()), null);
        }

        // The adapter is attached after the listener, so a nonzero index passed to setCurrentItem
        // reaches onPageSelected.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();

        mAdView = (ViewGroup)findViewById(R.id.ad_view);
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

    /**
     * position only moves the strip, which updates even for an empty list. The article comes from
     * mPager.getCurrentItem(), and each call with a non-empty list counts one "ArticleDetail" page
     * view.
     */
    private void setCurrentSelection(int position){
        mToolbarPager.setSelection(position);

        if(mArticles.size() != 0) {
            GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentArticle));
            // The comment button appears only when comments are enabled and the comments URL
            // passes Utils.isStringValid, and it carries the comment count.
            mTb.showCommentButtonUsingVisibilityGone(currentArticle.isCommentsEnabled() && Utils.isStringValid(currentArticle.getCommentsUrl()), currentArticle.getNbComments());

            StatsManager.getInstance().trackPageView("ArticleDetail");
            StatsManager.getInstance().checkListAndAddItemForStats(
                    currentArticle, currentArticle.getThumbnail(), mSectionId);

        }
    }
}
