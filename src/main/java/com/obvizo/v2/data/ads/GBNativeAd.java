package com.obvizo.v2.data.ads;

import android.view.View;

import com.facebook.ads.NativeAd;

/**
 * A native ad, mixed into the items of a list (as a GBArticle, see GBArticle.createArticleFromNativeAd)
 * at its index.
 */
public class GBNativeAd {

	private String mType;
	private String mTitle;
	private String mCallToAction;
	private String mImageUrl;
	private int mIndex;
	private NativeAd mFacebookNativeAd;

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getCallToAction() {
		return mCallToAction;
	}

	public void setCallToAction(String callToAction) {
		mCallToAction = callToAction;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	/**
	 * @return the position of the ad in the list
	 */
	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public void setFacebookNativeAd(NativeAd facebookNativeAd) {
		mFacebookNativeAd = facebookNativeAd;
	}

	/**
	 * Registers the cell showing the ad, so that a click on it opens the ad (and the impression is counted)
	 *
	 * @param view the cell showing the ad
	 */
	public void registerViewForClick(View view) {
		if (mFacebookNativeAd != null) {
			mFacebookNativeAd.registerViewForInteraction(view);
		}
	}
}
