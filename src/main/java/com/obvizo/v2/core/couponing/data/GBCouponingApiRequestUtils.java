package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the coupon API URLs and the header maps sent with each call. Every URL starts from the
 * application's couponing base URL followed by "/couponapi". The list endpoints end in a slash and
 * the category list does not.
 */
public class GBCouponingApiRequestUtils {

    /**
     * The tag used for logging
     */
    private static final String TAG = GBCouponingApiRequestUtils.class.getSimpleName();

    /**
     * The Z pattern letter appends the device's numeric zone offset, such as +0100, after the
     * seconds, so "user_time" carries the local offset along with the time.
     */
    private static final SimpleDateFormat PARAM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * This function is used to generate the base URL of the coupon API queries
     *
     * @return - returns the URL defined as a string
     */
    private static String getCouponingApiBaseURL() {
        return GBApplication.getCouponingApiUrl() + "/couponapi";
    }

    // ---- COUPON API REQUESTS URLs ----

    /**
     * This function is used to generate the request URL necessary to add a coupon to the favorites
     *
     * @return - returns the URL defined as a string
     */
    public static String getCouponsAddFavoriteURL() {
        return getCouponingApiBaseURL() + "/coupon/favorite/";
    }

    /**
     * This function is used to generate the request URL necessary to remove a coupon from the favorites
     *
     * @return - returns the URL defined as a string
     */
    public static String getCouponsRemoveFavoriteURL() {
        return getCouponingApiBaseURL() + "/coupon/not_favorite/";
    }

    /**
     * This function is used to generate the request URL necessary to generate the result to redeem coupon
     *
     * @return - returns the URL defined as a string
     */
    public static String getCouponsRedeemCouponURL() {
        return getCouponingApiBaseURL() + "/coupon/redeem/";
    }

    /**
     * This function is used to generate the request URL necessary to generate the result to list coupons
     *
     * @return - returns the URL defined as a string
     */
    public static String getListCouponsURL() {
        return getCouponingApiBaseURL() + "/coupons/";
    }

    /**
     * This function is used to generate the request URL necessary to generate the result to list available coupons
     * In case the user isn't valid, the getListCouponsURL is returned
     *
     * @return - returns the URL defined as a string
     */
    public static String getUserAvailableCouponsURL() {
        // Falls back to the public list URL when there is no valid user, so the per-user endpoint
        // is only returned while a user is valid.
        if (GBAppApiUser.instance().isValid()) {
            return getCouponingApiBaseURL() + "/coupons/available/";
        } else {
            return getListCouponsURL();
        }
    }

    /**
     * This function is used to generate the request URL necessary to generate the result to list favorite coupons
     *
     * @return - returns the URL defined as a string
     */
    public static String getUserFavoriteCouponsURL() {
        return getCouponingApiBaseURL() + "/coupons/favorite/";
    }

    /**
     * This function is used to generate the request URL necessary to generate the result to list my coupons
     *
     * @return - returns the URL defined as a string
     */
    public static String getUserRedeemedCouponsURL() {
        return  getCouponingApiBaseURL() + "/coupons/redeemed/";
    }

    /**
     * This function is used to generate the request URL necessary to generate the result to list categories
     *
     * @return - returns the URL defined as a string
     */
    public static String getCategoriesListURL() {
        return getCouponingApiBaseURL() + "/category/list";
    }

    // ---- COUPON API REQUESTS HEADERS AND PARAMETERS ----

    /**
     * This function is used to generate the common headers needed for every query made to the API
     * This will contain the webzineID and, if requested, the Userid
     */
    public static Map<String, String> getBaseRequestHeaders(boolean withUserId) {
        // A new map is built on every call, so callers can add their own keys without touching
        // other requests. webzine_id is always present; user_id is added only when withUserId is
        // true.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("webzine_id", Settings.getWebzineid());
        if (withUserId) headers.put("user_id", GBAppApiUser.instance().getGBUserId());
        return headers;
    }

    /**
     * Get the base headers we need to send with a add favorite coupon API call
     */
    public static Map<String, String> getCouponsAddFavoriteHeaders(String couponID) {
        Map<String, String> headers = getBaseRequestHeaders(true);
        headers.put("coupon_id", couponID);
        return headers;
    }

    /**
     * Get the base headers we need to send with a remove favorite coupon API call
     */
    public static Map<String, String> getCouponsRemoveFavoriteHeaders(String couponID) {
        Map<String, String> headers = getBaseRequestHeaders(true);
        headers.put("coupon_id", couponID);
        return headers;
    }

    /**
     * Get the base headers we need to send with a redeem coupon API call
     */
    public static Map<String, String> getCouponRedeemCouponHeaders(String couponID) {
        Map<String, String> headers = getBaseRequestHeaders(true);
        headers.put("coupon_id", couponID);
        // Sends the device's current time in the shared pattern, next to the coupon id and user
        // id.
        headers.put("user_time", PARAM_DATE_FORMAT.format(new Date(Calendar.getInstance().getTimeInMillis())));
        return headers;
    }


    /**
     * This function allows to initiate the request headers needed when querying the API to obtain the list of Available coupons
     * They complete the headers defined in getBaseRequestHeaders()
     *
     * @param listCategories
     * @param lat
     * @param lng
     * @param order
     * @param daysUntilStart
     * @return Map of headers
     */
    public static Map<String, String> getUserAvailableCouponsParams(List<String> listCategories, Double lat, Double lng, String order, int daysUntilStart) {
        // Same filters as getListCouponsParams, plus user_id and user_time.
        Map<String, String> headers = getBaseRequestHeaders(true);

        //Check if we have categories to send
        if (listCategories != null && !listCategories.isEmpty()) {
            // Categories are joined as they are, with commas inside brackets and no quotes or
            // spaces: ["3", "7"] gives "[3,7]". A null or empty list sends no categories header.
            StringBuilder headerCategoriesBuilder = new StringBuilder();
            headerCategoriesBuilder.append("[");
            for (int i = 0; i < listCategories.size(); i++) {
                if (i > 0) headerCategoriesBuilder.append(",");
                headerCategoriesBuilder.append(listCategories.get(i));
            }
            headerCategoriesBuilder.append("]");

            headers.put("categories", headerCategoriesBuilder.toString());
        }

        // Coordinates go out only as a pair; if either one is null, neither is sent. Values use
        // Double's string form, so 48.85 is sent as "48.85".
        if (lat != null && lng != null) {
            //We are adding lat AND lng only if both exists !
            if (lat != null) {
                headers.put("lat", "" + lat);
            }
            if (lng != null) {
                headers.put("lng", "" + lng);
            }
        }

        // A null order sends no sort header.
        if (order != null) {
            headers.put("sort", order);
        }

        // Zero or a negative value sends no until_start header.
        if (daysUntilStart > 0) {
            headers.put("until_start", String.valueOf(daysUntilStart));
        }

        headers.put("user_time", PARAM_DATE_FORMAT.format(new Date(Calendar.getInstance().getTimeInMillis())));

        return headers;
    }

    /**
     * This function allows to initiate the request headers needed when querying the API to obtain the list of coupons
     * They complete the headers defined in getBaseRequestHeaders()
     *
     * @param listCategories
     * @param lat
     * @param lng
     * @param order
     * @param daysUntilStart
     * @return Map of headers
     */
    public static Map<String, String> getListCouponsParams(List<String> listCategories, Double lat, Double lng, String order, int daysUntilStart) {
        // Base headers without user_id, and no user_time, for the list that does not need a user.
        Map<String, String> headers = getBaseRequestHeaders(false);

        //Check if we have categories to send
        if (listCategories != null && !listCategories.isEmpty()) {
            StringBuilder headerCategoriesBuilder = new StringBuilder();
            headerCategoriesBuilder.append("[");
            for (int i = 0; i < listCategories.size(); i++) {
                if (i > 0) headerCategoriesBuilder.append(",");
                headerCategoriesBuilder.append(listCategories.get(i));
            }
            headerCategoriesBuilder.append("]");

            headers.put("categories", headerCategoriesBuilder.toString());
        }

        if (lat != null && lng != null) {
            //We are adding lat AND lng only if both exists !
            if (lat != null) {
                headers.put("lat", "" + lat);
            }
            if (lng != null) {
                headers.put("lng", "" + lng);
            }
        }

        if (order != null) {
            headers.put("sort", order);
        }

        if (daysUntilStart > 0) {
            headers.put("until_start", String.valueOf(daysUntilStart));
        }
        return headers;
    }

    /**
     * This function allows to initiate the request headers needed when querying the API to obtain the list of favorite coupons
     * They complete the headers defined in getBaseRequestHeaders()
     *
     * @param daysUntilStart
     * @return Map of headers
     */
    public static Map<String, String> getUserFavoriteCouponsParams(int daysUntilStart) {
        // Only webzine_id, user_id and, when positive, until_start are sent.
        Map<String, String> headers = getBaseRequestHeaders(true);

        if (daysUntilStart > 0) {
            headers.put("until_start", String.valueOf(daysUntilStart));
        }
        return headers;
    }

    /**
     * This function allows to initiate the request headers needed when querying the API to obtain the list of redeemed coupons
     * They complete the headers defined in getBaseRequestHeaders()
     *
     * @return Map of headers
     */
    public static Map<String, String> getUserRedeemedCouponsParams() {
        // Base headers with user_id; this list takes no filters.
        Map<String, String> headers = getBaseRequestHeaders(true);
        return headers;
    }

}
