package com.obvizo.v2.core.couponing.data;

import android.location.Location;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBCouponingApiRequests {

    /**
     * The tag used for logging
     */
    private static final String TAG = GBCouponingApiRequests.class.getSimpleName();

    /**
     * This function is used to run a request to the API in order to obtain the list of Available coupons
     *
     * @param listCategories
     * @param location
     * @param contentUrl
     * @param order
     * @param daysUntilStart
     * @return GBCouponingResponse
     */
    public static GBCouponingResponse getUserAvailableCouponsAPIRequest(List<String> listCategories, Location location, String contentUrl, String order, int daysUntilStart) throws JSONException {
        Double lat = null;
        Double lng = null;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }

        Map<String, String> params = GBCouponingApiRequestUtils.getUserAvailableCouponsParams(listCategories, lat, lng, order, daysUntilStart);
        String URL;
        if (!GBAppApiUser.instance().isValid()) {
            URL = GBCouponingApiRequestUtils.getListCouponsURL();
            params = GBCouponingApiRequestUtils.getListCouponsParams(listCategories, lat, lng, order, daysUntilStart);
        } else {
            URL = GBCouponingApiRequestUtils.getUserAvailableCouponsURL();
        }
        HttpResult httpResult = GBNetworkManager.instance().get(URL, params);

        return handleCouponRequestResponse(URL, httpResult, location, true, listCategories, order);
    }

    /**
     * This function is used to run a request to the API in order to obtain the list of favorite coupons for the current user
     *
     * @param sectionId
     * @param location
     * @return GBCouponingResponse
     */
    public static GBCouponingResponse getUserFavoriteCouponsAPIRequest(String sectionId, Location location) throws JSONException {
        String URL = GBCouponingApiRequestUtils.getUserFavoriteCouponsURL();
        HttpResult httpResult = GBNetworkManager.instance().get(URL, GBCouponingApiRequestUtils.getUserFavoriteCouponsParams(Settings.getGbsettingsSectionsDaysUntilStart(sectionId)));

        return handleCouponRequestResponse(URL, httpResult, location, true, null, null);
    }


    /**
     * This function is used to run a request to the API in order to obtain the list of redeemed coupons for the current user
     *
     * @return GBCouponingResponse
     */
    public static GBCouponingResponse getUserRedeemedCouponsAPIRequest() throws JSONException {
        String URL = GBCouponingApiRequestUtils.getUserRedeemedCouponsURL();
        HttpResult httpResult = GBNetworkManager.instance().get(URL, GBCouponingApiRequestUtils.getUserRedeemedCouponsParams());

        return handleCouponRequestResponse(URL, httpResult, null, null, null);
    }


    /**
     * This function is used to run a request to the API in order to post the request to redeem the coupon
     *
     * @return GBCouponingResponse
     */
    public static GBCouponingResponse postRedeemCoupon(String couponID) throws Exception {
        if (couponID == null || couponID.isEmpty()) {
            throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
        }
        String URL = GBCouponingApiRequestUtils.getCouponsRedeemCouponURL();
        Map<String, String> headers = GBCouponingApiRequestUtils.getCouponRedeemCouponHeaders(couponID);
        HttpResult httpResult = GBNetworkManager.instance().post(URL, headers, headers, 5000);

        GBCouponingResponse gbCouponingResponse = new GBCouponingResponse(URL, httpResult.getHTTPCode());

        // Lets create the JSON object from the body
        String body = Utils.getTextFromStream(httpResult.getDownloadStream());
        JSONObject jobjectBody = new JSONObject(body);

        //Logging some info
        GBLog.i(TAG, "Response: URL: " + URL +
                " HTTPCode: " + httpResult.getHTTPCode() +
                " Body: " + body);

        if (httpResult.is2XX() && jobjectBody != null) {
            //2XX status code is returned and the JSON is ready to be read
            // Now we are generating the object itself and add it to the response object
            GBCoupon gbCoupon = new GBCoupon(jobjectBody.optJSONObject("result"));
            if (gbCoupon.isCorrectlyGenerated()) {
                gbCouponingResponse.setResponseObject(gbCoupon);
            } else {
                gbCouponingResponse.setHttpResponseCode(600);
            }
        }
        return gbCouponingResponse;
    }

    public static GBCouponingResponse postAddFavoriteCoupon(String couponID) throws Exception {
        if (couponID == null || couponID.isEmpty()) {
            throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
        }
        String URL = GBCouponingApiRequestUtils.getCouponsAddFavoriteURL();
        Map<String, String> headers = GBCouponingApiRequestUtils.getCouponsAddFavoriteHeaders(couponID);
        HttpResult httpResult = GBNetworkManager.instance().post(URL, headers, headers, 5000);

        GBCouponingResponse gbCouponingResponse = new GBCouponingResponse(URL, httpResult.getHTTPCode());

        // Lets create the JSON object from the body
        String body = Utils.getTextFromStream(httpResult.getDownloadStream());
        JSONObject jobjectBody = new JSONObject(body);

        //Logging some info
        GBLog.i(TAG, "Response: URL: " + URL +
                " HTTPCode: " + httpResult.getHTTPCode() +
                " Body: " + body);

        if (httpResult.is2XX() && jobjectBody != null) {
            //2XX status code is returned and the JSON is ready to be read
            // Now we are generating the object itself and add it to the response object
            GBCoupon gbCoupon = new GBCoupon(jobjectBody.optJSONObject("result"));
            if (gbCoupon != null && gbCoupon.isCorrectlyGenerated()) {
                gbCouponingResponse.setResponseObject(gbCoupon);
            }
        }
        return gbCouponingResponse;
    }

    public static GBCouponingResponse postRemoveFavoriteCoupon(String couponID) throws Exception {
        if (couponID == null || couponID.isEmpty()) {
            throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
        }
        String URL = GBCouponingApiRequestUtils.getCouponsRemoveFavoriteURL();
        Map<String, String> headers = GBCouponingApiRequestUtils.getCouponsRemoveFavoriteHeaders(couponID);
        HttpResult httpResult = GBNetworkManager.instance().post(URL, headers, headers, 5000);

        GBCouponingResponse gbCouponingResponse = new GBCouponingResponse(URL, httpResult.getHTTPCode());

        // Lets create the JSON object from the body
        String body = Utils.getTextFromStream(httpResult.getDownloadStream());
        JSONObject jobjectBody = new JSONObject(body);

        //Logging some info
        GBLog.i(TAG, "Response: URL: " + URL +
                " HTTPCode: " + httpResult.getHTTPCode() +
                " Body: " + body);

        if (httpResult.is2XX() && jobjectBody != null) {
            //2XX status code is returned and the JSON is ready to be read
            // Now we are generating the object itself and add it to the response object
            GBCoupon gbCoupon = new GBCoupon(jobjectBody.optJSONObject("result"));
            if (gbCoupon.isCorrectlyGenerated()) {
                gbCouponingResponse.setResponseObject(gbCoupon);
            } else {
                gbCouponingResponse.setHttpResponseCode(600);
            }
        }
        return gbCouponingResponse;
    }


    /**
     * This function is used to run a request to the API in order to obtain the list of categories
     *
     * @return GBCouponingResponse
     */
    public static GBCouponingResponse getCategoriesListAPIRequest() throws JSONException {
        String URL = GBCouponingApiRequestUtils.getCategoriesListURL();
        HttpResult httpResult = GBNetworkManager.instance().get(URL, GBCouponingApiRequestUtils.getBaseRequestHeaders(true));
        GBCouponingResponse gbCouponingResponse = new GBCouponingResponse(URL, httpResult.getHTTPCode());

        // Lets create the JSON object from the body
        String body = Utils.getTextFromStream(httpResult.getDownloadStream());
        JSONObject jobjectBody = new JSONObject(body);

        //Logging some info
        GBLog.i(TAG, "Response: URL: " + URL +
                " HTTPCode: " + httpResult.getHTTPCode() +
                " Body: " + body);

        if (httpResult.is2XX() && jobjectBody != null) {
            List<Object> listCoupons = new ArrayList<Object>();
            JSONArray jsonArray = jobjectBody.optJSONArray("result");

            // For each element of the list, we need to create an object and add to the other objects in the response
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GBCoupon gbCoupon = new GBCoupon(jsonArray.optJSONObject(i));
                    if (gbCoupon.isCorrectlyGenerated()) {
                        listCoupons.add(gbCoupon);
                    }
                }
            }
            gbCouponingResponse.setResponseListObjects(listCoupons);
        }
        return gbCouponingResponse;
    }


    private static GBCouponingResponse handleCouponRequestResponse(String URL, HttpResult httpResult, Location userLocation, List<String> listCategories, String sortRequested) throws JSONException {
        return handleCouponRequestResponse(URL, httpResult, userLocation, false, listCategories, sortRequested);
    }

    private static GBCouponingResponse handleCouponRequestResponse(String URL, HttpResult httpResult, Location userLocation, boolean onlyValidToUse, List<String> listCategories,String sortRequested) throws JSONException {
        GBCouponingResponse gbCouponingResponse = new GBCouponingResponse(URL, httpResult.getHTTPCode());

        // Lets create the JSON object from the body
        String body = Utils.getTextFromStream(httpResult.getDownloadStream());
        JSONObject jobjectBody = new JSONObject(body);

        //Logging some info
        GBLog.i(TAG, "Response: URL: " + URL +
                " HTTPCode: " + httpResult.getHTTPCode() +
                " Body: " + body);

        if (httpResult.is2XX() && jobjectBody != null) {
            //2XX status code is returned and the JSON is ready to be read
            //Check if there are actually some objects available
            List<Object> listCoupons = generateListCouponFromJSON(jobjectBody.optJSONArray("result"), onlyValidToUse);
            if (listCoupons != null) {
                //We are going to init the user location for each offer, so that the distance field is filled
                // If categories also exist, we need to add them.
                for (Object obj : listCoupons) {
                    if (obj instanceof GBCoupon) {
                        ((GBCoupon) obj).setUserLocation(userLocation);
                        ((GBCoupon) obj).setListCategories(listCategories);
                        ((GBCoupon) obj).setSortRequested(sortRequested);
                    }
                }
            }
            gbCouponingResponse.setResponseListObjects(listCoupons);
        }
        return gbCouponingResponse;
    }

    private static List<Object> generateListCouponFromJSON(JSONArray jsonArray, boolean onlyValidToUse) {
        List<Object> listCoupons = new ArrayList<Object>();
        // For each element of the list, we need to create an object and add to the other objects in the response
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GBCoupon gbCoupon = new GBCoupon(jsonArray.optJSONObject(i));
                if (gbCoupon.isCorrectlyGenerated()) {
                    if (!onlyValidToUse || gbCoupon.isValidToUse()) {
                        listCoupons.add(gbCoupon);
                    }
                }
            }
        }
        return listCoupons;
    }

}
