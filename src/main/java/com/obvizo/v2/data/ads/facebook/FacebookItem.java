/*
 * Reads a Facebook campaign's placement id and list index from JSON, with the index defaulting to
 * 3.
 */
package com.obvizo.v2.data.ads.facebook;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class FacebookItem extends AdItem {
	
	private String 	TAG = FacebookItem.class.getSimpleName();
	private String  mPlacementId = null;
	private int 	mIndex		 = 3;

	/********************************
	 * Public constructor
	 ********************************/
	
	public FacebookItem(final JsonNode campaign)  {
		this.mType = SettingsConstants.AdType.FACEBOOK;
		try {
			mPlacementId = campaign.get("placementId").textValue();
			// If the placementId key is missing, get returns null and the catch keeps both
			// defaults. If only the index key is missing, the call throws after the id is set, so
			// the index stays 3.
			mIndex = campaign.get("index").asInt(3);
		} 
		catch (Exception e) 
		{
			GBLog.w(TAG, "placementId impossible to get, campaign not retrieved");
		}
	}	

	public String getPlacementId() {
		return mPlacementId;
	}

	public int getIndex() {
		return mIndex;
	}

}
