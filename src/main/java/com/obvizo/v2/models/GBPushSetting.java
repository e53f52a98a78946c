/*
 * Holds one push subscription setting for a section, parsed from JSON and passed through a Parcel.
 * mIsEnabled is local state: it starts true, is changed through setIsEnabled and travels in the
 * parcel, but is never read from JSON.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class GBPushSetting implements Parcelable, Serializable {

	private String mId;
	private boolean mIsActive;
	private String mSectionId;
	private String mSubSectionId;
	private boolean mIsEnabled = true;
	private boolean mIsFake;
	
	protected GBPushSetting(Parcel in) {
		mId = in.readString();
		mIsActive = in.readByte() == 1;
		mSectionId = in.readString();
		mSubSectionId = in.readString();
		mIsEnabled = in.readByte() == 1;
	}

	public GBPushSetting(JSONObject o) {
		mId = o.optString("id");
		mIsActive = o.optBoolean("is_active");
		mSectionId = o.optString("section_id");
		// isNull is true both for a missing key and for a JSON null, so mSubSectionId stays null
		// in either case.
		if (!o.isNull("sub_section_real_id")) {
			mSubSectionId = o.optString("sub_section_real_id");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor's reads.
		dest.writeString(mId);
		dest.writeByte((byte) (mIsActive ? 1 : 0));
		dest.writeString(mSectionId);
		dest.writeString(mSubSectionId);
		dest.writeByte((byte) (mIsEnabled ? 1 : 0));
	}

	public static final Creator<GBPushSetting> CREATOR = new Creator<GBPushSetting>() {

		@Override
		public GBPushSetting createFromParcel(Parcel in) {
			return new GBPushSetting(in);
		}

		@Override
		public GBPushSetting[] newArray(int size) {
			return new GBPushSetting[size];
		}
	};

	public String getId() {
		return mId;
	}

	public boolean isActive() {
		return mIsActive;
	}

	public String getSectionId() {
		return mSectionId;
	}

	public String getSubSectionId() {
		return mSubSectionId;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
	
	public boolean isFake() {
		return mIsFake;
	}
}
