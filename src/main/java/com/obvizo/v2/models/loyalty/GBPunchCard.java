/*
 * Models a user's punch card parsed from JSON. Identifiers and timestamps are kept as strings, and
 * punch counters default to 0. The nested reward and user_reward gift detail are created only when
 * present, so their getters can return null. replaceTokens uses the limit and the current punch
 * count to fill a text template.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBPunchCard extends GBBaseModel {

    private String mUserId;
    private String mWebzineId;
    private String mId;
    private int mPunchesTotal;
    private int mPunchesLimit;
    private int mPunches;
    private String mCreatedOn;
    private String mUpdatedOn;
    private GBReward mGBReward;
    private GBGiftDetail mGBGiftDetail;

    /**
     * Leaves every field unset, while the base constructor marks the instance as validly
     * generated.
     */
    public GBPunchCard() {

    }

    public GBPunchCard(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            mUserId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "user_id", null);
            mWebzineId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "webzine_id", null);
            mId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "id", null);
            mPunchesTotal = jsonObject.optInt("punches_total", 0);
            mPunchesLimit = jsonObject.optInt("punches_limit", 0);
            mPunches = jsonObject.optInt("punches", 0);
            mCreatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "created_on", null);
            mUpdatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "updated_on", null);
            JSONObject joReward = jsonObject.optJSONObject("reward");
            if (joReward != null) {
                mGBReward = new GBReward(joReward);
            }
            JSONObject joGiftDetail = jsonObject.optJSONObject("user_reward");
            if (joGiftDetail != null) {
                mGBGiftDetail = new GBGiftDetail(joGiftDetail);
            }
        }
    }

    public int getPunchesLimit() {
        return mPunchesLimit;
    }

    public int getPunches() {
        return mPunches;
    }

    public GBReward getGBReward() {
        return mGBReward;
    }

    public void setGBReward(GBReward mGBReward) {
        this.mGBReward = mGBReward;
    }

    public GBGiftDetail getGBGiftDetail() {
        return mGBGiftDetail;
    }

    /**
     * Returns true for every instance, independent of the inherited isValidGeneration flag.
     */
    public boolean isValid() {
        return true;
    }

    public int getPunchesTotal() {
        return mPunchesTotal;
    }

    /**
     * Requires non-null text. With a limit of 10 and 3 punches, [PUNCHES] becomes 7 (the remaining
     * count), [PROGRESS] becomes 3 and [TOTAL] becomes 10. Punches above the limit give a negative
     * remainder.
     */
    public String replaceTokens(String text) {
        return text.replace("[PUNCHES]", String.valueOf(mPunchesLimit - mPunches))
                .replace("[PROGRESS]", String.valueOf(mPunches))
                .replace("[TOTAL]", String.valueOf(mPunchesLimit));
    }

}
