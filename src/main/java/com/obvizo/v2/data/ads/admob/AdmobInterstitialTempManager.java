/*
 * Process-wide singleton that shows an AdMob interstitial only once every few calls. initAdmobItem
 * accepts an item only when its interstitial id is valid. initAd then builds the interstitial,
 * preloads it and reloads it after every close. showIntertitialIfConditions counts calls down and
 * shows a loaded ad when the counter reaches zero, resetting the counter from settings;
 * willShowInterstitial reports whether the next call would show an ad.
 */
package com.obvizo.v2.data.ads.admob;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialTempManager {

    private static AdmobInterstitialTempManager instance;

    private InterstitialAd mInterstitialAd;

    private AdmobAdItem mItem;

    /**
     * Number of calls still to skip before an ad is shown; it starts at zero, so the first call
     * that finds a loaded ad shows it.
     */
    private int mRemainingClicks = 0;

    private AdmobInterstitialTempManager() {

    }

    /**
     * Get an instance of the {@link AdmobInterstitialTempManager}.
     */
    public static synchronized AdmobInterstitialTempManager instance() {
        if (instance == null) {
            instance = new AdmobInterstitialTempManager();
        }
        return instance;
    }

    public void initAdmobItem(AdmobAdItem item) {
        // An item with an invalid id is ignored, so any item accepted earlier stays in place.
        if (Utils.isStringValid(item.getSplashscreenPublisherId())) {
            mItem = item;
        }
    }

    private boolean isInterstitialValid() {
        return mItem != null;
    }

    public void initAd(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("Activity is null for admob");
        }

        if (isInterstitialValid()) {
            // Create the interstitial.
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(mItem.getSplashscreenPublisherId());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Preloads the next ad as soon as the shown one is closed, so it can be ready
                    // for the next countdown.
                    requestNewInterstitial();
                }
            });

            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("04ACA373FA8A1377A240668E2E77B12C")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void razCountdown() {
        mRemainingClicks = Settings.getGbsettingsAdsadmobmaxdisplay();
    }

    public void showIntertitialIfConditions() {
        if (isInterstitialValid()) {
            // Example: with a max display of 3, a show resets the counter to 3, the next three
            // calls count down to 0 without showing, and the fourth call shows. At zero with no
            // loaded ad, nothing changes, so the next call tries again.
            if (mRemainingClicks == 0) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    razCountdown();
                    mInterstitialAd.show();
                }
            }
            else {
                mRemainingClicks--;
            }
        }
    }

    public boolean willShowInterstitial() {
        return isInterstitialValid() &&
               mRemainingClicks == 0 &&
               mInterstitialAd != null &&
               mInterstitialAd.isLoaded();
    }
}
