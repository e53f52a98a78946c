/*
 * Singleton that keeps the current geofence list, mirrors it into DataManager's cache and
 * registers it with Google Play services geofencing. initGeofences loads the cache and starts
 * GeofenceLoaderService, which fetches the server list, calls setAndSaveGeofences and then
 * startMonitoring. startMonitoring builds one circular Geofence for each geopush tied to an area,
 * plus an optional loyalty reward circle, and then connects a GoogleApiClient. onConnected removes
 * earlier registrations and adds the new ones, all delivered to GeofenceHandlerService through one
 * PendingIntent.
 */
package com.obvizo.v2.core.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.loyalty.GBReward;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GBGeofenceManager implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = GBGeofenceManager.class.getSimpleName();

    private List<GBGeofence> mGeofences = new ArrayList<>();
    private static GBGeofenceManager sGeofenceManager;
    private GoogleApiClient mApiClient;
    /**
     * Built by startMonitoring before it connects and read in onConnected, so it must be filled
     * before the connection completes.
     */
    private List<Geofence> mMonitoredGeofences;
    private Context mContext = GBApplication.getAppContext();

    private GBGeofenceManager() {
        //empty for singleton pattern
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GBGeofenceManager getInstance() {
        if (sGeofenceManager == null) {
            sGeofenceManager = new GBGeofenceManager();
        }
        return sGeofenceManager;
    }

    public void initGeofences(){
        //load geofences from cache
        mGeofences = getGeofencesFromCache();
        //start server init or geofences update
        refreshGeofencesAndStartMonitoring();
    }

    private List<GBGeofence> getGeofencesFromCache(){
        // A null result means nothing is cached; it is replaced by an empty list so hasGeofences
        // can call isEmpty without a null check.
        List<GBGeofence> geofenceInCache = (List<GBGeofence>) DataManager.instance().getGeofences();
        if(geofenceInCache == null){
            geofenceInCache = new ArrayList<>();
        }
        return geofenceInCache;
    }

    private void refreshGeofencesAndStartMonitoring() {
        GBLog.d(TAG, "refreshGeofencesAndStartMonitoring");
        // Loading happens asynchronously in the service; until it finishes, mGeofences holds the
        // cached list.
        GBApplication.getAppContext().startService(new Intent(GBApplication.getAppContext(), GeofenceLoaderService.class));
    }

    public boolean hasGeofences(){
        return !mGeofences.isEmpty();
    }

    public void setAndSaveGeofences(List<GBGeofence> geofences){
        GBLog.d(TAG, "setAndSaveGeofences");
        // Keeps the caller's list itself, not a copy.
        mGeofences = geofences;
        saveGeofencesToCache();
    }

    public void removeGeofencesFromCache(){
        GBLog.d(TAG, "setAndSaveGeofences");
        mGeofences = new ArrayList<>();
        saveGeofencesToCache();
    }

    private void saveGeofencesToCache(){
        DataManager.instance().saveGeofences(mGeofences);
    }

    public void startMonitoring() {
        mMonitoredGeofences = new ArrayList<>();
        // The try sits inside the loop, so a failure skips the rest of that area's geopushes while
        // later areas are still processed.
        for (int i = 0, size = mGeofences.size(); i < size; ++i) {
            try {
                GBGeofence g = mGeofences.get(i);
                // Geopushes are linked to areas by the area id as a string; an area with no
                // geopush adds no Geofence, and an area with several geopushes adds one Geofence
                // for each.
                List<Geopush> geopushesForThisGeofence = GeopushManager.getInstance().getGeopushesByAreaId(String.valueOf(g.getId()));
                for (Geopush geopush : geopushesForThisGeofence) {
                    double centerLat;
                    double centerLong;
                    float radius;
                    // Every type name other than "circulargeofencing", including an empty one, is
                    // treated as a polygon.
                    if (g.getAreaTypeName().equals("circulargeofencing")){
                        centerLat = g.getLat();
                        centerLong = g.getLng();
                        radius = g.getMeterRadius();
                    } else {
                        List<GBGeofence.Coordinate> coords = g.getArea();
                        GBGeofence.Coordinate centroid = getCentroidOfPolygon(coords);
                        centerLat = centroid.getLat();
                        centerLong = centroid.getLng();
                        // The polygon becomes the smallest circle around its centroid that
                        // contains every vertex, so it covers more ground than the polygon.
                        radius = getRadiusOfPolygon(coords, centroid);
                    }
                    // The request id is the geopush id, which GeofenceHandlerService passes back
                    // to GeopushManager; the loitering delay only matters for dwell transitions.
                    mMonitoredGeofences.add(new Geofence.Builder()
                            .setRequestId(String.valueOf(geopush.getId()))
                            .setCircularRegion(centerLat, centerLong, radius)
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(retrieveTransitionFromGeopush(geopush))
                            .setLoiteringDelay(geopush.getSendAfter())
                            .build());
                }
            } catch (Exception e){
                GBLog.e(TAG, "error on geofence creation", e);
            }
        }
        //ADD LOYALTY GEOTARGETS
        if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
            GBReward geoTargetReward = LoyaltyManager.instance().getAppGeoTargetReward();
            if(geoTargetReward!=null) {
                // GeofenceHandlerService relies on this prefix to tell reward fences apart from
                // geopush fences.
                String requestId = "LOYALTYREWARD_" + geoTargetReward.getId();
                Geofence geofenceReward = new Geofence.Builder()
                        .setRequestId(requestId)
                        .setCircularRegion(
                                geoTargetReward.getManualLat(),
                                geoTargetReward.getManualLng(),
                                geoTargetReward.getManualRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .setLoiteringDelay(0)
                        .build();
                mMonitoredGeofences.add(geofenceReward);
            }
        }
        //add monitored geofences to Google API
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        mApiClient.connect();
    }

    /**
     * sendOn 1 maps to enter, 2 to exit and 3 to dwell; any other value falls back to enter.
     */
    private int retrieveTransitionFromGeopush(Geopush geopush){
        int transition = Geofence.GEOFENCE_TRANSITION_ENTER;
        switch (geopush.getSendOn()){
            case 1:
                transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                break;
            case 2: transition = Geofence.GEOFENCE_TRANSITION_EXIT;
                break;
            case 3: transition = Geofence.GEOFENCE_TRANSITION_DWELL;
                break;
        }
        return transition;
    }

    /** Find the centroid of a polygon. */
    private GBGeofence.Coordinate getCentroidOfPolygon(List<GBGeofence.Coordinate> coordinates) {
        double x = 0;
        double y = 0;
        double a = 0;
        for (int i = 0, size = coordinates.size() - 1; i < size; i++) {
            GBGeofence.Coordinate c0 = coordinates.get(i);
            GBGeofence.Coordinate c1 = coordinates.get(i + 1);
            double k = c0.getLat() * c1.getLng() - c1.getLat() * c0.getLng();
            x += (c0.getLat() + c1.getLat()) * k;
            y += (c0.getLng() + c1.getLng()) * k;
            a += k;
        }
        a *= 0.5;
        x /= (6 * a);
        y /= (6 * a);
        return new GBGeofence.Coordinate(x, y);
    }

    /**
     * Returns the largest centroid-to-vertex distance in metres; an empty list returns 0.
     */
    private float getRadiusOfPolygon(List<GBGeofence.Coordinate> coords, GBGeofence.Coordinate centroid) {
        float max = 0;
        for (int i = 0, size = coords.size(); i < size; i++) {
            float distance = getDistanceBetweenPoints(centroid, coords.get(i));
            if (distance > max)
                max = distance;
        }
        return max;
    }

    /** Distance in meters between two coordinates. */
    private float getDistanceBetweenPoints(GBGeofence.Coordinate point1, GBGeofence.Coordinate point2) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres into results[0].
        Location.distanceBetween(point1.getLat(), point1.getLng(), point2.getLat(), point2.getLng(), results);
        return results[0];
    }

    /**
     * Needs mApiClient, which only exists once startMonitoring has run. Removing by PendingIntent
     * clears every fence registered with that intent.
     */
    public void resetGeofences(){
        //remove geofences
        LocationServices.GeofencingApi.removeGeofences(mApiClient, getGeofencePendingIntent());
    }

    /**
     * The same request code and target each time give the same PendingIntent identity, so removal
     * matches what was added.
     */
    private PendingIntent getGeofencePendingIntent() {
        return PendingIntent.getService(mContext, 0, new Intent(mContext, GeofenceHandlerService.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        //first remove old geofences
        resetGeofences();
        //add new geofences
        if(mMonitoredGeofences != null && !mMonitoredGeofences.isEmpty()) {
           // With INITIAL_TRIGGER_ENTER, fences the device is already inside fire as soon as they
           // are added.
           GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                   .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                   .addGeofences(mMonitoredGeofences)
                   .build();
           // The remove call is issued before this add, so only the new set stays registered.
           LocationServices.GeofencingApi.addGeofences(mApiClient, geofencingRequest, getGeofencePendingIntent());
       }
    }

    @Override
    public void onConnectionSuspended(int i) {
        //empty
    }

}
