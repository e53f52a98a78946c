/*
 * Startup screen that waits for DataManager initialization, showing its progress, then initializes
 * stats, ads, geofences and the user's geolocation before starting the root navigation activity
 * and finishing itself. After a successful init it may first ask for the location permission, and
 * onRequestPermissionsResult resumes the same finishInitialization path whatever the answer. The
 * launch intent is swapped for a notification or deep link activity when the incoming intent
 * carries a notification id with a url, or a data string that starts with the deep link scheme.
 * Notification opens are reported by a geopush ping or by a push ping run in the background.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geofence.GBGeofenceManager;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsStrategy;

public class SplashscreenActivity extends Activity implements IDataManager.InitListener {
	
	private static final String TAG = SplashscreenActivity.class.getSimpleName();

	private ProgressBar mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashcreen_activity);
		
		if(GBApplication.isSandboxApp())
			((ImageView)findViewById(R.id.splashcreen_image)).setImageBitmap(GBApplication.getAppSplashscreen());
		
	    mProgress = (ProgressBar)findViewById(R.id.progress);	  
		// This activity is the InitListener, so onInitProgress and onInitDone receive the results
		// of this call.
		DataManager.instance().init(this);
	}
	
	/**
	 * Keeps a launch counter that cycles from 0 to the configured launching rate and only runs
	 * while the rating popup is enabled. Example: with a rate of 3 and a stored 3, the count
	 * becomes 4 % 4 = 0.
	 */
	private void updateRateDialogPreferences() {
		if (Settings.getGbsettingsRatingpopupEnabled()) {
			SharedPreferences prefs = getSharedPreferences(GBApplication.getSandboxDirPrefix()+CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			int count = prefs.getInt("GB_START_COUNT", 0);
			count++;
			int nbWait = Settings.getGbsettingsRatingpopupLaunchingrate();
			count %= nbWait + 1;
			
			prefs.edit().putInt("GB_START_COUNT", count).commit();
		}
	}

	@Override
	public void onInitDone(boolean success) {
		if(success)	
		{
			Utils.reinitFormatters();
			updateRateDialogPreferences();
			// WE FILL THE PATH LIST (FRAGMENT ARRAY) FOR ALL SECTIONS
			NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();

			// When the stored "AppWasKilled" flag is set and the location permission is missing, ask for it first.
			// Otherwise continue the initialization now.
			if (getSharedPreferences( GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("AppWasKilled", true)
				&& !PermissionsUtils.isLocationPermissionGranted())
				PermissionsUtils.requestLocationPermissionFromActivity(this);
			else
				finishInitialization();
        } else{
			// A failed init ends the launch here; nothing else is started.
			Toast.makeText(GBApplication.getAppContext(), "A problem occured on the first launch. Please retry.", Toast.LENGTH_SHORT).show();
			finish();  
        }
	}
	
	private void finishInitialization() {
		// WE INIT STATISTICS
		StatsManager.getInstance().initStats(this);
		
		// WE INIT ADS
		AdsStrategy.getInstance();
		
		//We deal with geofence manager depending user location permission  
		if (PermissionsUtils.isLocationPermissionGranted()) {
			// Geofences are only touched when the location permission is granted; when they are
			// disabled in settings, any that are already loaded are reset and removed from the
			// cache.
			if (!Settings.getGbsettingsGeofenceDisabled())
				GBGeofenceManager.getInstance().initGeofences();
			else if (GBGeofenceManager.getInstance().hasGeofences()) {
				// we reset the cached geofences if they were loaded
				GBGeofenceManager.getInstance().resetGeofences();
				GBGeofenceManager.getInstance().removeGeofencesFromCache();
			}
		}
		
		// GET UPDATED USER GEOLOC
		if(GBAppApiUser.instance().isValid())
			GBApiUserManager.instance().doUpdateGeolocAsync();
		
		// AND WE LAUNCH MAIN ROOT
		SettingsConstants.RootType t = Settings.getGbsettingsRootType();
		GBLog.i(TAG, "RootType " +  t.toString());
		
		// When no navigation intent is returned, nothing is started, but the splash still
		// finishes.
		Intent intent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
		if(intent !=  null)
		{
			String dataFromExternalIntent = getIntent().getDataString();
			String id_notif = getIntent().getStringExtra("notif_id");

			if(id_notif != null)
			{
				// A missing notifType reads as 0, which is treated as a regular push.
				final int notifType = getIntent().getIntExtra("notifType", 0);
				
				// Types 1 and 3 are geo notifications
				if(notifType == 1 || notifType == 3)
					GeopushManager.getInstance().doGeopushPing(id_notif, "opened");
				else
					doPushPing(id_notif);
						
				
				String url = getIntent().getStringExtra("url");
				if(url != null)
				{
					intent = new Intent(this, NotificationActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("notifType", notifType);
				}
				String sectionIdToGo = getIntent().getStringExtra("sectionId");
				if(sectionIdToGo != null)
				{
					// NEW SCHEME WITH EXTRAS INTENT
					if(getIntent().getBooleanExtra("isNotification",false))
						intent.putExtras(getIntent());		
					else //OLD SCHEME
						intent.putExtra("sectionId",sectionIdToGo);
			}				
			}
			else if(dataFromExternalIntent!= null && dataFromExternalIntent.startsWith(getString(R.string.deep_link_custom_scheme)))
			{
				intent = new Intent(this, DeepLinkActivity.class);
				intent.putExtra("externalLinkIntentData",dataFromExternalIntent);
			}
			startActivity(intent);
		}
		finish();			
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // Continue whatever the answer; finishInitialization checks the location permission itself
		finishInitialization();
	}
	
	@Override
	public void onInitProgress(final int percentage) {
		// Posted to the UI thread because the progress view may only be updated there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgress.setVisibility(View.VISIBLE);
				mProgress.setProgress(percentage);
			}
		});
	}
	
	private void doPushPing(String idNotif)
	{
		new doPushAsync().execute(idNotif);
	}
	
	/**
	 * Sends the push ping off the main thread. Any exception is logged and dropped, so a failed
	 * ping does not stop the launch, and the task keeps running after the activity finishes.
	 */
	private class doPushAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				PushAPIUtils.doPushPing(params[0]);
			} catch (Exception e) {
				GBLog.e(TAG, "Error while doing doPing", e);
			}
			return null;
		}		
	}
}
