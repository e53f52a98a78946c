// Stand-in for Google Play services location (geofencing on a device): keeps the requests added per PendingIntent. The
// device's side, moveDevice, sends each transition that a move of the device makes (entering or leaving a geofence that
// watches it) to the geofence's PendingIntent, with the extras that GeofencingEvent reads, as the location service does.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GeofencingApi {

    private final Map<PendingIntent, GeofencingRequest> mRequests = new HashMap<>();
    private Location mDeviceLocation;

    GeofencingApi() {
    }

    public synchronized void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        mRequests.put(pendingIntent, request);
    }

    public synchronized void removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        mRequests.remove(pendingIntent);
    }

    /** The device moves to the location: the geofences it enters or leaves are sent, by transition, to their PendingIntent */
    public synchronized void moveDevice(Context context, Location location) throws PendingIntent.CanceledException {
        for (Map.Entry<PendingIntent, GeofencingRequest> request : mRequests.entrySet()) {
            for (int transition : new int[] {Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT}) {
                ArrayList<String> triggering = new ArrayList<>();
                for (Geofence geofence : request.getValue().mGeofences) {
                    boolean wasInside = mDeviceLocation != null && geofence.contains(mDeviceLocation);
                    boolean isInside = geofence.contains(location);
                    int made = wasInside == isInside ? 0 : isInside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                    if ((geofence.mTransitionTypes & made & transition) != 0) {
                        triggering.add(geofence.getRequestId());
                    }
                }
                if (!triggering.isEmpty()) {
                    request.getKey().send(context, 0, new Intent()
                            .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                            .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, triggering)
                            .putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, location));
                }
            }
        }
        mDeviceLocation = location;
    }
}
