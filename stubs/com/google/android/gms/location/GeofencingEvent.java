// Stand-in for Google Play services location (geofencing on a device): reads a geofence transition from the intent extras the
// location service would set; the list of triggering geofences is never sent, so it stays null.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.List;

public final class GeofencingEvent {

    private final int mErrorCode;
    private final int mTransition;
    private final Location mTriggeringLocation;

    private GeofencingEvent(int errorCode, int transition, Location triggeringLocation) {
        mErrorCode = errorCode;
        mTransition = transition;
        mTriggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return new GeofencingEvent(intent.getIntExtra("gms_error_code", -1),
                intent.getIntExtra("com.google.android.location.intent.extra.transition", -1),
                (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location"));
    }

    public boolean hasError() {
        return mErrorCode != -1;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return null;
    }

    public Location getTriggeringLocation() {
        return mTriggeringLocation;
    }
}
