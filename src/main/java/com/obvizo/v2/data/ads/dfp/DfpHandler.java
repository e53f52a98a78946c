/*
 * Loads DFP ads for one DfpAdItem and reports the outcome to an AdsHandlerListener. getBanner
 * builds a smart banner view from the list id and hands the view over once it has loaded.
 * getSplash loads an interstitial from the splash id and shows it itself when it loads. Both do
 * the ad work on the activity's UI thread and answer through the ad library's callbacks, so
 * results arrive asynchronously. With a null or empty id, both fail at once on the calling thread.
 */
package com.obvizo.v2.data.ads.dfp;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class DfpHandler extends AbstractAdHandler {

	private static final String TAG = DfpHandler.class.getSimpleName();

	/**
	 * Receives every success and failure from this handler; it is called without a null check, so
	 * it must be set.
	 */
	private AdsHandlerListener mListener = null;
	private DfpAdItem mItem = null;
	/**
	 * Replaced on each getBanner call, so it refers only to the latest banner.
	 */
	private PublisherAdView mAdView;
	private PublisherInterstitialAd mInterstitial;

	/********************************
	 * Public constructor
	 ********************************/

	public DfpHandler(final DfpAdItem item, final AdsHandlerListener pListener) {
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
	protected void refreshAdViewBanner(Activity activity) {
	
	}
	
	public void getBanner(final Activity activity) {
		// The id is checked before posting to the UI thread, so an unusable id never creates a
		// view.
		if ( this.mItem.getListPublisherId() != null && this.mItem.getListPublisherId().length() > 0)	{
			// The view is created and loaded inside the runnable because Android views must be
			// built on the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
					.build();
					// Create an ad.
					mAdView = new PublisherAdView(activity);
					mAdView.setAdUnitId(mItem.getListPublisherId());
					mAdView.setAdSizes(AdSize.SMART_BANNER);

					mAdView.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							GBLog.v(TAG, "onAdClosed");
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							// Each known code only chooses the log text; every code, known or not,
							// ends in the same didFailGetBanner call.
							switch (errorCode) {
								case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
									break;
								case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INVALID_REQUEST");
									break;
								case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NETWORK_ERROR");
									break;
								case PublisherAdRequest.ERROR_CODE_NO_FILL:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NO_FILL");
									break;
								default:
									GBLog.w(TAG, "failed to receive ad = UNKNOWN : code = " + errorCode);
									break;
							}
							mListener.didFailGetBanner();
						}

						@Override
						public void onAdLeftApplication() {
							GBLog.v(TAG, "onAdLeftApplication");
						}

						@Override
						public void onAdOpened() {
							GBLog.v(TAG, "onAdOpened");
						}

						@Override
						public void onAdLoaded() {
							// The handler never adds the view to a layout itself; it only hands it
							// to didGetBanner.
							GBLog.v(TAG, "onAdLoaded");

							//Notify that the banner is here
							mListener.didGetBanner(mAdView);
						}
					});
					mAdView.loadAd(adRequest);
				}
			});
		} else {
			mListener.didFailGetBanner();
		}
	}
	
	public void getSplash(final Activity activity) {
		if ( this.mItem.getSplashscreenPublisherId() != null && this.mItem.getSplashscreenPublisherId().length() > 0)	{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Unlike the banner, the interstitial is never given to the listener; this
					// handler keeps it and shows it.
					mInterstitial = new PublisherInterstitialAd(activity);
					mInterstitial.setAdUnitId(mItem.getSplashscreenPublisherId());

					PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

					mInterstitial.loadAd(adRequest);

					mInterstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							GBLog.v(TAG, "onAdClosed");
							mListener.didClosed();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							switch (errorCode) {
								case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INTERNAL_ERROR");
									break;
								case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_INVALID_REQUEST");
									break;
								case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NETWORK_ERROR");
									break;
								case PublisherAdRequest.ERROR_CODE_NO_FILL:
									GBLog.w(TAG, "failed to receive ad = ERROR_CODE_NO_FILL");
									break;
								default:
									GBLog.w(TAG, "failed to receive ad = UNKNOWN : code = " + errorCode);
									break;
							}
							// Same logging as the banner path, but the failure goes to
							// didFailGetSplash.
							mListener.didFailGetSplash();
						}

						@Override
						public void onAdLeftApplication() {
							GBLog.v(TAG, "onAdLeftApplication");
						}

						@Override
						public void onAdOpened() {
							GBLog.v(TAG, "onAdOpened");
						}

						@Override
						public void onAdLoaded() {
							GBLog.v(TAG, "onAdLoaded");

							// The splash is displayed before the listener hears of it. The
							// listener then gets no view, two false flags and this handler.
							mInterstitial.show();
							mListener.didGetSplash(null, false, false, DfpHandler.this);
						}
					});
				}
			});
		} else {
			mListener.didFailGetSplash();
		}
	}
}
