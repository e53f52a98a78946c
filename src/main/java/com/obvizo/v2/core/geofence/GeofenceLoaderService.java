/*
 * Fetches the geofence list from the server, then replaces and caches it in GBGeofenceManager. It
 * starts monitoring when the new list is non-empty, and clears registrations when the list went
 * from non-empty to empty. A null server result leaves the cache and monitoring untouched.
 */
package com.obvizo.v2.core.geofence;

import android.app.IntentService;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.geopush.PushAPIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GeofenceLoaderService extends IntentService {

    private static final String TAG = GeofenceLoaderService.class.getName();

    public GeofenceLoaderService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GBLog.d(TAG, "handling intent");
        //reload geofences
        JSONArray result = PushAPIUtils.getGeofencesList();
        if(result != null) {
            try {
                GBGeofenceManager gbm = GBGeofenceManager.getInstance();
                List<GBGeofence> geofences = convetJsonArrayToList(result);
                // This is read before saving because setAndSaveGeofences overwrites the list it
                // checks.
                boolean wasMonitoredGeofences = gbm.hasGeofences();
                gbm.setAndSaveGeofences(geofences);
                if (gbm.hasGeofences()) {
                    gbm.startMonitoring();
                } else if (wasMonitoredGeofences) {
                    //had geofences, but there are none on server, remove geofences
                    gbm.resetGeofences();
                }
            } catch (Exception e) {
                GBLog.e(TAG, "error on refreshing geofences", e);
            }
        }
    }

    /**
     * GBGeofence absorbs its own parse errors, but getJSONObject throws if an element is not an
     * object, which aborts the whole refresh before anything is saved.
     */
    private List<GBGeofence> convetJsonArrayToList(JSONArray array) throws Exception {
        List<GBGeofence> geofencesList = new ArrayList<>();
        for(int i = 0, size = array.length(); i < size; i++){
            geofencesList.add(new GBGeofence(array.getJSONObject(i)));
        }
        return geofencesList;
    }

}
