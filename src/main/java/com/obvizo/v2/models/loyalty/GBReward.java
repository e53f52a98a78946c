/*
 * Describes a loyalty reward parsed from JSON: its texts, expiry values, type and validation
 * process, plus the settings each validation needs. These include manual coordinates with a radius
 * and delay, automatic identifiers with a delay, sharing data, a QR code URL, and icon and
 * background images. Type and validation strings become enum constants, with UNKNOWN for
 * unrecognized values. For happy hour rewards the constructor also turns the happy_hours array
 * into HappyHourRewardTimeFrame objects, which GBGiftDetail.isGiftValid checks against the current
 * time.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBReward extends GBBaseModel {
    
    private static final String TAG = GBReward.class.getSimpleName();
    
    private String willExpireAt;
    private int requiredPunches;
    private String title;
    private String subTitle;
    private int id;
    private int willExpireAfter;
    private int webzineId;
    private String description;
    private GBRewardType type;
    private String reward;
    private float averageValue;
    private float manualLat;
    private float manualLng;
    private float manualRadius;
    private int manualCheckingDelay;
    private String automaticUUID;
    private String automaticMajorId;
    private String automaticMinorId;
    private String automaticCheckingDelay;
    private String socialSharingUrl;
    private String socialSharingTitle;
    private String qrcodeValidationUrl;
    private String backgroundImageLandscapeUrl;
    private String iconUrl;
    private int iconEnabled;
    private String effectBackgroundImageUrl;
    private String backgroundImagePortraitUrl;
    private GBRewardValidationType validationType;
    
    /**
     * Set only for HAPPY_HOUR_GIFT rewards whose happy_hours array has entries; otherwise it stays
     * null.
     */
    private List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames;
    
    public static enum GBRewardType {
        PUNCH_CARD_GIFT,
        WELCOME_GIFT,
        REMINDER_GIFT,
        HAPPY_HOUR_GIFT,
        GEO_TARGET_GIFT,
        ONE_TIME_GIFT,
        UNKNOWN;
        
        /**
         * valueOf needs an exact, case-sensitive constant name. "HAPPY_HOUR_GIFT" maps to
         * HAPPY_HOUR_GIFT, while null gives UNKNOWN directly. "happy_hour_gift" or any other text
         * also gives UNKNOWN, after the exception is passed to GBLog.e.
         */
        public static GBRewardType getType(String typeStr) {
            GBRewardType type = UNKNOWN;
            if (typeStr != null) {
                try {
                    type = GBRewardType.valueOf(typeStr);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                    type = UNKNOWN;
                }
            }
            return type;
        }
    }

    public static enum GBRewardValidationType {
        QRCODE_VALIDATION,
        AUTO_CHECK_IN_VALIDATION,
        MANUAL_CHECK_IN_VALIDATION,
        SOCIAL_SHARING_VALIDATION,
        UNKNOWN;
        
        /**
         * Applies the same mapping as GBRewardType.getType to the validation_process value, so
         * unknown or null text becomes UNKNOWN rather than failing the parse.
         */
        public static GBRewardValidationType getType(String typeStr) {
            GBRewardValidationType type = UNKNOWN;
            if (typeStr != null) {
                try {
                    type = GBRewardValidationType.valueOf(typeStr);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                    type = UNKNOWN;
                }
            }
            return type;
        }
    }
    
    
    /**
     * Leaves type and validationType null rather than UNKNOWN, and leaves the frame list null.
     */
    public GBReward() {
        
    }
    
    public GBReward(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            
            willExpireAt = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "will_expire_at", null);
            requiredPunches = jsonObject.optInt("required_punches", -1);
            title = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "title", null);
            subTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "subtitle", null);
            // The reward id comes from reward_id, not id.
            id = jsonObject.optInt("reward_id", -1);
            willExpireAfter = jsonObject.optInt("will_expire_after", -1);
            // Without an explicit fallback, optInt gives 0 when webzine_id is missing, unlike the
            // -1 used for the other numbers.
            webzineId = jsonObject.optInt("webzine_id");
            description = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "description", null);
            // type must be set before the happy hour block below, which branches on getType().
            type = GBRewardType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "type", null));
            reward = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "reward", null);
            // optDouble falls back to -1 when the key is absent, and BigDecimal.valueOf then
            // narrows the double to a float. So -1 marks a missing average value, manual
            // coordinate or radius.
            averageValue = BigDecimal.valueOf(jsonObject.optDouble("average_value", -1)).floatValue();
            manualLat = BigDecimal.valueOf(jsonObject.optDouble("manual_lat", -1)).floatValue();
            manualLng = BigDecimal.valueOf(jsonObject.optDouble("manual_lng", -1)).floatValue();
            manualRadius = BigDecimal.valueOf(jsonObject.optDouble("manual_radius", -1)).floatValue();
            // The manual delay is numeric with a default of 0. The automatic delay below is kept
            // as text and parsed later by getAutomaticCheckingDelayInMillis.
            manualCheckingDelay = jsonObject.optInt("manual_checking_delay", 0);
            automaticUUID = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_uuid", null);
            automaticMajorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_majorid", null);
            automaticMinorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_minorid", null);
            automaticCheckingDelay = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_checking_delay", null);
            socialSharingUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_url", null);
            socialSharingTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_title", null);
            qrcodeValidationUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "qrcode_validation_url", null);
            backgroundImageLandscapeUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImageLandscape", null);
            iconUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "icon", null);
            // Defaults to 1 when absent, so isIconEnabled then depends only on the icon URL.
            iconEnabled = jsonObject.optInt("iconEnabled", 1);
            effectBackgroundImageUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "effectBackgroundImage", null);
            backgroundImagePortraitUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImagePortrait", null);
            
            validationType = GBRewardValidationType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "validation_process", null));
            
            // Only happy hour rewards read happy_hours. getJSONArray throws JSONException when the
            // key is missing or not an array, and the catch leaves the list null. If an element
            // fails, the frames added before it are kept. A NumberFormatException from a frame's
            // start or end is not a JSONException and propagates out of the constructor.
            try {
                if (getType() == GBRewardType.HAPPY_HOUR_GIFT) {
                    JSONArray jsArrayHappyHours = jsonObject.getJSONArray("happy_hours");
                    if (jsArrayHappyHours != null && jsArrayHappyHours.length() > 0) {
                        listHappyHourRewardTimeFrames = new ArrayList<HappyHourRewardTimeFrame>();
                        for (int i = 0; i < jsArrayHappyHours.length(); i++) {
                            HappyHourRewardTimeFrame happyHourRewardTimeFrame = new HappyHourRewardTimeFrame(jsArrayHappyHours.getJSONObject(i));
                            listHappyHourRewardTimeFrames.add(happyHourRewardTimeFrame);
                        }
                    }
                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }
    
    public String getWillExpireAt() {
        return willExpireAt;
    }
    
    public String getTitle() {
        return title;
    }
    
    public int getId() {
        return id;
    }
    
    public String getDescription() {
        return description;
    }
    
    public GBRewardType getType() {
        return type;
    }
    
    public String getReward() {
        return reward;
    }

    public float getManualLat() {
        return manualLat;
    }
    
    public float getManualLng() {
        return manualLng;
    }
    
    public float getManualRadius() {
        return manualRadius;
    }
    
    public int getManualCheckingDelay() {
        return manualCheckingDelay;
    }
    
    /**
     * Values below 60000 are read as minutes and multiplied by 60000; larger ones are taken as
     * milliseconds. 5 gives 300000, 120000 stays 120000, and the default 0 gives 0. The
     * multiplication runs on a long, so large minute counts do not overflow an int.
     */
    public long getManualCheckingDelayInMillis() {
    	long timeDelay = 0;
        try {
        	timeDelay = getManualCheckingDelay();
        	if (timeDelay < 60 * 1000) {
        		timeDelay = timeDelay * 60 * 1000;
        	}
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return timeDelay;
    }
    
    public String getAutomaticUUID() {
        return automaticUUID;
    }
    
    public String getAutomaticMajorId() {
        return automaticMajorId;
    }
    
    public String getAutomaticMinorId() {
        return automaticMinorId;
    }
    
    public String getAutomaticCheckingDelay() {
        return automaticCheckingDelay;
    }
    
    /**
     * Parses the text delay with Long.valueOf, then applies the same minutes rule: "3" gives
     * 180000. A null, empty or non-numeric value throws NumberFormatException, which is passed to
     * GBLog.e, and 0 is returned.
     */
    public long getAutomaticCheckingDelayInMillis() {
    	long timeDelay = 0;
        try {
        	timeDelay = Long.valueOf(getAutomaticCheckingDelay());
        	if (timeDelay < 60 * 1000) {
        		timeDelay = timeDelay * 60 * 1000;
        	}
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return timeDelay;
    }
    
    public String getSocialSharingUrl() {
        return socialSharingUrl;
    }
    
    public GBRewardValidationType getValidationType() {
        return validationType;
    }
    
    public String getQrcodeValidationUrl() {
        return qrcodeValidationUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
    
    /**
     * True only when the icon URL contains the path segment icons/color; a null URL gives false.
     */
    public boolean isIconColored() {
        return getIconUrl() != null ? getIconUrl().contains("icons/color") : false;
    }
    
    /**
     * Requires iconEnabled to equal exactly 1 and the icon URL to pass Utils.isStringValid.
     */
    public boolean isIconEnabled() {
        return getIconEnabled() == 1 && Utils.isStringValid(getIconUrl());
    }
    
    public int getIconEnabled() {
        return iconEnabled;
    }

    public String getEffectBackgroundImageUrl() {
        return effectBackgroundImageUrl;
    }
    
    public List<HappyHourRewardTimeFrame> getListHappyHourRewardTimeFrames() {
        return listHappyHourRewardTimeFrames;
    }
    
    public String getDetailBackgroundImageUrl() {
        return getEffectBackgroundImageUrl();
    }

    public String getSocialSharingTitle() {
        return socialSharingTitle;
    }
    
    /**
     * One weekly happy hour window: a day number plus start and end times written as 24-hour HHmm
     * digits. The times are parsed to longs so they can be compared with the current time
     * formatted the same way.
     */
    public static class HappyHourRewardTimeFrame implements Serializable {
        
        /**
         * Formats a time as four 24-hour digits: 14:05 becomes "1405", which parses to 1405 and
         * compares numerically with the parsed frame bounds.
         */
        private static final SimpleDateFormat COMPARING_DATE_FORMAT = new SimpleDateFormat("HHmm");
        
        private int dayOfWeek;
        private String startTime;
        private String endTime;
        
        private long startTimeInLong;
        private long endTimeInLong;
        
        /**
         * dayOfWeek falls back to -1, which isOnTimeFrame rejects. The bounds are parsed only when
         * both strings pass Utils.isStringValid: "0900" gives 900 and "1730" gives 1730. Otherwise
         * both bounds stay 0.
         */
        public HappyHourRewardTimeFrame(JSONObject jsonObject) {
            dayOfWeek = jsonObject.optInt("day_of_week", -1);
            startTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "start", null);
            endTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "end", null);
            
            if (Utils.isStringValid(startTime) && Utils.isStringValid(endTime)) {
                startTimeInLong = Long.parseLong(startTime);
                endTimeInLong = Long.parseLong(endTime);
            }
        }
        
        /**
         * Matches when the frame's day equals the calendar's day and start <= time < end. With day
         * 1, start 900 and end 1730, a Monday at 09:00 matches but 17:30 does not. A frame whose
         * end is not after its start matches no time.
         */
        public boolean isOnTimeFrame(Calendar calendar) {
            if (dayOfWeek >= 0 && Utils.isStringValid(startTime) && Utils.isStringValid(endTime)) {
                int currentWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
                if (currentWeekDay == getDayOfWeekJava()) {
                    // The instant is formatted in the formatter's default time zone, not the
                    // calendar's own zone.
                    String currentTime = COMPARING_DATE_FORMAT.format(new Date(calendar.getTimeInMillis()));
                    long currentTimeInLong = Long.parseLong(currentTime);
                    return (currentTimeInLong >= startTimeInLong && currentTimeInLong < endTimeInLong);
                }
            }
            return false;
        }
        
        /**
         * Shifts the 0-based day_of_week onto Calendar's numbering, where SUNDAY is 1 and SATURDAY
         * is 7: 0 gives 1 (Sunday) and 6 gives 7. Negative values pass through unchanged, so they
         * never match.
         */
        public int getDayOfWeekJava() {
            return getDayOfWeek() >= 0 ? getDayOfWeek() + 1 : getDayOfWeek();
        }
        
        public int getDayOfWeek() {
            return dayOfWeek;
        }
    }
}
