/*
 * Tracks per-item interaction counts (views, sharings, favorites, comments) for one item in one
 * section, along with its thumbnail URL. Id, title, URL and date are read live from the wrapped
 * item rather than copied, so the item must be non-null when those getters run.
 */
package com.obvizo.v2.models;

import java.io.Serializable;

public class GBItemForStats implements Serializable {

	private GBItem mItem;

	private String sectionId;

	private int nbViews = 0;

	private int nbSharings = 0;

	private int nbFavorites = 0;

	private int nbComments = 0;

	private String mUrlThumbnail;

	/**
	 * Construction counts as the first view, so nbViews starts at 1 while the other counters start
	 * at 0.
	 */
	public GBItemForStats(GBItem pItem, String pSectionId, String pUrlThumbnail) {
		mItem = pItem;
		sectionId = pSectionId;
		mUrlThumbnail = pUrlThumbnail;

		nbViews = 1;
		nbSharings = 0;
		nbComments = 0;
		nbFavorites = 0;
	}

	public void addItemNbViews() {
		nbViews++;
	}

	public void addItemNbSharings() {
		nbSharings++;
	}

	public void addItemNbFavorites() {
		nbFavorites++;
	}

	public void addItemNbComments() {
		nbComments++;
	}

	/**
	 * Returns the raw id; getGBItemFormattedId returns the type-prefixed one.
	 */
	public String getGBItemId() {
		return mItem.getUnformattedId();
	}

	public String getGBItemFormattedId() {
		return mItem.getId();
	}

	public String getItemSectionId() {
		return sectionId;
	}

	public String getGBItemTitle() {
		return mItem.getTitle();
	}

	public String getGBItemUrl() {
		return mItem.getUrl();
	}

	public String getGBItemThumbUrl() {
		return mUrlThumbnail;
	}

	public String getGBItemDate() {
		return mItem.getDate();
	}

	public int getItemNbViews() {
		return nbViews;
	}

	public int getItemNbSharings() {
		return nbSharings;
	}

	public int getItemNbComments() {
		return nbComments;
	}

	public int getItemNbFavorites() {
		return nbFavorites;
	}

}
