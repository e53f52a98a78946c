package com.obvizo.v2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Registers (extra "register" true) or unregisters the device for push, as StatsManager asks.
 * The device token is kept in the stats preferences ("deviceToken"), an unregistration in "deviceUnregistered".
 * This build has no push service (no GCM sender), so a registration gets no token: an empty one is
 * reported to StatsManager so that the ping (extra "pingServer") does not wait for it.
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
			String token = prefs.getString("deviceToken", "");
			GBLog.important(TAG, "PUSH: no push service in this build, token " + (token.isEmpty() ? "none" : token));
			prefs.edit().putBoolean("deviceUnregistered", false).commit();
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
