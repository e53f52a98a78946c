/*
 * Requests Facebook native ads for one FacebookItem and turns a loaded ad into the app's native ad
 * object through FacebookManager, passing the item's index along. The handler is its own
 * AdListener. Each request stores the new NativeAd so that callbacks can be matched to it. It
 * offers no splash.
 */
package com.obvizo.v2.data.ads.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

public class FacebookHandler extends AbstractAdHandler implements AdListener {

	private AdsHandlerListener mListener = null;
	private FacebookItem mItem = null;

	private NativeAd mNativeAd;
	
	/********************************
	 * Public constructor
	 ********************************/
	
	public FacebookHandler(
			final FacebookItem item, 
			final AdsHandlerListener pListener) {
		this.mItem = item;
		this.mListener = pListener;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	////	METHODES OVERRIDEES
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void stop() {
	}
	
	@Override
	protected void refreshAdViewBanner(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A fresh NativeAd replaces the previous one, so a late callback from an older ad
				// fails the identity check in onAdLoaded and is dropped.
				mNativeAd = new NativeAd(activity, mItem.getPlacementId());
				mNativeAd.setAdListener(FacebookHandler.this);
				mNativeAd.loadAd();
			}
		});
	}

	public void getBanner(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mNativeAd = new NativeAd(activity, mItem.getPlacementId());
				mNativeAd.setAdListener(FacebookHandler.this);
				mNativeAd.loadAd();
			}
		});
	}
	
	public void getSplash(final Activity activity) {
		// Always fails at once on the calling thread; this network gives no splash.
		mListener.didFailGetSplash();
	}
	
	@Override
	public void onError(Ad ad, AdError adError) {
		// Every error, whichever ad raised it, is reported as a banner failure.
		mListener.didFailGetBanner();
		// Ad error callback
	}
	
	@Override
	public void onAdLoaded(Ad ad) {
		// Ad loaded callback
		if (ad == mNativeAd && ad != null && ad instanceof NativeAd) {
			//Notify that the banner is here
			mListener.didGetNativeAd(FacebookManager.getInstance().createGBNativeAd((NativeAd)ad, mItem.getIndex()));
		}
	}
	
	@Override
	public void onAdClicked(Ad ad) {
		// Ad clicked callback
	}
}
