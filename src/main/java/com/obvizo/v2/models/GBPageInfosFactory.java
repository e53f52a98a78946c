/*
 * Turns a page-info JSON record into the GBPageinfos subclass matching its "type" value. A missing
 * "type" throws JSONException to the caller, and an unknown type logs a warning and returns null,
 * so callers must check for null.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GBPageInfosFactory {
	
	private static final String TAG = GBPageInfosFactory.class.getSimpleName();
			
	public static GBPageinfos createItem (JSONObject o) throws JSONException {
		String type = o.getString("type");
		GBPageinfos i = null;
		if (type.equals("facebook_page")) {
			i = new GBFacebookPageinfo(o);
		} else if (type.equals("soundcloud_artist")) { 
			i = new GBSoundCloudPageinfo(o);
		} else if (type.equals("twitter")) { 
			i = new GBTwitterPageInfos(o);
		} else {
			GBLog.w(TAG, "Page info not handled (" + type +")");
		}	
		
		if (i != null) {
			GBLog.d(TAG, i.toString());
		}
		
		return i;
	}	
}
