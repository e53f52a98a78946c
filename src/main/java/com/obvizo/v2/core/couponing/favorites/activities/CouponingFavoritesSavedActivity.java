/*
 * Hosts the saved-coupons screen for one section. It needs a section id passed as an intent extra;
 * without one it finishes at once, and with one it sets the layout and adds a
 * CouponingFavoritesListFragment for that section. Banner ad callbacks fill or hide the ad
 * container, and each resume tracks a page view and creates or refreshes the banner. An app-wide
 * counter is incremented in onStart and decremented in onStop, so statistics tracking stops when
 * that counter reaches zero. Entry and exit use mirrored horizontal slide animations.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.couponing.favorites.fragments.CouponingFavoritesListFragment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * 
 * Activity to manage favorites coupons screen
 *
 */
public class CouponingFavoritesSavedActivity extends FragmentActivity implements AdsManagerListener
{

	private static final String TAG = CouponingFavoritesSavedActivity.class.getSimpleName();

	/**
	 * Key shared by startActivity and onCreate; the section id reaches this screen only through
	 * this extra.
	 */
	private static final String EXTRA_SECTION_ID = "EXTRA_SECTION_ID";

	/**
	 * The section id
	 */
	private String mSectionId;

	/**
	 * The ad container
	 */
	private ViewGroup mAdsView;

	/**
	 * The banner ads to display
	 */
	protected AdsBannerManager adsBannerManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// mAdsView is assigned only on the branch where this value is non-null, so the ad
		// callbacks below rely on the layout having been set.
		mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);

		//Need the current section id to be alive
		if (mSectionId == null)
		{
			finish();
		} else
		{
			setContentView(R.layout.couponing_favorites_activity_layout);
			mAdsView = (ViewGroup) findViewById(R.id.ad_view);
			
			//We add the content fragment
			getSupportFragmentManager().beginTransaction().add(R.id.frameCouponingFavoritesActivityContainer, CouponingFavoritesListFragment.newInstance(mSectionId)).commit();

		}
	}

	/**
	 * Start the activity to display favorites coupons screen
	 * @param context The context
	 * @param sectionId The section id
	 */
	public static void startActivity(Context context, String sectionId)
	{
		// A null context or section id makes this a silent no-op, so no screen opens that onCreate
		// would then finish at once.
		if (context != null && sectionId != null)
		{
			Intent intent = new Intent(context, CouponingFavoritesSavedActivity.class);
			intent.putExtra(EXTRA_SECTION_ID, sectionId);
			context.startActivity(intent);

			// The entry slide can only be applied from an Activity; other contexts start the
			// screen with the default transition.
			if (context instanceof Activity)
			{
				((Activity) context).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Left-to-right slide mirrors the right-to-left entry used in startActivity.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	@Override
	public void finish()
	{
		super.finish();
		// The same reverse slide is applied whenever the screen closes, including the early finish
		// in onCreate and the navbar back button.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	@Override
	public void onAdExists(View ad)
	{
		// The previous banner is removed first, so repeated callbacks leave exactly one ad in the
		// container.
		mAdsView.removeAllViews();
		mAdsView.addView(ad);
		mAdsView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdExists(final GBNativeAd mGBNativeAd)
	{
		//Not implemented
	}

	@Override
	public void onAdFailed()
	{
		mAdsView.setVisibility(View.GONE);
	}

	@Override
	public void onResume()
	{

		// Pageview stat
		StatsManager.getInstance().trackPageView("CouponsSaved");

		FacebookManager.getInstance().activateInstallTracker(this);

		super.onResume();

		// The manager is created on the first resume only; later resumes reuse it and just ask it
		// for a new banner.
		if (adsBannerManager == null)
			adsBannerManager = new AdsBannerManager(this, this, true, mSectionId);
		else
			adsBannerManager.refreshBanner(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		GBApplication.incrementCounter();
		// Tracking is started only if it is not already running, since every screen reaches the
		// same StatsManager instance.
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop()
	{
		// The counter is decremented before the check, so the check already excludes this
		// activity; zero means no counted screen is still started. This pairs with the increment
		// in onStart.
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

}
