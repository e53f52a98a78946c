package com.obvizo.v2.data.ads.internal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * Ads of the app's own campaigns: the banners and splashes of the campaign are requested from the app's server,
 * one of them is shown as an image, and a click on it opens its link (in the app when it has an internal url).
 */
public class InternalHandler extends AbstractAdHandler {

	private static final String TAG = InternalHandler.class.getSimpleName();

	/** Path, on the app's server, of an internal campaign (followed by the campaign id) */
	private static final String CAMPAIGN_PATH = "/apiv3/getCampaign/";

	private InternalAdItem mItem;
	private AdsHandlerListener mListener;
	private final Random mRandom = new Random();

	public InternalHandler(InternalAdItem item, AdsHandlerListener listener) {
		mItem = item;
		mListener = listener;
	}

	/**
	 * Gets a banner of the campaign. To call off the UI thread (it requests the campaign).
	 */
	public void getBanner(final Activity activity) {
		int index = loadCampaign() ? pickIndex(mItem.getBannerImageUrl()) : -1;
		if (index == -1) {
			mListener.didFailGetBanner();
			return;
		}
		final String imageUrl = mItem.getBannerImageUrl().get(index);
		final String linkUrl = mItem.getBannerLinkUrl().get(index);
		final String internalUrl = mItem.getBannerInternalUrl().get(index);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ImageView banner = createAdView(activity, imageUrl, linkUrl, internalUrl, ViewGroup.LayoutParams.WRAP_CONTENT);
				DataManager.instance().loadItemImage(imageUrl, banner, null, false, true, false, new DataManager.OnLoadItemImageListener() {
					@Override
					public void onImageLoadedSuccess() {
						mListener.didGetBanner(banner);
					}

					@Override
					public void onImageLoadedFailed() {
						mListener.didFailGetBanner();
					}
				});
			}
		});
	}

	/**
	 * Gets a splash of the campaign. To call off the UI thread (it requests the campaign).
	 */
	public void getSplash(final Activity activity) {
		int index = loadCampaign() ? pickIndex(mItem.getSplashImageUrl()) : -1;
		if (index == -1) {
			mListener.didFailGetSplash();
			return;
		}
		final String imageUrl = mItem.getSplashImageUrl().get(index);
		final String linkUrl = mItem.getSplashLinkUrl().get(index);
		final String internalUrl = mItem.getSplashInternalUrl().get(index);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ImageView splash = createAdView(activity, imageUrl, linkUrl, internalUrl, ViewGroup.LayoutParams.MATCH_PARENT);
				DataManager.instance().loadItemImage(imageUrl, splash, null, false, true, false, new DataManager.OnLoadItemImageListener() {
					@Override
					public void onImageLoadedSuccess() {
						mListener.didGetSplash(splash, true, true, InternalHandler.this);
					}

					@Override
					public void onImageLoadedFailed() {
						mListener.didFailGetSplash();
					}
				});
			}
		});
	}

	@Override
	protected void refreshAdViewBanner(Activity activity) {
		getBanner(activity);
	}

	@Override
	public void stop() {
		// nothing to do
	}

	/**
	 * Requests the campaign and fills the item with its banners and splashes.
	 *
	 * @return true if the campaign was retrieved
	 */
	private boolean loadCampaign() {
		if (mItem.getCampaignId() == null) {
			GBLog.w(TAG, "no campaign id");
			return false;
		}
		try {
			HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + CAMPAIGN_PATH + mItem.getCampaignId() + "/", null);
			if (result == null || !result.is2XX()) {
				GBLog.w(TAG, "campaign " + mItem.getCampaignId() + " impossible to download");
				return false;
			}
			JsonNode campaign = new ObjectMapper().readTree(Utils.getTextFromStream(result.getDownloadStream()));
			mItem.resetCampain();
			mItem.completeAdItemWithJson(campaign);
			return true;
		} catch (Exception e) {
			GBLog.e(TAG, "campaign " + mItem.getCampaignId() + " impossible to read", e);
			return false;
		}
	}

	/**
	 * @return the index of a random ad with an image among the given image urls, or -1 if none has one
	 */
	private int pickIndex(ArrayList<String> imageUrls) {
		if (imageUrls == null) {
			return -1;
		}
		ArrayList<Integer> withImage = new ArrayList<Integer>();
		for (int i = 0; i < imageUrls.size(); i++) {
			if (Utils.isStringValid(imageUrls.get(i))) {
				withImage.add(i);
			}
		}
		return withImage.isEmpty() ? -1 : withImage.get(mRandom.nextInt(withImage.size()));
	}

	private ImageView createAdView(final Activity activity, String imageUrl, final String linkUrl, final String internalUrl, int height) {
		ImageView view = new ImageView(activity);
		view.setAdjustViewBounds(true);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isStringValid(internalUrl)) {
					Intent intent = new Intent(activity, CustomBrowserActivity.class);
					intent.putExtra("url", internalUrl);
					activity.startActivity(intent);
				} else if (Utils.isStringValid(linkUrl)) {
					IntentUtils.doActionView(activity, linkUrl);
				}
			}
		});
		return view;
	}
}
