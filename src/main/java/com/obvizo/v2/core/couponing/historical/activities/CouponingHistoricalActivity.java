/*
 * Shows the redeemed-coupon history screen for one section. The section id arrives as an Intent
 * extra, and the screen closes at once if there is none; otherwise it adds the list fragment to
 * its container. A banner ad is placed through the ads listener callbacks. Shared stats tracking
 * is started in onStart, and in onStop it is stopped when GBApplication reports a background
 * counter of zero. Entering and leaving use horizontal slide animations.
 */
package com.obvizo.v2.core.couponing.historical.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.couponing.historical.fragments.CouponingHistoricalListFragment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

public class CouponingHistoricalActivity extends FragmentActivity implements AdsManagerListener {

    @SuppressWarnings("unused")
    private static final String TAG = CouponingHistoricalActivity.class.getSimpleName();
    /**
     * Both startActivity and onCreate use this key, so the section id written by one is the one
     * read by the other.
     */
    private static final String EXTRA_SECTION_ID = "EXTRA_SECTION_ID";

    private String mSectionId;
    private ViewGroup mAdsView;

    protected AdsBannerManager adsBannerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        // A missing id closes the screen before any layout is set. Android then skips onStart and
        // onResume, so the ad and stats code never runs with a null id or a null mAdsView.
        if (mSectionId == null) {
            finish();
            return;
        }

        setContentView(R.layout.couponing_historical_activity_layout);

        mAdsView = (ViewGroup) findViewById(R.id.ad_view);

        getSupportFragmentManager().beginTransaction()
            .add(R.id.frameCouponingHistoricalActivityContainer,
                CouponingHistoricalListFragment.newInstance(mSectionId))
            .commit();
    }

    public static void startActivity(Context context, String sectionId) {
        // Does nothing for a null context or id, which matches the check in onCreate.
        if (context == null || sectionId == null) {
            return;
        }

        Intent couponingHistoricalIntent = new Intent(context, CouponingHistoricalActivity.class);
        couponingHistoricalIntent.putExtra(EXTRA_SECTION_ID, sectionId);

        context.startActivity(couponingHistoricalIntent);

        // Only an Activity can override its pending transition, so other contexts start the screen
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                R.anim.swipe_in_right_to_left,
                R.anim.swipe_out_right_to_left);
        }
    }

    @Override
    public void onAdExists(View v) {
        // Clears any earlier banner first, so repeated callbacks replace the ad instead of
        // stacking ads in the slot.
        mAdsView.removeAllViews();
        mAdsView.addView(v);
        mAdsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        //do nothing
    }

    @Override
    public void onAdFailed() {
        // Hides the slot so a failed ad leaves no empty gap.
        mAdsView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        StatsManager.getInstance().trackPageView("CouponHistory");
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();

        // The first resume creates the banner manager, with this activity as both context and
        // listener. Later resumes only refresh the existing banner.
        if (adsBannerManager == null) {
            adsBannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            adsBannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Incremented here and decremented in onStop, so the counter tracks started screens.
        // Tracking is started only if it is not already running.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // The counter is decremented before this check, so the last screen to stop sees zero and
        // stops tracking.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the entry slide when leaving by the back key.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        // Also applied on every other finish, including the navbar back button and the missing-id
        // exit in onCreate.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
