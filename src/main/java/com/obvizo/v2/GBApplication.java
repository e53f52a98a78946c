/*
 * Keeps the single Application instance in a static field so any code can reach the app context,
 * resources and assets without a Context of its own. It also reads the build configuration
 * (sandbox flag, endpoints, keys, name, icon, splash) from resources on every call, with no
 * caching. Two static counters are raised and lowered in pairs by callers: started activities,
 * where 0 means background, and stacked home screens. Every static getter dereferences sInstance,
 * so none may run before onCreate has stored it; CommonConstants' static fields depend on this
 * order.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * The application: gives the app context and resources to the whole app, the build
 * configuration (config.xml) and counts the visible activities to know when the app goes to background.
 */
public class GBApplication extends Application
{
	private static final String TAG = GBApplication.class.getSimpleName();

	/**
	 * Null until onCreate runs, so any static getter called before then throws a
	 * NullPointerException.
	 */
	private static GBApplication sInstance;

	// number of started activities: 0 when the app is in background
	private static int sCounter = 0;
	// number of stacked HomeRootActivity
	private static int sNavigationDepth = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Application.onCreate runs before activities and services are created, so everything they
		// touch can use the static getters.
		sInstance = this;
	}

	public static Application getApplication()
	{
		return sInstance;
	}

	public static Context getAppContext()
	{
		return sInstance.getApplicationContext();
	}

	public static Resources getAppResources()
	{
		return sInstance.getResources();
	}

	public static AssetManager getAppAssetManager()
	{
		return sInstance.getAssets();
	}

	/* Background counter */

	public static void incrementCounter()
	{
		// Calls must be paired with decrementCounter; the value is not clamped, so it reads 0 only
		// when increments and decrements balance.
		sCounter++;
	}

	public static void decrementCounter()
	{
		sCounter--;
	}

	public static int getCounterStateForBackground()
	{
		// 0 means no activity is started, which callers read as the app being in background.
		return sCounter;
	}

	/* Navigation depth */

	public static void incrementNavigationDepth()
	{
		sNavigationDepth++;
	}

	public static void decrementNavigationDepth()
	{
		sNavigationDepth--;
	}

	public static int getNavigationDepth()
	{
		return sNavigationDepth;
	}

	/* Configuration */

	public static boolean isSandboxApp()
	{
		return getAppResources().getBoolean(R.bool.is_sandbox);
	}

	public static String getSandboxDirPrefix()
	{
		// A non-sandbox app gets an empty prefix, so preference names stay as they are, e.g.
		// "GB_STATS"; a sandbox app puts its configured prefix in front.
		return isSandboxApp() ? getAppResources().getString(R.string.sandbox_dir_prefix) : "";
	}

	public static String getAppBaseUrl()
	{
		return getAppResources().getString(R.string.base_url);
	}

	public static String getUsersApiUrl()
	{
		return getAppResources().getString(R.string.users_api_url);
	}

	public static String getChatApiUrl()
	{
		return getAppResources().getString(R.string.chat_api_url);
	}

	public static String getCouponingApiUrl()
	{
		return getAppResources().getString(R.string.couponing_api_url);
	}

	public static String getLoyaltyApiUrl()
	{
		return getAppResources().getString(R.string.loyalty_api_url);
	}

	public static String getSubmitApiUrl()
	{
		return getAppResources().getString(R.string.submit_api_url);
	}

	public static String getPushApiUrl()
	{
		return getAppResources().getString(R.string.push_api_url);
	}

	public static String getStatsApiUrl()
	{
		return getAppResources().getString(R.string.stats_api_url);
	}

	public static String getAppCustomSettingsUrl()
	{
		return getAppResources().getString(R.string.custom_settings_url);
	}

	public static String getApiKey()
	{
		return getAppResources().getString(R.string.api_key);
	}

	public static String getApiSecretKey()
	{
		return getAppResources().getString(R.string.api_secret_key);
	}

	public static String getAppName()
	{
		return getAppResources().getString(R.string.app_name);
	}

	public static Bitmap getAppIcon()
	{
		// Decodes a new Bitmap from the resource on each call.
		return BitmapFactory.decodeResource(getAppResources(), R.drawable.icon);
	}

	/**
	 * Splash image of a sandbox app, which it finds in its assets.
	 */
	public static Bitmap getAppSplashscreen()
	{
		// try-with-resources closes the asset stream whether decoding succeeds or throws.
		try (InputStream in = getAppAssetManager().open("splashscreen.png"))
		{
			return BitmapFactory.decodeStream(in);
		} catch (IOException e)
		{
			GBLog.e(TAG, "No splashscreen in assets", e);
			// A missing asset is logged and gives null; decodeStream also gives null for
			// undecodable data, so callers must handle null either way.
			return null;
		}
	}
}
