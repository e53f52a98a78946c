/*
 * Abstract, Serializable base for the page-info records built by GBPageInfosFactory; it copies the
 * shared id, type, title, url, author and subtype keys from JSON.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBPageinfos implements Serializable {

	private static final String TAG = GBPageinfos.class.getSimpleName();

	//=========================================================================================
	// Fields
	// ========================================================================================
	protected String id;
	protected String type;
	protected String title;
	protected String url;
	protected String author;
	protected String subtype;

	//=========================================================================================
	// Constructors
	// ========================================================================================
	public GBPageinfos(JSONObject o) {
		// Each field stays null when its key is absent. A JSONException from reading id or type is
		// logged and ends the copying, so every later key remains null.
		try {
			if (o.has("id"))
				id = o.getString("id");

			if (o.has("type"))
				type = o.getString("type");

			if (o.has("title"))
				title = o.optString("title", null);

			if (o.has("url"))
				url = o.optString("url", null);

			if (o.has("author"))
				author = o.optString("author", null);

			if (o.has("subtype"))
				subtype = o.optString("subtype", null);
		} catch (JSONException e) {
			GBLog.e(TAG, "Error while parsing JSON", e);
		}
	}

	//=========================================================================================
	// Getters
	// ========================================================================================
	public String getTitle() {
		return title;
	}
}
