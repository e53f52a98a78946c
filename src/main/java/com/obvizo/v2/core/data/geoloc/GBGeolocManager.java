/*
 * Supplies single device locations to callers through one shared instance. The constructor seeds a
 * cached fix from the last known GPS or network location. updateSinglePosition then either answers
 * at once from that cache, when it is under a minute old, or starts one location request on the
 * main thread. The outcome of that request comes back through onLocationChanged or
 * onLocationFailed. Callers wait in a pending list that both outcomes flush and then clear, and
 * the static isLocalizing flag keeps a second request from starting while one is in flight.
 */
package com.obvizo.v2.core.data.geoloc;

import android.app.Service;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;

import java.util.ArrayList;
import java.util.List;

public class GBGeolocManager implements TimeoutableLocationListener.GeolocationListener{

    /**
     * Callback contract for updateSinglePosition; a listener is removed from the pending list once
     * it has been called.
     */
    public interface GBGeolocationUpdateListener {
        void onGeolocSuccess(Location pLocation);
        void onGeolocFailed();
    }

    //Tag logger
    private final static String TAG = GBGeolocManager.class.getSimpleName();

    private static GBGeolocManager mGeolocManagerInstance = null;

    /**
     * Static cache of the best fix seen so far. It serves the one-minute fast path, the ten-minute
     * fallback in onLocationFailed, and the baseline in isBetterLocation.
     */
    private static Location mLastLocation = null;
    /**
     * Set only after requestSingleUpdate runs with a non-null provider, and cleared by both
     * callbacks. While it is true, new callers just join the pending list and are answered by the
     * request already running.
     */
    private static boolean isLocalizing = false;

    /**
     * Listeners waiting for the running or next request; callbackSuccess and callbackFailed notify
     * all of them and then empty the list.
     */
    private List<GBGeolocationUpdateListener> listPendingListeners = new ArrayList<>();


    /**
     * Prefers the GPS last fix and asks the network provider only when GPS has none. If location
     * permission is missing, the SecurityException is logged and the cache stays null.
     */
    private GBGeolocManager(){

        try{
            LocationManager lm = (LocationManager) GBApplication.getAppContext().getSystemService(Service.LOCATION_SERVICE);

            mLastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(mLastLocation==null){
                GBLog.i(TAG, "trying last location by network");
                mLastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

        }catch (SecurityException e){
            GBLog.e(TAG,"Location permission not granted");
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized GBGeolocManager getInstance()
    {
        if (mGeolocManagerInstance==null)
        {
            mGeolocManagerInstance = new GBGeolocManager();
        }
        return mGeolocManagerInstance;
    }

    public void addPendingListener(GBGeolocationUpdateListener pGeolocListener){
        getListPendingListeners().add(pGeolocListener);
    }


    /**
     * Every waiting listener receives the same location, and the list is then cleared so none is
     * answered twice.
     */
    private void callbackSuccess(Location location){
        for(GBGeolocationUpdateListener listener : getListPendingListeners()){
            listener.onGeolocSuccess(location);
        }
        getListPendingListeners().clear();
    }

    private void callbackFailed(){
        for(GBGeolocationUpdateListener listener : getListPendingListeners()){
            listener.onGeolocFailed();
        }
        getListPendingListeners().clear();
    }

    /**
     * The listener is registered before the post, so a request that is already running will answer
     * it too. The body runs on the main looper, so requestSingleUpdate with a null looper delivers
     * its result on the main thread.
     */
    public void updateSinglePosition(final long timeOut, final GBGeolocationUpdateListener pGeolocListener){

        addPendingListener(pGeolocListener);


        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable mainRunnable = new Runnable() {
            @Override
            public void run() {
                if(!isLocalizing) {

                    // 60 * 1000 = 60,000 ms: a cached fix taken 45 s ago is returned at once, and
                    // one taken 90 s ago starts a new request. Only this caller is taken out of
                    // the pending list, so other waiters stay queued.
                    if (mLastLocation != null && System.currentTimeMillis() - mLastLocation.getTime() < 60 * 1000) {
                        getListPendingListeners().remove(pGeolocListener);
                        pGeolocListener.onGeolocSuccess(mLastLocation);
                    } else {

                        LocationManager lm = (LocationManager) GBApplication.getAppContext().getSystemService(Service.LOCATION_SERVICE);

                        // Only enabled providers are considered, and the result can be null; that
                        // case is checked after the request is issued.
                        String provider = lm.getBestProvider(getCriteria(), true);

                        GBLog.d(TAG, "best provider = " + provider);

                        final TimeoutableLocationListener pTimeoutableLocationListener = new TimeoutableLocationListener(lm, timeOut, GBGeolocManager.this);

                        try {

                            // The request goes ahead if either fine or coarse permission is
                            // granted. Otherwise the call fails at once, though onLocationFailed
                            // can still answer from a cache under ten minutes old.
                            if (ContextCompat.checkSelfPermission(GBApplication.getAppContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(GBApplication.getAppContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                onLocationFailed("not located");
                                return;
                            }
                            try {

                                // The cache is filled from the chosen provider only when it is
                                // still empty, which gives the ten-minute fallback something to
                                // return.
                                if (mLastLocation == null) {
                                    mLastLocation = lm.getLastKnownLocation(provider);
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, e.getMessage(), e);
                            }

                            GBLog.d(TAG, "before single updtae call");
                            lm.requestSingleUpdate(getCriteria(), pTimeoutableLocationListener, null);
                            GBLog.d(TAG, "after single updtae call");

                            boolean noProviderAvailable = (provider == null);

                            // With no provider, the waiters are failed straight away and
                            // isLocalizing stays false, so the next call tries again.
                            if (noProviderAvailable)
                                onLocationFailed("not located: no provider available");
                            else
                                isLocalizing = true;

                        } catch (Exception e) {
                            GBLog.e(TAG, "problem on lauching geoloc update: " + e.getMessage(), e);
                            onLocationFailed("not located");
                        }
                    }
                }
            }
        };
        mainHandler.post(mainRunnable);



    }


    private Criteria getCriteria(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        return criteria;
    }

    /**
     * Returns true when location should replace currentBestLocation. A fix more than one minute
     * newer wins outright, and one more than one minute older loses; between those, accuracy and
     * provider decide.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean isBetterLocation = false;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            isBetterLocation = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > 1000 * 60;
            boolean isSignificantlyOlder = timeDelta < -1000 * 60;
            boolean isNewer = timeDelta > 0;

                // If it's been more than one minute since the current location, use the new location
            if (isSignificantlyNewer) {
                isBetterLocation = true;
                    // If the new location is more than one minute older, it must be worse
            } else if (isSignificantlyOlder) {
                isBetterLocation = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

                // Since && binds before ||, this reads as: more accurate, or newer and not less
                // accurate, or newer from the same provider and at most 200 m worse. Example: 30 s
                // newer, 50 m against 30 m (delta 20), same provider gives true.
                isBetterLocation = isMoreAccurate || isNewer && !isLessAccurate || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
            }
        }
        return isBetterLocation;
    }

    public Location getLastLocation(){
        return mLastLocation;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    public void onLocationFailed(String errorMsg) {
        GBLog.w(TAG, "onLocationFailed because: " + errorMsg);

        GBLog.d(TAG, "listener not null ");
        // 1000 * 60 * 10 = 600,000 ms: a cached fix five minutes old is still passed to the
        // waiters as a success; an older or missing one fails them.
        if (mLastLocation !=null && System.currentTimeMillis() -  mLastLocation.getTime() <= 1000 * 60 * 10) {
            callbackSuccess(mLastLocation);
        } else {
            callbackFailed();
        }
        isLocalizing   = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        GBLog.d(TAG, "onLocationChanged");
        // The new fix replaces the cache only if it is better, so waiters can receive the older
        // cached fix instead.
        if(isBetterLocation(location, mLastLocation)){
            mLastLocation = location;
        }

        if(mLastLocation !=null) {
            callbackSuccess(mLastLocation);
        } else {
            callbackFailed();
        }
        isLocalizing  = false;
    }

    public List<GBGeolocationUpdateListener> getListPendingListeners() {

        // The list is recreated if null, so callers never receive null.
        if(listPendingListeners == null){
            listPendingListeners = new ArrayList<>();
        }

        return listPendingListeners;
    }

}
