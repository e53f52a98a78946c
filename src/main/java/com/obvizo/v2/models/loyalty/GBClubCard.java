/*
 * Holds one club card parsed from JSON. Text and styling fields are read through LoyaltyApiUtils
 * with null as the fallback, and numeric fields fall back to -1. A null JSON object leaves every
 * field at its Java default and the inherited validity flag false. The punch-card requirement is
 * stored as text and only turned into a number when getRequiredPunchCardsNum is called.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBClubCard extends GBBaseModel {
    
    private static final String TAG = GBClubCard.class.getSimpleName();
    
    private String name;
    private int webzineId;
    private String benefits;
    private String requiredPunchCards;
    private int requiredPunches;
    private int id;
    private String notaBene;
    private String font;
    private String fontColor;
    private String bgColor;
    private String bgImage;
    private boolean isActive;
    
    
    public GBClubCard(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            name = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "name", null);
            // optInt yields -1 when the key is missing or its value cannot be read as a number, so
            // -1 marks an absent value here, in requiredPunches and in id.
            webzineId = jsonObject.optInt("webzine_id", -1);
            benefits = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "benefits", null);
            requiredPunchCards = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "required_punchcards", null);
            requiredPunches = jsonObject.optInt("required_punches", -1);
            id = jsonObject.optInt("id", -1);
            notaBene = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "nota_bene", null);
            font = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "font", null);
            fontColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "font_color", null);
            bgColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "bg_color", null);
            bgImage = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "bg_image", null);
            isActive = jsonObject.optBoolean("is_active", false);
        }
    }
    
    public String getName() {
        return name;
    }
    
    public String getBenefits() {
        return benefits;
    }
    
    public String getNotaBene() {
    	// Never returns null: a missing nota_bene comes back as an empty string, so callers can
    	// display it directly.
    	return notaBene == null ? "" : notaBene;
    }
    
    public String getFont() {
        return font;
    }
    
    public String getFontColor() {
        return fontColor;
    }
    
    public String getBgColor() {
        return bgColor;
    }
    
    public String getBgImage() {
        return bgImage;
    }
    
    /**
     * Parses the textual required_punchcards value. "12" gives 12, and null or "" gives 0 without
     * parsing. "abc" or " 12" throw NumberFormatException, which is passed to GBLog.e before 0 is
     * returned.
     */
    public int getRequiredPunchCardsNum() {
        try {
            String requiredPunchs = getRequiredPunchCards();
            if (requiredPunchs != null && !requiredPunchs.isEmpty()) {
                return Integer.parseInt(requiredPunchs);
            }
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return 0;
    }
    
    public String getRequiredPunchCards() {
        return requiredPunchCards;
    }
    
    public int getRequiredPunches() {
        return requiredPunches;
    }
}
