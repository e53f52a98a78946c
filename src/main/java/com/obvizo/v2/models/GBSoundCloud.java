/*
 * Models a sound item from the SoundCloud service: its fields are read from an org.json object,
 * and it is written to and read from an Android Parcel. getFromParcel must read the fields in the
 * same order writeToParcel writes them after the GBItem part.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBSoundCloud extends GBItem {

	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private int nbFavoritings;
	private int nbcomments;
	private String purchaseUrl;
	private String streamUrl;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String image;
	private String cover100;
	private String cover300;
	private String cover500;
	private String coverOriginal;
	private int duration;
	private String genre;
	private String label;
	private int playbackCount;
	
	public GBSoundCloud(JSONObject o) {
		super(o);
		
		commentsEnabled = o.optBoolean("commentsEnabled");
		commentsUrl = o.optString("commentsUrl", null);
		commentsPostUrl = o.optString("commentsPostUrl", null);
		// Unlike GBSound, a missing content stays null here, which is why writeToParcel
		// substitutes an empty array.
		content = o.optString("content", null);
		nbFavoritings = o.optInt("nbFavoritings");
		nbcomments = o.optInt("nbcomments");
		purchaseUrl = o.optString("purchaseUrl", null);
		streamUrl = o.optString("streamUrl", null);
		thumbnail = o.optString("thumbnail", null);
		smallThumbnail = o.optString("smallThumbnail", null);
		largeThumbnail = o.optString("largeThumbnail", null);
		image = o.optString("image", null);
		cover100 = o.optString("cover100", null);
		cover300 = o.optString("cover300", null);
		cover500 = o.optString("cover500", null);
		coverOriginal = o.optString("coverOriginal", null);
		// Numeric fields default to 0 when the key is missing or not numeric.
		duration = o.optInt("duration");
		genre = o.optString("genre", null);
		label = o.optString("label", null);
		playbackCount = o.optInt("playbackCount");
	}
	
	protected GBSoundCloud (Parcel in)
	{
		super(in);
	}
	
	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		// Reads the length prefix and then exactly that many bytes. A null content written as zero
		// bytes comes back as "", not null.
		int size = in.readInt();
		byte[] b = new byte[size];
		in.readByteArray(b);
		content = new String(b);
		nbFavoritings = in.readInt();
		nbcomments = in.readInt();
		purchaseUrl = in.readString();
		streamUrl = in.readString();
		thumbnail = in.readString();
		smallThumbnail = in.readString();
		largeThumbnail = in.readString();
		image = in.readString();
		cover100 = in.readString();
		cover300 = in.readString();
		cover500 = in.readString();
		coverOriginal = in.readString();
		duration = in.readInt();
		genre = in.readString();
		label = in.readString();
		// playbackCount is the last field, matching the end of writeToParcel.
		playbackCount = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);
		// content may be missing from the JSON
		byte[] b = content != null ? content.getBytes() : new byte[0];
		dest.writeInt(b.length);
		dest.writeByteArray(b);
		dest.writeInt(nbFavoritings);
		dest.writeInt(nbcomments);
		dest.writeString(purchaseUrl);
		dest.writeString(streamUrl);
		dest.writeString(thumbnail);
		dest.writeString(smallThumbnail);
		dest.writeString(largeThumbnail);
		dest.writeString(image);
		dest.writeString(cover100);
		dest.writeString(cover300);
		dest.writeString(cover500);
		dest.writeString(coverOriginal);
		dest.writeInt(duration);
		dest.writeString(genre);
		dest.writeString(label);
		dest.writeInt(playbackCount);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public int getNbFavoritings() {
		return nbFavoritings;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * No fallback to the plain thumbnail, so this may return null.
	 */
	public String getLargeThumbnail() {
		return largeThumbnail;
	}

	public String getCover300() {
		return cover300;
	}

	public int getDuration() {
		return duration;
	}

	public int getPlaybackCount() {
		return playbackCount;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUNDCLOUD;
	}
	
	/**
	 * Rebuilds instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<GBSoundCloud> CREATOR = new Parcelable.Creator<GBSoundCloud>() 
	{
	    public GBSoundCloud createFromParcel(Parcel in)
	    {
	         return new GBSoundCloud(in);
	    }
 
	    public GBSoundCloud[] newArray(int size) {
	         return new GBSoundCloud[size];
	    }
	};
}
