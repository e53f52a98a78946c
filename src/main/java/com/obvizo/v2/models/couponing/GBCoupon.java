/*
 * Turns one coupon's JSON dictionary into a display model and answers questions about it. The
 * constructor runs the base parse first, then copies the remaining keys, parses the validity and
 * last-redeem dates, copies the image map, and finally replaces the correctly-generated flag with
 * its own checks. The availability checks build on each other: the limit checks feed
 * getNumberOfUsesAvailable, which feeds haveOffersAvailable, then isValidToUse, then
 * isValidDisplayredeem. The text builders fill placeholder tokens in localized templates from
 * Languages, using those same checks and the shared date format. The info text and the share URL
 * are cached in fields, so whatever the first call produces is what later calls return.
 */
package com.obvizo.v2.models.couponing;

import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBLocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Represents a coupon.
 */
public class GBCoupon extends GBBaseCoupon {
    private String title;
    private String description;
    private String subtitle;
    private String shopName;
    private String address;
    private GBLocation location;
    private String validity_start;
    private String validity_end;
    private String thumbnail;
    private Integer maxUsesGlobal;
    private Integer maxUsesByUser;
    private String photo;
    private String redeemButton;
    private String redeemButtonLabel;
    private Integer nbUses;
    private Integer customerNbUses;
    private Integer authorId;
    private Integer state;
    private String infosText;
    private String effectBackgroundImage;
    private String backgroundImagePortrait;
    private String backgroundImageLandscape;
    private ValidationProcessModeType validationProcessModeType;
    private String promoCodeLabel;
    private Map<String, String> images;
    /**
     * Starts at -1 and is overwritten by the constructor's "distance" lookup, which falls back to
     * the same -1 when the key is missing.
     */
    private int distanceMeters = -1; //Distance of the coupon from the user
    private GBLocation userLocation;
    private Date validityStartDate;
    private Date validityEndDate;
    private Date lastRedeemDate;
    /**
     * Shared by every instance; it formats a date as day, full month name and four-digit year in
     * the default locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * Represent the list of selected categories by the user
     */
    private List<String> listCategories;
    /**
     * Not read from the JSON; it is only set and read through its accessors.
     */
    private String sortRequested;
    private String sharedUrl;

    /**
     * Generates a coupon from the passed JSON Object.
     *
     * @param couponDict the JSON Object to parse
     */
    public GBCoupon(JSONObject couponDict) {
        // The base constructor reads the id and webzine id (each -1 if missing) and sets the flag
        // to true only for a non-null dictionary.
        super(couponDict);
        if (couponDict != null && isCorrectlyGenerated()) {
            this.title = couponDict.optString("title", null);
            this.description = couponDict.optString("description", null);
            this.subtitle = couponDict.optString("subtitle", null);
            this.shopName = couponDict.optString("shop_name", null);
            this.address = couponDict.optString("address", null);
            // optJSONObject gives null when "location" is absent or is not an object, and that
            // null is passed straight to GBLocation.
            this.location = new GBLocation(couponDict.optJSONObject("location"));
            this.thumbnail = couponDict.optString("thumbnail", null);
            this.photo = couponDict.optString("photo", null);
            this.redeemButton = couponDict.optString("redeem_button",null);
            this.redeemButtonLabel = couponDict.optString("redeem_button_label",null);
            this.validity_start = couponDict.optString("validity_start",null);
            this.validity_end = couponDict.optString("validity_end",null);
            this.maxUsesGlobal = couponDict.optInt("max_uses_global",-1);
            this.maxUsesByUser = couponDict.optInt("max_uses_by_user",-1);
            this.nbUses = couponDict.optInt("nb_uses",-1);
            // Unlike the other counters this defaults to 0, so a missing key counts as no uses by
            // this customer in the per-user arithmetic.
            this.customerNbUses = couponDict.optInt("customer_nb_uses", 0);
            this.authorId = couponDict.optInt("author_id",-1);
            this.state = couponDict.optInt("state",-1);
            this.effectBackgroundImage = couponDict.optString("effectBackgroundImage", null);

            this.backgroundImagePortrait = couponDict.optString("backgroundImagePortrait", null);
            this.backgroundImageLandscape = couponDict.optString("backgroundImageLandscape", null);
            // A missing or unrecognised mode becomes UNKNOWN rather than null.
            this.validationProcessModeType = ValidationProcessModeType.getTypeByValue(couponDict.optString("validation_processmode", null));
            this.promoCodeLabel = couponDict.optString("promo_code_label", null);
            this.distanceMeters = couponDict.optInt("distance", -1);

            // Change all theses string dates to Date object
            String lastRedeemDateStr = couponDict.optString("last_redeem_date");
            String tempDateFormatStr;
            if (lastRedeemDateStr != null) {
                tempDateFormatStr = lastRedeemDateStr;
                // The last-redeem date is parsed with the same formatter list as the validity
                // dates.
                this.lastRedeemDate = Utils.parseDate(tempDateFormatStr, CommonConstants.FORMATERS);
            }

            // Validity start date
            if (Utils.isStringValid(this.validity_start)) {
                // The string is kept in validity_start and its parsed Date goes into
                // validityStartDate; the availability checks and text builders read only the Date.
                this.validityStartDate = Utils.parseDate(this.validity_start, CommonConstants.FORMATERS);
            }

            // Validity end date
            if (Utils.isStringValid(this.validity_end)) {
                this.validityEndDate = Utils.parseDate(this.validity_end, CommonConstants.FORMATERS);
            }


            // The map stays null unless "images" is an object with at least one key; every value
            // is copied as a string.
            JSONObject joDictListImages = couponDict.optJSONObject("images");
            if (joDictListImages != null && joDictListImages.names() != null && joDictListImages.names().length() > 0) {
                images = new HashMap<String, String>();
                for (int i = 0; i < joDictListImages.names().length(); i++) {
                    String imageKey = joDictListImages.names().optString(i);
                    images.put(imageKey, joDictListImages.optString(imageKey));
                }
            }

            // Replaces the base flag. For example, a coupon whose JSON lacks "state" keeps state
            // at -1 and is rejected even when it has a title and description.
            setCorrectlyGenerated(Utils.isStringNonNull(title) && Utils.isStringNonNull(description)
                    && nbUses > -1 && authorId > -1 && state > -1);
        } else {
            // A null dictionary leaves every field here unset and the coupon marked as not
            // generated.
            setCorrectlyGenerated(false);
        }
    }

    /**
     * The URL is built once and cached, so a later call with a different sectionId still returns
     * the first section's URL. For example, section "5" and id 12 give the app base URL followed
     * by "/#!section=5&coupon=12".
     */
    public String getCouponShareUrl(String sectionId) {
        if (sharedUrl == null) {
            StringBuilder sharedUrlBuilder = new StringBuilder();
            sharedUrlBuilder.append(GBApplication.getAppBaseUrl());
            sharedUrlBuilder.append("/#!section=").append(sectionId);

            sharedUrlBuilder.append("&coupon=").append(String.valueOf(this.getId()));

            sharedUrl = sharedUrlBuilder.toString();
        }
        return sharedUrl;
    }

    /**
     * indicates if the coupon is valid for display
     *
     * @return true if everything is ok, otherwise false
     */
    public boolean isValidToDisplay() {
        // Display depends only on the parse result; dates and remaining uses are not considered.
        boolean isValidToDisplay = false;
        if (this.isCorrectlyGenerated()) {
            isValidToDisplay = true;
        }
        return isValidToDisplay;
    }

    /**
     * indicates if the coupon is valid for use
     *
     * @return true if everything is ok, otherwise false
     */
    public boolean isValidToUse() {
        // Requires remaining offers, and rejects the coupon once the current time is past the end
        // date. The end date is checked only when the start date is also set, and the start date
        // itself is never compared here.
        boolean isValidToUse = false;
        if (this.haveOffersAvailable()) {
            if (this.getValidityStartDate() != null && this.getValidityEndDate() != null) {
                final Date currentDate = Calendar.getInstance().getTime();
                // Validity start will not be necessary used in this method
                if (currentDate.after(this.getValidityEndDate())) {
                    return isValidToUse;
                }
            }
            isValidToUse = true;
        }
        return isValidToUse;
    }

    /**
     * indicates if the redeem button is valid for display
     *
     * @return true if everything is ok, otherwise false
     */
    public boolean isValidDisplayredeem() {
        // On top of isValidToUse, hides the redeem button while the current time is before the
        // start date; this check needs only the start date.
        boolean isValidDisplayredeem = false;
        if (this.isValidToUse()) {
            if (this.getValidityStartDate() != null) {
                final Date currentDate = Calendar.getInstance().getTime();
                if (currentDate.before(this.getValidityStartDate())) {
                    return isValidDisplayredeem;
                }
            }
            isValidDisplayredeem = true;
        }
        return isValidDisplayredeem;
    }

    /**
     * indicates if the coupon have global uses limit
     *
     * @return true if there is a global limit, otherwise false
     */
    public boolean isGlobalUsesLimit() {
        // A value of 0 or the missing-key default of -1 both mean there is no global cap.
        return getMaxUsesGlobal() > 0;
    }

    /**
     * indicates if the coupon have uses limit by user
     *
     * @return true if there is a limit by user, otherwise false
     */
    public boolean isUserUsesLimit() {
        return getMaxUsesByUser() > 0;
    }

    /**
     * indicates if the coupon have usage limits
     *
     * @return true if there is any limit, otherwise false
     */
    public boolean isOffersLimit() {
        return this.isGlobalUsesLimit() || this.isUserUsesLimit();
    }

    /**
     * indicates if the coupon have rest offers available for use
     *
     * @return true if it have otherwise false
     */
    public boolean haveOffersAvailable() {
        // Coupons with no cap at all are always available. Capped ones need a positive count from
        // getNumberOfUsesAvailable, which would return 0 for uncapped coupons, so the first test
        // must stay first.
        return !this.isOffersLimit() || this.getNumberOfUsesAvailable() > 0;
    }

    /**
     * Gets the number of uses that are available for this user on this coupon.
     */
    public int getNumberOfUsesAvailable() {
        // Clamped at 0, so with no global cap (-1) this starts at 0 and stays 0 unless a per-user
        // cap replaces it.
        int globalUsesAvailable = getMaxUsesGlobal() - getNbUses();
        if (globalUsesAvailable < 0) {
            globalUsesAvailable = 0;
        }

        if (this.isUserUsesLimit()) {
            int usesAvailableForUser = getMaxUsesByUser() - getCustomerNbUses();
            if (usesAvailableForUser < 0) {
                usesAvailableForUser = 0;
            }

            // Keeps the smaller of the two remainders. For example, a global cap of 100 with 95
            // used leaves 5, and a user cap of 3 with 1 used leaves 2, so 2 is returned. With only
            // a user cap, the user remainder is returned as is.
            if (!this.isGlobalUsesLimit() || globalUsesAvailable >= usesAvailableForUser) {
                globalUsesAvailable = usesAvailableForUser;
            }
        }

        return globalUsesAvailable;
    }

    /**
     * Gets a default infos text (generated one)
     *
     * @param defaultInfos the default infos text template
     * @return the generated text, or an empty text if no date or total offers token was filled
     */
    private String getDefaultInfosText(String defaultInfos) {
        // Set only by the date and total-offers tokens; filling [NUM_OFFERS] alone does not count
        // as filled text.
        boolean isTextAppended = false;
        // The template is only expanded on the first call. Since a blank result is stored as "",
        // which is not null, later calls return the cached value whatever template they pass.
        if (this.infosText == null) {
            this.infosText = defaultInfos;
            if (this.infosText == null) {
                this.infosText = Languages.getCouponValidDate();
            }

            if (this.infosText != null) {
                if (this.infosText.contains("[DATE_START]")) {
                    if (getValidityStartDate() != null) {
                        // Every occurrence of the token is replaced, and tokens whose value is
                        // missing are removed rather than left in the text.
                        this.infosText = this.infosText.replace("[DATE_START]", DATE_FORMAT.format(getValidityStartDate()));
                        isTextAppended = true;
                    } else {
                        this.infosText = this.infosText.replace("[DATE_START]", "");
                    }
                }

                if (this.infosText.contains("[DATE_END]")) {
                    if (getValidityEndDate() != null) {
                        this.infosText = this.infosText.replace("[DATE_END]", DATE_FORMAT.format(getValidityEndDate()));
                        isTextAppended = true;
                    } else {
                        this.infosText = this.infosText.replace("[DATE_END]", "");
                    }
                }

                if (this.infosText.contains("[NUM_OFFERS_TOTAL]")) {
                    // Only a positive global cap is written; 0 or -1 removes the token.
                    if (getMaxUsesGlobal() > 0) {
                        this.infosText = this.infosText.replace("[NUM_OFFERS_TOTAL]", String.valueOf(getMaxUsesGlobal()));
                        isTextAppended = true;
                    } else {
                        this.infosText = this.infosText.replace("[NUM_OFFERS_TOTAL]", "");
                    }
                }

                if (this.infosText.contains("[NUM_OFFERS]")) {
                    if (getNumberOfUsesAvailable() > 0) {
                        // Shows the remaining count from getNumberOfUsesAvailable, which covers
                        // both caps.
                        this.infosText = this.infosText.replace("[NUM_OFFERS]", String.valueOf(getNumberOfUsesAvailable()));
                    } else {
                        this.infosText = this.infosText.replace("[NUM_OFFERS]", "");
                    }
                }
            }

            // For example, a template with only [NUM_OFFERS] and a coupon with 4 uses left still
            // ends up as "", because no date or total was filled.
            if (!isTextAppended) {
                this.infosText = "";
            }

        }
        return infosText;
    }

    /**
     * Gets the infos text of the coupon
     *
     * @param defaultInfos the source text of the coupon
     * @param fallBackDetails the flag indicates if there will be some 'extra' if source is empty
     * @return the infos text inside
     */
    public String getInfosText(String defaultInfos, boolean fallBackDetails) {
        // The result overwrites the cached field, and so does the fallback below, so the detail
        // text becomes the cached info text for later calls.
        infosText = getDefaultInfosText(defaultInfos);
        if (fallBackDetails && !Utils.isStringNonNull(this.infosText)) {
            infosText = generateDetailInfos(true);
        }
        return infosText;
    }

    /**
     * Generate the full details of the coupon
     *
     * @return the details of the coupon
     */
    public String generateDetailInfos(boolean onlyFirstLine) {
        // Builds up to three newline-separated parts: a from-to date range, the number of offers
        // left, and a valid-from date when there is no end date. With onlyFirstLine, any part
        // after the first that is non-empty is skipped.
        String localInfosText = "";

        // Both dates are needed for the range line; with only a start date the valid-from line at
        // the end is used instead.
        if (this.getValidityStartDate() != null && this.getValidityEndDate() != null) {
            String validDateStr = Languages.getValidFromToDate();
            validDateStr = validDateStr.replace("[DATE_START]", DATE_FORMAT.format(this.getValidityStartDate()));
            validDateStr = validDateStr.replace("[DATE_END]", DATE_FORMAT.format(this.getValidityEndDate()));
            localInfosText += validDateStr;
        }

        if (this.isValidToUse()) {
            int numOffers = this.getNumberOfUsesAvailable();
            if (numOffers > 0) {
                if (!onlyFirstLine || !Utils.isStringNonNull(localInfosText)) {
                    String offersAvailableStr = Languages.getOffersAvailable();
                    // The localized template's total-offers token is filled with the remaining
                    // count, not with the global cap.
                    offersAvailableStr = offersAvailableStr.replace("[NUM_OFFERS_TOTAL]", String.valueOf(numOffers));
                    if(!localInfosText.isEmpty()){
                        localInfosText += "\n";
                    }
                    localInfosText += offersAvailableStr;
                }else{
                    // With onlyFirstLine and a date range already written, the method returns
                    // here, so the valid-from check below is never reached.
                    return localInfosText;
                }
            }
        }

        // Only a start date and no end date adds the valid-from line, unless onlyFirstLine is set
        // and earlier text exists.
        if(this.getValidityStartDate() != null && this.getValidityEndDate() == null){
            if (!onlyFirstLine || !Utils.isStringNonNull(localInfosText)) {
                if(!localInfosText.isEmpty()){
                    localInfosText += "\n";
                }

                String validDateStr = Languages.getValidFromDate();
                validDateStr = validDateStr.replace("[DATE_START]", DATE_FORMAT.format(this.getValidityStartDate()));
                localInfosText += validDateStr;
            }
        }

        return localInfosText;
    }

    /**
     * Gets the redeem on date
     *
     * @return the redeem on date or null if there is none
     */
    public String getInfosRedeemedOnText() {
        // Stays null when there is no last-redeem date, so callers can tell "never redeemed" apart
        // from empty text.
        String redeemedOnText = null;

        if (this.getLastRedeemDate() != null) {
            String redeemedOn = Languages.getRedeemedOnDate();
            redeemedOnText = redeemedOn.replace("[DATE]", DATE_FORMAT.format(this.getLastRedeemDate()));
        }

        return redeemedOnText;
    }

    // Getters
    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getAddress() { return address; }

    public String getThumbnail() { return thumbnail; }

    public Date getValidityStartDate() { return validityStartDate; }

    public Date getValidityEndDate() { return validityEndDate; }

    /**
     * The int getters unbox the Integer fields that the constructor filled with -1 defaults when
     * keys were missing.
     */
    public int getMaxUsesGlobal() { return maxUsesGlobal; }

    public int getMaxUsesByUser() { return maxUsesByUser; }

    public int getNbUses() { return nbUses; }

    public int getDistanceMeters() { return distanceMeters; }

    public String getShopName() { return shopName; }

    public String getEffectBackgroundImage() { return effectBackgroundImage; }

    public String getRedeemButtonLabel() {return redeemButtonLabel; }

    public ValidationProcessModeType getValidationProcessModeType() { return validationProcessModeType; }

    public String getPromoCodeLabel() { return promoCodeLabel; }

    /**
     * Stores a copy of the position as a GBLocation with coordinates narrowed to float; passing
     * null clears it.
     */
    public void setUserLocation(Location userLocation) {
        if (userLocation != null) {
            this.userLocation = new GBLocation((float)userLocation.getLatitude(), (float)userLocation.getLongitude());
        } else {
            this.userLocation = null;
        }
    }

    public Date getLastRedeemDate() { return lastRedeemDate; }
    public Integer getCustomerNbUses() { return customerNbUses; }

    public List<String> getListCategories() { return this.listCategories; }
    public void setListCategories(List<String> listCategories) { this.listCategories = listCategories; }
    public String getSortRequested() { return this.sortRequested; }
    public void setSortRequested(String sortRequested) { this.sortRequested = sortRequested; }

    /**
     * Maps the JSON "validation_processmode" string to a mode, and each constant keeps the string
     * it matches.
     */
    public enum ValidationProcessModeType {
        PROMO_CODE ("code"),
        REDEEM ("redeem"),
        UNKNOWN ("unknown");

        String typeValue;

        ValidationProcessModeType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Matching ignores case, so "CODE" gives PROMO_CODE. Null, "unknown" and any other text
         * all give UNKNOWN.
         */
        public static ValidationProcessModeType getTypeByValue(String typeValue) {
            if(typeValue != null) {
                if (typeValue.equalsIgnoreCase(ValidationProcessModeType.PROMO_CODE.getTypeValue())) {
                    return ValidationProcessModeType.PROMO_CODE;
                } else if (typeValue.equalsIgnoreCase(ValidationProcessModeType.REDEEM.getTypeValue())) {
                    return ValidationProcessModeType.REDEEM;
                }
            }
            return ValidationProcessModeType.UNKNOWN;
        }
    }
}
