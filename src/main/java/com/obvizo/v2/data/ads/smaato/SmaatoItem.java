/*
 * Holds the Smaato publisher id and the ad space ids for the list banner and the splash, parsed
 * from a campaign JSON node.
 */
package com.obvizo.v2.data.ads.smaato;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class SmaatoItem extends AdItem{
	
	private static final String TAG = SmaatoItem.class.getSimpleName();
	
	/**
	 * -1 means not set; SmaatoHandler checks for it before loading.
	 */
	private int publisherId = -1, listAdSpaceId = -1, splashscreenAdSpaceId = -1;
	
	public SmaatoItem(JsonNode campaign) {
		mType = SettingsConstants.AdType.SMAATO;
		// Fields are parsed in order. A missing key throws on the null node, and a non-text node
		// gives null to parseInt, which throws. The ids parsed before the failure keep their
		// values: for example, publisherId "12" followed by listAdSpaceId "abc" leaves 12, -1, -1.
		try{
			publisherId = Integer.parseInt(campaign.get("publisherId").textValue());	
			listAdSpaceId = Integer.parseInt(campaign.get("listAdSpaceId").textValue());
			splashscreenAdSpaceId = Integer.parseInt(campaign.get("splashscreenAdSpaceId").textValue());
		}catch(Exception e){
			GBLog.w(TAG, "publisherId or spaceId impossible to get, campaign not retrieved");
		}
	}
    public int getPublisherId () { return publisherId; }
    public int getListAdSpaceId () { return listAdSpaceId; }
    public int getSplashAdSpaceId () { return splashscreenAdSpaceId; }
}
