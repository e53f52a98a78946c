/*
 * Holds one chat message exchanged with another user, built either locally from text and a
 * millisecond time or from a server JSON object, and passed between Android components through a
 * Parcel or Java serialization. Both creation paths store the time twice: as a date string that
 * the display methods parse back through Utils.parseDate, and as a timestamp in seconds that
 * drives ordering and equality. Display helpers turn the date string into a day separator label or
 * a formatted date, and return an empty string rather than failing when the date cannot be parsed.
 * The error and waiting flags are set through two methods, and each one clears the other flag.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GBChatMessage implements Parcelable,Serializable, Comparable<GBChatMessage> {

    private static final String TAG = GBChatMessage.class.getSimpleName();

    /**
     * -1 marks a message with no server id; the local constructor never sets it, so every locally
     * built message keeps -1.
     */
    private int mMsgId = -1;
    private String mMessage;
    private String mFrom;
    private String mUpdate;

    private String mDate;
    /**
     * Seconds since the epoch, not milliseconds; -1 until a constructor sets it.
     */
    private long mTimestamp = -1;

    private boolean mIsIncomingMessage = false;//false if from me true if from someone else
    private boolean mIsMessageInError = false;
    private boolean mIsMessageWaiting = false;
    private String mOtherUserId;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected GBChatMessage(Parcel in) {
        mOtherUserId = in.readString();
        mMsgId = in.readInt();
        mMessage = in.readString();
        mFrom = in.readString();
        mDate = in.readString();
        mTimestamp = in.readLong();
        mUpdate = in.readString();

        mIsIncomingMessage = in.readByte() != 0;
        mIsMessageInError = in.readByte() != 0;
    }

    public static final Creator<GBChatMessage> CREATOR = new Creator<GBChatMessage>() {
        @Override
        public GBChatMessage createFromParcel(Parcel in) {
            return new GBChatMessage(in);
        }

        @Override
        public GBChatMessage[] newArray(int size) {
            return new GBChatMessage[size];
        }
    };

    /**
     * timestamp is in milliseconds: it is formatted in full into mDate and divided by 1000 for
     * mTimestamp, so 1700000000123 ms stores 1700000000.
     */
    public GBChatMessage(String msg_txt, long timestamp,boolean isIncoming, String otherUserId) {
        mMessage = msg_txt;

        // The UK locale keeps the digits fixed whatever the device language, while the time zone
        // is the device default, written by Z as a numeric offset.
        DateFormat df = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ", Locale.UK);
        mDate= df.format(new Date(timestamp));

        mTimestamp = timestamp / 1000;
        mIsIncomingMessage = isIncoming;//false if from me true if from someone else
        mOtherUserId = otherUserId;
    }

    /**
     * The message counts as incoming when its sender equals otherUser ignoring case; a null
     * otherUser makes it outgoing, since equalsIgnoreCase(null) is false.
     */
    public GBChatMessage(JSONObject o, String otherUser) {
        mOtherUserId = otherUser;

        // Missing keys fall back to optInt's 0 and optString's empty string instead of throwing.
        mMsgId = o.optInt("id");
        mMessage = o.optString("message");
        mDate = o.optString("date");
        // The timestamp is stored as received, with no division, so ordering against locally built
        // messages only lines up when the server sends seconds.
        mTimestamp = o.optLong("timestamp");
        mUpdate = o.optString("update");
        mFrom = o.optString("from");

        mIsIncomingMessage = (mFrom.equalsIgnoreCase(otherUser));

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOtherUserId);
        dest.writeInt(mMsgId);
        dest.writeString(mMessage);
        dest.writeString(mFrom);
        dest.writeString(mDate);
        dest.writeLong(mTimestamp);
        dest.writeString(mUpdate);

        dest.writeByte((byte) (mIsIncomingMessage ? 1 : 0));
        dest.writeByte((byte) (mIsMessageInError ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses with the list of accepted formats in CommonConstants; callers treat a null result as
     * an unparseable date.
     */
    public Date getDateObject(String date) {
        return Utils.parseDate(date, CommonConstants.FORMATERS);
    }

    public String getDateMsg() {
        return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, getDateObject(mDate));
    }

    /**
     * Picks the label shown between messages: the today label, the yesterday label, or the date in
     * the DATETXT3 format; an unparseable date is treated as now, so it shows as today.
     */
    public String getTimeSeparator() {
        Date date = getDateObject(mDate);
        if(date == null) {
            date = new Date();
        }
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // DAY_OF_YEAR rolls back across month and year bounds, so on 1 January this gives 31
        // December of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String timeText;

        if (isSameDay(now, smsTime)) {
            timeText = Languages.getAgoToday();
        }
        else if(isSameDay(yesterday, smsTime)){
            timeText = Languages.getAgoYesterday();
        }else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            timeText = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, date);
        }else {
            timeText = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, date);
        }

        return timeText;
    }

    /**
     * Compares the year and the day of the year, ignoring the time of day.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Logs and returns an empty string when the date is null or the formatter throws, so callers
     * can display the result directly.
     */
    public String getFormattedDate(CommonConstants.CommonFormater formater, Date date) {
        String formatedDate;
        if (date == null) {
            GBLog.e(TAG, "Date object doesn't exist");
            formatedDate = "";
        } else {
            try {
                formatedDate = formater.getDateFormat().format(date);
            } catch (Exception e) {
                GBLog.e(TAG, "Date impossible to format", e);
                formatedDate = "";
            }
        }
        return formatedDate;
    }


    public String getOtherUserId() {
        return mOtherUserId;
    }

    public String getFrom() {
        return mFrom;
    }

    public int getMsgID()
    {
        return mMsgId;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public Date getDate()
    {
        return getDateObject(mDate);
    }

    public boolean isIncomingMessage()
    {
        return mIsIncomingMessage;
    }

    /**
     * The arguments are reversed to sort newest first: with this at 200 and another at 100,
     * Long.compare(100, 200) is negative, so this message comes first.
     */
    @Override
    public int compareTo(GBChatMessage another) {
        return Long.compare(another.getTimestamp(), mTimestamp);
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == null) {
            result = false;
        } else if (other == this) {
            result = true;
        } else if (!(other instanceof GBChatMessage)) {
            result = false;
        } else {
            GBChatMessage otherMessage = (GBChatMessage) other;

            // Equal when both timestamp and id match; locally built messages all share id -1, so
            // only their timestamps tell them apart.
            result = mTimestamp == otherMessage.getTimestamp() && mMsgId == otherMessage.getMsgID();
        }

        return result;
    }

    /**
     * Error and waiting are mutually exclusive: each setter turns its own flag on and the other
     * off.
     */
    public void setMessageInError(){
        mIsMessageInError = true;
        mIsMessageWaiting = false;
    }

    public boolean isMessageInError() {
        return mIsMessageInError;
    }

    public void setMessageInWaitingState(){
        mIsMessageWaiting = true;
        mIsMessageInError = false;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Uses seconds, the same unit as the constructors store.
     */
    public void setCurrentTimestamp(){
        mTimestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * Sets the timestamp to one hour (3600 s) after now.
     */
    public void setCurrentTimestampMoreAnOur(){
        mTimestamp = (System.currentTimeMillis() / 1000) + 3600;
    }
}
