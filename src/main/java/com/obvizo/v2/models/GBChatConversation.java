package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class GBChatConversation.
 */
public class GBChatConversation implements Parcelable, Serializable, Comparable<GBChatConversation> {
	
	/** The Constant TAG. */
	private static final String TAG = GBChatConversation.class.getSimpleName();

	/** The m id. */
	private int mId;
	
	/** The m last message. */
	private GBChatMessage mLastMessage;
	
	/** The m other user. */
	private String mOtherUser;
	
	/** The m last id read. */
	private int mLastIdRead = -1;
	
	/** The m is read. */
	private boolean mIsRead = true;
	
	/** The m is black listed. */
	private boolean mIsBlackListed;

	/** The m user. */
	private GBUserChat mUser = null;

	/**
	 * Instantiates a new gB chat conversation.
	 *
	 * @param in the in
	 */
	protected GBChatConversation(Parcel in) {
		// Order must mirror writeToParcel. mUser is not parcelled and is null after unparcelling.
		mOtherUser = in.readString();
		mLastIdRead = in.readInt();
		mId = in.readInt();
		mLastMessage = in.readParcelable(GBChatMessage.class.getClassLoader());
		mIsBlackListed = in.readByte() != 0;
		mIsRead = in.readByte() != 0;
	}

	/**
	 * Instantiates a new gB chat conversation.
	 *
	 * @param o the o
	 */
	public GBChatConversation(JSONObject o) {
		mOtherUser = o.optString("other_user", null);
		// Keys are user ids. Each key other than the other user and "hide_for" is taken as this
		// user's last read id, so if several match, the last one iterated wins. -1 means nothing
		// read.
		JSONObject lastReadedObject = o.optJSONObject("last-readed");
		if (lastReadedObject != null) {
			Iterator<String> it = lastReadedObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				if (!key.equalsIgnoreCase(mOtherUser)
						&& !key.equalsIgnoreCase("hide_for")) {
					mLastIdRead = lastReadedObject.optInt(key, -1);
				}
			}
		}

		mId = o.optInt("itemId");
		// If last_message is missing, the error is logged, mLastMessage stays null and the
		// conversation counts as read.
		try {
			mLastMessage = new GBChatMessage(o.getJSONObject("last_message"),
					mOtherUser);
			// The conversation is unread only when the last message came from the other user and
			// its id is above the read marker. For example, read marker 10 with message 12 from
			// the other user is unread. A message from this user, or a null other user, counts as
			// read.
			mIsRead = !(mOtherUser != null && mOtherUser.equalsIgnoreCase(mLastMessage.getFrom()) && (mLastIdRead == -1 || mLastIdRead < mLastMessage
					.getMsgID()));
		} catch (JSONException e) {
			GBLog.e(TAG, "problem on gettting last message of conversation", e);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mOtherUser);
		parcel.writeInt(mLastIdRead);
		parcel.writeInt(mId);
		parcel.writeParcelable(mLastMessage, i);
		parcel.writeByte((byte) (mIsBlackListed ? 1 : 0));
		parcel.writeByte((byte) (mIsRead ? 1 : 0));
	}

	/**
	 * Checks if is last message read.
	 *
	 * @return true, if is last message read
	 */
	public boolean isLastMessageRead() {
		return mIsRead;
	}

	/**
	 * Refreshes the read state against the given message id.
	 *
	 * @param lastMessageId the last message id
	 */
	public void refreshLastReadByUserId(int lastMessageId) {
		// Same rule as the constructor, but checked against the given id. mOtherUser and
		// mLastMessage must be non-null here.
		mIsRead = !(mOtherUser.equalsIgnoreCase(mLastMessage.getFrom()) && (mLastIdRead == -1 || mLastIdRead < lastMessageId));
	}

	/**
	 * Sets the as read.
	 */
	public void setAsRead() {
		// mLastMessage must be non-null here.
		mLastIdRead = mLastMessage.getMsgID();
		mIsRead = true;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId() {
		return mId;
	}

	/**
	 * Gets the other user id.
	 *
	 * @return the other user id
	 */
	public String getOtherUserId() {
		return mOtherUser;
	}

	/**
	 * Gets the last message.
	 *
	 * @return the last message
	 */
	public GBChatMessage getLastMessage() {
		return mLastMessage;
	}

	/**
	 * Checks if is blacklisted.
	 *
	 * @return true, if is blacklisted
	 */
	public boolean isBlacklisted() {
		return mIsBlackListed;
	}

	/**
	 * Sets the blacklisted.
	 *
	 * @param isBlackListed the new blacklisted
	 */
	public void setBlacklisted(boolean isBlackListed) {
		mIsBlackListed = isBlackListed;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(GBChatConversation another) {
		// Conversations that are not blacklisted are ordered newest date first. Equal or missing
		// dates fall back to the higher message id first.
		if (!another.isBlacklisted() && !this.mIsBlackListed) {
			if (another.getLastMessage().getDate() != null
					&& mLastMessage.getDate() != null) {
				if (!another.getLastMessage().getDate()
						.equals(mLastMessage.getDate())) {
					return another.getLastMessage().getDate()
							.compareTo(mLastMessage.getDate());
				} else {
					return NumberUtils.compare(another.getLastMessage().getMsgID(), mLastMessage.getMsgID());
				}
			} else {
				return NumberUtils.compare(another.getLastMessage().getMsgID(), mLastMessage.getMsgID());
			}
		} else {
			// false sorts before true, so a blacklisted conversation goes after one that is not.
			// Two blacklisted conversations compare equal.
			return Boolean.valueOf(mIsBlackListed).compareTo(
					another.isBlacklisted());
		}
	}

	/**
	 * Gets the other user.
	 *
	 * @return the other user
	 */
	public GBUserChat getOtherUser() {
		return mUser;
	}

	
	/**
	 * Sets the user.
	 *
	 * @param user the new user
	 */
	public void setUser(GBUserChat user) {
		mUser = user;
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<GBChatConversation> CREATOR = new Parcelable.Creator<GBChatConversation>() {
		public GBChatConversation createFromParcel(Parcel pc) {
			return new GBChatConversation(pc);
		}

		public GBChatConversation[] newArray(int size) {
			return new GBChatConversation[size];
		}
	};

}
