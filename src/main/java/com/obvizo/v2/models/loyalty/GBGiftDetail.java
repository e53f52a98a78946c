/*
 * Represents a reward granted to a user, parsed from JSON with its redemption and reward dates, an
 * expiry flag and a nested GBReward. isGiftValid combines the redemption date, the expiry flag
 * and, for happy hour rewards, the reward's time frames checked against the current clock.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class GBGiftDetail extends GBBaseModel {
    
    private static final String TAG = GBGiftDetail.class.getSimpleName();
    
    private String redeemedOn;
    private String rewardedOn;
    private int webzineId;
    private int id;
    private boolean hasExpired;
    private int userId;
    private GBReward reward;
    
    /**
     * Calls the no-argument base constructor, so the instance counts as validly generated while
     * reward stays null.
     */
    public GBGiftDetail() {
    	hasExpired = false;
    }
    
    public GBGiftDetail(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            redeemedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "redeemed_on", null);
            rewardedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "rewarded_on", null);
            webzineId = jsonObject.optInt("webzine_id", -1);
            id = jsonObject.optInt("id", -1);
            hasExpired = jsonObject.optBoolean("has_expired", false);
            userId = jsonObject.optInt("user_id", -1);
            // A GBReward is always built here. When reward is missing, optJSONObject gives null,
            // so the nested object is flagged invalid and its type stays null, which isGiftValid
            // treats as a non-happy-hour reward.
            reward = new GBReward(jsonObject.optJSONObject("reward"));
        }
    }
    
    public String getRedeemedOn() {
        return redeemedOn;
    }

	public void setRedeemedOn(String redeemedOn) {
		this.redeemedOn = redeemedOn;
	}

	public int getId() {
        return id;
    }
	
	public boolean isHasExpired() {
		return hasExpired;
	}
	
	public GBReward getReward() {
		return reward;
	}

	/**
	 * Checks run in order: a valid redeemed date or the expired flag makes the gift invalid. A
	 * happy hour gift also needs the current time to fall inside one of its frames, so a null or
	 * empty frame list yields false.
	 */
	public boolean isGiftValid() {
		if (Utils.isStringValid(getRedeemedOn())) {
			return false;
		} else if (isHasExpired()) {
			return false;
		} else if (getReward().getType() == GBReward.GBRewardType.HAPPY_HOUR_GIFT) {
			boolean isHappyHourValid = false;
			List<GBReward.HappyHourRewardTimeFrame> listTimeFrames = getReward().getListHappyHourRewardTimeFrames();
			if (listTimeFrames != null && !listTimeFrames.isEmpty()) {
				Calendar currentCalendar = Calendar.getInstance();
				for (GBReward.HappyHourRewardTimeFrame timeFrame : listTimeFrames) {
					if (timeFrame.isOnTimeFrame(currentCalendar)) {
						isHappyHourValid = true;
						break;
					}
				}
			}
			if (!isHappyHourValid) {
				return false;
			}
		}
		return true;
	}
}
