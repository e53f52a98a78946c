/*
 * Reads the Smart AdServer site, page and format ids for a list banner and a splash interstitial
 * from a campaign JSON node. It keeps them as strings that SmartAdHandler later checks for null
 * and parses.
 */
package com.obvizo.v2.data.ads.smartad;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class SmartAdItem extends AdItem{
	
	private static final String TAG = SmartAdItem.class.getSimpleName();
	
	/*
	 * Banner
	 */
	private String listFormatId;
	private String listPageId;
	private String listSiteId;
	
	/*
	 * Splashscreen
	 */
	private String splashscreenFormatId;
	private String splashscreenPageId;
	private String splashscreenSiteId;
	
	/**
	 * Each id stays null unless its group is read, and a null id makes SmartAdHandler report a
	 * failure for that ad type.
	 */
	public SmartAdItem(JsonNode campaign) {
		mType = SettingsConstants.AdType.SMARTAD;
		try{

			/*
			 * Banner
			 */
			if(campaign.has("listFormatId") && campaign.has("listPageId") && campaign.has("listSiteId")){
				listFormatId = campaign.get("listFormatId").textValue();
				listPageId = campaign.get("listPageId").textValue();
				listSiteId = campaign.get("listSiteId").textValue();
			}

			/*
			 * Splashscreen
			 */
			if(campaign.has("splashscreenFormatId") && campaign.has("splashscreenPageId") && campaign.has("splashscreenSiteId")){
				splashscreenFormatId = campaign.get("splashscreenFormatId").textValue();
				splashscreenPageId = campaign.get("splashscreenPageId").textValue();
				splashscreenSiteId = campaign.get("splashscreenSiteId").textValue();
			}

		}catch(Exception e){
			GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
		}
	}

	public String getListFormatId () { return listFormatId; }
	public String getListPageId () { return listPageId; }
	public String getListSiteId () { return listSiteId; }
	public String getSplashscreenFormatId () { return splashscreenFormatId; }
	public String getSplashscreenPageId () { return splashscreenPageId; }
	public String getSplashscreenSiteId () { return splashscreenSiteId; }


}
