/*
 * Displays a section's articles one per page in a ViewPager, with a navbar, a section background
 * and a favorite/comment toolbar, inside the container that the ArticleDetailActivity base class
 * provides. onCreate fills the inherited views, and setCurrentSelection then brings the toolbar
 * and stats in line with the current page. A page-change listener repeats that on every swipe and
 * moves the App Indexing view from the old article to the new one through the shared mCurrent and
 * mClient. onStart connects that client, and onStop ends the current view and disconnects, but
 * only when onCreate turned enableAppIndexing on.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class ArticleDetailClassicActivity extends ArticleDetailActivity {

    private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();

    /**
     * Found in the inflated layout; setCurrentSelection refreshes its favorite state and comment
     * button for each selected article.
     */
    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GBLog.i(TAG, "onCreate ");

        // The layout is attached to the inherited mRootContainer, and every findViewById below
        // depends on this inflate running first.
        getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);

        mNavbar = (CommonNavbar)findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId,-1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams)mNavbar.getLayoutParams();

        manageNavbarCustomization(mNavbar);

        mTb = (ArticleDetailClassicToolbar)findViewById(R.id.toolbar);
        mTb.initUI(this, mSectionId, this);

        ImageView background = (ImageView)findViewById(R.id.main_background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);

        // Extra bottom padding for the pages, set to the toolbar_height dimension in pixels
        // (getDimensionPixelOffset truncates the scaled value).
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        mPager = (ViewPager)findViewById(R.id.viewpager);

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // The listener is added only after setCurrentItem, so the first page never reaches
        // onPageSelected and this call updates the toolbar and stats for it instead. It must
        // follow setAdapter because setCurrentSelection reads mPager.getCurrentItem().
        setCurrentSelection();

        String service = Settings.getGbsettingsSectionsServiceName(mSectionId);

        // With no service name, enableAppIndexing keeps its inherited value. Otherwise indexing is
        // on only when servicesNotSupported does not contain the service and the section does not
        // disable it.
        if(service != null) enableAppIndexing = servicesNotSupported.indexOf(service) == -1 && !Settings.getGbsettingsSectionsDisableappindexing(mSectionId);
        if(enableAppIndexing) {
            mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

            // The first indexed view is the article at the pager's current item, registered before
            // onStart connects the client.
            mCurrent = mArticles.get(mPager.getCurrentItem());
            mCurrent.setAppURI(mSectionId);
            AppIndex.AppIndexApi.view(mClient, this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()), null);

        }

        // Read once and captured by the listener; getExtras() is dereferenced directly, so the
        // starting intent must carry extras.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                // When the flag is set, the result code is the selected index: swiping to page 3
                // sets 3.
                if(needToReturnPageNumber){
                    // position 0 would read as RESULT_CANCELED, so the first page is sent as -555
                    setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection();
                // Runs the inherited scroll handling again with zero offsets for the newly
                // selected page.
                onScroll(0, 0);

                if(enableAppIndexing ) {
                    // The previous article's view is closed before the new one opens, so the two
                    // indexed views do not overlap.
                    if(mCurrent != null) {
                        AppIndex.AppIndexApi.viewEnd(mClient, ArticleDetailClassicActivity.this, mCurrent.getAppURI());
                    }

                    mCurrent = mArticles.get(mSelectedIndex);
                    mCurrent.setAppURI(mSectionId);
                    AppIndex.AppIndexApi.view(mClient, ArticleDetailClassicActivity.this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()), null);
                }

                if(bannerManager != null) bannerManager.refreshBanner(ArticleDetailClassicActivity.this);
            }});

        mPagerAdapter.notifyDataSetChanged();

        mAdView = (ViewGroup)findViewById(R.id.ad_view);

    }

    @Override
    public void onStart() {
        super.onStart();

        if(enableAppIndexing) {
            mClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(enableAppIndexing) {
            // Closes the view for the article selected last before disconnecting, pairing with the
            // connect in onStart.
            AppIndex.AppIndexApi.viewEnd(mClient, this, mCurrent.getAppURI());
            mClient.disconnect();
        }
    }
    /**
     * Reads the article from mPager.getCurrentItem() rather than mSelectedIndex, so the adapter
     * and current item must be set first. A null or empty list does nothing; otherwise each call
     * records one "ArticleDetail" page view.
     */
    private void setCurrentSelection(){
        if(mArticles != null && mArticles.size() != 0){
            GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentArticle));
            // The comment button is shown only when comments are enabled and the comments URL
            // passes Utils.isStringValid; the comment count is passed along with that flag.
            mTb.showCommentButton(currentArticle.isCommentsEnabled() && Utils.isStringValid(currentArticle.getCommentsUrl()), false, currentArticle.getNbComments());

            StatsManager.getInstance().trackPageView("ArticleDetail");
            StatsManager.getInstance().checkListAndAddItemForStats(
                    currentArticle, currentArticle.getThumbnail(), mSectionId);

        }
    }

}
