package com.obvizo.v2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.IOException;

/**
 * Registers (extra "register" true) or unregisters the device for push, as StatsManager asks.
 * The device token, from Google's push registration (InstanceID, for the sender of config.xml "gcm_sender_id"), is kept in
 * the stats preferences ("deviceToken"), an unregistration in "deviceUnregistered". The token (empty if the registration
 * failed) is reported to StatsManager for the ping (extra "pingServer").
 */
public class GCMRegistrationService extends IntentService
{
	private static final String TAG = GCMRegistrationService.class.getSimpleName();

	public GCMRegistrationService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		SharedPreferences prefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		if (intent.getBooleanExtra("register", true))
		{
			String token = "";
			try
			{
				token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			}
			catch (IOException e)
			{
				GBLog.e(TAG, "PUSH: registration failed", e);
			}
			GBLog.important(TAG, "PUSH: token " + (token.isEmpty() ? "none" : token));
			prefs.edit().putString("deviceToken", token).putBoolean("deviceUnregistered", false).commit();
			if (intent.getBooleanExtra("pingServer", false))
			{
				StatsManager.getInstance().setDeviceToken(token);
			}
		}
		else
		{
			GBLog.important(TAG, "PUSH: unregistered");
			prefs.edit().remove("deviceToken").putBoolean("deviceUnregistered", true).commit();
		}
	}
}
