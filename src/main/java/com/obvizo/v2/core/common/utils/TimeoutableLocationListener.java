/*
 * Puts a deadline on a location request. The constructor schedules a one-shot timer task.
 * Whichever comes first, a location fix or the timer firing, calls stopLocationUpdateAndTimer,
 * which unregisters this object from the LocationManager and cancels the timer before the outcome
 * goes to the GeolocationListener. A fix arrives through onLocationChanged and a timeout as
 * onLocationFailed("timeout"). Provider status OUT_OF_SERVICE or TEMPORARILY_UNAVAILABLE also
 * reports a failure, but it leaves updates and the timer running. Removal passes this, so the same
 * instance must be the one registered for updates.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutableLocationListener implements LocationListener
{
    /**
     * Callback for the result; the timeout path calls onLocationFailed on the Timer's background
     * thread, not on the thread that created this object.
     */
    public interface GeolocationListener
    {
        abstract void onLocationChanged(Location location);
        abstract void onLocationFailed(String status);
    }

    private static final String TAG = TimeoutableLocationListener.class.getSimpleName();

    /**
     * Created with the object, so the countdown exists before any fix can arrive; it is nulled
     * after the first stop so a later stop skips the timer.
     */
    protected Timer timerTimeout = new Timer();
    /**
     * Set by the constructor and dereferenced in stopLocationUpdateAndTimer, so it must not be
     * null.
     */
    protected LocationManager locationManager = null;


    private GeolocationListener timeoutListener;

    public TimeoutableLocationListener(LocationManager locaMan, long timeOutMS, GeolocationListener pTimeoutListener)
    {
        timeoutListener = pTimeoutListener;
        locationManager = locaMan;
        // Timer.schedule runs the task once after timeOutMS milliseconds and throws
        // IllegalArgumentException for a negative delay.
        timerTimeout.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                stopLocationUpdateAndTimer();
                if (timeoutListener != null)
                {
                    timeoutListener.onLocationFailed("timeout");
                }
            }
        }, timeOutMS);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Stopping first unregisters further fixes and cancels the timeout task, so a pending
        // timeout does not run after a fix has been delivered.
        stopLocationUpdateAndTimer();
        if (timeoutListener != null)
        {
            timeoutListener.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // pour le moment, on ne traite rien, le timer de timeout arrêtera le listener.
        GBLog.w(TAG, "onProviderDisabled  -> " + provider);
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        GBLog.w(TAG, "onProviderEnabled  -> " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // Stays empty for a status code not listed below, so the log line then shows an empty
        // status.
        String newStatus = "";
        switch (status)
        {
            case LocationProvider.OUT_OF_SERVICE:
                newStatus = "OUT_OF_SERVICE";
                // Only the failure is reported here; updates and the timer stay active, so a later
                // fix or the timeout can still be delivered.
                if (timeoutListener != null)
                {
                    timeoutListener.onLocationFailed(newStatus);
                }
                break;

            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                newStatus = "TEMPORARILY_UNAVAILABLE";
                if (timeoutListener != null)
                {
                    timeoutListener.onLocationFailed(newStatus);
                }
                break;

            case LocationProvider.AVAILABLE:
                newStatus = "AVAILABLE";
                break;
        }
        GBLog.w(TAG, "onStatusChanged: provider  -> " + provider + " status  -> " + newStatus);
    }

    /**
     * Shared by the fix and timeout paths. cancel drops the scheduled task and purge clears it
     * from the queue. Nulling the field means a second call only repeats removeUpdates. A missing
     * location permission is logged instead of thrown.
     */
    private void stopLocationUpdateAndTimer()
    {
        try
        {
            locationManager.removeUpdates(this);
        }
        catch (SecurityException e)
        {
            GBLog.e(TAG, "Location Permission not granted");
        }
        if (timerTimeout != null)
        {
            timerTimeout.cancel();
            timerTimeout.purge();

            timerTimeout = null;
        }
    }

}
