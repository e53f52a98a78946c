/*
 * Link entry that adds a caption, description, target link, counts, thumbnail, comments URL and
 * content, all read from the same JSON object as the base fields.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBLink extends GBItem {

	private String caption;
	private String description;
	private String link;
	private int nbComments;
	private int nbLikes;
	private String thumbnail;
	private String commentsUrl;
	private String content;

	public GBLink(JSONObject o) {
		super(o);
		caption = o.optString("caption", null);
		description = o.optString("description", null);
		link = o.optString("link", null);
		// optInt gives 0 when a count is missing or not numeric.
		nbComments = o.optInt("nbComments");
		nbLikes = o.optInt("nbLikes");
		thumbnail = o.optString("thumbnail", null);
		commentsUrl = o.optString("commentsUrl", null);
		content = o.optString("content", null);
	}

	/**
	 * Only base fields reach a Parcel through the inherited writeToParcel; none of the
	 * link-specific fields are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.LINK;
	}

	public String getContent() {
		return content;
	}

}
