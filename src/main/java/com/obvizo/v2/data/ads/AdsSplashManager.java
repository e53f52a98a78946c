/*
 * Walks the ordered ad items from the shared strategy to get one splash ad, trying each provider
 * in turn until one succeeds or the list runs out. The constructor starts the first attempt on a
 * background task. getSplash builds the handler for the current item and passes itself as that
 * handler's callback listener. A failure reported back advances mAdIndexOnList and tries the next
 * item. The caller's listener hears onSplashExists on success, or onSplashFailed when the list is
 * empty or every item has failed.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.admob.AdmobAdItem;
import com.obvizo.v2.data.ads.admob.AdmobHandler;
import com.obvizo.v2.data.ads.adtech.AdtechHandler;
import com.obvizo.v2.data.ads.adtech.AdtechItem;
import com.obvizo.v2.data.ads.cheetah.CheetahAdHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;
import com.obvizo.v2.data.ads.dfp.DfpAdItem;
import com.obvizo.v2.data.ads.dfp.DfpHandler;
import com.obvizo.v2.data.ads.facebook.FacebookHandler;
import com.obvizo.v2.data.ads.facebook.FacebookItem;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;
import com.obvizo.v2.data.ads.mobfox.MobfoxAdItem;
import com.obvizo.v2.data.ads.mobfox.MobfoxHandler;
import com.obvizo.v2.data.ads.smaato.SmaatoHandler;
import com.obvizo.v2.data.ads.smaato.SmaatoItem;
import com.obvizo.v2.data.ads.smartad.SmartAdHandler;
import com.obvizo.v2.data.ads.smartad.SmartAdItem;
import com.obvizo.v2.data.ads.swelen.SwelenHandler;
import com.obvizo.v2.data.ads.swelen.SwelenItem;

import java.util.ArrayList;

public class AdsSplashManager implements AdsHandlerListener {
	private static final String TAG = AdsSplashManager.class.getSimpleName();

	private AdsManagerListener.AdsSplashManagerListener mListener;

	private View mView;

	private ArrayList<AdItem> adItemsList = null;
	/**
	 * Index of the item being tried; it only ever grows, in didFailGetSplash, so each manager
	 * makes a single pass through the list.
	 */
	private int mAdIndexOnList = 0;

	private Activity mActivity;

	public AdsSplashManager(Activity activity, AdsManagerListener.AdsSplashManagerListener listener){
		mActivity = activity;
		mListener = listener;
		AdsStrategy strategy = AdsStrategy.getInstance();
		adItemsList = strategy.getStrategyAdItems();

		// With no items, the listener is told from inside the constructor, before it returns, that
		// no splash exists.
		if(adItemsList != null && adItemsList.size() != 0)
			new AsyncTask<Void, Void, View>() {

				@Override
				protected View doInBackground(Void... params) {
					// The provider chain starts off the calling thread; the return value is unused
					// because results come back through the listener callbacks.
					initSplash();
					return null;
				}
			}.execute();
		else
			mListener.onSplashFailed();
	}

	private void initSplash() {
		GBLog.v(TAG, "Initializing Splash");
		if(adItemsList == null || adItemsList.size() == 0)
			return;

		getSplash(mAdIndexOnList);
	}

	private void getSplash(int indexOnList){
		AdItem item = getAdItemToDisplay(indexOnList);
		if (item != null)
		{		
			switch (item.mType)
			{
				case INTERNAL:
					InternalHandler ih = new InternalHandler((InternalAdItem)item, this);
					GBLog.i(TAG, "getting Internal splash");
					ih.getSplash(mActivity);
					break;
				case ADMOB:
					// While this setting is on, the AdMob item is skipped as if it had failed, so
					// the chain moves to the next item.
					if (Settings.getGbsettingsAdsadmobdetaildisplay())
					{
						didFailGetSplash();
					}
					else
					{
						AdmobHandler ah = new AdmobHandler((AdmobAdItem)item, this);
						GBLog.i(TAG, "getting admob splash");
						ah.getSplash(mActivity);
					}			
					break;
				case SWELEN:
					SwelenHandler swh = new SwelenHandler((SwelenItem)item, this);
					GBLog.i(TAG, "getting swelen splash");
					swh.getSplash(mActivity);
					break;
				case SMARTAD:
					SmartAdHandler smh = new SmartAdHandler((SmartAdItem)item, this);
					GBLog.i(TAG, "getting smartAd splash");
					smh.getSplash(mActivity);
					break;
				case DFP:
					DfpHandler dfph = new DfpHandler((DfpAdItem) item, this);
					GBLog.i(TAG, "getting DFP splash");
					dfph.getSplash(mActivity);
					break;
				case MOBPARTNER:
					CheetahAdHandler cheetahAdHandler = new CheetahAdHandler((CheetahAdItem) item, this);
					GBLog.i(TAG, "getting MobPartner splash");
					cheetahAdHandler.getSplash(mActivity);
					break;
				case MOBFOX:
					MobfoxHandler mfh = new MobfoxHandler((MobfoxAdItem)item, this);
					GBLog.i(TAG, "getting MobFox splash");
					mfh.getSplash(mActivity);
					break;
				case SMAATO:
					SmaatoHandler smah = new SmaatoHandler((SmaatoItem)item, this);
					GBLog.i(TAG, "getting Smaato splash");
					smah.getSplash(mActivity);
					break;
				case FACEBOOK:
					FacebookHandler fh = new FacebookHandler((FacebookItem)item, this);
					GBLog.i(TAG, "getting Smaato splash");
					fh.getSplash(mActivity);
					break;
				case ADTECH:
					AdtechHandler adh = new AdtechHandler((AdtechItem)item, this);
					GBLog.i(TAG, "getting Smaato splash");
					adh.getSplash(mActivity);
					break;
				// Item types with no handler here count as a failure, so the next item is still
				// tried.
				default : 
					GBLog.i(TAG, "unable to get splash : ad provider unknown");
					didFailGetSplash();
			}
		}
		else
		{
			GBLog.w(TAG, "unable to get splash : item = null");
			didFailGetSplash();
		}
	}

	/**
	 * Returns null for an index at or past the end, which getSplash turns into a failure.
	 */
	private AdItem getAdItemToDisplay(int indexOnList){
		AdItem item = null;

		if (indexOnList < adItemsList.size())
			item = adItemsList.get(indexOnList);

		return item;
	}

	@Override
	public void didGetSplash(View pView, boolean needCloseButton, boolean needTimer, AbstractAdHandler handler) {
		mView = pView;
		GBLog.d(TAG, "didGetSplash");
		if(mListener != null)
			mListener.onSplashExists(mView, needCloseButton, needTimer, handler);
	}

	@Override
	public void didFailGetSplash() {
		mView = null;
		GBLog.d(TAG, "didFailGetSplash");
		// Example: with three items, failures at 0 and 1 move on to index 2; a third failure makes
		// the index 3, equal to the size, so onSplashFailed fires once; a later stray failure
		// gives 4 and the equality check keeps it silent.
		mAdIndexOnList++;
		if(mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()){
			//Try to get splash from the other ad if there is
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				new AsyncTask<Void, Void, View>() {

					@Override
					protected View doInBackground(Void... params) {
						getSplash(mAdIndexOnList);
						return null;
					}
				}.execute();
			}
			else
			{
				getSplash(mAdIndexOnList);
			}
		}
		else{
			if (mListener != null && mAdIndexOnList == AdsStrategy.getInstance().getStrategyAdItems().size())
				mListener.onSplashFailed();
		}
	}

	@Override
	public void didGetBanner(View pView) {
		// A banner result is passed on as a splash with no close button, no timer and no handler.
		didGetSplash(pView, false, false, null);
	}

	@Override
	public void didGetNativeAd(GBNativeAd gbNativeAd) {
	}

	@Override
	public void didFailGetBanner() {
		didFailGetSplash();
	}

	@Override
	public void didClosed() {
		// Close events go straight to the caller's listener.
		mListener.onClosedAd();
	}
}
