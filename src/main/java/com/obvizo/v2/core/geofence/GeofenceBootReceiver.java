/*
 * Restarts geofence loading and monitoring when its broadcast arrives, but only if geofencing is
 * not disabled in settings and location permission is granted.
 */
package com.obvizo.v2.core.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.data.Settings;

public class GeofenceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!Settings.getGbsettingsGeofenceDisabled() && PermissionsUtils.isLocationPermissionGranted()) {
            GBGeofenceManager.getInstance().initGeofences();
        }
    }
}
