package com.obvizo.v2.data.ads.mobfox;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

/**
 * A Mobfox campaign of the ads strategy.
 */
public class MobfoxAdItem extends AdItem {

	public MobfoxAdItem(JsonNode campaign) {
		mType = SettingsConstants.AdType.MOBFOX;
	}
}
