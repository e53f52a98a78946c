/*
 * Requests Swelen splash and banner ads for the slot ids held in a SwelenItem and relays the SDK's
 * callbacks to an AdsHandlerListener. getSplash and getBanner each create a SwelenAdView with this
 * handler as its listener. The SDK then reports back through the onAd methods. Both requests write
 * to the shared mAdView, so the newest view replaces any earlier one.
 */
package com.obvizo.v2.data.ads.swelen;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.swelen.ads.SwelenAdListener;
import com.swelen.ads.SwelenAdView;

/**
 * The Class SwelenHandler.
 */
public class SwelenHandler extends AbstractAdHandler implements SwelenAdListener {

    /** The Constant TAG. */
    private static final String TAG = SwelenHandler.class.getSimpleName();

    /** The m item. */
    private SwelenItem mItem = null;
    
    /** The m listener. */
    private AdsHandlerListener mListener;
    
    /** The m ad view. */
    private SwelenAdView mAdView;


    /**
     * Instantiates a new gB swelen handler.
     *
     * @param item     the item
     * @param listener the listener
     */
    public SwelenHandler(SwelenItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;
    }

    @Override
    protected void refreshAdViewBanner(Activity activity) {

    }
    
    
    public void getSplash(final Activity activity) {

        if (mItem.getSplashSlotId() != null) {
            // Android views must be built on the UI thread, so creation is posted there;
            // runOnUiThread runs it at once if the caller is already on that thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdView = new SwelenAdView(activity, mItem.getSplashSlotId());
                    mAdView.setAdListener(SwelenHandler.this);
                }
            });
        } else {
            // With no splash slot id, the failure is reported right away on the caller's thread
            // and no view is created.
            mListener.didFailGetSplash();
        }
    }


    public void getBanner(final Activity activity) {
            if(mItem.getListSlotId() != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdView = new SwelenAdView(activity, mItem.getListSlotId());
                        mAdView.setAdListener(SwelenHandler.this);
                        // Only banners auto-refresh, so onAdLoaded may fire again for the same
                        // view.
                        mAdView.setAutoRefresh(true);
                    }
                });
            }else {
                mListener.didFailGetBanner();
            }
    }


    @Override
    public void onAdClick(SwelenAdView view) {
        GBLog.v(TAG, "onAdClick");

    }

    @Override
    public void onAdClose(SwelenAdView view) {
        GBLog.v(TAG, "onAdClose");
        mListener.didClosed();
    }

    @Override
    public void onAdError(SwelenAdView view, int code) {
        GBLog.v(TAG, "onAdError :" + code);
        // Errors from splash and banner views alike are reported as banner failures; the code is
        // only logged.
        mListener.didFailGetBanner();

    }

    @Override
    public boolean onAdLoaded(SwelenAdView view) {
        GBLog.v(TAG, "onAdLoaded");
        // Passes the field mAdView, the most recently created view, not the view argument.
        mListener.didGetBanner(mAdView);
        return true;
    }

    @Override
    public void onAdShow(SwelenAdView view) {
        GBLog.v(TAG, "onAdShow");

    }
    

    @Override
    public void stop() {

    }


}
