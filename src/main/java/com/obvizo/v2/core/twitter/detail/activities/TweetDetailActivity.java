/*
 * Shows a swipeable pager of tweets for one section. It reads the section id, the selected index
 * and the tweet list from the launching intent. It then builds the navbar with a back button, sets
 * the section background, and sets up the pager whose pages come from newFragment and nbFragments.
 * Statistics are recorded for the first tweet shown and again on each page selection. The banner
 * ad manager is created on the first onResume, refreshed on later resumes and page changes, and
 * stopped in onStop. The ad callbacks show or hide the ad container and change the pager's top
 * padding to match.
 */
package com.obvizo.v2.core.twitter.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBTwitter;

import java.util.List;

/**
 * Classic twitter detail activity class.
 * It inherits from DetailSwipeActivity, which provides the basic swipe
 * between pages.
 */
public class TweetDetailActivity extends DetailSwipeActivity implements AdsManagerListener {
	
	/**
	 * Section id for the menu and used for applying layout settings.
	 */
	protected String					mSectionId;
	
	/**
	 * Used for iterating in the adapter.
	 */
	protected List<GBTwitter>	mTweets;
	
	private AdsBannerManager bannerManager;
	private ViewGroup mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get data from Bundle.
		final Bundle b = getIntent().getExtras();
		// The section id is stored under the key "sectionIndex". The launching intent must carry
		// extras, because b is dereferenced without a null check.
		mSectionId = b.getString("sectionIndex"); //$NON-NLS-1$
		final int itemIndex = b.getInt("selectedItem"); //$NON-NLS-1$
		// The list must be non-null and contain itemIndex, because it is indexed right after the
		// pager is positioned and its size gives the page count.
		mTweets = getIntent().getParcelableArrayListExtra("items"); //$NON-NLS-1$
		
		// Add content view to the base container.
		getLayoutInflater().inflate(R.layout.twitter_detail_classic_activity, mRootContainer, true);
		
		
		/**
		 * Initialize UI part.
		 */
		mNavbar = (CommonNavbar) findViewById(R.id.navbar);

		mNavbar.initUI(mSectionId, -1);
		
		// Add back button.
		final CommonNavbarButton b1 = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(b1, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TweetDetailActivity.this.finish();
			}
		});
		
		// Set the background.
		final ImageView background = (ImageView) findViewById(R.id.main_background);
		
		final Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		
		background.setImageDrawable(backgroundDrawable);
		
		/**
		 * Initialize data part.
		 */
		// Setting adapter with basic swipe.
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// mPager and mPagerAdapter are inherited from DetailSwipeActivity. The adapter builds its
		// pages through newFragment and nbFragments.
		mPager.setAdapter(mPagerAdapter);
		// The pager is positioned before the stats call below, so getCurrentItem returns the
		// selected tweet and not page 0.
		mPager.setCurrentItem(itemIndex);
		
		// Stat manager tracking at beginning.
		StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

		
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int arg0) {
				
				StatsManager.getInstance().trackPageView("TweetDetail");//$NON-NLS-1$
				
				// Tracking tweet.
				StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				
				//Refresh banner
				if(bannerManager != null) {
					// bannerManager stays null until the first onResume, so a page change before
					// then skips the refresh.
					bannerManager.refreshBanner(TweetDetailActivity.this);
				}
				
			}
		});
		
		
		mPagerAdapter.notifyDataSetChanged();
		// The initial top padding equals the navbar height so the first page is not hidden under
		// the navbar. onAdExists and onAdFailed change this padding later.
		mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
		
		// The ad callbacks use this container. It is looked up at the end of onCreate, before
		// onResume starts the banner manager.
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
	}
	
	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		//Ads
		if(bannerManager == null) {
			// The first resume creates the manager, which is given this activity as its listener.
			// Later resumes only refresh the banner, so a single manager serves the activity's
			// whole life.
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		} else {
			bannerManager.refreshBanner(this);
		}
		
	}
	
	

	@Override
	protected Fragment newFragment(int position) {
		// There is one fragment per tweet, and position indexes directly into mTweets.
		return new TweetDetailFragment(mSectionId, mTweets.get(position));
	}

	@Override
	protected int nbFragments() {
		return mTweets.size();
	}
	
	
	
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		// The banner is stopped whenever the activity leaves the screen. The next onResume
		// refreshes it.
		onCloseAd();
	}


	@Override
	public void finish() {
		super.finish();
		// The transition is overridden after finishing, so leaving uses the left-to-right swipe
		// animation.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}


	@Override
	public void onAdExists(final View v) {
		// Any previous ad view is removed first, so only the latest ad is shown. The pager padding
		// then grows to the navbar-plus-ad height.
		mAdView.removeAllViews();
		mAdView.addView(v);
		mAdView.setVisibility(View.VISIBLE);
		mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_plus_ad_view_height), 0, 0);
	}




	@Override
	public void onAdExists(final GBNativeAd nativeAd) {
		
	}


	@Override
	public void onAdFailed() {
		// The ad area is hidden and the padding goes back to the navbar height, undoing
		// onAdExists.
		mAdView.setVisibility(View.GONE);
		mPager.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
	}




	/**
	 * Does nothing if no banner manager has been created yet.
	 */
	public void onCloseAd() {
		if(bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

}
