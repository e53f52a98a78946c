/*
 * Loads AdMob ads for one campaign item and reports each outcome to an AdsHandlerListener.
 * getBanner and getSplash each first check the ad unit id they need and report failure at once if
 * it is null or empty. Otherwise they build the ad on the given activity's UI thread and answer
 * from the SDK's listener callbacks. The banner view and the interstitial are kept in fields so
 * those callbacks can reach them, and each new call replaces the previous one. Banner refresh and
 * stop have empty bodies for this network.
 */
package com.obvizo.v2.data.ads.admob;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobHandler extends AbstractAdHandler {
    @SuppressWarnings("unused")
    private final static String TAG = AdmobHandler.class.getSimpleName();

    private AdmobAdItem mItem = null;
    private AdsHandlerListener mListener;
    private InterstitialAd mInterstitial;
    private AdView mAdView;

    public AdmobHandler(AdmobAdItem item, final AdsHandlerListener pListener) {
        mItem = item;
        mListener = pListener;
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.data.ads.AbstractAdHandler#refreshAdViewBanner(android.app.Activity)
     */
    @Override
    protected void refreshAdViewBanner(final Activity c) {
        // Empty body, so a refresh request for this handler builds no new banner and keeps the
        // current one.
        return;
    }

    public void getBanner(final Activity c) {
        // The failure is reported synchronously on the calling thread, before any UI-thread work
        // is queued.
        if (mItem.getListPublisherId() == null || mItem.getListPublisherId().length() <= 0) {
            mListener.didFailGetBanner();
            return;
        }

        // The AdView is created, configured and loaded inside this runnable on the activity's UI
        // thread.
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView = new AdView(c);
                mAdView.setAdUnitId(mItem.getListPublisherId());
                mAdView.setAdSize(AdSize.BANNER);
                // Only onAdLoaded and onAdFailedToLoad reach the listener; open, leave-application
                // and close events are only logged.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        GBLog.v(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdLoaded() {
                        GBLog.v(TAG, "onAdLoaded");
                        // Hands over the field's current view, which is the one built by the most
                        // recent getBanner call.
                        mListener.didGetBanner(mAdView);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        GBLog.v(TAG, "onAdLeftApplication");
                    }

                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        // The switch only chooses the log text; every code, known or unknown, ends
                        // in didFailGetBanner below.
                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INVALID_REQUEST");
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NETWORK_ERROR");
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NO_FILL");
                                break;

                            default:
                                GBLog.w(TAG, "failed to receive ad = UNKNOWN : code = " + errorCode);
                                break;
                        }
                        mListener.didFailGetBanner();
                    }

                    @Override
                    public void onAdClosed() {
                        GBLog.v(TAG, "onAdClosed");
                    }
                });
                mAdView.loadAd(adRequest);
            }
        });
    }

    public void getSplash(final Activity c) {
        // Same guard as the banner path, applied to the splash interstitial id.
        if (mItem.getSplashscreenPublisherId() == null || mItem.getSplashscreenPublisherId().length() <= 0) {
            mListener.didFailGetSplash();
            return;
        }

        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mInterstitial = new InterstitialAd(c);
                mInterstitial.setAdUnitId(mItem.getSplashscreenPublisherId());
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(adRequest);

                mInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        GBLog.v(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdLoaded() {
                        GBLog.v(TAG, "onAdLoaded");
                        // The interstitial is shown as soon as it loads, and the listener then
                        // gets null in place of a view, because show() displays the ad in the
                        // SDK's own full-screen activity.
                        mInterstitial.show();

                        mListener.didGetSplash(null, false, false, AdmobHandler.this);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        GBLog.v(TAG, "onAdLeftApplication");
                    }

                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INVALID_REQUEST");
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NETWORK_ERROR");
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NO_FILL");
                                break;

                            default:
                                GBLog.w(TAG, "failed to receive ad = UNKNOWN : code = " + errorCode);
                                break;
                        }
                        mListener.didFailGetSplash();
                    }

                    @Override
                    public void onAdClosed() {
                        GBLog.v(TAG, "onAdClosed");
                        // Unlike the banner listener, closing the shown interstitial is forwarded
                        // to the listener through didClosed.
                        mListener.didClosed();
                    }
                });
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.data.ads.AbstractAdHandler#stop()
     */
    @Override
    public void stop() {
        // Empty body: this handler keeps nothing that needs stopping.
        return;
    }

}
