/*
 * Live-plus entry carrying a duration, a purchase URL and four artwork sizes, with its own
 * Parcelable support. The JSON constructor reads the artwork URLs from a nested "images" object.
 * getSongImage picks a size by screen density, falling back through smaller sizes when one is
 * absent. Parcel reading goes through the overridden getFromParcel, so the base fields come first
 * and the order of the six extra fields must match writeToParcel.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GBLivePlus extends GBItem {
	private int duration;
	private String purchaseUrl;
	private String artworkUrl600;
	private String artworkUrl400;
	private String artworkUrl200;
	private String artworkUrl100;

	public GBLivePlus(JSONObject o) {
		super(o);
		duration = o.optInt("duration");
		purchaseUrl = o.optString("purchaseUrl", null);
		// If "images" is missing or not an object, the exception is logged and o still refers to
		// the outer object, so the artwork keys are then looked up at the top level.
		try {
			o = o.getJSONObject("images");
		} catch (JSONException e) {
			GBLog.w("GBLivePLus", e.getMessage());
		}
		artworkUrl600 = o.optString("artworkUrl600", null);
		artworkUrl400 = o.optString("artworkUrl400", null);
		artworkUrl200 = o.optString("artworkUrl200", null);
		artworkUrl100 = o.optString("artworkUrl100", null);
	}

	/**
	 * super(src) dispatches to the overridden getFromParcel, which reads every field, so the body
	 * has nothing left to do.
	 */
	protected GBLivePlus(Parcel src) {
		super(src);
	}

	@Override
	public void getFromParcel(Parcel src) {
		super.getFromParcel(src);
		duration = src.readInt();
		purchaseUrl = src.readString();
		artworkUrl600 = src.readString();
		artworkUrl400 = src.readString();
		artworkUrl200 = src.readString();
		artworkUrl100 = src.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(duration);
		dest.writeString(purchaseUrl);
		dest.writeString(artworkUrl600);
		dest.writeString(artworkUrl400);
		dest.writeString(artworkUrl200);
		dest.writeString(artworkUrl100);
	}

	/**
	 * The platform uses this creator to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<GBLivePlus> CREATOR = new Parcelable.Creator<GBLivePlus>() {
		public GBLivePlus createFromParcel(Parcel src) {
			return new GBLivePlus(src);
		}

		public GBLivePlus[] newArray(int size) {
			return new GBLivePlus[size];
		}
	};

	@Override
	public GBItemType getItemType() {
		return GBItemType.LIVE;
	}

	public int getDuration() {
		return duration;
	}

	public String getPurchaseUrl() {
		return purchaseUrl;
	}

	public String getSongImage() {
		// Low density takes the 100 size, medium takes 200, and every other density starts from
		// 600. Each getter falls back to the next smaller size when its URL is null, ending in
		// null if none exists. Example: on a high-density screen with only artworkUrl200 set, 600
		// and 400 are null, so the 200 URL is returned.
		switch (GBApplication.getAppResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return getArtwork100();
		case DisplayMetrics.DENSITY_MEDIUM:
			return getArtwork200();
		default:
			return getArtwork600();
		}
	}

	private String getArtwork600() {
		String result = artworkUrl600;
		return (result == null) ? getArtwork400() : result;
	}

	private String getArtwork400() {
		String result = artworkUrl400;
		return (result == null) ? getArtwork200() : result;
	}

	private String getArtwork200() {
		String result = artworkUrl200;
		return (result == null) ? getArtwork100() : result;
	}

	private String getArtwork100() {
		String result = artworkUrl100;
		return (result == null) ? null : result;
	}
}
