// Stand-in for Google Play services location (geofencing on a device): a circular region to watch, for the transitions it names.
package com.google.android.gms.location;

import android.location.Location;

/**
 * build() checks nothing in this stub, unlike Play services, which throws IllegalArgumentException
 * when the request id, region, expiration or transition types are unset; the expiration and
 * loitering delay are kept but never acted on.
 */
public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    private final String mRequestId;
    private final double mLatitude, mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    final int mTransitionTypes;
    private final int mLoiteringDelay;

    private Geofence(Builder b) {
        mRequestId = b.mRequestId;
        mLatitude = b.mLatitude;
        mLongitude = b.mLongitude;
        mRadius = b.mRadius;
        mExpirationDuration = b.mExpirationDuration;
        mTransitionTypes = b.mTransitionTypes;
        mLoiteringDelay = b.mLoiteringDelay;
    }

    public String getRequestId() {
        return mRequestId;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= mRadius;
    }

    public static final class Builder {

        private String mRequestId;
        private double mLatitude, mLongitude;
        private float mRadius;
        private long mExpirationDuration;
        private int mTransitionTypes;
        private int mLoiteringDelay;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            mLoiteringDelay = loiteringDelayMs;
            return this;
        }

        public Geofence build() {
            return new Geofence(this);
        }
    }
}
