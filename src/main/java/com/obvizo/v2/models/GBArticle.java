package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class GBArticle.
 */
public class GBArticle extends GBItem {

	/** The Constant TAG. */
	private static final String TAG = GBArticle.class.getSimpleName();
	
	/** The Constant CREATOR. */
	public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
		public GBArticle createFromParcel(Parcel in) {
			return new GBArticle(in);
		}

		public GBArticle[] newArray(int size) {
			return new GBArticle[size];
		}
	};

	/** The nb comments. */
	private int nbComments;
	
	/** The comments enabled. */
	private boolean commentsEnabled;
	
	/** The comments url. */
	private String commentsUrl;
	
	/** The comments post url. */
	private String commentsPostUrl;
	
	/** The content. */
	private String content;
	
	/** The thumbnail. */
	private String thumbnail;
	
	/** The large thumbnail. */
	private String largeThumbnail;
	
	/** The original thumbnail. */
	private String originalThumbnail;
	
	/** The summary. */
	private String summary;
	
	/** The subtitle. */
	private String subtitle;
	
	/** The latitude. */
	private String latitude;
	
	/** The longitude. */
	private String longitude;
	
	/** The leadin. */
	private String leadin;
	
	/** The is featured. */
	private String isFeatured;
	
	/** The content template. */
	private String contentTemplate;
	
	/** The disqus url. */
	private String disqusUrl;
	
	/** The images. */
	private List<GBItemPhoto> images;
	
	/** The subsections. */
	private Map<String, List<String>> subsections;
	
	/** The is headline. */
	private boolean isHeadline;
	
	/** The distance. */
	private String distance;
	
	private String cta;
	private GBNativeAd mNativeAd;

	/**
	 * Instantiates a new gB article.
	 *
	 * @param in the in
	 */
	private GBArticle(Parcel in) {
		super(in);
	}

	/* (non-Javadoc)
	 * @see com.obvizo.v2.models.GBItem#getFromParcel(android.os.Parcel)
	 */
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		this.nbComments = in.readInt();
		this.commentsEnabled = in.readByte() == 1;
		this.commentsUrl = in.readString();
		this.commentsPostUrl = in.readString();

		// The length is written ahead of the bytes so the reader can size the array, and
		// readByteArray expects the array to match the written length. Both sides use the platform
		// default charset.
		int size = in.readInt();
		byte[] b = new byte[size];
		in.readByteArray(b);
		this.content = new String(b);

		this.thumbnail = in.readString();
		this.largeThumbnail = in.readString();
		this.originalThumbnail = in.readString();
		this.summary = in.readString();
		this.subtitle = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.leadin = in.readString();
		this.isFeatured = in.readString();
		this.contentTemplate = in.readString();
		this.disqusUrl = in.readString();
		this.images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		// Restores the non-null list that the JSON constructor guarantees.
		if (this.images == null)
			images = new ArrayList<GBItemPhoto>();
		this.isHeadline = in.readByte() == 1;
		this.distance = in.readString();
		// Read order must mirror writeToParcel exactly. A null map was written as size 0 and comes
		// back as an empty map.
		subsections = new HashMap<String, List<String>>();
		int mapSize = in.readInt();
		for (int i = 0; i < mapSize; i++) {
			String key = in.readString();
			List<String> value = new ArrayList<String>();
			in.readList(value, List.class.getClassLoader());
			this.subsections.put(key, value);
		}
	}

	/* (non-Javadoc)
	 * @see com.obvizo.v2.models.GBItem#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the read order in getFromParcel. Adding, removing or moving a field
		// must be done in both.
		super.writeToParcel(dest, flags);
		
		dest.writeInt(this.nbComments);
		dest.writeByte((byte) (this.commentsEnabled ? 1 : 0));
		
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);

		// A null content is sent as zero bytes and reads back as an empty string, not null.
		byte[] b = this.content != null ? this.content.getBytes() : new byte[0];
		dest.writeInt(b.length);
		dest.writeByteArray(b);

		dest.writeString(this.thumbnail);
		dest.writeString(this.largeThumbnail);
		dest.writeString(this.originalThumbnail);
		dest.writeString(this.summary);
		dest.writeString(this.subtitle);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeString(this.leadin);
		dest.writeString(this.isFeatured);
		dest.writeString(this.contentTemplate);
		dest.writeString(this.disqusUrl);
		dest.writeTypedList(this.images);
		dest.writeByte((byte) (this.isHeadline ? 1 : 0));
		dest.writeString(this.distance);
		// Entry order follows HashMap iteration. The reader rebuilds a HashMap, so the order does
		// not matter.
		dest.writeInt(this.subsections != null ? this.subsections.size() : 0);
		if (this.subsections != null)
		for (Map.Entry<String, List<String>> entry : subsections.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeList(entry.getValue());
		}

	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Instantiates a new gB article.
	 *
	 * @param o the o
	 */
	public GBArticle(JSONObject o) {
		super(o);

		nbComments = o.optInt("nbcomments");
		commentsEnabled = o.optBoolean("commentsEnabled");		
		// With a null fallback, a missing key yields null. Subtitle, leadin and disqusUrl fall
		// back to an empty string instead.
		commentsUrl = o.optString("commentsUrl", null);
		commentsPostUrl = o.optString("commentsPostUrl", null);
		content = o.optString("content", null);
		thumbnail = o.optString("thumbnail", null);
		largeThumbnail = retrieveStringValueFromJsonObject(o, "largeThumbnail", null);
		originalThumbnail = retrieveStringValueFromJsonObject(o, "originalThumbnail", null);
		summary = o.optString("summary", null);
		// Collapses every whitespace run to one space, e.g. "a\n\n  b" becomes "a b".
		if (summary != null) summary = summary.replaceAll("\\s+", " ");
		subtitle = o.optString("subtitle", "");
		latitude = o.optString("latitude", null);
		longitude = o.optString("longitude", null);
		leadin = o.optString("leadin", "");
		isFeatured = o.optString("isFeatured", null);
		contentTemplate = o.optString("contentTemplate", null);
		if (contentTemplate != null) {
			// A JSON null comes through optString as the text "null". This turns it back into a
			// real null.
			contentTemplate = contentTemplate.contentEquals("null") ? null
					: contentTemplate;
		}
		disqusUrl = o.optString("disqusUrl");
		images = new ArrayList<GBItemPhoto>();

		JSONArray imgs = o.optJSONArray("images");
		if (imgs != null) {
			for (int i = 0; i < imgs.length(); i++) {
				// Entries that are not objects are skipped. The url and id of a kept entry may
				// still be null.
				JSONObject img = imgs.optJSONObject(i);
				if (img != null) {
					String url = img.optString("url", null);
					String id = img.optString("id", null);

					GBItemPhoto item = new GBItemPhoto(id, url);
					images.add(item);
				}
			}
		}

		// Only the integer 1 marks a headline. A missing key counts as 0.
		isHeadline = o.optInt("isHeadline", 0) == 1;

		distance = o.optString("distance", null);

		subsections = new HashMap<String, List<String>>();
		JSONObject subsectionsJson = o.optJSONObject("subsections");
		if (subsectionsJson != null) {
			Iterator<String> keys = subsectionsJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				List<String> value = new ArrayList<String>();
				
				// A key whose value is not an array gets an empty list. Missing array items become
				// empty strings.
				JSONArray categories = subsectionsJson.optJSONArray(key);
				if (categories != null) {
					for (int i = 0, len = categories.length(); i < len; i++) {
						value.add(categories.optString(i));
					}
				}
				subsections.put(key, value);
			}
		}

	}

	/**
	 * constructor for GBNativeAd
	 */
    public GBArticle() {
    	
    }
	
	/**
	 * Gets the nb comments.
	 *
	 * @return the nb comments
	 */
	public int getNbComments() {
		return nbComments;
	}

	/**
	 * Checks if is comments enabled.
	 *
	 * @return true, if is comments enabled
	 */
	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	/**
	 * Gets the comments url.
	 *
	 * @return the comments url
	 */
	public String getCommentsUrl() {
		return commentsUrl;
	}

	/**
	 * Gets the comments post url.
	 *
	 * @return the comments post url
	 */
	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	/**
	 * Gets the content.
	 *
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Gets the thumbnail.
	 *
	 * @return the thumbnail
	 */
	public String getThumbnail() {
		return this.thumbnail;
	}
	
	/**
	 * Gets the large thumbnail.
	 *
	 * @return the thumbnail
	 */
	public String getLargeThumbnail() {
		// Falls back to the small thumbnail when no large one was given.
		return this.largeThumbnail != null ? this.largeThumbnail : this.thumbnail;
	}

	/**
	 * Gets the original thumbnail.
	 *
	 * @return the original thumbnail
	 */
	public String getOriginalThumbnail() {
		// Fallback chain: original, then large, then the plain thumbnail.
		return Utils.isStringValid(this.originalThumbnail) ? this.originalThumbnail
				: getLargeThumbnail();
	}

	/**
	 * Gets the summary.
	 *
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * Gets the summary with cesure.
	 *
	 * @param cesureOffset the cesure offset
	 * @return the summary with cesure
	 */
	public String getSummaryWithCesure(int cesureOffset) {
		// A null summary gives a single space. At or above the offset, the text is cut to offset-1
		// characters plus "...", e.g. "Hello world" with offset 5 gives "Hell...". Tabs and line
		// breaks become spaces.
		String res;
		if (summary == null)
			res = " ";
		else if (summary.length() >= cesureOffset)
			res = summary.substring(0, cesureOffset - 1).concat("...")
					.replaceAll("[\\t\\n\\r]+"," ");
		else
			res = summary.replaceAll("[\\t\\n\\r]+", " ");
		
		return res;
	}

	/**
	 * Gets the subtitle.
	 *
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Gets the latitude.
	 *
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * Gets the longitude.
	 *
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * Gets the leadin.
	 *
	 * @return the leadin
	 */
	public String getLeadin() {
		return leadin;
	}

	/**
	 * Gets the isfeatured.
	 *
	 * @return the isfeatured
	 */
	public String getIsfeatured() {
		return isFeatured;
	}

	/**
	 * Gets the content template.
	 *
	 * @return the content template
	 */
	public String getContentTemplate() {
		return contentTemplate;
	}

	/**
	 * Gets the images.
	 *
	 * @return the images
	 */
	public List<GBItemPhoto> getImages() {
		return images;
	}

	/**
	 * Checks for valid coordinates.
	 *
	 * @return true, if successful
	 */
	public boolean hasValidCoordinates() {
		// Both values must be present and must not both be the exact text "0". "0" with "5"
		// passes, while "0.0" is not treated as zero.
		return (latitude != null && longitude != null)
				&& (!latitude.contentEquals("0") || !longitude
						.contentEquals("0"));
	}

	/**
	 * Checks if is head line.
	 *
	 * @return true, if is head line
	 */
	public boolean isHeadLine() {
		return isHeadline;
	}

	/**
	 * Gets the distance.
	 *
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * Gets the first subsection for section id.
	 *
	 * @param sectionId the section id
	 * @return the first subsection for section id
	 */
	private String getFirstSubsectionForSectionId(String sectionId) {
		// Returns an empty string, not null, when the section has no subsections, so its CAT_
		// token is replaced with nothing.
		String firstSubsectionId = "";
		List<String> subsectionsForId = subsections.get(sectionId);
		if (subsectionsForId != null && !subsectionsForId.isEmpty()) {
			firstSubsectionId = subsectionsForId.get(0);
		}

		return firstSubsectionId;
	}

	/**
	 * Replace tags in string.
	 *
	 * @param s the s
	 * @return the string
	 */
	public String replaceTagsInString(String s) {
		try {
			// Content is inserted first, so any tags it contains are replaced by the later steps
			// too. Missing values become empty strings.
			s = s.replace("[CONTENT]", getContent() != null ? getContent() : "");
			s = s.replace("[COMMENTS]", getCommentsTagValue());
			s = s.replace("[NBCOMMENTS]", String.valueOf(nbComments));

			s = s.replace("[SUBTITLE]", getSubtitle() != null ? getSubtitle() : "");
			s = s.replace("[LEADIN]", getLeadin() != null ? getLeadin() : "");
			s = s.replace("[SUMMARY]", getSummary() != null ? getSummary() : "");

			if (hasValidCoordinates()) {
				s = s.replace(
						"[MAP]",
						"<a href=\"http://maps.google.com/maps?ll="
								+ getLatitude() + "," + getLongitude()
								+ "&q=" + getLatitude() + "," + getLongitude()
								+ "\"><img " + "src=\"http://maps.googleapis."
								+ "com/maps/api/staticmap?center="
								+ getLatitude() + "," + getLongitude()
								+ "&markers=color:red%7C" + getLatitude() + ","
								+ getLongitude() + "&zoom=15&size=600x300" 
								+ "&maptype=roadmap" + "&sensor=false\">"
								+ "</img></a>");
			} else {
				s = s.replace("[MAP]", "");
			}			
			
			if(Settings.isLaProvenceGroup()) {
				s = processCatReplacement(s);
				// Turns the two-character sequence backslash-n into a real line break.
				s = s.replace("\\n", "\n");
			}
		} catch (Exception e) {
			// Replacements done before the failure are kept, and the base class tags are still
			// replaced.
			GBLog.important(TAG, e.getMessage());
		}

		return super.replaceTagsInString(s);
	}

	/**
	 * Gets the comments tag value.
	 *
	 * @return the comments tag value
	 */
	private String getCommentsTagValue() {
		// Exactly one comment takes the singular text; zero and every other count take the plural.
		// [X] becomes the count.
		String ret = nbComments == 1 ? Languages.getXComment() : Languages
				.getXComments();
		ret = ret.replace("[X]", String.valueOf(nbComments));
		return ret;
	}

	/**
	 * Process cat replacement.
	 *
	 * @param s the s
	 * @return the string
	 */
	private String processCatReplacement(String s) {
		if (subsections != null && !subsections.isEmpty()) {
			Map<String, String> catAttributes = new HashMap<String, String>();

			Set<Map.Entry<String, List<String>>> entrySet = subsections.entrySet();
			for (Map.Entry<String, List<String>> entry : entrySet) {
				// The token key is "CAT_" plus the section id, mapped to that section's first
				// subsection.
				String key = "CAT_" + entry.getKey();
				String value = getFirstSubsectionForSectionId(entry.getKey());

				catAttributes.put(key, value);
			}
			
			s = TokenSystem.replaceGBAttributes(s, catAttributes);
		}

		// Runs even when there are no subsections.
		s = TokenSystem.removeEmptyTokens(s);

		return s;
	}

	/**
	 * Format subtitle.
	 *
	 * @param sectionId the section id
	 * @return the string
	 */
	public String formatSubtitle(String sectionId) {

		// Looks up the per-section setting, with the article-wide setting given as the second
		// argument. The language default applies only when this yields null.
		String subtitleFormat = Settings
				.getGbsettingsSectionsInfoscontenttype(sectionId, Settings
						.getGbsettingsArticleinfoscontenttype());
		if (subtitleFormat == null) {
			subtitleFormat = Languages.getArticleSubtitle();
		}

		return replaceTagsInString(subtitleFormat);
	}

	/* (non-Javadoc)
	 * @see com.obvizo.v2.models.GBItem#getItemType()
	 */
	public GBItemType getItemType() {
		return GBItemType.ARTICLE;
	}
	
    public static GBArticle createArticleFromNativeAd(GBNativeAd ad){
    	// Only type, title, cta and the ad are set. Images and subsections stay null here, unlike
    	// in articles built from JSON.
    	GBArticle article = new GBArticle();
    	article.mNativeAd = ad;
		article.type = ad.getType();
		article.title = ad.getTitle();
    	article.cta = ad.getCallToAction();
		return article;
    }

	public GBNativeAd getNativeAd() {
		return mNativeAd;
	}

	public String getCta() {
		return cta;
	}
	
	public String getDisqusUrl() {
		return disqusUrl;
	}
}
