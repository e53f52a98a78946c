package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * Logging of the app: hands every message on to android.util.Log.
 * "important" messages are the ones always worth seeing (info level);
 * bigString cuts long texts (html, json) in pieces that logcat can hold.
 */
public class GBLog
{
	private static final int MAX_LOG_LENGTH = 4000;

	public static void v(String tag, String msg)
	{
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr)
	{
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void important(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void bigString(String tag, StringBuilder text)
	{
		bigString(Log.DEBUG, tag, text);
	}

	public static void bigStringImportant(String tag, StringBuilder text)
	{
		bigString(Log.INFO, tag, text);
	}

	private static void bigString(int priority, String tag, StringBuilder text)
	{
		if (text == null)
		{
			Log.println(priority, tag, "null");
			return;
		}
		for (int start = 0; start < text.length(); start += MAX_LOG_LENGTH)
		{
			Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_LOG_LENGTH)));
		}
	}
}
