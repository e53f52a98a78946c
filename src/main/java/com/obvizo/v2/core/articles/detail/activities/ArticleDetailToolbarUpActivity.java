/*
 * Builds an article detail screen in which a full-width ViewPager pages through the inherited
 * article list, with a navbar carrying a toolbar and a second, smaller pager that marks the
 * current position. onCreate wires the views in order: navbar and toolbar, background, page
 * listener, position pager, then optional app indexing, and only after that the adapter. Each page
 * change runs through the listener, which reports the position to the caller, refreshes the
 * toolbar, stats, indexing and banner. The indexing client is connected in onStart and the current
 * item's view is ended before disconnecting in onStop.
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
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity {
    
    /**
     * Holds the favorite and comment buttons, which setCurrentSelection updates for each shown
     * article.
     */
    ArticleDetailToolbarUp mTb;

    private ArticleDetailToolbarUpViewPager mToolbarPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Inflate the layout into the root container
        getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity, mRootContainer, true);
        
        //Configure the navbar
        mNavbar = (CommonNavbar)findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId,-1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId),mSectionId);
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams(); 
        
        //Manage the navbar customization
        manageNavbarCustomization(mNavbar);
        
        //Configure the Toolbar up       
        mTb = new ArticleDetailToolbarUp(this);        
        mTb.initUI(this,mSectionId,this);
        mNavbar.addToolbar(mTb,Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
        
        //Configure the backgound
        ImageView background = (ImageView) findViewById(R.id.main_background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);
             
        // Set before the adapter is attached below, so pages built by the adapter already get this
        // extra bottom padding.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);
        
        mPager = (ViewPager) findViewById(R.id.viewpager);
                
        // Initialize the article number return when closing activity.
        boolean needToReturnPageNumber  = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        // Registered before setAdapter and setCurrentItem, so moving to a non-zero start index
        // already reaches this listener.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Position 0 is sent as -555 and any other position unchanged, so a first-page
                    // result never equals 0, which is the value of Activity.RESULT_CANCELED.
                    setResult(position == 0 ? -555 : position);
                }
                
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0);
                
                // The view of the previous article is ended before the newly selected article's
                // view starts, so at most one article is being indexed at a time.
                if (enableAppIndexing) {
                    //Indexing
                    //End the current Item
                    if (mCurrent != null)
                        AppIndex.AppIndexApi.viewEnd(mClient, ArticleDetailToolbarUpActivity.this, mCurrent.getAppURI());

                    //Start indexing of the new Item     
                    mCurrent = mArticles.get(mSelectedIndex);
                    mCurrent.setAppURI(mSectionId);
                    AppIndex.AppIndexApi.view(mClient, ArticleDetailToolbarUpActivity.this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()),null);
                }
                
                // Refresh banner on article's changed.
                if (bannerManager != null) {
                    bannerManager.refreshBanner(ArticleDetailToolbarUpActivity.this);
                }
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.custom_view_pager);
        // A null article list gives the position pager a count of 0.
        mToolbarPager.initUI(this, mSectionId, mArticles != null ? mArticles.size() : 0);
        
        // ViewPager reports a selection only when the item changes, so a start index of 0 gets no
        // onPageSelected call and is applied here directly.
        if (mSelectedIndex == 0) setCurrentSelection(mPager.getCurrentItem());
        
        //Force to use indexing or not 
        String service = Settings.getGbsettingsSectionsServiceName(mSectionId);
        // With no service name, enableAppIndexing keeps its inherited value; otherwise indexing is
        // on only if the service is absent from servicesNotSupported and the section does not
        // disable it.
        if (service != null) {
            enableAppIndexing = (servicesNotSupported.indexOf(service) == -1) && !Settings.getGbsettingsSectionsDisableappindexing(mSectionId);
        }            
        if (enableAppIndexing) {
            mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

            //Indexing Init
            //Start indexing of the first Item displayed      
            mCurrent = mArticles.get(mSelectedIndex);
            mCurrent.setAppURI(mSectionId);
            AppIndex.AppIndexApi.view(mClient, this, mCurrent.getAppURI(), mCurrent.getTitle(), Uri.parse(mCurrent.getUrl()),null);
        }
        
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        
    }    
    
    @Override
    public void onStart() {
        super.onStart();
        if (enableAppIndexing) mClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (enableAppIndexing) {
            //Indexing End
            //End indexing of the current Item
            AppIndex.AppIndexApi.viewEnd(mClient, this, mCurrent.getAppURI());
            mClient.disconnect();
        }
    }
    
    /**
     * Reads the article from mPager.getCurrentItem() rather than from position, so both the
     * toolbar state and the stats follow the pager's own current item.
     */
    private void setCurrentSelection(int position) {
        // An empty or missing list returns before any view or stats update, avoiding a get on an
        // index that does not exist.
        if (mArticles == null || mArticles.size() == 0) return;
        mToolbarPager.setSelection(position);
        GBArticle current = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(current));
        // The comment button is shown only when comments are enabled and the comments URL is
        // valid, together with the article's comment count.
        mTb.showCommentButton(current.isCommentsEnabled() && Utils.isStringValid(current.getCommentsUrl()), true , current.getNbComments());
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(current, current.getThumbnail(), mSectionId);
    }
}
