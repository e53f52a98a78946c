package com.obvizo.v2.core.maps.utils;

import com.obvizo.v2.models.GBItem;
import com.google.android.gms.maps.model.Marker;

/**
 * Stores informations about a marker <br>
 * placeId is the MAP placeId, position in list is its position in the list
 * pinIconUrl is the URL to the pin icon image
 */
public class GBMapMarkerKeeper {
    /**
     * All fields are set once here and never changed afterwards; none of them is checked for null.
     */
    private String mPlaceId;
    private int mPlacePositionInList;
    private Marker mMarker;
    private String mPinIconUrl;
    private int mPinIconColor;
    private GBItem mItem;

    public GBMapMarkerKeeper(Marker marker, String placeId, int placePositionInList, String pinIconUrl, int pinIconColor, GBItem item) {
        mPlaceId = placeId;
        mPlacePositionInList = placePositionInList;
        mPinIconUrl = pinIconUrl;
        mPinIconColor = pinIconColor;
        mMarker = marker;
        mItem = item;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * Returns the placePositionInList given to the constructor; nothing here keeps it in step if
     * that list later changes.
     */
    public int getItemPositionInList() {
        return mPlacePositionInList;
    }

    public int getPinIconColor() {
        return mPinIconColor;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public GBItem getItem() {
        return mItem;
    }
}
