/*
 * Holds the minimal user data shown in chat (names, id, photo URL and whether messages are
 * allowed), built from JSON or a Parcel and sortable by name. The private Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class GBUserChat implements Parcelable,Serializable,Comparable<GBUserChat> {

	private String displayName = "";
	private String name = "";
	private String userId = "";
	private String urlPhoto = "";
	private boolean allows_message;

	public GBUserChat() {}


	private GBUserChat(Parcel in) {
		displayName = in.readString();
		name = in.readString();
		userId = in.readString();
		urlPhoto = in.readString();
		// Any non-zero byte means true; the writer uses 1.
		allows_message = in.readByte() != 0;

	}


	public GBUserChat(JSONObject pJson) {
		// Logs the whole user JSON at debug level.
		Log.d("CHAT", "JSON USER : "+pJson.toString());
		userId = pJson.optString("userId");
		name = pJson.optString("name");
		urlPhoto = pJson.optString("urlPhoto");
		displayName  = pJson.optString("displayName");
		JSONObject attribs = pJson.optJSONObject("attribs");
		if (attribs != null) {
			// True when attribs lacks allow_contact or it equals "1". If attribs is missing
			// entirely, the field keeps its false default.
			this.allows_message = attribs.optString("allow_contact","1").equals("1");
		}

		Log.d("CHAT","user: "+name.toString());

	}




	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(name);
		dest.writeString(userId);
		dest.writeString(urlPhoto);
		dest.writeByte((byte)(allows_message ? 1 : 0));

	}

	public static final Creator<GBUserChat> CREATOR = new Creator<GBUserChat>() {
		@Override
		public GBUserChat createFromParcel(Parcel in) {
			return new GBUserChat(in);
		}

		@Override
		public GBUserChat[] newArray(int size) {
			return new GBUserChat[size];
		}
	};


	public String getName() {
		return name;
	}


	public String getUserId() {
		return userId;
	}


	public String getUrlPhoto() {
		return urlPhoto;
	}


	public boolean isAllows_message() {
		return allows_message;
	}

	@Override
	public int compareTo(GBUserChat another) {
		// Plain String ordering is case-sensitive, so "Zoe" sorts before "adam".
		return name.compareTo(another.name);
	}


}
