/*
 * Models a sound item: the fields are read from an org.json object with null, "" or 0 defaults,
 * and a list of photos is built from "images". writeToParcel and getFromParcel must write and read
 * the fields in exactly the same order after the GBItem part. Subtitle text comes from a
 * section-specific format, or a language default, with tags replaced.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSound extends GBItem {

	private boolean	commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private String downloadUrl;
	private int length;
	private int nbFavoritings;
	private int nbcomments;
	private String purchaseUrl;
	private String purchaseUrlAndroid;
	private String streamUrl;
	private String summary;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String originalThumbnail;
	private String disqusUrl;
	private List<GBItemPhoto> images;
	
	public GBSound(JSONObject o) {
		super(o);
		
		commentsEnabled = o.optBoolean("commentsEnabled");
		commentsUrl = o.optString("commentsUrl", null);	
		commentsPostUrl = o.optString("commentsPostUrl", null);
		// Defaults to "" rather than null; writeToParcel calls content.getBytes() and
		// replaceTagsInString calls replace with getContent(), and both need a non-null value.
		content = o.optString("content", "");
		downloadUrl = o.optString("downloadUrl", null);
		length = o.optInt("length");
		nbFavoritings = o.optInt("nbFavoritings");
		nbcomments = o.optInt("nbcomments");
		purchaseUrl = o.optString("purchaseUrl", null);
		purchaseUrlAndroid = o.optString("purchaseUrlAndroid", null);
		streamUrl = o.optString("streamUrl", null);
		summary = o.optString("summary", null);
		thumbnail = o.optString("thumbnail", null);
		smallThumbnail = o.optString("smallThumbnail", null);
		largeThumbnail = o.optString("largeThumbnail", null);
		originalThumbnail = o.optString("originalThumbnail", null);
		// Without a fallback argument, optString returns "" for a missing key, so this field is
		// never null after JSON parsing.
		disqusUrl = o.optString("disqusUrl");

		images = new ArrayList<GBItemPhoto>();
		// Array entries that are not objects are skipped. The id and url of an image may each be
		// null.
		JSONArray imgs = o.optJSONArray("images");
		if (imgs != null) {
			for (int i=0; i<imgs.length(); i++) {
				JSONObject img = imgs.optJSONObject(i);
				if (img != null) {
					String url = img.optString("url", null);
					String id = img.optString("id", null);
					images.add(new GBItemPhoto(id, url));
				}
			}
		}
	}
	
	protected GBSound(Parcel in)
	{
		super(in);
	}
	
	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		// content travels as a length-prefixed byte array in the platform default charset.
		// readByteArray needs an array exactly as long as the one written, which the length prefix
		// provides.
		int size = in.readInt();
		byte[] b = new byte[size];
		in.readByteArray(b);
		content = new String(b);
		downloadUrl = in.readString();
		length = in.readInt();
		nbFavoritings = in.readInt();
		nbcomments = in.readInt();
		purchaseUrl = in.readString();
		purchaseUrlAndroid = in.readString();
		streamUrl = in.readString();
		summary = in.readString();
		thumbnail = in.readString();
		smallThumbnail = in.readString();
		largeThumbnail = in.readString();
		originalThumbnail = in.readString();
		disqusUrl = in.readString();
		images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		// Keeps images non-null after unparcelling, matching the JSON constructor.
		if (images == null) images = new ArrayList<GBItemPhoto>();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);
		// Relies on content being non-null.
		byte[] b = content.getBytes();
		dest.writeInt(b.length);
		dest.writeByteArray(b);
		dest.writeString(downloadUrl);
		dest.writeInt(length);
		dest.writeInt(nbFavoritings);
		dest.writeInt(nbcomments);
		dest.writeString(purchaseUrl);
		dest.writeString(purchaseUrlAndroid);
		dest.writeString(streamUrl);
		dest.writeString(summary);
		dest.writeString(thumbnail);
		dest.writeString(smallThumbnail);
		dest.writeString(largeThumbnail);
		dest.writeString(originalThumbnail);
		dest.writeString(disqusUrl);
		// The photo list is written last, matching its read position in getFromParcel.
		dest.writeTypedList(images);		
	}
	
	public String formatSubtitle(String sectionId) 
	{
		// The section-specific format is looked up with the global sound format as its fallback.
		// If both resolve to null, the language's sound subtitle is used. Tags are then replaced
		// by GBItem's implementation.
		String subtitleFormat = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsSoundinfoscontenttype());
		if (subtitleFormat == null) 
		{
			subtitleFormat = Languages.getSoundSubtitle();
		}
		
		return super.replaceTagsInString(subtitleFormat);
	}
	
	@Override
	public String replaceTagsInString(String s) 
	{			
		// A null summary is replaced by "" so that replace does not receive null.
		s = s.replace("[CONTENT]", this.getContent());
		s = s.replace("[SUMMARY]", this.getSummary() != null ? this.getSummary() : "");
		
		return super.replaceTagsInString(s);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	public String getContent() {
		return content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPurchaseUrl() {
		// Prefers the Android-specific purchase URL when it is valid, otherwise the generic one,
		// which may be null.
		return Utils.isStringValid(purchaseUrlAndroid) ? purchaseUrlAndroid : purchaseUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getLargeThumbnail() {
		// Falls back to the plain thumbnail; getOriginalThumbnail chains original, then large,
		// then plain thumbnail.
		return largeThumbnail != null ? largeThumbnail : getThumbnail();
	}

	public String getSmallThumbnail() {
		return smallThumbnail;
	}
	
	public String getOriginalThumbnail() {
		return originalThumbnail != null ? originalThumbnail : getLargeThumbnail();
	}

	public String getDisqusUrl() {
		return disqusUrl;
	}

	public List<GBItemPhoto> getImages() {
		return images;
	}
	
	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUND;
	}
	
	/**
	 * Used to rebuild a GBSound from a Parcel through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() 
	{
		public GBSound createFromParcel(Parcel in)
		{
			return new GBSound(in);
		}
		
		public GBSound[] newArray(int size) {
			 return new GBSound[size];
		}
    };

}
