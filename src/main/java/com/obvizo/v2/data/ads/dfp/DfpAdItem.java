/*
 * Holds the two ad unit ids of a DFP campaign, read once from its JSON node, so that a DfpHandler
 * can pick the list banner id or the splash interstitial id.
 */
package com.obvizo.v2.data.ads.dfp;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class DfpAdItem extends AdItem {

	private static final String TAG = DfpAdItem.class.getSimpleName();
	
	private String listPublisherId = null;
	private String splashscreenPublisherId = null;
	
	/********************************
	 * Public constructor
	 ********************************/
	
	public DfpAdItem(final JsonNode campaign) {
		this.mType = SettingsConstants.AdType.DFP;
		// A missing key leaves its id null. A null campaign throws and is caught, so both ids stay
		// null and the item is still built.
		try {
			if (campaign.has("listPublisherId")) {
				this.listPublisherId = campaign.get("listPublisherId").textValue();
			}
			if (campaign.has("splashscreenPublisherId")) {
				this.splashscreenPublisherId = campaign.get("splashscreenPublisherId").textValue();
			}
		} catch (Exception e) {
			GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
		}
	}

	/********************************
	 * Public setter / getter
	 ********************************/
	
	public String getListPublisherId() {
		return listPublisherId;
	}

	public String getSplashscreenPublisherId() {
		return splashscreenPublisherId;
	}
}
