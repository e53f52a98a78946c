package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An image of an item (article, video, event, sound, map point...): its id and its url,
 * as read from the "images" array of the item's JSON.
 */
public class GBItemPhoto implements Parcelable, Serializable {

	private String id;
	private String url;

	public GBItemPhoto(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public GBItemPhoto(Parcel in) {
		getFromParcel(in);
	}

	public void getFromParcel(Parcel in) {
		id = in.readString();
		url = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(url);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GBItemPhoto> CREATOR = new Creator<GBItemPhoto>() {

		@Override
		public GBItemPhoto createFromParcel(Parcel in) {
			return new GBItemPhoto(in);
		}

		@Override
		public GBItemPhoto[] newArray(int size) {
			return new GBItemPhoto[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
