/*
 * Holds the two AdMob ad unit ids read from a campaign JSON node: one for list banners and one for
 * the splash interstitial. The item is tagged with the ADMOB type.
 */
package com.obvizo.v2.data.ads.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class AdmobAdItem extends AdItem
{
    @SuppressWarnings("unused")
    private static final String TAG = AdmobAdItem.class.getSimpleName();

    private String bannerId;

    private String interstitialId;

    public AdmobAdItem(JsonNode campaign)
    {
        mType = SettingsConstants.AdType.ADMOB;

        try
        {
            // A missing key makes get return null, so this line throws and the catch below handles
            // it. A missing publisherId leaves both ids null; a missing splashscreenPublisherId
            // leaves only the interstitial id null.
            bannerId = campaign.get("publisherId").textValue();
            interstitialId = campaign.get("splashscreenPublisherId").textValue();
        }
        catch (Exception e)
        {
            GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
        }
    }

    /*
     * Getters
     */

    public String getListPublisherId()
    {
        return bannerId;
    }

    public String getSplashscreenPublisherId()
    {
        return interstitialId;
    }

}
