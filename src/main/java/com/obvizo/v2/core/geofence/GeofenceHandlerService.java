/*
 * Receives geofence transitions from Play services through the PendingIntent set up by
 * GBGeofenceManager and routes each triggering geofence by its request id. Ids starting with
 * "LOYALTYREWARD_" go to LoyaltyManager together with the triggering location. All other ids are
 * treated as geopush ids and passed to GeopushManager. As an IntentService, it handles one intent
 * at a time on a worker thread.
 */
package com.obvizo.v2.core.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceHandlerService extends IntentService {
    private static final String TAG = GeofenceHandlerService.class.getName();
    public GeofenceHandlerService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // When the event carries an error, nothing is dispatched; the error is only logged.
        if (geofencingEvent.hasError()) {
            GBLog.e(TAG, "error on geofencing event");
        } else {
            // Get the geofences that were triggered. A single event can trigger
            // multiple geofences.
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            if(triggeringGeofences != null && !triggeringGeofences.isEmpty()) {
                for (Geofence geofence : triggeringGeofences) {
                    GBLog.i(TAG, "Geofencing event. ID == " + geofence.getRequestId() + "      transition == " +
                            geofencingEvent.getGeofenceTransition());
                    // This prefix must match the one GBGeofenceManager.startMonitoring builds for
                    // reward fences.
                    if(geofence.getRequestId().startsWith("LOYALTYREWARD_")){
                        handleGeofence(geofence, geofencingEvent, GeofenceTypeDetection.LOYALTY_GEOTARGET_REWARD);
                    } else {
                        handleGeofence(geofence, geofencingEvent, GeofenceTypeDetection.GEOPUSH);
                    }
                }
            }
        }
    }

    private enum GeofenceTypeDetection {
        GEOPUSH, LOYALTY_GEOTARGET_REWARD;
    }
    /**
     * The whole event is passed because the reward case needs the triggering location, which the
     * Geofence itself does not carry.
     */
    private void handleGeofence(Geofence geofence, GeofencingEvent geofencingEvent, GeofenceTypeDetection geofenceType){
        switch (geofenceType) {
            case GEOPUSH:
                // For geopush fences the request id is the geopush id set in startMonitoring.
                GeopushManager.getInstance().notifyGeofenceTrigerredForGeopushId(geofence.getRequestId());
                break;
            case LOYALTY_GEOTARGET_REWARD:
                Location triggeredLocation = geofencingEvent.getTriggeringLocation();
                GBLog.d(TAG, "on GeoTarget Triggered: Location is null: " + triggeredLocation);
                // Without a triggering location, no reward request is made.
                if(triggeredLocation != null){
                    LoyaltyManager.instance().doUserRewardGeoTargetAPI(getApplicationContext(), geofencingEvent.getTriggeringLocation());
                }
                break;
            default:
                break;
        }
    }
}
