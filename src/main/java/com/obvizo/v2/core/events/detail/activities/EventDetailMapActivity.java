/*
 * Shows a swipeable pager of event details, one map fragment per event taken from the launching
 * intent, under a navbar with a back button and a toolbar for share, comment and favorite actions.
 * This class sets the pager adapter only in the ad callbacks, once the banner manager reports a
 * banner or a failure, so each fragment is built knowing whether a banner takes screen space. Each
 * page change updates the stored index, analytics, toolbar state and banner. onResume creates or
 * refreshes the banner manager and onStop stops it. When asked by the intent, the selected page is
 * returned as the activity result.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailMapFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;

/**
 * Fiche détail d'un item de type ITEM_TYPE_EVENT
 *
 * La nouvelle version permet de swiper d'item en item
 *
 */
public class EventDetailMapActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener
{   
    //Data
    private ArrayList<GBEvent> mEvents;
    /**
     * Page to show: read from the intent, then overwritten on each page selection; the ad
     * callbacks use it to position the pager or to pick the fragment to notify.
     */
    private int mSelectedIndex = 0;
    private AdsBannerManager bannerManager;
    private ViewGroup mAdView;

    private Activity mActivity;
    /**
     * True after onAdExists(View), false after onAdFailed; newFragment passes it to each fragment
     * it creates.
     */
    private boolean mHasAdView;

    private EventDetailToolbarUp mTb;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Held so the anonymous page listener can hand the activity to refreshBanner.
        mActivity = this;
        

        /* Get params from intent */
        mSectionId = getIntent().getExtras().getString("sectionIndex");
        // Every later lookup indexes this list, so an empty list makes the statistics call below
        // fail on index 0.
        mEvents = getIntent().getParcelableArrayListExtra("items");
        mSelectedIndex = getIntent().getExtras().getInt("selectedItem");

        getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);

        /* Navbar */
        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);

        /* Back button */
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(backButton, 
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventDetailMapActivity.this.finish();
                    }
                });

        /* Toolbar */
        mTb = new EventDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);

        // The same section setting is passed for both flags.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
        
        /* Arrière plan */
        ImageView background = ((ImageView)findViewById(R.id.main_background));
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        
        /* Stats analytics */
        StatsManager.getInstance().trackPageView("EventDetail");
        // Before an adapter is attached the pager's current item is 0, so this counts the first
        // event of the list.
        StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        // Read once and captured by the listener below.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position) 
            {
                if (needToReturnPageNumber)
                {
                    // Page 0 is sent as -555 so it stays distinct from RESULT_CANCELED, which is
                    // 0; page 3 is sent as 3.
                    setResult(position == 0 ? -555 : position);
                }
                
                mSelectedIndex = position;

                /* Stats analytics */
                StatsManager.getInstance().trackPageView("EventDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                
                GBEvent currentEvent = mEvents.get(position);
                           
                mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentEvent));
                // The comment button shows only when comments are enabled and the comments URL is
                // valid; the count comes from the event.
                mTb.showCommentButton(!currentEvent.isCommentsEnabled() || !Utils.isStringValid(currentEvent.getCommentsUrl()) 
                        ? false 
                        : true, 
                        true,
                        currentEvent.getNbComments());
                
                // The manager exists only once onResume has run.
                if (bannerManager != null)
                    bannerManager.refreshBanner(mActivity);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        // La view container de la bannière
        mAdView = (ViewGroup)findViewById(R.id.ad_view);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // The first resume creates the manager, which later calls onAdExists or onAdFailed; each
        // later resume refreshes the existing banner instead.
        if (bannerManager == null)
        {
            // Init du bannerManager, qui se charge d'afficher une pub
            bannerManager = new AdsBannerManager(this, this, true, mSectionId); 
        }
        else
        {
            bannerManager.refreshBanner(mActivity);
        }
    }

    @Override
    protected Fragment newFragment(int index) 
    {
        // The fragment receives the banner flag as it stands at creation time.
        return new EventDetailMapFragment(mSectionId, mEvents.get(index), mHasAdView);
    }

    @Override
    protected int nbFragments() 
    {
        return mEvents.size();
    }

    @Override
    public void onAdExists(View layoutBanner) 
    {
        // Clears any previous banner so only the new one is shown.
        mAdView.removeAllViews();
        mAdView.addView(layoutBanner);
        mAdView.setVisibility(View.VISIBLE);
        mHasAdView = true;

        // The first ad outcome attaches the adapter and jumps to the selected page; later outcomes
        // only notify the fragment at the selected index.
        if (mPager.getAdapter() == null)
        {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        }
        else
        {
            EventDetailMapFragment f = (EventDetailMapFragment) mPagerAdapter.getItem(mSelectedIndex);
            f.onAdRetrieved();
        }
    }

    @Override
    public void onAdExists(GBNativeAd nativeBanner) {}

    @Override
    public void onAdFailed() 
    {
        // The container is hidden so it takes no space when no banner is available.
        mAdView.setVisibility(View.GONE);
        mHasAdView = false;
        
        if (mPager.getAdapter() == null)
        {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        }
        else
        {
            // Same path as onAdExists, with the banner flag now false.
            EventDetailMapFragment f = (EventDetailMapFragment) mPagerAdapter.getItem(mSelectedIndex);
            f.onAdRetrieved();
        }
    }

    /**
     * Stops the banner if the manager was created; onStop calls this.
     */
    public void onCloseAd() {
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        onCloseAd();
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem i){
        // The event is chosen from the pager's current item, not from mSelectedIndex.
        GBEvent currentEvent = mEvents.get(mPager.getCurrentItem());
        switch (i.getType()) {
        case SHARE:
            IntentUtils.share(this, currentEvent.getTitle(), currentEvent.getUrl(), currentEvent.getId(), mSectionId);
            break;
            
        case COMMENT:
            CommentListActivity.startActivity(this, mSectionId, currentEvent.getCommentsUrl(), currentEvent.getCommentsPostUrl(), currentEvent.getId(), currentEvent.getTitle());
            break;
            
        case FAVORITE:
            // The button's selected state is read before it changes: selected means the event is
            // already a favorite, so the click removes it.
            if (i.isSelected()){
                DataManager.instance().deleteFavorite(currentEvent);
            } else {
                DataManager.instance().addFavorite(currentEvent, mSectionId);
                // Only additions are tracked; removals are not.
                StatsManager.getInstance().trackItemFavorite(currentEvent, mSectionId, currentEvent.getThumbnail());
            }
            
            // Re-syncs the button with the stored state rather than just flipping it, so it
            // matches the stored favorites.
            i.setSelected(DataManager.instance().isFavorite(currentEvent));
            
            break;
            
        default:
            break;
        }
    }
}
