/*
 * Builds, once per process and on first request, the ordered list of ad items from the ads
 * strategy JSON in Settings, and serves that same list to the ad managers. If no strategy is
 * stored, the list stays null and getStrategyAdItems returns null.
 */
package com.obvizo.v2.data.ads;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class AdsStrategy {
	private static AdsStrategy mSingleStrategy = null; 
	private ArrayList<AdItem> mAdItemsList;

	private AdsStrategy(){
		initAdItems();
	}

	public static AdsStrategy getInstance(){
		if(mSingleStrategy == null)
			mSingleStrategy  = new AdsStrategy();
		return mSingleStrategy;
	}

	private void initAdItems(){
		JsonNode strategy = Settings.getGbsettingsAdsStrategy();
		if (strategy != null){
			mAdItemsList = new ArrayList<AdItem>();

			int nbCampaigns = Settings.getGbsettingsAdsStrategyCount();
			// The count comes from a separate setting; entry i of the JSON array becomes the i-th
			// item, which fixes the order in which managers try providers.
			for (int i = 0; i < nbCampaigns; i++){
				AdItem item = new AdItem();
				JsonNode firstCampaign = strategy.get(i);
				mAdItemsList.add(item.getAdItemsWithJson(firstCampaign));
			}
		}
	}

	public ArrayList<AdItem> getStrategyAdItems(){
		return mAdItemsList;
	}
}
