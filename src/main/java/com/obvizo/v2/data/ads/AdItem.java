/*
 * Base for ad descriptions parsed from JSON. getAdItemsWithJson reads the "type" field through
 * Settings, stores it in mType, and builds the provider-specific subclass for that type from the
 * same JSON node.
 */
package com.obvizo.v2.data.ads;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobAdItem;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.data.ads.adtech.AdtechItem;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;
import com.obvizo.v2.data.ads.dfp.DfpAdItem;
import com.obvizo.v2.data.ads.facebook.FacebookItem;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.mobfox.MobfoxAdItem;
import com.obvizo.v2.data.ads.smaato.SmaatoItem;
import com.obvizo.v2.data.ads.smartad.SmartAdItem;
import com.obvizo.v2.data.ads.swelen.SwelenItem;

public class AdItem {

	private static final String TAG = AdItem.class.getSimpleName();

	protected SettingsConstants.AdType mType;
	protected boolean hasBanner = false;
	protected boolean hasSplash = false;


	/**
	 * Get and set the Ads Items with the Json data
	 */
	protected AdItem getAdItemsWithJson(JsonNode ad) {
		AdItem item = null;
		
		// The type is stored on this instance before the switch, while the item returned is a
		// separate new object.
		mType = setTypeFromJson(ad);
		GBLog.d(TAG, "ad type = " + mType);
		switch (mType) {
		case INTERNAL:
			item = new InternalAdItem(ad);
			break;
		case ADMOB:
			AdmobAdItem admobAdItem = new AdmobAdItem(ad);
            item = admobAdItem;
            // For AdMob, the item is also registered with the interstitial manager, but only when
            // the detail-display setting is on.
            if(Settings.getGbsettingsAdsadmobdetaildisplay()){
                AdmobInterstitialTempManager.instance().initAdmobItem(admobAdItem);
            }
            break;
		case SWELEN:
			item = new SwelenItem(ad);
			break;
		case SMARTAD:
			item = new SmartAdItem(ad);
			break;
		case DFP:
			item = new DfpAdItem(ad);
			break;
		case MOBFOX:
			item = new MobfoxAdItem(ad);
			break;
		case SMAATO:
			item = new SmaatoItem(ad);
			break;
        case FACEBOOK:
            item = new FacebookItem(ad);
            break;
        case ADTECH:
            item = new AdtechItem(ad);
            break;
        case MOBPARTNER:
        	item = new CheetahAdItem(ad);
			break;
		// Any type without a case here yields null, so callers must check the result.
		default:
			item = null;
			break;
		}
		return item;
	}

    private SettingsConstants.AdType setTypeFromJson(JsonNode json){
        return Settings.getAdType(json, "type");
    }

}
