package com.obvizo.v2.data.ads.swelen;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

/**
 * The Class SwelenItem.
 */
public class SwelenItem extends AdItem {


    /** The Constant TAG. */
    private static final String TAG = SwelenItem.class.getSimpleName();
    
    /** The list slot id. */
    private String listSlotId;
    
    /** The splash slot id. */
    private String splashSlotId;


    /**
     * Instantiates a new gB swelen item.
     *
     * @param campaign the campaign
     */
    public SwelenItem(JsonNode campaign) {

        // Set before parsing so the item keeps its type even if reading the slot ids fails.
        mType = SettingsConstants.AdType.SWELEN;

        try {
            if(campaign.has("listSlotId")) {
                // textValue yields null for non-text nodes, so a numeric slot id ends up null just
                // like a missing key. SwelenHandler treats a null slot as a failed request.
                listSlotId = campaign.get("listSlotId").textValue();
            }
            if(campaign.has("splashscreenSlotId")) {
                splashSlotId = campaign.get("splashscreenSlotId").textValue();
            }
        } catch (Exception e) {
            // Slot ids read before the failure keep their values.
            GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
        }
    }


    /**
     * Gets the list slot id.
     *
     * @return the list slot id
     */
    public String getListSlotId() {
        return listSlotId;
    }


    /**
     * Gets the splash slot id.
     *
     * @return the splash slot id
     */
    public String getSplashSlotId() {
        return splashSlotId;
    }

}
