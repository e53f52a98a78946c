/*
 * Adds a SoundCloud page's content, cover, like and track counts and thumbnail to the GBPageinfos
 * data parsed from JSON.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBSoundCloudPageinfo extends GBPageinfos {

	private String content;
	private String cover;
	private int nbLikes;
	private int nbTracks;
	private String thumbnail;
	
	public GBSoundCloudPageinfo(JSONObject o) {
		super(o);

		content = o.optString("content", null);
		cover = o.optString("cover", null);
		// Counts are 0 when the key is missing; the strings are null when missing.
		nbLikes = o.optInt("nbLikes");
		nbTracks = o.optInt("nbTracks");
		thumbnail = o.optString("thumbnail", null);
	}
	
	public int getNbLikes() {
		return nbLikes;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getNbTracks() {
		return nbTracks;
	}
}
