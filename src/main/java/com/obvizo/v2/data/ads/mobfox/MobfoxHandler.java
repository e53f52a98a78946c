package com.obvizo.v2.data.ads.mobfox;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

/**
 * Mobfox ads. The Mobfox SDK is not part of the app: Mobfox has no ad to serve,
 * so the banner and the splash fail and the next campaign of the strategy is tried.
 */
public class MobfoxHandler extends AbstractAdHandler {

	private static final String TAG = MobfoxHandler.class.getSimpleName();

	private MobfoxAdItem mItem;
	private AdsHandlerListener mListener;

	public MobfoxHandler(MobfoxAdItem item, AdsHandlerListener listener) {
		mItem = item;
		mListener = listener;
	}

	public void getBanner(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GBLog.w(TAG, "no Mobfox banner to serve");
				mListener.didFailGetBanner();
			}
		});
	}

	public void getSplash(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GBLog.w(TAG, "no Mobfox splash to serve");
				mListener.didFailGetSplash();
			}
		});
	}

	@Override
	protected void refreshAdViewBanner(Activity activity) {
	}

	@Override
	public void stop() {
	}
}
