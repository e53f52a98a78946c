/*
 * Reads a status item's comment and like counts and its content from JSON on top of GBItem.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBStatus extends GBItem {

	private int nbComments;
	private int nbLikes;
	private String content;
	
	public GBStatus(JSONObject o) {
		super(o);
		// Missing counts become 0 and missing content becomes null.
		nbComments = o.optInt("nbComments");
		nbLikes = o.optInt("nbLikes");
		content = o.optString("content", null);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return content;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.STATUS;
	}
}
