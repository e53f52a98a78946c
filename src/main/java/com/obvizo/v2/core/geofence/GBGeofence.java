/*
 * Holds one geofence taken from a server JSON object and lets it move between Android components
 * as a Parcelable or be stored as a Serializable. A geofence is either a circle (centre plus
 * radius) or a polygon given as a list of coordinates under "area". The JSON constructor fills
 * only one of the two shapes, and the fields it skips keep their defaults. writeToParcel and
 * getFromParcel must handle the fields in the same order.
 */
package com.obvizo.v2.core.geofence;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class GBGeofence implements Parcelable, Serializable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and every rebuild goes through
     * getFromParcel.
     */
    public static final Parcelable.Creator<GBGeofence> CREATOR = new Parcelable.Creator<GBGeofence>() {
        @Override
        public GBGeofence createFromParcel(Parcel in) {
            return new GBGeofence(in);
        }

        @Override
        public GBGeofence[] newArray(int size) {
            return new GBGeofence[size];
        }

    };

    public GBGeofence(Parcel in) {
        getFromParcel(in);
    }
    /**
     * Any exception is swallowed, so a malformed object gives a partly filled geofence instead of
     * an error; missing keys become "" for strings, 0 for ints and NaN for doubles.
     */
    public GBGeofence(JSONObject o) {
        try {
            mGeocoding = o.optString("geocoding");
            mWebzineId = o.optInt("webzine_id");
            mName = o.optString("name");
            mId = o.optInt("id");
            mAreaTypeName = o.optString("area_typename");
            // The presence of "area" alone decides polygon versus circle, whatever area_typename
            // says.
            if(o.has("area")) {
                try {
                    // A JSONException on one entry ends the loop, and the coordinates already
                    // added are kept.
                    JSONArray area = o.getJSONArray("area");
                    for (int i = 0, length = area.length(); i < length; ++i) {
                        JSONObject obj = area.getJSONObject(i);
                        mArea.add(new Coordinate(obj.optDouble("lat"), obj.optDouble("lng")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mLat = o.optDouble("lat");
                mLng = o.optDouble("lng");
                mMeterRadius = (float) o.optDouble("meter_radius");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Field order here must match getFromParcel exactly; the float radius is written as a double
     * and narrowed back on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mGeocoding);
        dest.writeInt(mWebzineId);
        dest.writeString(mName);
        // Coordinate is Serializable rather than Parcelable, so each element is written through
        // Java serialization.
        dest.writeList(mArea);
        dest.writeInt(mId);
        dest.writeString(mAreaTypeName);
        dest.writeDouble(mLat);
        dest.writeDouble(mLng);
        dest.writeDouble(mMeterRadius);
    }

    public void getFromParcel(Parcel in) {
        mGeocoding = in.readString();
        mWebzineId = in.readInt();
        mName = in.readString();
        // readList appends to mArea; the list is empty when this runs from the Parcel constructor,
        // but calling it again on a filled object would duplicate entries.
        in.readList(mArea, Coordinate.class.getClassLoader());
        mId = in.readInt();
        mAreaTypeName = in.readString();
        mLat = in.readDouble();
        mLng = in.readDouble();
        mMeterRadius = (float) in.readDouble();
    }

    private String mGeocoding;
    private int mWebzineId;
    private String mName;
    private List<Coordinate> mArea = new ArrayList<Coordinate>();
    private int mId;
    private String mAreaTypeName;
    /**
     * -1000 is outside any valid latitude or longitude, which marks the circle fields as unset for
     * polygon geofences.
     */
    private double mLat = -1000;
    private double mLng = -1000;
    private float mMeterRadius = -1000;

    /**
     * Returns the list itself, so changes made by the caller change this geofence.
     */
    public List<Coordinate> getArea() {
        return mArea;
    }

    public int getId() {
        return mId;
    }

    public String getAreaTypeName() {
        return mAreaTypeName;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public float getMeterRadius() {
        return mMeterRadius;
    }

    @Override
    public String toString() {
        return "GBGeofence{" +
                "mGeocoding='" + mGeocoding + '\'' +
                ", mWebzineId='" + mWebzineId + '\'' +
                ", mName='" + mName + '\'' +
                ", mArea=" + mArea +
                ", mId='" + mId + '\'' +
                ", mAreaTypeName='" + mAreaTypeName + '\'' +
                ", mLat=" + mLat +
                ", mLng=" + mLng +
                ", mMeterRadius=" + mMeterRadius +
                '}';
    }

    /**
     * Serializable so that areas survive both the parcel path and serialization of the whole
     * geofence.
     */
    public static class Coordinate implements Serializable {
        public Coordinate(double lat, double lng) {
            mLat = lat;
            mLng = lng;
        }

        private double mLat;
        private double mLng;

        public double getLat() {
            return mLat;
        }

        public double getLng() {
            return mLng;
        }
    }
}
