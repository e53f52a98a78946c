/*
 * Builds ad request URLs by adding the pool id and device details as query parameters to a base
 * URL. The stored UDID is read once from shared preferences and cached in a static field.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;

import java.util.Locale;

public class CheetahUtils {

	/**
	 * Stays null while the preference is absent, so the preferences are read again on each call
	 * until a value exists.
	 */
	private static String udid = null;
	
	public static String buildUri(Context c, String apiURL, String poolId) {

		if (udid == null) {
			
		 SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(GBApplication
					.getSandboxDirPrefix()
					+ CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		udid = preferences.getString("UDID", null);
		}
		
		// Parameters go after any existing query. For example, the interstitial base keeps
		// disp_interstitial=1, followed by &pool=<id>.
		Uri uri = Uri.parse(apiURL);
		
		Uri.Builder builder = uri.buildUpon();
		
		builder.appendQueryParameter("pool", poolId);
		builder.appendQueryParameter("os_name", "Android"); 
		builder.appendQueryParameter("osversion_name", Build.VERSION.RELEASE);
		builder.appendQueryParameter("brand_name", Build.BRAND);
		builder.appendQueryParameter("model_name", Build.MODEL);
		
		
		builder.appendQueryParameter("androidid", Settings.Secure.getString(c.getContentResolver(), 
				Settings.Secure.ANDROID_ID));
		// The deviceid parameter is left out entirely when no UDID is stored.
		if (udid != null)
			builder.appendQueryParameter("deviceid", udid);
		
		builder.appendQueryParameter("macadress", getMacAddress(c));
		builder.appendQueryParameter("referrer", c.getApplicationContext().getPackageName());
		builder.appendQueryParameter("lang", Locale.getDefault().getLanguage());		
		
		return builder.build().toString();
	}
	
	public static String getMacAddress(Context c) {
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wInfo = wifiManager.getConnectionInfo();
	    return wInfo.getMacAddress();
	}
	
}
