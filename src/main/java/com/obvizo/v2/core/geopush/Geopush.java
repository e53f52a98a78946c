/*
 * Builds one geopush rule from a server JSON record and carries it between components as a
 * Parcelable. Besides the configured fields, it holds display state (last shown time, region
 * flags, the shown flag) that GeopushManager updates and compares against the current time. The
 * JSON constructor and the Parcel constructor fill the same fields, and getFromParcel must read in
 * exactly the order writeToParcel writes. Getters turn the stored delays into milliseconds, and
 * getGeopushTimeSlotsByDay picks the slot for a given weekday.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class representing a Geopush. It can be a merge between beacon and geofences
 */
public class Geopush implements Parcelable, Serializable {
    
    /**
     * Log tag used when the JSON constructor catches a parse exception.
     */
    private static final String TAG = Geopush.class.getSimpleName();
    
    private String           mDayPeriodStart;
    private String           mAreaTypename;
    private String           mAction;
    private String           mDayPeriodEnd;
    private String           mMessage;
    private String           mSectionId;
    private String           mItemId;
    private String           mUrl;
    
    private int              mSendDelay;
    private int              mId;
    private int              mSendAfter;
    private int              mSendOn;
    private int              mWebzineId;
    private int              mAreaId;
    private int              mEnterRadius;
    private int              mExitRadius;
    
    /**
     * -1 until the push is first shown; GeopushManager adds getSendDelay() to it and compares with
     * now, so with a 30 s delay the sum is 29999, which is already in the past and allows the
     * first send.
     */
    private long             mLastTimestampPushShown = -1;
    private long             mInRegionSinceTimestamp = -1;
    
    private boolean          mUseLocalTime;
    private boolean          mIsActive;
    private boolean          mWasInRegion            = false;
    private boolean          mWasShowed;
    
    /**
     * Set to an empty list before slots are parsed, so it stays null only if parsing threw
     * earlier; the parcel path replaces a null list with an empty one.
     */
    private List<GeopushTimeSlots> mTimeSlotsList;
    
    public Geopush(JSONObject geopushJson) {
        try {
            // Only the first area id is kept; if the array is missing, the value stays 0, and a
            // missing or non-int first entry also gives 0.
            JSONArray areaIdsArray = geopushJson.optJSONArray("area_ids");
            if (areaIdsArray != null)
                mAreaId = areaIdsArray.optInt(0);
            
            mUseLocalTime = geopushJson.optBoolean("use_local_time", false);
            // -1 marks a radius the server did not send.
            mEnterRadius = geopushJson.optInt("enter_radius", -1);
            mId = geopushJson.optInt("id", -1);
            mIsActive = geopushJson.optBoolean("is_active", false);
            // A JSON null or missing key gives null, so the Z replacement below only runs on
            // present values.
            mDayPeriodStart = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "day_period_start", null);
            if (mDayPeriodStart != null) {
                // Every "Z" is replaced, turning a UTC suffix into a numeric offset (for example
                // "08:00Z" becomes "08:00+00:00") before the string is parsed with
                // CommonConstants.FORMATERS.
                mDayPeriodStart = mDayPeriodStart.replace("Z", "+00:00");
            }
            mExitRadius = geopushJson.optInt("exit_radius", -1);
            // Stored in seconds; 0 means the push may only be shown once (see wasShowed).
            mSendDelay = geopushJson.optInt("send_delay", 0);
            mWebzineId = geopushJson.optInt("webzine_id", -1);
            mAction = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "action", null);
            mAreaTypename = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "area_typename", "unknown");
            // Stored in minutes; getSendAfter converts it to milliseconds.
            mSendAfter = geopushJson.optInt("send_after", 0);
            mDayPeriodEnd = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "day_period_end", null);
            if (mDayPeriodEnd != null) {
                mDayPeriodEnd = mDayPeriodEnd.replace("Z", "+00:00");
            }
            mMessage = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "message", "");
            // -1 when the server sends no send_on value.
            mSendOn = geopushJson.optInt("send_on", -1);
            mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "section_id", null);
            mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "item_id", null);
            mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "url", null);
            
            mTimeSlotsList = new ArrayList<GeopushTimeSlots>();
            JSONArray slots = geopushJson.optJSONArray("time_slots");
            JSONObject slot;
            // Null entries in time_slots are skipped rather than stored.
            if (slots != null)
                for (int i = 0; i < slots.length(); i++) {
                    slot = slots.optJSONObject(i);
                    if (slot != null) {
                        mTimeSlotsList.add(new GeopushTimeSlots(slot));
                    }
                }
        } catch (Exception e) {
            // Any exception stops parsing; fields not yet reached keep their Java or declared
            // defaults, and the object is still created.
            GBLog.e(TAG, "Error while parsing JSON", e);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public Geopush(Parcel p) {
        getFromParcel(p);
    }
    
    public static final Parcelable.Creator<Geopush> CREATOR = new Creator<Geopush>() {
                                                                    
                                                                    @Override
                                                                    public Geopush createFromParcel(Parcel source) {
                                                                        return new Geopush(source);
                                                                    }
                                                                    
                                                                    @Override
                                                                    public Geopush[] newArray(int size) {
                                                                        return new Geopush[size];
                                                                    }
                                                                };
                                                                
    /**
     * Reads in the same order that writeToParcel writes; adding, removing or reordering a field on
     * one side only shifts every later value.
     */
    public void getFromParcel(Parcel p) {
        mAreaId = p.readInt();
        // Booleans travel as a single byte, 1 for true.
        mUseLocalTime = p.readByte() == 1;
        mEnterRadius = p.readInt();
        mId = p.readInt();
        mIsActive = p.readByte() == 1;
        mDayPeriodStart = p.readString();
        mExitRadius = p.readInt();
        mSendDelay = p.readInt();
        mWebzineId = p.readInt();
        mAction = p.readString();
        mAreaTypename = p.readString();
        mSendAfter = p.readInt();
        mDayPeriodEnd = p.readString();
        mMessage = p.readString();
        mSendOn = p.readInt();
        mSectionId = p.readString();
        mItemId = p.readString();
        mUrl = p.readString();
        mLastTimestampPushShown = p.readLong();
        mWasInRegion = p.readByte() == 1;
        mInRegionSinceTimestamp = p.readLong();
        // The typed list is rebuilt through GeopushTimeSlots.CREATOR.
        mTimeSlotsList = p.createTypedArrayList(GeopushTimeSlots.CREATOR);
        if (mTimeSlotsList == null)
            mTimeSlotsList = new ArrayList<GeopushTimeSlots>();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAreaId);
        dest.writeByte((byte) (mUseLocalTime ? 1 : 0));
        dest.writeInt(mEnterRadius);
        dest.writeInt(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mDayPeriodStart);
        dest.writeInt(mExitRadius);
        dest.writeInt(mSendDelay);
        dest.writeInt(mWebzineId);
        dest.writeString(mAction);
        dest.writeString(mAreaTypename);
        dest.writeInt(mSendAfter);
        dest.writeString(mDayPeriodEnd);
        dest.writeString(mMessage);
        dest.writeInt(mSendOn);
        dest.writeString(mSectionId);
        dest.writeString(mItemId);
        dest.writeString(mUrl);
        // The display state is written after the configured fields, so it survives passing the
        // object to NotifViewActivity.
        dest.writeLong(mLastTimestampPushShown);
        dest.writeByte((byte) (mWasInRegion ? 1 : 0));
        dest.writeLong(mInRegionSinceTimestamp);
        dest.writeTypedList(mTimeSlotsList);
    }
    
    /*
     * Getters
     */
    
    public int getAreaIds() {
        return mAreaId;
    }
    
    public int getId() {
        return mId;
    }
    
    public boolean isActive() {
        return mIsActive;
    }
    
    public String getDayPeriodStart() {
        return mDayPeriodStart;
    }
    
    /**
     * @return the send delay between 2 notifications in ms
     */
    public int getSendDelay() {
        // Converts seconds to milliseconds in int arithmetic, so 30 gives 30000, and a value above
        // 2147483 seconds overflows.
        return mSendDelay * 1000;
    }
    
    public String getAction() {
        return mAction;
    }
    
    public String getMessage() {
        return mMessage;
    }
    
    public int getSendAfter() {
        // Converts minutes to milliseconds, so 5 gives 300000.
        return mSendAfter * 60000;
    }
    
    public String getDayPeriodEnd() {
        return mDayPeriodEnd;
    }
    
    public int getSendOn() {
        return mSendOn;
    }
    
    /*
     * AreaTypename
     */
    public boolean isBeacon() {
        // The match is exact and case-sensitive; any other typename, including the "unknown"
        // default, counts as not a beacon.
        return (mAreaTypename != null && mAreaTypename.contentEquals("ibeacon"));
    }
    
    public long getLastTimestampPushShown() {
        return mLastTimestampPushShown;
    }
    
    public void setLastTimestampPushShown(long lastTimestampPushShown) {
        this.mLastTimestampPushShown = lastTimestampPushShown;
    }
    
    public Date getDateObject(String dateString) {
        return Utils.parseDate(dateString, CommonConstants.FORMATERS);
    }
    
    /**
     * @param day
     *            the day in the week of time slots: 1 = monday, 2 = tuesday,
     *            ... 7 = sunday
     * @return the geopushTimeSlots corresponding to the day passed in param null
     *         if the day is not found
     */
    public GeopushTimeSlots getGeopushTimeSlotsByDay(int day) {
        // The first slot whose day matches is returned, so a later slot with the same day is never
        // used.
        for (GeopushTimeSlots timeSlots : mTimeSlotsList) {
            if (timeSlots.getDay() == day) {
                return timeSlots;
            }
        }
        return null;
    }
    
    public boolean hasTimeSlots() {
        return (mTimeSlotsList.isEmpty() == false);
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
    
    /**
     * GeopushManager sets this when a push is triggered, and it only blocks a resend when the send
     * delay is 0.
     */
    public boolean wasShowed() {
        return mWasShowed;
    }
    
    public void setWasShowed(boolean wasShowed) {
        this.mWasShowed = wasShowed;
    }
}
