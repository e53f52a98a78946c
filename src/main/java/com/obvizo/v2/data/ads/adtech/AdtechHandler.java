/*
 * Loads Adtech banner and interstitial ads for an AdtechItem and reports the results to an
 * AdsHandlerListener. Both paths read placement settings from the item and report failure at once
 * when a name is null or an id is -1. Otherwise, on the activity's UI thread, they build the view,
 * give it a configuration from getConfiguration, attach a callback and load. The current banner
 * view is kept so refresh and stop can stop it, and refresh then builds a new one. Dismissing the
 * interstitial finishes the activity passed to setActivity, if any.
 */
package com.obvizo.v2.data.ads.adtech;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechBannerView;
import com.adtech.mobilesdk.publisher.view.AdtechBannerViewCallback;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialViewCallback;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

public class AdtechHandler extends AbstractAdHandler {

    @SuppressWarnings("unused")
    private final static String TAG = AdtechHandler.class.getSimpleName();

    private AdtechItem mItem = null;

    private AdsHandlerListener mListener;

    private AdtechBannerView mAdtechView = null;
    private AdtechInterstitialView mAdtechInterstitialView = null;

    /**
     * Stays null unless setActivity is called; while null, dismissing the interstitial finishes
     * nothing.
     */
    private Activity mActivity = null;

    public AdtechHandler(AdtechItem item, final AdsHandlerListener pListener) {
        mItem = item;
        mListener = pListener;
    }

    @Override
    protected void refreshAdViewBanner(final Activity c) {
        // Stops the old banner first, because createAdtechBanner overwrites the field and the old
        // view could no longer be stopped.
        if (mAdtechView != null) {
            mAdtechView.stop();
        }
        createAdtechBanner(c);
    }

    public void getBanner(final Activity c) {
        createAdtechBanner(c);
    }

    @Override
    public void stop() {
        if (mAdtechView != null) {
            mAdtechView.stop();
        }
    }

    public void getSplash(final Activity c) {

        final String appName = mItem.getAppName();
        final String alias = mItem.getSplashscreenPlacementName();
        final String domain = mItem.getDomain();
        final int networkId = mItem.getSplashscreenNetworkId();
        final int subnetworkId = mItem.getSubnetworkId();

        // An id of -1 is AdtechItem's default, left in place when the campaign JSON lacked the id
        // or failed to parse.
        if (appName == null || alias == null || domain == null || networkId == -1 || subnetworkId == -1) {
            mListener.didFailGetSplash();
            return;
        }

        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdtechInterstitialView = new AdtechInterstitialView(c);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The full-screen parameters are wrapped in AbsListView.LayoutParams, the layout
                // parameter type used by list view children.
                mAdtechInterstitialView.setLayoutParams(new AbsListView.LayoutParams(params));

                AdtechAdConfiguration configuration = getConfiguration(appName, alias, domain, networkId, subnetworkId);

                mAdtechInterstitialView.setAdConfiguration(configuration);
                mAdtechInterstitialView.setViewCallback(new AdtechInterstitialViewCallback() {

                    @Override
                    public void onAdFailure(final ErrorCause cause) {
                        mListener.didFailGetSplash();
                    }

                    @Override
                    public void onAdSuccess() {
                        // Unlike the AdMob path, the loaded interstitial view itself is handed to
                        // the listener, together with this handler.
                        mListener.didGetSplash(mAdtechInterstitialView, false, true, AdtechHandler.this);
                    }

                    @Override
                    public void onAdLeave() {
                    }

                    // Called once the full screen view has been dismissed
                    @Override
                    public void onAdDismiss() {
                        // Dismissal finishes the activity given to setActivity, if one was set.
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                });

                mAdtechInterstitialView.load();
            }
        });
    }

    public void setActivity(Activity a) {
        mActivity = a;
    }

    /**
     * Shared by getBanner and refreshAdViewBanner. It uses the list placement name and list
     * network id, while getSplash uses the splashscreen ones; app name, domain and subnetwork id
     * are common to both.
     */
    private void createAdtechBanner(final Activity c) {

        final String appName = mItem.getAppName();
        final String alias = mItem.getListPlacementName();
        final String domain = mItem.getDomain();
        final int networkId = mItem.getListNetworkId();
        final int subnetworkId = mItem.getSubnetworkId();

        if (appName == null || alias == null || domain == null || networkId == -1 || subnetworkId == -1) {
            mListener.didFailGetBanner();
            return;
        }

        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdtechView = new AdtechBannerView(c);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdtechView.setLayoutParams(new AbsListView.LayoutParams(params));

                AdtechAdConfiguration configuration = getConfiguration(appName, alias, domain, networkId, subnetworkId);

                mAdtechView.setAdConfiguration(configuration);
                mAdtechView.setViewCallback(new AdtechBannerViewCallback() {

                    @Override
                    public void onAdFailure(final ErrorCause cause) {
                        mListener.didFailGetBanner();
                    }

                    @Override
                    public void onAdSuccess() {
                        // Passes the field, which holds the banner built by the latest
                        // createAdtechBanner call.
                        mListener.didGetBanner(mAdtechView);
                    }

                    @Override
                    public void onAdLeave() {
                        GBLog.d("adtech banner", "leave");
                    }

                    @Override
                    public void onAdSuspend() {
                        GBLog.d("adtech banner", "suspend");
                    }

                    @Override
                    public void onAdResume() {
                        GBLog.d("adtech banner", "resume");
                    }

                });

                // Load only once the configuration and the callback are set
                mAdtechView.load();
            }
        });
    }

    /**
     * Does no validation itself; both callers reject null names and -1 ids before calling it.
     */
    private AdtechAdConfiguration getConfiguration(String appName, String alias, String domain, int networkId, int subnetworkId) {
        // Create ad configuration
        AdtechAdConfiguration adtechAdConfiguration = new AdtechAdConfiguration(appName);

        // Set the alias of the ad to load
        adtechAdConfiguration.setAlias(alias);

        // Set the domain used
        adtechAdConfiguration.setDomain(domain);

        // Set ids
        adtechAdConfiguration.setNetworkId(networkId);
        adtechAdConfiguration.setSubnetworkId(subnetworkId);
        return adtechAdConfiguration;
    }

}
