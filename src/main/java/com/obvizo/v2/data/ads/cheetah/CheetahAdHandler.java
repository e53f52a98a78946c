/*
 * Connects one Cheetah campaign item to an AdsHandlerListener. getBanner builds a
 * CheetahAdBannerView on the UI thread, gives it the item's pool id, registers this handler as its
 * listener and starts loading. The banner's display and failure callbacks are then passed on to
 * the AdsHandlerListener. getSplash opens the interstitial dialog with this handler as its
 * callback. stop and refreshAdViewBanner only act on mBanner, so they need an earlier getBanner
 * call to have run.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * Implement the CheetahHandler to manage CheetahAds in application.
 */
public class CheetahAdHandler extends AbstractAdHandler implements CheetahAdBannerView.CheetahAdBannerLitener, CheetahAdInterstitialDialog.OnCheetahAdInterstitialCallback {
	
    private final static String TAG = CheetahAdHandler.class.getSimpleName();
	/**
	 * Stays null until the runnable posted by getBanner has run on the UI thread.
	 */
	private CheetahAdBannerView mBanner;
	private CheetahAdItem mCheetahAdItem;
	private AdsHandlerListener mAdsHandlerListener;

	public CheetahAdHandler(CheetahAdItem campaign, AdsHandlerListener adsHandlerListener) {
		mCheetahAdItem = campaign;
		mAdsHandlerListener = adsHandlerListener;
	}

	@Override
	public void stop() {
		if (mBanner != null) {
			mBanner.stopAdBanner();
		}
	}

	/**
	 * Views must be built on the main thread, so the whole setup is posted with runOnUiThread. The
	 * WRAP_CONTENT params replace those the banner sets for itself when built. If the banner is
	 * later attached inside a RelativeLayout, onAttachedToWindow swaps them once more.
	 */
	public void getBanner(final Activity c) {
		c.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBanner = new CheetahAdBannerView(c);

				mBanner.setPoolId(mCheetahAdItem.getPoolId());
			    mBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			    mBanner.setCheetahAdBannerLitener(CheetahAdHandler.this);
			    // Loading starts here, and its result returns through onAdDisplayed or
			    // onAdLoadFailed.
			    mBanner.show();
			}
		});
	}

	public void getSplash(final Activity c) {
		c.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CheetahAdInterstitialDialog.showInterstitial(c, mCheetahAdItem, CheetahAdHandler.this);
			}
		});
	}


	@Override
	protected void refreshAdViewBanner(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBanner != null)
					mBanner.refreshBanner();
				else
					GBLog.e(TAG, "Try to refresh AdBanner but the AdBanner View is null");
			}
		});
	}




	/*
	 *	AdBanner Methods for callback and track reporting.
	 */
	@Override 
	public void onAdDisplayed() {
		GBLog.d(TAG, "AdBanner Displayed");
		if (mAdsHandlerListener != null)
			mAdsHandlerListener.didGetBanner(mBanner);
	}
	
	/**
	 * Also reached straight from show when the pool id is null and no load URL can be built.
	 */
	@Override
	public void onAdLoadFailed() {
		if (mBanner != null) {
			mBanner.setVisibility(View.GONE);
		}
		if (mAdsHandlerListener != null)
			mAdsHandlerListener.didFailGetBanner();
	}
	
	@Override
    public void onAdClicked(String urlRedirected) {
		GBLog.d(TAG, "Trying to open url: " + urlRedirected);
	}
	
	
	
	
	/*
	 * 	AdSplashScreen methods for callback and track reporting.
	 */
	@Override
	public void onAdInterstitialDisplayed() {
		if (mAdsHandlerListener != null)
			mAdsHandlerListener.didGetSplash(null, false, false, this);
	}
	
	
	@Override
	public void onAdInterstitialClosed() {
		// The dialog's onDismiss calls this, and ON_ERROR also dismisses the dialog. So didClosed
		// follows failed loads as well as user closes.
		if (mAdsHandlerListener != null)
			mAdsHandlerListener.didClosed();
	}
}
