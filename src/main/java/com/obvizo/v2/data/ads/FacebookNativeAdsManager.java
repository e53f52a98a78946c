/*
 * Fetches a native ad from the first Facebook item in the shared strategy list and hands it to the
 * caller's listener on the UI thread. The constructor finds that item's index and, if there is
 * one, starts a FacebookHandler request on a background task. The handler is kept in
 * currentHandler so that refreshBanner can ask it for a new ad. Failures retry the same item
 * rather than moving to another provider, up to MAX_RETRY requests in all. Splash callbacks and
 * didGetBanner are ignored.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.facebook.FacebookHandler;
import com.obvizo.v2.data.ads.facebook.FacebookItem;

import java.util.ArrayList;

public class FacebookNativeAdsManager implements AdsHandlerListener {
	private static final String TAG = FacebookNativeAdsManager.class.getSimpleName();

	private AdsManagerListener mListener;

	private ArrayList<AdItem> adItemsList = null;
	/**
	 * Stays -1 when the list has no Facebook item; once the constructor finishes, the index never
	 * changes.
	 */
	private int mAdIndexOnList = -1;
	private Activity mActivity;
	private AbstractAdHandler currentHandler = null;
	public static int MAX_RETRY = 3;

	int retryCount = 0;


	
	public FacebookNativeAdsManager(Activity activity, AdsManagerListener listener){
		mActivity = activity;
		mListener = listener;
		AdsStrategy strategy = AdsStrategy.getInstance();
		adItemsList = strategy.getStrategyAdItems();

		if(adItemsList != null){
			//find the first facebook ad in the list
			for(int i = 0; i < adItemsList.size(); i++)
				if(adItemsList.get(i) != null && adItemsList.get(i).mType == SettingsConstants.AdType.FACEBOOK)
				{
					mAdIndexOnList = i;
					break;
				}
			// When the list has no Facebook item, nothing is requested and the listener is never
			// called.
			if(mAdIndexOnList != -1 && mAdIndexOnList != adItemsList.size())
				new AsyncTask<Void, Void, View>() {

					@Override
					protected View doInBackground(Void... params) {
						initBanner();
						return null;
					}
				}.execute();
		}
	}

	private void initBanner() {
		GBLog.v(TAG, "Initializing Banner");
		if(adItemsList == null || adItemsList.size() == 0)
			return;
		if(mAdIndexOnList != -1 && mAdIndexOnList != adItemsList.size())
			getBanner(mAdIndexOnList);
	}

	private void getBanner(int indexOnList){
		AdItem item = getAdItemToDisplay(indexOnList);
		// The type check guards the cast; any other item is silently skipped.
		if (item != null && item.mType == SettingsConstants.AdType.FACEBOOK)
		{
			FacebookHandler fh = new FacebookHandler((FacebookItem)item, this);
			currentHandler = fh;
			GBLog.i(TAG, "getting Facebook banner");
			fh.getBanner(mActivity);
		}
	}

	private AdItem getAdItemToDisplay(int indexOnList){
		AdItem item = null;
		if (indexOnList < adItemsList.size())
			item = adItemsList.get(indexOnList);
		return item;
	}

	/**
	 * The new activity is stored even when there is no handler. The background task checks
	 * currentHandler again because a failure callback may clear it in the meantime.
	 */
	public void refreshBanner(Activity activity){
		this.mActivity = activity;
		if(currentHandler != null)
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					if(currentHandler != null)
						currentHandler.refreshAdViewBanner(mActivity);
					return null;
				}
			}.execute();

	}

	@Override
	public void didGetBanner(View pView) {
	}


	@Override
	public void didGetNativeAd(final GBNativeAd gbNativeAd) {
		GBLog.d(TAG, "didGetBanner");
		if(mListener != null)
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mListener.onAdExists(gbNativeAd);
				}
			});
	}
	
	@Override
	public void didFailGetBanner() {
		// With the handler cleared, refreshBanner does nothing until a retry's getBanner stores a
		// new one.
		currentHandler = null;
		// Example with MAX_RETRY 3: failures raise the count to 1 and then 2, and each triggers a
		// retry; the third failure reaches 3, so three requests are made in all.
		retryCount++;
		if(retryCount < MAX_RETRY)
		{
			GBLog.d(TAG, "didFailGetBanner");
			if(mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()){
				//Retry getting the banner from the same facebook ad
				if (Looper.myLooper() == Looper.getMainLooper())
				{
					new AsyncTask<Void, Void, View>() {
						@Override
						protected View doInBackground(Void... params) {
							getBanner(mAdIndexOnList);
							return null;
						}
					}.execute();
				}
				else
				{
					getBanner(mAdIndexOnList);
				}
			}
		}
		else
		{
			// Resetting the counter means a later failure callback starts a fresh round of
			// retries.
			retryCount = 0;
		}
	}
	
	@Override
	public void didClosed() {
		
	}

	@Override
	public void didFailGetSplash() {
	}

	@Override
	public void didGetSplash(View pView, boolean neddCloseButton, boolean needTimer,
			AbstractAdHandler handler) {
	}

}
