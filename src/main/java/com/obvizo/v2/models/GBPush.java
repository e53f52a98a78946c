/*
 * Holds one received push message built from JSON and passed between components as a Parcelable;
 * its six string fields are written and read in the same order. getFormattedDate turns the stored
 * timestamp into a short time or date for display.
 */
package com.obvizo.v2.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.geopush.PushAPIUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class GBPush implements Parcelable, Serializable {

	private String mId;
	private String mMessage;
	private String mDate;
	private String mSectionId;
	private String mItemId;
	private String mUrl;

	protected GBPush(Parcel in) {
		mId = in.readString();
		mMessage = in.readString();
		mDate = in.readString();
		mSectionId = in.readString();
		mItemId = in.readString();
		mUrl = in.readString();
	}
	
	public GBPush(JSONObject o) {
		mId = o.optString("id");
		mMessage = o.optString("message");
		// Drops everything from the first dot, such as fractional seconds, and appends +00:00 so
		// the text parses as UTC. A missing key leaves just "+00:00".
		mDate = o.optString("pushed_at").split("\\.")[0] + "+00:00";
		
		mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(o, "section_id", null);
		mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(o, "item_id", null);
		mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(o, "url", null);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mMessage);
		dest.writeString(mDate);
		dest.writeString(mSectionId);
		dest.writeString(mItemId);
		dest.writeString(mUrl);
	}
	
	public static final Creator<GBPush> CREATOR = new Creator<GBPush> () {
		@Override
		public GBPush createFromParcel(Parcel in) {
			return new GBPush (in);
		}

		@Override
		public GBPush[] newArray(int size) {
			return new GBPush[size];
		}
	};

	public String getId() {
		return mId;
	}

	public String getMessage() {
		return mMessage;
	}
	
	public String getFormattedDate(Context c) {
		Date d = Utils.parseDate(mDate, CommonConstants.FORMATERS);
		if (d != null) {
			Date now = new Date();
			// Counts whole hours by integer division. A message from 23.9 hours ago counts as 23
			// and shows the time, while 30 hours ago shows the date; a future timestamp gives a
			// negative count and also shows the time.
			long diffHours = (now.getTime() - d.getTime()) / 3600000;
			if (diffHours < 24) {
				return DateFormat.getTimeFormat(c).format(d);
			} else {
				return DateFormat.getDateFormat(c).format(d);
			}
		}
		// When no formatter in CommonConstants.FORMATERS matches, the raw stored string is
		// returned.
		return mDate;
	}
	
	public String getSectionId() {
		return mSectionId;
	}
	
	public String getItemId() {
		return mItemId;
	}
	
	public String getUrl() {
		return mUrl;
	}
}
