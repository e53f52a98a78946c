/*
 * Models a tweet item read from JSON and carried through an Android Parcel, with GBItem's data
 * first and then five fields in a fixed order. The large thumbnail falls back to the plain one.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBTwitter extends GBItem {
	
	private String authorAccount;
	private double since;
	private String content;
	private String thumbnail;
	private String largeThumbnail;
	
	public GBTwitter(JSONObject o) {
		super(o);
		
		authorAccount = o.optString("authorAccount", null);
		// optDouble returns NaN when "since" is missing or not numeric.
		since = o.optDouble("since");
		content = o.optString("content", null);
		thumbnail = o.optString("thumbnail", null);
		// Reads the JSON key "thumbnailLarge" into largeThumbnail.
		largeThumbnail = o.optString("thumbnailLarge", null);
	}
	
	/**
	 * Private, so only CREATOR builds instances from a Parcel.
	 */
	private GBTwitter(Parcel in) {
		super(in);
	}
	
	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		
		// Must match the write order in writeToParcel exactly, or fields would be read into the
		// wrong slots.
		authorAccount = in.readString();
		since = in.readDouble();
		content = in.readString();
		thumbnail = in.readString();
		largeThumbnail = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(authorAccount);
		dest.writeDouble(since);
		dest.writeString(content);
		dest.writeString(thumbnail);
		dest.writeString(largeThumbnail);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthorAccount() {
		return authorAccount;
	}

	public String getContent() {
		return content;
	}

	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getLargeThumbnail() {
		// Uses the plain thumbnail when no large one was given.
		return largeThumbnail != null ? largeThumbnail : thumbnail;
	}
	
	@Override
	public GBItemType getItemType() {
		return GBItemType.TWITTER;
	}
	
	/**
	 * Rebuilds tweets through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() 
	{
		public GBTwitter createFromParcel(Parcel in)
		{
			return new GBTwitter(in);
		}
		
		public GBTwitter[] newArray(int size) {
			 return new GBTwitter[size];
		}
    };
}
