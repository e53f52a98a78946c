/*
 * Runs one couponing API request off the main thread and can hand a cached copy to the listener
 * before the network result arrives. A static Execute method builds the task, fills its fields
 * through the setters and calls execute. onPreExecute may open a progress dialog. doInBackground
 * builds a cache-key URL for the GET types, optionally reads and publishes the cached response,
 * then makes the remote call and saves any 2XX result under that URL. onProgressUpdate delivers
 * the cached response, and onPostExecute reports the final success or failure and closes the
 * dialog.
 */
package com.obvizo.v2.core.couponing.data;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponingApiResponseListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.RequestType;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Manager for requests on Couponing
 * 
 * Use-case: Make requests on couponing features, get data remotely or from the cache 
 */
public class GBCouponingManagerAsyncTask extends AsyncTask<Void, GBCouponingResponse, GBCouponingResponse> {

    private final static String TAG = GBCouponingManagerAsyncTask.class.getSimpleName();
    private RequestType mRequestType;
    /**
     * When true, doInBackground looks up the cache by URL before making the remote call.
     */
    private boolean mFromCache = false;
    /**
     * Defaults to true, so only factories that call setDisplayProgressBar(false) skip the dialog
     * in onPreExecute.
     */
    private boolean mDisplayProgressBar = true;
    /**
     * When true and the cached response is 2XX, doInBackground returns null without a remote call,
     * and onPostExecute then receives null.
     */
    private boolean mUseOnlyCache = false;
    private Context mContext;
    private Location mLocation;
    /**
     * Used for three things: the favorites URL parameter, the days-until-start setting, and the
     * key of the favorites cache update.
     */
    private String sectionId;
    private List<String> mListCategories;
    private String contentUrl;
    private String couponID;
    private String mOrder;
    private OnCouponingApiResponseListener onCouponingApiResponseListener;

    /**
     * Private, so tasks are created only through the static Execute methods below, which set every
     * needed field before execute.
     */
    private GBCouponingManagerAsyncTask(Context context, String sectionId) {
        super();
        mContext = context;
        this.sectionId = sectionId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the dialog is visible while the cache
        // and network work happen.
        if (mDisplayProgressBar) {
            GBCouponingApiManager.getInstance(mContext).startProgressDialog(mContext);
        }
    }

    @Override
    protected GBCouponingResponse doInBackground(Void... params) {
        // Stays null when no request type is set, which makes onPostExecute report a failure with
        // a null response.
        GBCouponingResponse gbCouponingResponse = null;
        if (getRequestType() != null) {
            // Serves as the cache key and is set only for the four GET types; POST types leave it
            // null, so they never read from or write to the cache.
            String url = null;
            switch (getRequestType()) {
                case GET_USER_AVAILABLE_COUPONS:
                    url = GBCouponingApiRequestUtils.getUserAvailableCouponsURL();
                    if (getListCategories() != null) {
                        StringBuilder urlBuilder = new StringBuilder().append(url);
                        // Each category becomes a repeated cat parameter: with categories
                        // ["3","7"] the URL becomes base + "&cat=3&cat=7".
                        for (String catId : getListCategories()) {
                            urlBuilder.append("&cat=").append(catId);
                        }
                        url = urlBuilder.toString();
                    }
                    break;
                case GET_USER_FAVORITE_COUPONS:
                    url = GBCouponingApiRequestUtils.getUserFavoriteCouponsURL();
                    // With a null sectionId nothing is appended, so all such requests share the
                    // plain favorites URL as their cache key.
                    if (sectionId != null) {
                        url = url + "&sectionId=" + sectionId;
                    }
                    break;
                case GET_USER_REDEEMED_COUPONS:
                    url = GBCouponingApiRequestUtils.getUserRedeemedCouponsURL();
                    break;
                case GET_CATEGORIES_LIST:
                    url = GBCouponingApiRequestUtils.getCategoriesListURL();
                    break;
                default:
                    break;
            }

            if (isFromCache() && url != null) {
                // Get from cache
                gbCouponingResponse = (GBCouponingResponse) GBCouponingApiManager.getInstance(mContext).getDataFromCache(url);
                // A null cache hit is still published; onProgressUpdate ignores it.
                publishProgress(gbCouponingResponse);
            }

            if (mUseOnlyCache && (gbCouponingResponse != null) && (gbCouponingResponse.is2XX())) {
                // Avoid useless request on remote if we only need the cached request
                return null;
            }

            // Any exception is logged and swallowed, so the response keeps its last assigned
            // value, which may be the cached response when fromCache was set.
            try {
                switch (getRequestType()) {
                    case GET_USER_AVAILABLE_COUPONS:
                        // The section's days-until-start setting is read here on the worker thread
                        // and passed along with the caller's filters.
                        gbCouponingResponse =
                                GBCouponingApiRequests.getUserAvailableCouponsAPIRequest(getListCategories(), getLocation(), getContentUrl(), mOrder,
                                        Settings.getGbsettingsSectionsDaysUntilStart(sectionId));
                        break;
                    case GET_USER_FAVORITE_COUPONS:
                        gbCouponingResponse = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(sectionId, getLocation());
                        if (gbCouponingResponse != null && gbCouponingResponse.is2XX()) {
                            GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId, gbCouponingResponse);
                        }
                        break;
                    case GET_USER_REDEEMED_COUPONS:
                        gbCouponingResponse = GBCouponingApiRequests.getUserRedeemedCouponsAPIRequest();
                        break;
                    case GET_CATEGORIES_LIST:
                        gbCouponingResponse = GBCouponingApiRequests.getCategoriesListAPIRequest();
                        break;
                    // The POST result is overwritten by a favorites refetch, so the listener
                    // receives the refreshed favorites list and the POST status itself is never
                    // checked.
                    case POST_ADD_FAVORITE_COUPON:
                        gbCouponingResponse = GBCouponingApiRequests.postAddFavoriteCoupon(getCouponID());
                        gbCouponingResponse = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(sectionId, getLocation());
                        if (gbCouponingResponse != null && gbCouponingResponse.is2XX()) {
                            GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId, gbCouponingResponse);
                        }
                        break;
                    // Works the same way as the add case: the remove result is replaced by the
                    // refetched favorites, which also refresh the favorites cache.
                    case POST_REMOVE_FAVORITE_COUPON:
                        gbCouponingResponse = GBCouponingApiRequests.postRemoveFavoriteCoupon(getCouponID());
                        gbCouponingResponse = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(sectionId, getLocation());
                        if (gbCouponingResponse != null && gbCouponingResponse.is2XX()) {
                            GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId, gbCouponingResponse);
                        }
                        break;
                    case POST_REDEEM_COUPON:
                        gbCouponingResponse = GBCouponingApiRequests.postRedeemCoupon(getCouponID());
                        // Only a 2XX redeem sends the update broadcast, and it uses the
                        // application context rather than mContext.
                        if (gbCouponingResponse != null && gbCouponingResponse.is2XX()) {
                            GBCouponingApiManager.getInstance(mContext).sendBroadcastMessageUpdateCoupons(GBApplication.getAppContext());
                        }
                        break;
                    default:
                        break;
                }
                
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            } finally {
                // Runs even after an exception, but it saves only 2XX responses that have a URL
                // key, so only GET types are cached.
                if ((gbCouponingResponse != null) && (gbCouponingResponse.is2XX()) && (url != null)) {
                    GBCouponingApiManager.getInstance(mContext).saveOnCouponingCache(url, gbCouponingResponse);
                }
            }
        }

        return gbCouponingResponse;
    }

    @Override
    protected void onProgressUpdate(GBCouponingResponse... values) {
        // Runs on the UI thread with the cached response; passing true here, versus false in
        // onPostExecute, lets the listener tell the cached delivery from the final one.
        if ((getOnCouponingApiResponseListener() != null) && (values != null) && (values.length > 0) && (values[0] != null)) {
            GBCouponingResponse gbCouponingResponse = values[0];
            getOnCouponingApiResponseListener().onSuccessResponse(getRequestType(), gbCouponingResponse, true);
            // Closes the dialog as soon as cached data is shown; onPostExecute calls
            // stopProgressDialog again later.
            GBCouponingApiManager.getInstance(mContext).stopProgressDialog();
        }

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(GBCouponingResponse gbCouponingResponse) {
        if (getOnCouponingApiResponseListener() != null) {

            // A null or non-2XX response goes to onFailedResponse, which may therefore receive
            // null.
            if ((gbCouponingResponse != null) && (gbCouponingResponse.is2XX())) {
                getOnCouponingApiResponseListener().onSuccessResponse(getRequestType(), gbCouponingResponse, false);

            } else {
                getOnCouponingApiResponseListener().onFailedResponse(getRequestType(), gbCouponingResponse);
            }
        }

        // Called even when there is no listener, so a dialog opened in onPreExecute is always
        // closed.
        GBCouponingApiManager.getInstance(mContext).stopProgressDialog();
        super.onPostExecute(gbCouponingResponse);
    }

    /***********************************************************
     * 						SETTERS/GETTERS
     ***********************************************************/

    public RequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(RequestType mRequestType) {
        this.mRequestType = mRequestType;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public void setFromCache(boolean mFromCache) {
        this.mFromCache = mFromCache;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location mLocation) {
        this.mLocation = mLocation;
    }

    public List<String> getListCategories() {
        return mListCategories;
    }

    public void setListCategories(List<String> mListCategories) {
        this.mListCategories = mListCategories;
    }

    public String getCouponID() {
        return couponID;
    }

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    public void setOnCouponingApiResponseListener(OnCouponingApiResponseListener onCouponingApiResponseListener) {
        this.onCouponingApiResponseListener = onCouponingApiResponseListener;
    }

    public OnCouponingApiResponseListener getOnCouponingApiResponseListener() {
        return onCouponingApiResponseListener;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setDisplayProgressBar(boolean mDisplayProgressBar) {
        this.mDisplayProgressBar = mDisplayProgressBar;
    }

    public void setOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    /***********************************************************
     *                          STATIC METHODS
     ***********************************************************/

    /**
     * Simple one intent defining the execution of a request type (on user side) in order to get the couponing data
     * 
     * @param context
     * @param sectionId
     * @param requestType
     * @param fromCache if we are getting data from the cache
     * @param onCouponingApiResponseListener
     */
    public static void ExecuteCouponingRequestByType(Context context, String sectionId, final RequestType requestType, boolean fromCache,
            OnCouponingApiResponseListener onCouponingApiResponseListener) {
        // Delegates with a null location, which is passed on to the favorites and
        // available-coupons requests.
        ExecuteCouponingRequestByType(context, sectionId, requestType, fromCache, onCouponingApiResponseListener, null);
    }

    public static void ExecuteCouponingRequestByType(Context context, String sectionId, final RequestType requestType, boolean fromCache,
            OnCouponingApiResponseListener onCouponingApiResponseListener, Location location) {
        // Create the request with its params
        GBCouponingManagerAsyncTask asyncTask = new GBCouponingManagerAsyncTask(context, sectionId);
        // The progress bar keeps its default of true here, and categories, content URL and order
        // stay null.
        asyncTask.setRequestType(requestType);
        asyncTask.setOnCouponingApiResponseListener(onCouponingApiResponseListener);
        asyncTask.setFromCache(fromCache);
        asyncTask.setLocation(location);
        // Launch the request
        asyncTask.execute();
    }

    /**
     * Simple intent for a POST couponing request defined by the type of asked post from the user
     * 
     * @param context
     * @param sectionId
     * @param couponID
     * @param requestType
     * @param fromCache if we are getting data from the cache
     * @param onCouponingApiResponseListener
     */
    public static void ExecuteCouponingPostRequestWithCouponingId(Context context, String sectionId, String couponID, final RequestType requestType,
            boolean fromCache, OnCouponingApiResponseListener onCouponingApiResponseListener) {
        // Create the request with its params
        GBCouponingManagerAsyncTask asyncTask = new GBCouponingManagerAsyncTask(context, sectionId);
        asyncTask.setRequestType(requestType);
        asyncTask.setOnCouponingApiResponseListener(onCouponingApiResponseListener);
        // The coupon id is needed only by the three POST request types.
        asyncTask.setCouponID(couponID);
        asyncTask.setFromCache(fromCache);
        // POST requests made through this method never show the dialog.
        asyncTask.setDisplayProgressBar(false);
        // Launch the request
        asyncTask.execute();
    }

    public static void ExecuteUserAvailableCouponsRequest(Context context, String sectionId, List<String> categories, Location location,
            String contentUrl, String order, boolean fromCache, OnCouponingApiResponseListener onCouponingApiResponseListener, boolean displayprogressBar) {
        // Create the request with its params
        GBCouponingManagerAsyncTask asyncTask = new GBCouponingManagerAsyncTask(context, sectionId);
        // The request type is fixed, so the categories, content URL and order set below are the
        // only inputs that vary this request.
        asyncTask.setRequestType(RequestType.GET_USER_AVAILABLE_COUPONS);
        asyncTask.setOnCouponingApiResponseListener(onCouponingApiResponseListener);
        asyncTask.setListCategories(categories);
        asyncTask.setLocation(location);
        asyncTask.setFromCache(fromCache);
        asyncTask.setContentUrl(contentUrl);
        asyncTask.setDisplayProgressBar(displayprogressBar);
        asyncTask.setOrder(order);
        // Launch the request
        asyncTask.execute();
    }
}
