/*
 * Base model for feed content parsed from a JSON object: the constructor reads the common keys,
 * and subclasses add their own keys and report a GBItemType. Dates are stored as raw strings and
 * parsed on demand through Utils.parseDate. They are then shown as a language-dependent formatted
 * date, as a relative "ago" phrase, or by substituting placeholder tags in a template string.
 * Items move between components as Parcelable, where writeToParcel and getFromParcel must keep the
 * same field order and subclasses append their own fields after the base ones. The app indexing
 * URI is built separately by setAppURI and is not parcelled.
 */
package com.obvizo.v2.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBItem implements Parcelable, Serializable {
	private static final String TAG = GBItem.class.getSimpleName();

	public enum GBItemType {
		ARTICLE, PHOTO, VIDEO, SOUND, COMMENT, EVENT, LINK, SOUNDCLOUD, STATUS, TWITTER, LIVE, MAPS, USER,
		MESSAGE
	}
	
	/**
	 * Raw id as received; the id field below prefixes it with the type.
	 */
	protected String unformattedId;//récup id dans JSON

	protected String id;

	protected String type;

	protected String title;

	protected String url;

	protected String[] categories;

	protected String date;

	protected String author;

	protected String subtype;

	/**
	 * Set only by setAppURI and not written to the parcel, so it is null on an item rebuilt from a
	 * Parcel.
	 */
	private Uri mAppURI;

	protected String extendedAttributes;

	public GBItem() {
	}

	public GBItem(JSONObject o) {
		// getString throws when "id" or "type" is missing; the catch then leaves every field after
		// the failing read at its default, so a partial item is still built.
		try {
			this.unformattedId = o.getString("id");
			// Example: type "photo" and id "17" give id "photo17", so equal raw ids of different
			// types stay distinct.
			this.id = o.getString("type") + o.getString("id");
			this.type = o.getString("type");
			// The isNull check maps an explicit JSON null to null; optString alone would turn it
			// into the text "null".
			this.title = o.isNull("title") ? null : o.optString("title", null);
			GBLog.d(TAG, "Title " + this.title);
			this.url = o.optString("url", "");
			// categories stays null when the key is absent, and becomes an empty array for an
			// empty JSON array.
			JSONArray cats = o.optJSONArray("categories");
			if (cats != null) {
				categories = new String[cats.length()];
				for (int i = 0; i < cats.length(); i++) {
					categories[i] = cats.getString(i);
				}
			}
			this.date = o.optString("date", null);
			this.author = o.optString("author", "");
			this.subtype = o.optString("subtype", null);
			
			this.extendedAttributes = o.optString("extendedAttributes", "");
		} catch (JSONException e) {
			GBLog.e(TAG, "Error while parsing JSON", e);
		}
	}

	public abstract GBItemType getItemType();

	public String getId() {
		return id;
	}
	public String getUnformattedId() {
		return unformattedId;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDate() {
		return date;
	}

	protected Date getDateObject() {
		return getDateObject(getDate());
	}

	public Date getDateObject(String date) {
		return Utils.parseDate(date, CommonConstants.FORMATERS);
	}

	public String getFormattedDate() {
		// Japanese and German settings get their own formatters; every other language uses the
		// day-month-year formatter.
		CommonConstants.CommonFormater df = "jp".contentEquals(Settings.getLang()) ? CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd
				: "de".contentEquals(Settings.getLang()) ? CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr
						: CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy;
		return getFormattedDate(df, getDate());
	}

	/**
	 * Returns an empty string, never null, when the date cannot be parsed or formatting throws, so
	 * callers should test the length.
	 */
	public String getFormattedDate(CommonConstants.CommonFormater formater, String date) {
		String formatedDate = "";
		Date dateObject = getDateObject(date);

		if (dateObject == null) {
			GBLog.e(TAG, "Date object doesn't exist");
		} else {
			try {
				formatedDate = formater.getDateFormat().format(dateObject);
			} catch (Exception e) {
				GBLog.e(TAG, "Date impossible to format", e);
			}
		}

		return formatedDate;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubtype() {
		return subtype;
	}

	public String getPostedOnString() {
		// The localized phrase is used only when a formatted date exists; otherwise the whole
		// phrase is replaced by an empty string.
		String formattedDate = getFormattedDate();
		return (formattedDate == null || formattedDate.length() == 0) ? "" : Languages.getPostedOn().replace("[DATE]",
				getFormattedDate());
	}

	public String getExtendedAttributes() {
		return extendedAttributes;
	}
	
	/**
	 * Picks a localized phrase by elapsed seconds and fills [X] with time / ago; bands without a
	 * divisor keep ago at 1. Example: 7500 s falls in the hours band with ago 3600, so [X] becomes
	 * 2. Months count as 31 days and years as 372, so 100 days (8640000 s) gives 3 months. A date
	 * in the future keeps the "now" phrase.
	 */
	public String getAgoString() {
		Date dateObject = getDateObject();
		if (dateObject == null)
			return "";
		long current = new Date().getTime();
		long date = getDateObject().getTime();
		long time = (current - date) / 1000;
		int ago = 1;
		String key = Languages.getAgoNow();
		if (time < 0) {
		} else if (time < 60) {
			key = Languages.getAgoSeconds();
		} else if (time < 120) {
			key = Languages.getAgoOneMinute();
		} else if (time < 3600) {
			key = Languages.getAgoMinutes();
			ago = 60;
		} else if (time < 7200) {
			key = Languages.getAgoOneHour();
		} else if (time < 86400) {
			key = Languages.getAgoHours();
			ago = 3600;
		} else if (time < 172800) {
			key = Languages.getAgoYesterday();
		} else if (time < 604800) {
			// Between two and seven days the weekday name of the date is itself the result.
			key = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(getDateObject());
		} else if (time < 2678400) {
			key = Languages.getAgoDays();
			ago = 86400;
		} else if (time < 5356800) {
			key = Languages.getAgoOneMonth();
		} else if (time < 32140800) {
			key = Languages.getAgoMonths();
			ago = 31 * 24 * 60 * 60;
		} else if (time < 63072000) {
			key = Languages.getAgoOneYear();
		} else {
			key = Languages.getAgoYears();
			ago = 12 * 31 * 24 * 60 * 60;
		}
		// Pattern.quote is needed because replaceAll treats its first argument as a regex, where
		// [X] would be a character class matching a single X.
		return key.replaceAll(Pattern.quote("[X]"), String.valueOf((int) (time / ago)));
	}
	
	/**
	 * Uses the same bands as getAgoString up to two days; anything older is shown as a date
	 * through the GB_DATETXT8 formatter.
	 */
	public String getNewAgoString() {
		Date dateObject = getDateObject();
		if (dateObject == null)
			return "";
		long current = new Date().getTime();
		long date = getDateObject().getTime();
		long time = (current - date) / 1000;
		int ago = 1;
		String key = Languages.getAgoNow();
		if (time < 0) {
		} else if (time < 60) {
			key = Languages.getAgoSeconds();
		} else if (time < 120) {
			key = Languages.getAgoOneMinute();
		} else if (time < 3600) {
			key = Languages.getAgoMinutes();
			ago = 60;
		} else if (time < 7200) {
			key = Languages.getAgoOneHour();
		} else if (time < 86400) {
			key = Languages.getAgoHours();
			ago = 3600;
		} else if (time < 172800) {
			key = Languages.getAgoYesterday();
		} else {
			key = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.getDateFormat().format(getDateObject());
		}
		return key.replaceAll(Pattern.quote("[X]"), String.valueOf((int) (time / ago)));
	}

	/**
	 * [TITLE] is always replaced. Date tags are replaced only when the date parses; otherwise they
	 * stay in the text. [GBTH] is handled only for the "us" language. Last come the ago, author
	 * and URL tags, where ago and author each have two spellings.
	 */
	public String replaceTagsInString(String pattern) {
		String result = pattern.replace("[TITLE]", title == null ? "" : title);
		Date objectDate = getDateObject();
		if (objectDate != null) {
			for (CommonConstants.DateTag t : CommonConstants.DateTag.values()) {
				result = result.replaceAll(Pattern.quote(t.tag), t.formater.getDateFormat().format(objectDate));
			}
			
			// Adds a day-of-month suffix for the "us" language; if the day cannot be read, the
			// placeholder is removed rather than left visible.
			if(Settings.getLang().contentEquals("us") && result.indexOf("[GBTH]") != -1){
				String dayOfMonth = Utils.getDayOfMonth(objectDate);
				if (dayOfMonth != null) {
					result = result.replace("[GBTH]", Utils.getSuffixDateStringForUs(Integer.parseInt(dayOfMonth)));
				}
				else {
					result = result.replace("[GBTH]", "");
				}
			}
			
		}
		return result.replace("[AGO]", getAgoString()).replace("[ILYA]", getAgoString()).replace("[AUTHOR]", getAuthor())
				.replace("[AUTEUR]", getAuthor()).replace("[URL_ITEM]", getUrl());
	}

	/**
	 * As with the constructor's title read, the isNull check returns the fallback for an explicit
	 * JSON null as well as for a missing key.
	 */
	protected static String retrieveStringValueFromJsonObject(JSONObject pJsonObject, String pKey,
			String pFallbackValue) {
		return pJsonObject.isNull(pKey) ? pFallbackValue : pJsonObject.optString(pKey, pFallbackValue);
	}

	@Override
	public String toString() {
		return "ID " + id + "," + "TYPE " + type + "," + "TITLE " + title + "," + "URL " + url + "," + "CATEGORIES "
				+ Arrays.toString(categories) + "," + "DATE " + date + "," + "AUTHOR " + author + "," + "SUBTYPE "
				+ subtype + " ";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The read order must match writeToParcel exactly. A subclass override calls this first and
	 * then reads its own fields, because the subclass writes them after the base fields.
	 */
	public void getFromParcel(Parcel src) {
		id = src.readString();
		type = src.readString();
		title = src.readString();
		url = src.readString();
		categories = src.createStringArray();
		date = src.readString();
		author = src.readString();
		subtype = src.readString();
		unformattedId = src.readString();
		extendedAttributes = src.readString();
	}

	/**
	 * Calls the possibly overridden getFromParcel, so a subclass's own fields are read here,
	 * before that subclass constructor's body runs.
	 */
	public GBItem(Parcel src) {
		getFromParcel(src);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeStringArray(categories);
		dest.writeString(date);
		dest.writeString(author);
		dest.writeString(subtype);
		dest.writeString(unformattedId);
		dest.writeString(extendedAttributes);
	}

	
	public Uri getAppURI() {
		return mAppURI;
	}

	/**
	 * The format receives the section id first and the raw unformattedId second, not the
	 * type-prefixed id.
	 */
	public void setAppURI(String sectionId) {
		mAppURI = Uri.parse(String.format(CommonConstants.APP_ARTICLE_INDEXING_URI, sectionId, getUnformattedId()));
	}
	

}
