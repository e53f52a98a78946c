/*
 * Holds the Adtech placement settings for one campaign: list and splashscreen network ids and
 * placement names come from the JSON, while the app name, domain and subnetwork id are set in
 * code. Network ids default to -1 and names to null, which AdtechHandler treats as missing.
 */
package com.obvizo.v2.data.ads.adtech;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

public class AdtechItem extends AdItem
{
    private String TAG = AdtechItem.class.getSimpleName();

    private int mListNetworkId = -1;
    private String mListPlacementName;
    private int mSplashscreenNetworkId = -1;
    private String mSplashscreenPlacementName;

    private String mAppName;
    private String mDomain = "a.adtech.de";
    private int mSubnetworkId = 1;

    public AdtechItem(JsonNode campaign)
    {
        mType = SettingsConstants.AdType.ADTECH;

        // The application's name with " 1.0" appended; for example, "MyApp" becomes "MyApp 1.0".
        mAppName = GBApplication.getAppName() + " 1.0";

        try
        {
            // Ids arrive as text, are parsed as doubles and floored, so "123.9" gives 123. A
            // missing key or non-numeric text throws, and the catch below handles it. Later fields
            // then keep their defaults: a bad splashscreenNetworkId keeps the list values but
            // leaves the splash id at -1 and its name null.
            mListNetworkId = (int)Math.floor(Double.valueOf(campaign.get("listNetworkId").textValue()));
            mListPlacementName = campaign.get("listPlacementName").textValue();

            mSplashscreenNetworkId = (int)Math.floor(Double.valueOf(campaign.get("splashscreenNetworkId").textValue()));
            mSplashscreenPlacementName = campaign.get("splashscreenPlacementName").textValue();

        }
        catch (Exception e)
        {
            GBLog.w(TAG, "Adtech impossible to get, campaign not retrieved");
        }
    }

    /*
     * Getters
     */

    public String getAppName()
    {
        return mAppName;
    }

    public String getDomain()
    {
        return mDomain;
    }

    public int getSubnetworkId()
    {
        return mSubnetworkId;
    }

    public int getListNetworkId()
    {
        return mListNetworkId;
    }

    public String getListPlacementName()
    {
        return mListPlacementName;
    }

    public int getSplashscreenNetworkId()
    {
        return mSplashscreenNetworkId;
    }

    public String getSplashscreenPlacementName()
    {
        return mSplashscreenPlacementName;
    }
}
