/*
 * Base activity for swiping between articles of one section in a pager. onCreate reads the section
 * id, the start index and the article list from the intent extras. It also resolves a persisted
 * text size and a content template for the section. newFragment builds one page per article,
 * choosing the fragment class from that article's template or from the section's. Toolbar clicks
 * change the font size (shared with the live fragments and persisted), toggle favorites, share, or
 * open comments. A banner ad manager is created or refreshed on resume and stopped on stop, and
 * onScroll slides the navbar out when its effect is HIDE.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener
{
    private static final String TAG = ArticleDetailActivity.class.getSimpleName();
	public static List<String> servicesNotSupported = Arrays.asList("rss", "custom", "wordpressdotcom");

    protected List<GBArticle> mArticles;
    protected int mSelectedIndex;
    /**
     * Extra bottom padding handed to every page fragment; zero unless a subclass changes it.
     */
    protected int mWebviewAdditionnalPaddingBottom = 0;
    protected AdsBannerManager bannerManager;
    /**
     * Must be assigned before the banner manager reports, since onAdExists and onAdFailed use it
     * without a null check.
     */
    protected ViewGroup mAdView;
    /**
     * Layout params whose top margin onScroll rewrites to slide the navbar up.
     */
    protected RelativeLayout.LayoutParams mParams;
    protected int mArticleTextSize;
    
    /**
     * The font button pressed last, kept so it can be re-enabled when the other font button is
     * pressed after a limit disabled it.
     */
    protected CommonToolbarItem mLastFontItem;
    private SharedPreferences mSharedPreferences;
    
    protected GoogleApiClient mClient = null;
    protected GBItem mCurrent = null;
    
    protected boolean enableAppIndexing = false;
    /**
     * Navbar height in pixels, used to cap how far onScroll pushes the navbar up.
     */
    private final int mNavbarHeight = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
    
    protected ContentTemplateType mContentTemplateType = ContentTemplateType.UNKNOWN;
        
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        
        final Bundle bundle = getIntent().getExtras();
        // The extras bundle is read without a null check, so callers must always supply it.
        mSectionId = bundle.getString("sectionIndex");
        mSelectedIndex = bundle.getInt("selectedItem");
        
        // First try to get the parcelable objects
        mArticles = getIntent().getParcelableArrayListExtra("items_parcel");
        
        if(mArticles == null)
        {
	        final ArrayList<String> ids = bundle.getStringArrayList("items");
	        // Fallback when no parcelled list was passed: the articles are looked up from the
	        // cache by id. The double cast adapts the cache's generic list type.
	        mArticles = (List<GBArticle>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(ids);
        }
     
        // The preference file name carries the sandbox prefix. A stored value of -1 means no size
        // has been saved yet.
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
        
        // First run only: the section's configured size is used, with 0 meaning 15. It is
        // persisted so later launches and other articles reuse it.
        if(mArticleTextSize == -1)
        {
            mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId); 
            mArticleTextSize = (mArticleTextSize==0?15:mArticleTextSize);
            final SharedPreferences.Editor e = mSharedPreferences.edit();
            e.putInt("textSize", mArticleTextSize);
            e.commit();
        }        
        
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        
        // Fall back to the section's default content type
        if (mContentTemplateType == ContentTemplateType.UNKNOWN) {
        	mContentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);
        }      
            
        // The interstitial manager decides whether an ad is actually shown.
        AdmobInterstitialTempManager.instance().showIntertitialIfConditions();
    }
        
    @Override
    public void onStart() {
        super.onStart();
        
        // Force this off-screen limit
        mPager.setOffscreenPageLimit(2);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Created on the first resume. Later resumes restart the banner that onStop stopped.
        if(bannerManager == null) bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        else bannerManager.refreshBanner(this);    	
    }

	@Override
	public void onAdExists(View v) {
        // Any previous ad view is removed so only one banner is shown.
        mAdView.removeAllViews();
        mAdView.addView(v);
        mAdView.setVisibility(View.VISIBLE);	
	}

	@Override
	public void onAdFailed() { mAdView.setVisibility(View.GONE); }
	
    @Override
    public void onAdExists( GBNativeAd ad ) { }

    
	public void onCloseAd () {
		if(bannerManager != null)
			bannerManager.stopBanner();	
	}
	
    @Override
	public void onStop() {
		super.onStop();
		onCloseAd();
	}
    
    // Fragment management
    // ===================
    @Override
    protected Fragment newFragment( int position ) {
        // Stays null for an out-of-range position.
        Fragment t = null;
        ContentTemplateType articleContentType;
        
        // Ensure that the position ranking is proper
        if( position < mArticles.size() && position > -1 )
        {        	       	
        	// An article's own template overrides the section template. Only a null template falls
        	// back to the section's.
        	if(mArticles.get(position).getContentTemplate() != null) {
        		articleContentType = getArticleContentTemplateType(mArticles.get(position).getContentTemplate());
        	}
        	else {
        		articleContentType = mContentTemplateType;
        	}
        	
        	switch (articleContentType) {
			case BANNER:
                t = new ArticleDetailBannerFragment(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, null);
				break;
			case BANNER_INFOS:
				t = new ArticleDetailBannerInfosFragment(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				break;
			case BANNER_NO_NAVBAR:
                t = new ArticleDetailBannerNoNavbarFragment(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				break;
			case UNKNOWN:
			case CLASSIC:
			default:
                // Classic, unknown and any other template all use the classic fragment. This
                // warning is logged even for an explicit CLASSIC.
                GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                t = new ArticleDetailClassicFragment(mSectionId, mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				break;
			}       
        }
        return t;
    }
    
    @Override
    protected int nbFragments() {
        // Zero pages when no article list was obtained.
        return mArticles!=null?mArticles.size():0;
    }
    
    
    // Toolbar
    // ==========
    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem i)
    {
        // The pager position indexes mArticles directly.
        final GBArticle currentArticle = mArticles.get( mPager.getCurrentItem() );

        switch(i.getType())
        {
            case FONT_MINUS:
                if(mLastFontItem != null) mLastFontItem.setEnabled(true);
                mLastFontItem = i;
                
                // Steps down by 3 with a floor of 12 (15 gives 12, which disables this button).
                // The size is then pushed to the live fragments and persisted.
                mArticleTextSize -= 3;
                if(mArticleTextSize <= 12) { mArticleTextSize = 12; i.setEnabled(false); } // Minimum size
                else  i.setEnabled(true);
                
                StatsManager.getInstance().trackEvent("Article font", "Decreased", currentArticle.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is "+mArticleTextSize);
                break;
            case FONT_PLUS:
                if(mLastFontItem != null) mLastFontItem.setEnabled(true);
                mLastFontItem =i;
                // Steps up by 3 with a ceiling of 25 (24 gives 27, clamped to 25, which disables
                // this button).
                mArticleTextSize += 3;  
                
                if(mArticleTextSize >= 25) { mArticleTextSize = 25; i.setEnabled(false); }	// Maximum size
                else  i.setEnabled(true);
                
                StatsManager.getInstance().trackEvent("Article font", "Increased", currentArticle.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is "+mArticleTextSize);
                break;
            case FAVORITE:
                // The button's selected flag decides whether to remove or add the favorite.
                // Afterwards the flag is resynced from the stored state rather than simply
                // flipped.
                if(i.isSelected()){ /* if is favorite, remove it */ DataManager.instance().deleteFavorite(currentArticle);}
                else 
                { 
                	/* otherwise, add it */ 
                	DataManager.instance().addFavorite(currentArticle, mSectionId);
                	StatsManager.getInstance().trackItemFavorite( currentArticle, mSectionId, currentArticle.getThumbnail() );
                }
                
                i.setSelected(DataManager.instance().isFavorite(currentArticle));
                break;
            case SHARE:
                IntentUtils.share(this, currentArticle.getTitle(), currentArticle.getUrl(), currentArticle.getId(), mSectionId);
                break;
            case COMMENT:
                // With Disqus enabled, the thread uses the article's Disqus URL when it is valid
                // and its page URL otherwise. Without Disqus, the standard comment list gets the
                // article's comment URLs.
                if(Settings.getGbsettingsSectionsDisqusenabled(mSectionId))
                	DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId), Utils.isStringValid(currentArticle.getDisqusUrl())?currentArticle.getDisqusUrl():currentArticle.getUrl(), currentArticle.getTitle());
                else
                	CommentListActivity.startActivity(this, mSectionId, currentArticle.getCommentsUrl(), currentArticle.getCommentsPostUrl(), currentArticle.getId(), currentArticle.getTitle());
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Applies the current size to every fragment still referenced in mFragList, skipping cleared
     * weak references, then persists it. Non-classic fragments are updated through
     * ArticleDetailBannerFragment's updateFontSize.
     */
    private void setFontSizeInFragments()
    {
        for( int j = 0; j < mFragList.size(); j++ )
        {
            final int key = mFragList.keyAt( j );
            final WeakReference<Fragment> wrf = mFragList.get( key );
            
            if( wrf != null && wrf.get() != null ) {
            	if(wrf.get() instanceof ArticleDetailClassicFragment) {
                    ((ArticleDetailClassicFragment)(wrf.get())).updateFontSize( mArticleTextSize );
            	}
            	else {
                	((ArticleDetailBannerFragment)(wrf.get())).updateFontSize( mArticleTextSize );
            	}
            }
        }
        
        final SharedPreferences.Editor e = mSharedPreferences.edit();
        e.putInt("textSize", mArticleTextSize);
        e.commit();
        
    }
    
    public int getmArticleTextSize() {
        return mArticleTextSize;
    }
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Request 101 goes only to the fragment stored under the current pager position. Every
        // other request goes to the superclass.
        if( requestCode == 101 ) {
            final WeakReference<Fragment> wrf = mFragList.get( mPager.getCurrentItem() );
            
            if( wrf != null && wrf.get() != null )
                wrf.get().onActivityResult( requestCode, resultCode, data );
            
        }
        else
            super.onActivityResult( requestCode, resultCode, data );
    }
    
    public void onScroll(float oldY, float newY) {
    	// Only the HIDE effect reacts. The top margin follows the scroll up to one navbar height:
    	// with an 80 px navbar, newY 30 gives -30 and newY 120 gives -80. The scale goes from 1 -
    	// |oldY| / NAVBAR_HEIGHT to 1 - |newY| / NAVBAR_HEIGHT.
    	if (mNavbar.mNavbarEffect == NavbarEffect.HIDE) {
			float newScaleY = 1 - Math.abs(newY) / CommonConstants.NAVBAR_HEIGHT;
			float oldScaleY = 1 - Math.abs(oldY) / CommonConstants.NAVBAR_HEIGHT;
			
			mParams.topMargin = newY > mNavbarHeight ? -mNavbarHeight : (int)-newY;
	        mNavbar.setLayoutParams(mParams);	
	        mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
    	}
	}
    
    /**
     * Adds a back button that finishes the activity. The navbar is made transparent only for a
     * section template of BANNER_NO_NAVBAR.
     */
    public void manageNavbarCustomization(CommonNavbar nb) {
        nb.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new OnClickListener() {                
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        switch (mContentTemplateType) {
        case BANNER_NO_NAVBAR:
           nb.setNavbarTransparent();
        	break;

        default:
        	// Do nothing for default values
        	break;
        }
    }
    
    /**
     * The banner value maps to BANNER_NO_NAVBAR when the section uses that template, and to BANNER
     * otherwise. The banner-infos value maps to BANNER_INFOS. Any other value, and any exception,
     * yields CLASSIC.
     */
    private ContentTemplateType getArticleContentTemplateType(String value) {
    	ContentTemplateType type;
		try {
	    	if ("GBArticleContentTemplateTypeBanner".equals(value)) {
	    		type = (mContentTemplateType == ContentTemplateType.BANNER_NO_NAVBAR) ? ContentTemplateType.BANNER_NO_NAVBAR : ContentTemplateType.BANNER; 
	    	}
	    	else if ("GBArticleContentTemplateTypeBannerInfos".equals(value)) {
	    		type = ContentTemplateType.BANNER_INFOS; 
	    	}
	    	else {
	    		type = ContentTemplateType.CLASSIC;
	    	}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + value);
			type = ContentTemplateType.CLASSIC;
		}
    	
    	return type;
    }
}
