/*
 * Holds one map point-of-interest item. The JSON constructor reads contact details, coordinates,
 * image variants, pin styling, comment settings and a filtering object from a server record, and
 * fills defaults for missing keys. writeToParcel and getFromParcel move the same fields through an
 * Android Parcel in one fixed order, after the GBItem part, and CREATOR rebuilds instances from
 * it. Display code reads the getters, formats the distance with getDistanceString, and fills
 * template tags through replaceTagsInString before GBItem does its own replacement.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {

	private static final String TAG = GBMaps.class.getSimpleName();
	
	private String address;
	private String phoneNumber;
	private String email;
	private String website;
	private float longitude;
	private float latitude;
	private String categoryLabel;
	private String content;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String pinIconUrl;
	private int pinIconColor;
	private String leadin;
	private String summary;
	/**
	 * Kilometres, with -1 meaning unknown; getDistanceString shows nothing for any value not above
	 * zero.
	 */
	private float distance = -1;
	
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private int nbComments;
	
	private boolean isHeadline;
	
	private String contentTemplate;
	
	private String disqusUrl;
	/**
	 * Stored as the JSON text of the filtering object, or "" when there is none, so it can travel
	 * as a plain string in the parcel; getFiltering parses it back.
	 */
	private String filtering;
	
	/**
	 * Never null after either construction path, and empty when the record has no images.
	 */
	private List<GBItemPhoto> images;
	
	private GBMaps (Parcel in) {
		super (in);
	}

	public GBMaps(JSONObject o) {
		super(o);
		
		address				= o.optString("address", "");
		phoneNumber			= o.optString("phoneNumber", null);
		email				= o.optString("email", null);
		website				= o.optString("website", null);
		longitude			= (float) o.optDouble("longitude", 0);
		latitude			= (float) o.optDouble("latitude", 0);
		categoryLabel		= o.optString("categoryLabel", null);
		content				= o.optString("content", null);
		thumbnail			= o.optString("thumbnail", null);
		smallThumbnail		= o.optString("smallThumbnail", null);
		largeThumbnail		= o.optString("largeThumbnail", null);
		pinIconUrl			= o.optString("pinIconUrl", null);
		// A missing key, "transparent" and an empty string all give a transparent pin. Anything
		// else goes to Color.parseColor, which accepts forms such as #RRGGBB or #AARRGGBB and
		// throws on text it cannot read; that case also maps to transparent.
		String colorString = o.optString("pinIconColor", "transparent");
		if (colorString.contentEquals("transparent") || colorString.contentEquals("")) {
			pinIconColor = Color.TRANSPARENT;
		} else {
			try {
				pinIconColor		= Color.parseColor(colorString);
			} catch (IllegalArgumentException e) {
				pinIconColor		= Color.TRANSPARENT;
			}
		}
		leadin				= o.optString("leadin", null);
		summary				= o.optString("summary", "");
		
		// The string lookup only tests whether the key exists. A missing key gives -1, and a
		// present but non-numeric value also falls back to -1 through optDouble.
		String pDistance	= o.optString("distance", null);
		distance			= pDistance != null ? (float) o.optDouble("distance", -1) : -1;
		
		commentsEnabled 	= o.optBoolean("commentsEnabled");
		commentsUrl 		= o.optString("commentsUrl", null);
		commentsPostUrl 	= o.optString("commentsPostUrl", null);		
		nbComments			= o.optInt("nbcomments");
		isHeadline			= o.optBoolean("isHeadline", false);
		contentTemplate 	= o.optString("contentTemplate", null);
		// A literal "null" text is treated as no template.
		if (contentTemplate != null && contentTemplate.contentEquals("null")) { contentTemplate = null; }
		
		disqusUrl			= o.optString("disqusUrl");
		JSONObject obj 		= o.optJSONObject("filtering");
		filtering			= obj == null ? "" : obj.toString();
		
		images 				= new ArrayList<GBItemPhoto>();
		JSONArray imgs 		= o.optJSONArray("images");
		if (imgs != null) {
			// Array entries that are not JSON objects are skipped, and a photo missing url or id
			// keeps null for it.
			for (int i = 0; i < imgs.length(); i++) {
				JSONObject img 	= imgs.optJSONObject(i);
				if (img != null) {
					String url		= img.optString("url", null);
					String id		= img.optString("id", null);
					images.add(new GBItemPhoto(id, url));
				}
			}
		}
		

	}

	@Override
	public void getFromParcel(Parcel in) {
		// The read order must mirror writeToParcel exactly, because a Parcel carries no field
		// names; one shifted read misreads every later field.
		super.getFromParcel(in);
		this.address			= in.readString();
		this.phoneNumber		= in.readString();
		this.email				= in.readString();
		this.website			= in.readString();
		this.longitude			= in.readFloat();
		this.latitude			= in.readFloat();
		this.categoryLabel		= in.readString();
		// content is stored as a byte length followed by the bytes, with -1 marking null, so the
		// array is sized to the written length before it is read back.
		int size = in.readInt();
		if (size < 0) { 
			this.content			= null; 			
		} else {
			byte b[] 			= new byte[size];
			in.readByteArray(b);
			this.content		= new String(b);
		}		
		this.thumbnail			= in.readString();
		this.smallThumbnail		= in.readString();
		this.largeThumbnail		= in.readString();
		this.pinIconUrl			= in.readString();		
		this.pinIconColor		= in.readInt();
		this.leadin				= in.readString();
		this.summary			= in.readString();		
		this.distance			= in.readFloat();		
		this.commentsEnabled	= in.readByte() == 1;
		this.commentsUrl 		= in.readString();
		this.commentsPostUrl 	= in.readString();
		this.nbComments			= in.readInt();
		this.isHeadline			= in.readByte() == 1;
		this.contentTemplate	= in.readString();
		this.disqusUrl			= in.readString();
		this.filtering			= in.readString();		
		this.images				= in.createTypedArrayList(GBItemPhoto.CREATOR);
		// createTypedArrayList can return null, and the list is kept non-null for callers.
		if (images == null) { images = new ArrayList<GBItemPhoto>(); }
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.address);
		dest.writeString(this.phoneNumber);
		dest.writeString(this.email);
		dest.writeString(this.website);
		dest.writeFloat(this.longitude);
		dest.writeFloat(this.latitude);
		dest.writeString(this.categoryLabel);
		
		// Both sides encode with the platform default charset. A null content is written as a
		// length of -1 with no bytes.
		if (content != null) {
			byte b[] = this.content.getBytes();
			dest.writeInt(b.length);
			dest.writeByteArray(b);		
		} else {
			dest.writeInt(-1);
		}		
		dest.writeString(this.thumbnail);
		dest.writeString(this.smallThumbnail);
		dest.writeString(this.largeThumbnail);
		dest.writeString(this.pinIconUrl);
		dest.writeInt(this.pinIconColor);
		dest.writeString(this.leadin);
		dest.writeString(this.summary);
		dest.writeFloat(this.distance);
		dest.writeByte((byte) (this.commentsEnabled ? 1 : 0));
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);
		dest.writeInt(this.nbComments);
		dest.writeByte((byte) (this.isHeadline ? 1 : 0));
		dest.writeString(this.contentTemplate);
		dest.writeString(this.disqusUrl);
		dest.writeString(this.filtering);
		dest.writeTypedList(this.images);
	}

	public static final Creator<GBMaps> CREATOR = new Creator<GBMaps> () {
		@Override
		public GBMaps createFromParcel(Parcel in) {
			return new GBMaps(in);
		}

		@Override
		public GBMaps[] newArray(int size) {
			return new GBMaps[size];
		}
	};	
	
	@Override
	public GBItemType getItemType() {
		return GBItemType.MAPS;
	}

	//==============================================================================
	//Getters
	//==============================================================================	
	public String getAddress() {
		return address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getPhoneNumberUrl() {
		StringBuffer phoneNumberUrl = new StringBuffer("tel:");
		// Requires a non-null phone number. The pattern removes each non-digit that is not '+', so
		// "+33 (1) 23-45" becomes "tel:+3312345".
		phoneNumberUrl.append(phoneNumber.replaceAll("(?=[^\\+])\\D", ""));
		return phoneNumberUrl.toString();
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public float getLongitude() {
		return longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public String getContent() {
		return content;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPinIconUrl() {
		return pinIconUrl;
	}

	public int getPinIconColor() {
		return pinIconColor;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}
	
	public String getLeadin() {
		return leadin;
	}
	
	public List<GBItemPhoto> getImages() {
		return images;
	}

	public int getNbComments() {
		return nbComments;
	}
	
	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}
	
	public boolean isHeadLine() {
		return isHeadline;
	}
	
	public String getCommentsUrl() {
		return commentsUrl;
	}
	
	public JSONObject getFiltering() {
		JSONObject o = null;
		// A new object is parsed on each call. When filtering is "" the parse fails, the error is
		// logged and null is returned.
		try {
			o = new JSONObject(filtering);
		} catch (JSONException e) {
			GBLog.e("error while parsing filtering gmap", e.toString());
		}
		return o;
	}
	
	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}
	
	public String getDistanceString () {
		// Written as !(distance > 0) so that -1, zero and NaN all give an empty string.
		if (!(distance > 0)) { return "";	}
		
		String s;
		
		if (Utils.useMilesFromPreferences()) {
			// Miles
			float distanceInMiles = Utils.convertKmIntoMiles(distance);
			// Miles use the same split as kilometres: one decimal below 100, and a truncated whole
			// number from 100 up; the conversion factor lives in Utils.
			if (distanceInMiles < 100) {
				s = new DecimalFormat("###.#").format(distanceInMiles) + " miles";
			} else {
				s = ((int)distanceInMiles)+ " miles";
			}
		} else {
			// Metric
			if (distance < 1) {
				// In metric, a distance under 1 km shows truncated whole metres (0.4567 gives
				// "456m"), under 100 km it keeps one decimal (12.34 gives "12.3km"), and otherwise
				// it shows truncated km (150.7 gives "150km"). DecimalFormat uses the default
				// locale's decimal separator.
				s = ((int)(distance * 1000)) +"m";
			} else if (distance < 100) {
				s = new DecimalFormat("###.#").format(distance) + "km";
			} else {
				s = ((int)distance) + "km";
			}
		}
		return s;
	}
	
	@Override
	public String replaceTagsInString(String s) {
		// An exception in any replacement, such as a null address, stops the remaining
		// replacements here and is logged. super still runs on the partly replaced string.
		try {
			s = s.replace("[CONTENT]", getContent() != null ? getContent() : "");
			s = s.replace("[COMMENTS]", getCommentsTagValue());
			s = s.replace("[NBCOMMENTS]", String.valueOf(nbComments));
			s = s.replace("[LEADIN]", getLeadin() != null ? getLeadin() : "");
			s = s.replace("[ADDRESS]", getAddress());
			s = s.replace("[MAIL]", getEmail() != null ? getEmail() : "");
			s = s.replace("[WEBSITE]", getWebsite() != null ? getWebsite() : "");
			s = s.replace("[PHONE]", getPhoneNumber() != null ? getPhoneNumber() : "");
			s = s.replace("[LAT]", getLatitude()+"");
			s = s.replace("[LONG]", getLongitude()+"");

		} catch (Exception e) {
			GBLog.important(TAG, e.getMessage());
		}

		return super.replaceTagsInString(s);
	}
	
	private String getCommentsTagValue () {
		// Only exactly 1 takes the singular text; 0 and 2 both use the plural, with [X] replaced
		// by the count.
		return (nbComments != 1 ? Languages.getXComments() : Languages.getXComment())
				.replace("[X]", String.valueOf(nbComments));
	}
	
	public String getDisqusUrl() {
		return disqusUrl;
	}
}
