/*
 * Holds the pool id of one ad campaign read from JSON, with its type set to the MOBPARTNER ad
 * type.
 */
package com.obvizo.v2.data.ads.cheetah;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

import java.io.Serializable;

public class CheetahAdItem extends AdItem implements Serializable {
	
	private static final String TAG = CheetahAdItem.class.getSimpleName();

	private String poolId;
	

	// Default constructor for the AdItem
	public CheetahAdItem(JsonNode campaign) {
		mType = SettingsConstants.AdType.MOBPARTNER;
		
		// get poolId only
		try{
			// A missing "poolId" key makes get return null, and the resulting exception is caught,
			// leaving poolId null.
			poolId = campaign.get("poolId").textValue();
		} catch (Exception e) {
			GBLog.w(TAG, "poolId impossible to get, campaign not retrieved");
		}
    }



	public String getPoolId() {
		return poolId;
	}
	
	
}
