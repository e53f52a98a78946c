// Stand-in for Google Play services location (geofencing on a device): keeps the requests added per PendingIntent; no device
// watches them, so no transition is ever sent.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class GeofencingApi {

    private final Map<PendingIntent, GeofencingRequest> mRequests = new HashMap<>();

    GeofencingApi() {
    }

    public synchronized void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        mRequests.put(pendingIntent, request);
    }

    public synchronized void removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        mRequests.remove(pendingIntent);
    }
}
