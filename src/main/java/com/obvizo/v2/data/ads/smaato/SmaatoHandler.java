/*
 * Loads Smaato banner and interstitial ads for one campaign held in a SmaatoItem and reports each
 * outcome to an AdsHandlerListener. getBanner and getSplash check the ids, build the SDK views on
 * the UI thread and start an asynchronous load. The SDK then calls back into this same object,
 * which is registered as both the banner and the interstitial listener. onReceiveAd reports the
 * banner container or a failure, onReadyToShow reports the splash and shows it at once, and
 * onWillClose reports the close. mAdView and mInterstitial are set by the get calls and read by
 * the callbacks, so each callback relies on its matching get call having run first.
 */
package com.obvizo.v2.data.ads.smaato;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.ClosingLandingPageFailed;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoHandler extends AbstractAdHandler implements AdListenerInterface, InterstitialAdListener{

    private static final String TAG = SmaatoHandler.class.getSimpleName();

    private SmaatoItem mItem = null;

    private AdsHandlerListener mListener;

    /**
     * These fields hold this handler so the anonymous Runnables can register it, since inside a
     * Runnable the keyword this refers to the Runnable.
     */
    private final InterstitialAdListener adListener = this;
    private final AdListenerInterface bannerListener = this;

    private Interstitial mInterstitial;
    /**
     * The wrapper around the BannerView that is passed to didGetBanner; each getBanner call
     * replaces it.
     */
    private RelativeLayout mAdView;

    public SmaatoHandler(SmaatoItem item, AdsHandlerListener pListener){
        mItem = item;
        mListener = pListener;
    }

    public void getBanner(final Activity activity) {
        final int publisherId = mItem.getPublisherId();
        final int adSpaceId = mItem.getListAdSpaceId();

        // -1 is the value SmaatoItem keeps when an id is missing or unparsable; in that case the
        // failure is reported at once on the calling thread.
        if(publisherId != -1 && adSpaceId != -1){

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    mAdView = new RelativeLayout(activity);
                    BannerView aView = new BannerView(activity);
                    aView.getAdSettings().setPublisherId(publisherId);
                    aView.getAdSettings().setAdspaceId(adSpaceId);

                    // The SDK reloads the banner by itself at this frequency, which is why
                    // refreshAdViewBanner does nothing.
                    aView.setAutoReloadFrequency(15);
                    aView.addAdListener(bannerListener);
                    aView.setBannerStateListener(new BannerStateListener() {

                        @Override
                        public void onWillOpenLandingPage(BaseView mSOMAView) {
                            GBLog.d(TAG,"onWillOpenLandingPage");
                        }

                        @Override
                        public void onWillCloseLandingPage(BaseView mSOMAView) throws ClosingLandingPageFailed {
                            GBLog.d(TAG,"onWillCloseLandingPage");
                        }
                    });
                    aView.getAdSettings().setAdDimension(AdDimension.DEFAULT);
                    // Width fills the parent and height is 60dp converted to pixels for this
                    // screen.
                    mAdView.addView(aView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(60, activity)));
                    // The result arrives in onReceiveAd, which reports mAdView rather than the
                    // BannerView.
                    aView.asyncLoadNewBanner();
                }
            });
        }else{
            mListener.didFailGetBanner();
        }
    }

    @Override
    protected void refreshAdViewBanner(Activity activity) {
        // Smaato has it's own auto refresh
    }

    public void getSplash(final Activity activity) {
        final int publisherId = mItem.getPublisherId();
        final int adSpaceId = mItem.getSplashAdSpaceId();

        if(publisherId != -1 &&  adSpaceId != -1){

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    mInterstitial = new Interstitial(activity);
                    mInterstitial.setInterstitialAdListener(adListener);

                    mInterstitial.getAdSettings().setPublisherId(publisherId);
                    mInterstitial.getAdSettings().setAdspaceId(adSpaceId);

                    // The result arrives in onReadyToShow on success or in onFailedToLoadAd on
                    // failure.
                    mInterstitial.asyncLoadNewBanner();
                }
            });
        }else{
            mListener.didFailGetSplash();
        }
    }
    @Override
    public void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface receivedBanner) {
        GBLog.d(TAG,"onReceiveAd");

        // An ERROR status is logged with its code and message and reported as a banner failure;
        // any other status reports the container built in getBanner.
        if (receivedBanner.getStatus() == BannerStatus.ERROR) {
            GBLog.w(TAG,"Error code: " + receivedBanner.getErrorCode() + ", error message: " + receivedBanner.getErrorMessage());
            mListener.didFailGetBanner();
        } else {
            mListener.didGetBanner(mAdView);
        }
    }
    @Override
    public void onFailedToLoadAd() {
        GBLog.d(TAG,"onFailedToLoadAd");
        mListener.didFailGetSplash();
    }
    @Override
    public void onReadyToShow() {
        GBLog.d(TAG,"onReadyToShow");
        // Reports the splash with no view and this handler, then shows the interstitial straight
        // away, so the listener is notified before the ad appears.
        mListener.didGetSplash(null, true, true, this);
        mInterstitial.show();
    }
    @Override
    public void onWillClose() {
        GBLog.d(TAG,"onWillClose");
        mListener.didClosed();
    }
    @Override
    public void onWillOpenLandingPage() {
        GBLog.d(TAG,"onWillOpenLandingPage");
    }
    @Override
    public void onWillShow() {
        GBLog.d(TAG,"onWillShow");
    }

    @Override
    public void stop() {
        //nothing to do
    }
}
