/*
 * Holds one weekday's time window for a geopush, read from JSON or rebuilt from a Parcel. start
 * and end are hhmm integers, and day runs from 1 for Monday to 7 for Sunday, matching
 * GeopushManager's day conversion. That code treats the window as open only when the current hhmm
 * is strictly between start and end, so with start 900 and end 1730, 09:00 itself does not match
 * but 09:01 does.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Class which wrap a time slot, in the geopush thanks a day, can have multiple
 * time slots
 */
public class GeopushTimeSlots implements Parcelable, Serializable {
    
    private int start, end, day;
    
    public GeopushTimeSlots(JSONObject o) {
        // optInt returns 0 for a missing or non-numeric key, so an incomplete slot has a window
        // starting at midnight and a day of 0, which never matches a weekday.
        start = o.optInt("start");
        end = o.optInt("end");
        day = o.optInt("day");
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public GeopushTimeSlots(Parcel p) {
        getFromParcel(p);
    }
    
    public static final Parcelable.Creator<GeopushTimeSlots> CREATOR = new Creator<GeopushTimeSlots>() {
                                                                         
                                                                         @Override
                                                                         public GeopushTimeSlots createFromParcel(Parcel source) {
                                                                             return new GeopushTimeSlots(source);
                                                                         }
                                                                         
                                                                         @Override
                                                                         public GeopushTimeSlots[] newArray(int size) {
                                                                             return new GeopushTimeSlots[size];
                                                                         }
                                                                     };
                                                                     
    /**
     * The order start, end, day must match writeToParcel.
     */
    public void getFromParcel(Parcel p) {
        start = p.readInt();
        end = p.readInt();
        day = p.readInt();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(day);
    }
    
    public int getDay() {
        return day;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
