/*
 * Runs a banner waterfall over the ad items supplied by AdsStrategy. It tries the item at
 * mAdIndexOnList, builds the matching provider handler, and waits for that handler to call back
 * through AdsHandlerListener. A delivered view is stored and passed to the AdsManagerListener on
 * the UI thread. A failure advances the index and tries the next item until the list runs out,
 * when onAdFailed is posted. currentHandler is kept so stopBanner and refreshBanner act on the
 * provider in use, and getBanner, refreshBanner and didGetBanner return early when ads are
 * disabled for mSectionId.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

public class AdsBannerManager implements AdsHandlerListener {

	private static final String TAG = AdsBannerManager.class.getSimpleName();


	private ArrayList<AdItem> adItemsList = null;
	private AbstractAdHandler currentHandler;

	/**
	 * Waterfall position. It is only ever incremented in this class, so a failed item is not
	 * retried by the same manager.
	 */
	private int mAdIndexOnList = 0;

	private Activity mActivity;
	private View mView;
	private AdsManagerListener mListener;
	private String mSectionId;

	/**
	 * An empty or missing strategy list reports onAdFailed at once on the calling thread.
	 * Otherwise the first request runs inside an AsyncTask so provider setup does not block the
	 * caller.
	 */
	public AdsBannerManager(Activity activity, AdsManagerListener listener, boolean topOrBottomForSofialys, final String sectionId) {

		mActivity = activity;
		mListener = listener;
		mSectionId = sectionId;

		AdsStrategy strategy = AdsStrategy.getInstance();
		this.adItemsList = strategy.getStrategyAdItems();
		if (this.adItemsList == null || this.adItemsList.size() == 0) {
			mListener.onAdFailed();
		} else {
			new AsyncTask<Void, Void, View>(){
				@Override
				protected View doInBackground(Void... params) {
					initBanner();
					return null;
				}
			}.execute();
		}
	}

	private void initBanner() {
		GBLog.v(TAG,"Initializing Banner");
		if (this.adItemsList == null || this.adItemsList.size() == 0)
			return;

		this.getBanner(mAdIndexOnList);
	}

	/**
	 * Only the handler currently in use is stopped. After a failure currentHandler is null, so
	 * this does nothing until the next handler is created.
	 */
	public void stopBanner() {
		if(currentHandler != null) {
			currentHandler.stop();
		}
	}

	/**
	 * Get the banner at the given position in the items ad list
	 * 
	 * @param adIndexOnList
	 */
	private void getBanner(int adIndexOnList) {

		//If the ads are disabled for the current section we don't display ads
		if(Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
			// Returning here sends no callback, so for a disabled section the listener gets
			// neither onAdExists nor onAdFailed.
			return;
		}

		AdItem item = getAdItemToDisplay(adIndexOnList);
		if (item != null) {

			// Each case casts the item to the class AdItem builds for that type, and sets
			// currentHandler before calling getBanner on the handler.
			switch (item.mType) {
			case INTERNAL:
				InternalHandler ih = new InternalHandler((InternalAdItem) item, this);
				currentHandler = ih;
				ih.getBanner(mActivity);
				break;
			case ADMOB:
				AdmobHandler ah = new AdmobHandler((AdmobAdItem) item, this);
				currentHandler = ah;
				GBLog.i(TAG,"getting admob banner");
				ah.getBanner(mActivity);
				break;
			case SWELEN:
				SwelenHandler swh = new SwelenHandler((SwelenItem) item, this);
				currentHandler = swh;
				GBLog.i(TAG,"getting swelen banner");
				swh.getBanner(mActivity);
				break;
			case SMARTAD:
				SmartAdHandler smh = new SmartAdHandler((SmartAdItem) item, this);
				currentHandler = smh;
				GBLog.i(TAG,"getting smartAd banner");
				smh.getBanner(mActivity);
				break;
			case DFP:
				DfpHandler dfph = new DfpHandler((DfpAdItem) item, this);
				currentHandler = dfph;
				GBLog.i(TAG,"getting DFP banner");
				dfph.getBanner(mActivity);
				break;
			case MOBFOX:
				MobfoxHandler mfh = new MobfoxHandler((MobfoxAdItem) item, this);
				currentHandler = mfh;
				GBLog.i(TAG,"getting Mobfox banner");
				mfh.getBanner(mActivity);
				break;
			case SMAATO:
				SmaatoHandler smah = new SmaatoHandler((SmaatoItem) item, this);
				currentHandler = smah;
				GBLog.i(TAG,"getting Smaato banner");
				smah.getBanner(mActivity);
				break;
            case ADTECH:
            	AdtechHandler adh = new AdtechHandler((AdtechItem) item, this);
                currentHandler = adh;
                GBLog.i(TAG,"getting Adtech banner");
                adh.getBanner(mActivity);
                break;
            case MOBPARTNER:
            	CheetahAdHandler cheetahAdHandler = new CheetahAdHandler((CheetahAdItem) item, this);
                currentHandler = cheetahAdHandler;
                GBLog.i(TAG,"getting Cheetah banner");
                cheetahAdHandler.getBanner(mActivity);
                break;
			default:
                GBLog.w(TAG, "unable to get banner : ad provider unknown");
                this.didFailGetBanner();
				break;
			}
		} else {
            // A null item means the index ran past the list. Treating it as a failure advances the
            // index again and ends the waterfall.
            GBLog.w(TAG, "unable to get banner : item = null");
            this.didFailGetBanner();
		}
	}

	/**
	 * Get available item from its position
	 * 
	 * @param adIndexOnList
	 * @return the item, or null if the position is past the end of the list
	 */
	private AdItem getAdItemToDisplay(int adIndexOnList) {

		// get ad item
		AdItem item = null;
		if (adIndexOnList < adItemsList.size()) {
			item = adItemsList.get(adIndexOnList);
		}
		return item;
	}
	
	public void refreshBanner( Activity activity ){
		if(Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
			return;
		}
		mActivity = activity;
		
		// Nothing happens until a banner has been delivered, since mView is set only by
		// didGetBanner. The view is detached by clearing its parent and offered to the listener
		// again, then the handler reloads its content in the background.
		if ( currentHandler != null && mView != null ){
			if (mListener != null){
				ViewGroup v = (ViewGroup) mView.getParent();
				if (v != null) {
					v.removeAllViews();
					mListener.onAdExists( mView );
				} 
			}

			new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					// Checked again because a failure callback may have cleared currentHandler
					// before the task runs.
					if(currentHandler != null)
						currentHandler.refreshAdViewBanner( mActivity );
					return null;
				}
			}.execute();
		}
	}

	@Override
	public void didGetBanner(View pView) {

		if(Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
			return;
		}

		this.mView = pView;
		
		GBLog.d(TAG,"didGetBanner");
		if ( mListener != null && mView != null  ){
			// The view is handed over on the UI thread because getBanner, and so the handler's
			// callbacks, can run on a background AsyncTask thread.
			mActivity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					mListener.onAdExists( mView );					
				}
			});
		}
	}
	
	/**
	 * Native ad, splash and close callbacks are left empty, so a handler reporting them does not
	 * change this manager's state.
	 */
	@Override
	public void didGetNativeAd(GBNativeAd gbNativeAd) {
		
	}

	@Override
	public void didGetSplash(View pView, boolean neddCloseButton, boolean needTimer, AbstractAdHandler handler) {

	}

	@Override
	public void didFailGetSplash() {
		
	}

	@Override
	public void didFailGetBanner() {

		// Clearing mView and currentHandler keeps refreshBanner and stopBanner from acting on the
		// provider that just failed.
		this.mView = null;
		this.currentHandler = null;
		GBLog.d(TAG, "didFailGetBanner");
		mAdIndexOnList++;
		if (mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()) {
			// Off the main thread the next provider is requested directly; on it, the request
			// moves to an AsyncTask so the next item does not load on the UI thread.
			if(Looper.myLooper() != Looper.getMainLooper()){
				getBanner(mAdIndexOnList);
			} else {
				new AsyncTask<Void, Void, View>(){
					@Override
					protected View doInBackground(Void... params) {
						getBanner(mAdIndexOnList);
						return null;
					}
				}.execute();
			}

		} else if (this.mListener != null && mAdIndexOnList == AdsStrategy.getInstance().getStrategyAdItems().size()) {
			mActivity.runOnUiThread (new Runnable() {
				@Override
				public void run() {
					mListener.onAdFailed();	
				}
			});
		}
	}

	@Override
	public void didClosed() {
		
	}

}
