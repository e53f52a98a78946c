package com.obvizo.v2.core.geopush;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link PushAPIUtils} manages the web call of the Geopush API. 
 */
public class PushAPIUtils {
    
    
    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new ArrayMap<String, String>();
        headers.put("API-KEY", GBApplication.getApiKey());
        headers.put("API-SECRET", GBApplication.getApiSecretKey());
        return headers;
    }

    private static void addWebzineId(Map<String, String> rc) {
        rc.put("webzine_id", Settings.getWebzineid());
    }
    
    private static void addPlatform(Map<String, String> rc) {
        rc.put("platform", "android");
    }
    
    private static void addToken(Map<String, String> rc) {
        SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        if(preferences != null){
            rc.put("token", preferences.getString("deviceToken","")); 
        }
    }

    /**
     * Get the geopush list by calling the push API
     * 
     * @return the json list of geopush or {@code null} if it failed
     */
    public static InputStream getGeopushList() {
        Map<String, String> parameters = new ArrayMap<String, String>();
        addWebzineId(parameters);
        addPlatform(parameters);
        addToken(parameters);
        final HttpResult r = GBNetworkManager.instance().get(GBApplication.getPushApiUrl() + "/pushapi/geopush/list/",
                parameters, getAuthHeaders(), -1);
        return r.is2XX() ? r.getDownloadStream() : null;
    }

    /**
     * Get the geofence list by calling the push API
     * 
     * @return the json list of geofences or {@code null} if it failed
     */
    public static JSONArray getGeofencesList() {
        Map<String, String> parameters = new ArrayMap<String, String>();
        addWebzineId(parameters);
        
        final HttpResult r = GBNetworkManager.instance().get(
                GBApplication.getPushApiUrl() + "/pushapi/geofencing/list/", parameters, getAuthHeaders(),
                -1);

        JSONArray result = null;
        if (r.is2XX()) {
            try {
                final JSONObject jsonReturn = new JSONObject(Utils.getTextFromStream(r
                        .getDownloadStream()));
                result = jsonReturn.getJSONArray("result");
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Call the api "ping" for geopush purpose: sends GeopushId, Event and WebzineId to the PingApi
     * confirming that the geopush with the given id has been sent
     * 
     * @param geopush_id
     *            the geopush id to send to the API
     * @param event
     *            the event type to send to the API
     */
    public static void doGeopushPing(String geopush_id, String event) {
        Map<String, String> parameters = new ArrayMap<String, String>();
        addWebzineId(parameters);
        addPlatform(parameters);
        parameters.put("geopush_id", geopush_id);
        parameters.put("event", event);
        GBNetworkManager.instance().get(GBApplication.getPushApiUrl() + "/pushapi/geopush/ping/",
                parameters, getAuthHeaders(), -1);
    }

    /**
     * @param o
     *            the object to retrieve values from
     * @param key
     *            the key to retrieve
     * @param defaultValue
     *            the value to return if the key is not found or null
     * @return the value for the key if present, defaultValue if not present
     */
    public static String retrieveStringValueFromJsonObject(JSONObject o, String key,
            String defaultValue) {
        return o.isNull(key) ? defaultValue : o.optString(key, defaultValue);
    }
    
    /**
     * Call the Push api "ping"
     * sends notificationId and WebzineId to the PingApi
     * to confirm that notification has been received
     * 
     * @param push_id the notification id
     */
    public static void doPushPing(String push_id) {
        Map<String, String> parameters = new ArrayMap<String, String>();
        addWebzineId(parameters);
        addPlatform(parameters);
        parameters.put("notification_id", push_id);
        GBNetworkManager.instance().get(GBApplication.getPushApiUrl() + "/pushapi/ping/",
                parameters, getAuthHeaders(), -1);
    }
}
