/*
 * Builds the request parameter maps that the loyalty API calls send, plus one helper that reads a
 * string field from a JSON reply. Each builder returns a new HashMap that starts with the webzine
 * id. Most builders also add the current user id through getHttpParamsGeneric, then add their own
 * request fields. The geo-target reward list, reward details and redeem builders add only the
 * webzine id, with no user id.
 */
package com.obvizo.v2.core.loyalty.data;

import android.location.Location;

import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBPunchCard;
import com.obvizo.v2.models.loyalty.GBReward;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoyaltyApiUtils {

	private static void addWebzineId(Map<String, String> params)
	{
		// The webzine id is read from Settings on every call, so each map gets the current value.
		params.put("webzine_id", Settings.getWebzineid());
	}
	
	public static Map<String, String> getHttpParamsGeneric()
	{
		Map<String, String> params = new HashMap<String, String>();
		addWebzineId(params);
		// The user id comes from the GBAppApiUser singleton at the time of the call.
		params.put("user_id", GBAppApiUser.instance().getGBUserId());
		return params;
	}
	
	public static Map<String, String> getHttpParamsPunchcardDetails(boolean createPunchCard)
	{
		Map<String, String> params = getHttpParamsGeneric();
		// The flag is sent only when true; when false the key is left out of the map, not sent as
		// "0".
		if (createPunchCard)
			params.put("create_empty_card", "1");
		return params ;
	}
	
	public static Map<String, String> getHttpParamsUserClubCardDetails()
	{
		Map<String, String> params = getHttpParamsGeneric();
		return params;
	}
	
	public static Map<String, String> getHttpParamsRewardListGeoTarget()
	{
		Map<String, String> params = new HashMap<String, String>();
		addWebzineId(params);
		// name() yields the enum constant's identifier, so "type" holds the text GEO_TARGET_GIFT.
		params.put("type", GBReward.GBRewardType.GEO_TARGET_GIFT.name());
		return params;
	}
	
	public static Map<String, String> getHttpParamsUserRewardGeoTargetRequest(Location location, int rewardId)
	{	
		Map<String, String> params = getHttpParamsGeneric();
		
		// With no location, lat and lng are left out, but reward_id is still sent.
		if(location != null){
			params.put("lng", String.valueOf(location.getLongitude()));
			params.put("lat", String.valueOf(location.getLatitude()));
		}
		
		params.put("reward_id", String.valueOf(rewardId));

		return params;
	}
	
	public static Map<String, String> getHttpParamsUserRewardList()
	{
		Map<String, String> params = getHttpParamsGeneric();
		return params;
	}
	
	public static Map<String, String> getHttpParamsUserRewardDetails(String giftId)
	{
		Map<String, String> params = new HashMap<String, String>();
		addWebzineId(params);
		params.put("reward_id", giftId);
		return params;
	}
	
	public static Map<String, String> getHttpParamsDoPunchRequest()
	{
		Map<String, String> params = getHttpParamsGeneric();
		return params;
	}
	
	public static Map<String, String> getHttpParamsDoPunchManualCheckInRequest(String lng, String lat)
	{
		Map<String, String> params = getHttpParamsGeneric();
		// Both coordinates must be present; if only one is non-null, neither is sent.
		if (lng != null && lat != null)
		{
			params.put("lng", lng);
			params.put("lat", lat);
		}
		return params;
	}
	
	public static Map<String, String> getHttpParamsDoPunchAutoCheckInRequest(GBPunchCard gbPunchCard)
	{
		Map<String, String> params = getHttpParamsGeneric();
		// gbPunchCard and its reward are dereferenced with no null check, so both must be
		// non-null.
		params.put("uuid", gbPunchCard.getGBReward().getAutomaticUUID());
		params.put("majorid", gbPunchCard.getGBReward().getAutomaticMajorId());
		params.put("minorid", gbPunchCard.getGBReward().getAutomaticMinorId());
		return params;
	}
	
	public static Map<String, String> getHttpParamsDoUserRewardRedeemRequest(String rewardId)
	{
		Map<String, String> params = new HashMap<String, String>();
		addWebzineId(params);
		params.put("reward_id", rewardId);
		return params;
	}
	
	public static String retrieveStringValueFromJsonObject(JSONObject jObj, String fieldName, String defaultValue)
	{
		String value = defaultValue;
		// isNull is true both for a missing key and for a JSON null, and both give defaultValue.
		// Otherwise optString turns non-string values into text, so a number 5 becomes "5".
		if (!jObj.isNull(fieldName))
			value = jObj.optString(fieldName, defaultValue);
		return value;
	}
}
