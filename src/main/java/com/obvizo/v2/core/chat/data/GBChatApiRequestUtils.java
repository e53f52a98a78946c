/*
 * Builds the parameter maps, header map and URL used for chat API requests. Credentials and the
 * user token are read from the app's private stats shared preferences, whose file name carries the
 * sandbox prefix. The sender id and the user's own URL segment come from the current app user
 * singleton. Each method returns a new HashMap, so callers may add entries to it freely.
 */
package com.obvizo.v2.core.chat.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

public class GBChatApiRequestUtils {

	public static Map<String, String> getChatApiAuthParams() {
		SharedPreferences shPrefs = GBApplication.getAppContext()
				.getSharedPreferences(
						GBApplication.getSandboxDirPrefix()
								+ CommonConstants.STAT_SHARED_PREFERENCES,
						Context.MODE_PRIVATE);

		String login = shPrefs.getString(
				CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, "");
		String secret = shPrefs.getString(
				CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, "");

		Map<String, String> params = new HashMap<String, String>();

		// Login and secret are joined with a colon into one value; either part is empty when
		// nothing is stored under its key.
		params.put("credentials", login + ":" + secret);

		// Only the keys are logged; the values hold the user's credentials
		GBLog.d("CHAT-JSON", "PARAMS " + params.keySet().toString());

		return params;
	}

	public static Map<String, String> getPostOpenChatListApiParams(
			String iduser) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("iduser", iduser);
		return params;
	}
	
	public static Map<String, String> getChatApiHeader() {
		SharedPreferences shPrefs = GBApplication.getAppContext()
				.getSharedPreferences(
						GBApplication.getSandboxDirPrefix()
								+ CommonConstants.STAT_SHARED_PREFERENCES,
						Context.MODE_PRIVATE);

		// The token is stored under the same key as the header name; when it is absent, the header
		// is still sent with an empty value.
		String token = shPrefs.getString("X-User-Token", "");

		Map<String, String> params = new HashMap<String, String>();

		params.put("X-User-Token", token);

		return params;
	}

	public static Map<String, String> postChatMessageParams(String message) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("message", message);
		// The sender is always the current app user, not a caller-supplied id.
		params.put("from", GBAppApiUser.instance().getGBUserId());

		
		return params;

	}

	
	public static Map<String, String> postBlacklistParam(String iduser) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("iduser", iduser);

		return params;

	}
	
	
	/**
	 * Produces base/oneToOne/webzineid/ownId/otherId/1/40/ with a trailing slash; other_user_id is
	 * concatenated without encoding.
	 */
	public static String getOneToOneFirstPageUrl(String other_user_id){
		String url = GBApplication.getChatApiUrl() + "/"
				+ "oneToOne"
				+ "/"
				+ Settings.getWebzineid()
				+ "/"
				+ GBAppApiUser.instance().getGBUserId()
				+ "/"
				+ other_user_id
				+ "/"
				+ "1"
				+ "/"
				+ "40"
				+ "/";
		return url;
		
	}

}
