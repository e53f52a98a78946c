/*
 * Loads Smart AdServer banner and interstitial ads for one campaign held in a SmartAdItem and
 * reports outcomes to an AdsHandlerListener. getBanner and getSplash each run entirely on the UI
 * thread. They check that all three ids exist, create the SDK view and call loadAd with an
 * anonymous response handler that forwards success or failure. The interstitial also gets a state
 * listener that reports closing. Missing ids, ids that are not numbers and SDK load errors all
 * reach the listener as the same failure call.
 */
package com.obvizo.v2.data.ads.smartad;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SmartAdHandler extends AbstractAdHandler{
    
    private static final String TAG = SmartAdHandler.class.getSimpleName();
    
    private SmartAdItem mItem = null;
    
    private AdsHandlerListener mListener;

    /**
     * Kept in fields so the load callbacks can hand back the same view instance; each get call
     * replaces them.
     */
    private SASInterstitialView mInterstitialView;
    private SASBannerView mBannerView;
    
    public SmartAdHandler(SmartAdItem item, AdsHandlerListener pListener){
        mItem = item;
        mListener = pListener;
    }

    /**
     * Left empty, so this handler never refreshes banners.
     */
    @Override
    protected void refreshAdViewBanner(Activity pActivity){
    }

    public void getBanner(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // The id check runs inside the Runnable, so even a failure from missing ids is
                // reported on the UI thread.
                if(mItem.getListFormatId() != null && mItem.getListPageId() != null && mItem.getListSiteId() != null){
                    mBannerView = new SASBannerView(activity);
                    // resize to widget to fit 320x50 banner
                    int desiredHeightInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
                    // Width fills the parent; height is the 50dp computed above.
                    mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, desiredHeightInPixel));

                    try{
                        // The site and format ids must parse as int while the page id is passed as
                        // a string; a site id of "abc" throws NumberFormatException, which the
                        // catch below reports as a banner failure.
                        mBannerView.loadAd(Integer.parseInt(mItem.getListSiteId()), mItem.getListPageId(), Integer.parseInt(mItem.getListFormatId()), true, "", new SASAdView.AdResponseHandler() {

                            public void adLoadingFailed(Exception e) {
                                GBLog.e(TAG, "OnLoadindFailed: " + e.getMessage());
                                mListener.didFailGetBanner();
                            }

                            public void adLoadingCompleted(SASAdElement adElement) {
                                GBLog.e(TAG, "adLoadingCompleted: ");
                                // Reports the SASBannerView itself, with the layout params set
                                // above.
                                mListener.didGetBanner(mBannerView);
                            }
                        });
                    }catch(Exception e){
                        GBLog.w(TAG, "problem with Json data: " + e.getMessage());
                        mListener.didFailGetBanner();
                    }
                }else{
                    mListener.didFailGetBanner();
                }
            }
        });
    }

    public void getSplash(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(mItem.getSplashscreenFormatId() != null && mItem.getSplashscreenPageId() != null && mItem.getSplashscreenSiteId() != null){
                    // Create the interstitial view and add our state change listener to it


                    mInterstitialView = new SASInterstitialView(activity);

                     mInterstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
                         @Override
                         public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                             // Only type 2, logged as HIDDEN, reports the close to the listener;
                             // types 0 and 1 are only logged and any other value is ignored.
                             switch (stateChangeEvent.getType()) {
                                 case 0:
                                     GBLog.i("Sample", "Interstitial MRAID state : EXPANDED");
                                     break;
                                 case 1:
                                     GBLog.i("Sample", "Interstitial MRAID state : DEFAULT");
                                     break;
                                 case 2:
                                     GBLog.i("Sample", "Interstitial MRAID state : HIDDEN");
                                     mListener.didClosed();
                                     break;
                                 default:
                                    break;
                             }
                         }
                     });

                    try{
                        // Same parsing rule as the banner: the site and format ids must be numeric
                        // or the catch below reports a splash failure.
                        mInterstitialView.loadAd(Integer.parseInt(mItem.getSplashscreenSiteId()), mItem.getSplashscreenPageId(), Integer.parseInt(mItem.getSplashscreenFormatId()), true, "", new SASAdView.AdResponseHandler() {
                            public void adLoadingFailed(Exception e) {
                                GBLog.e(TAG, "OnLoadindFailed: " + e.getMessage());
                                mListener.didFailGetSplash();
                            }

                            public void adLoadingCompleted(SASAdElement adElement) {
                                GBLog.e(TAG, "adLoadingCompleted: ");
                                // Reports the splash with no view, two false flags and this
                                // handler.
                                mListener.didGetSplash(null,false,false, SmartAdHandler.this);
                            }
                        });
                    }catch(Exception e){
                        GBLog.w(TAG, "problem with Json data: " + e.getMessage());
                        mListener.didFailGetSplash();
                    }
                }else{
                    mListener.didFailGetSplash();
                }
            }
        });
    }

    @Override
    public void stop() {
        // nothing to do
    }
}
