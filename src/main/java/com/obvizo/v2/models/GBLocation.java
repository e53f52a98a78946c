/*
 * Holds a latitude and longitude pair, built either from raw floats or from a JSON object with
 * "lat" and "lng" keys.
 */
package com.obvizo.v2.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLocation implements Serializable {

	private static final String TAG = GBLocation.class.getSimpleName();
	private float lat = -1;
	private float lng = -1;
	private boolean mIsCorrectlyGenerated;

	public GBLocation(float pLat, float pLng) {
		lat = pLat;
		lng = pLng;
	}

	/**
	 * A null object leaves both coordinates at -1 and the flag false, while a present object with
	 * missing keys gives 0. The float constructor also leaves the flag false.
	 */
	public GBLocation(JSONObject pJsonObject) {
		if (pJsonObject != null) {
			lat = (float) pJsonObject.optDouble("lat", 0);
			lng = (float) pJsonObject.optDouble("lng", 0);
			mIsCorrectlyGenerated = true;
		} else {
			mIsCorrectlyGenerated = false;
		}
	}

}
