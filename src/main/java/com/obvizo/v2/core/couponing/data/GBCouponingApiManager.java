/*
 * Single shared entry point for coupon requests. It either checks location permission and gets one
 * position fix before handing a request to GBCouponingManagerAsyncTask, or hands the request over
 * directly. It keeps a disk cache with an in-memory mirror of entries already read, plus a set of
 * favourite coupon ids for one section, which answers isCouponFavorite without a request. It also
 * shows one shared progress dialog and sends a local broadcast asking screens to refresh coupons.
 * destroyInstance and clearCache reset the singleton, so the next getInstance builds a new
 * manager.
 */
package com.obvizo.v2.core.couponing.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GBCouponingApiManager {
	private static final String TAG = GBCouponingApiManager.class.getSimpleName();
	/**
	 * The class name is joined to the suffix with no separator, and receivers must register for
	 * this exact string.
	 */
	public static final String BROADCAST_ACTION_UPDATE_COUPONS = GBCouponingApiManager.class.getName()+"BROADCAST_ACTION_UPDATE_COUPONS";
	private static final Integer DISTANCE_METERS = 100000;
	
	public enum RequestType
	{
		GET_USER_AVAILABLE_COUPONS,
		GET_USER_FAVORITE_COUPONS,
		GET_USER_REDEEMED_COUPONS,
		GET_CATEGORIES_LIST, 
		POST_REDEEM_COUPON,
		POST_ADD_FAVORITE_COUPON,
		POST_REMOVE_FAVORITE_COUPON
	}
	
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * Maps a cache file name to the object last read from or saved to disk for that name.
	 */
	private Map<String, Object> memCacheData; 
	private static GBCouponingApiManager mInstance;
	private DiskCache cacheCouponingCache; 
	/**
	 * Ids of the favourite coupons for memFavCouponsCacheSectionId, stored as strings. A null set
	 * means favourites are not loaded.
	 */
	private Set<String> memFavCouponsCache;
	private String memFavCouponsCacheSectionId;
	
	public interface OnCouponingApiResponseListener {
		public void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean isFromChache);
		public void onFailedResponse(RequestType requestType, GBCouponingResponse response);
	}
	
	public interface OnCouponIsFavoriteListener {
		public void onCouponIsFavorite(boolean isFavorite);
	}
	
	private GBCouponingApiManager(Context context) {
		cacheCouponingCache = new DiskCache(GBApplication.getSandboxDirPrefix()+"COUPONING_CACHE");
		memCacheData = new HashMap<String, Object>();
		mContext = context;
	}
	
	public static GBCouponingApiManager getInstance(Context context) {
		// Creation is lazy, and every call then replaces the stored context, so later requests use
		// the most recent caller's context.
		if (mInstance == null) {
			mInstance = new GBCouponingApiManager(context);
		}
		mInstance.setContext(context);
		return mInstance;
	}
	
	private boolean isCouponFavorite(String couponId) {
		// Reports false while favourites are not loaded, just as it does for a coupon that is not
		// a favourite.
		return memFavCouponsCache != null ?  memFavCouponsCache.contains(couponId) : false;
	}
	
	public void updateFavoriteCouponsCache(String sectionId, GBCouponingResponse gbCouponingResponse) {
		if (memFavCouponsCache == null) {
			memFavCouponsCache = new HashSet<String>();
		} else {
			// The set is emptied and the section recorded even when the response failed or is
			// null, so a failed load leaves an empty set for that section.
			memFavCouponsCache.clear();
		}
		memFavCouponsCacheSectionId = sectionId;
		if (gbCouponingResponse != null && gbCouponingResponse.is2XX() && gbCouponingResponse.getResponseListObjects() != null) {
			for (Object object : gbCouponingResponse.getResponseListObjects()) {
				if (object instanceof GBCoupon) {
					// Ids are compared as text: a coupon whose getId is 42 is stored as "42", and
					// couponId must match that string exactly.
					memFavCouponsCache.add(String.valueOf(((GBCoupon) object).getId()));
				}
			}
		}
	}
	
	public void saveOnCouponingCache(String urlFileName, Object objectData){
		// The disk is always written. Memory is refreshed only for names already read, so an entry
		// never read stays on disk only, and the next read loads it.
		cacheCouponingCache.saveObject(objectData, urlFileName);
		if(memCacheData.containsKey(urlFileName)){
			memCacheData.put(urlFileName, objectData);
		}
	}
	
	public Object getDataFromCache(String urlFileName){
		
		Object objectData = memCacheData.get(urlFileName);
		// On a memory miss the disk value is stored even when it is null. A stored null still
		// counts as a miss, so the disk is read again next time.
		if(objectData == null){
			objectData = cacheCouponingCache.getObject(urlFileName);
			memCacheData.put(urlFileName, objectData);
		}
		return objectData;
	}
	
	public void getUserAvailableCoupons(final Activity activity, final String sectionId, final List<String> listCategories,
	 boolean fromCache,  final String contentUrl, final String order , final OnCouponingApiResponseListener listener)
	{
		getUserAvailableCoupons(activity,sectionId, listCategories,fromCache,contentUrl,order,listener, false);
	}
	
	public void getUserAvailableCoupons(final Activity activity, final String sectionId, final List<String> listCategories,
			 final boolean fromCache,  final String contentUrl, final String order , final OnCouponingApiResponseListener listener, final boolean displayProgressBar)
	{	
		// Without the permission only a toast appears and the listener is never called.
		if(!PermissionsUtils.isLocationPermissionGranted()){
			PermissionsUtils.showToastForLocationPermission(); //We should enable the permission first
		}else{
			// If we are here, it means that we have the location Permission
			GBGeolocManager.getInstance().updateSinglePosition(10000L, new GBGeolocManager.GBGeolocationUpdateListener()
			{
				// Guards against a second geolocation callback, so at most one request is sent per
				// call.
				boolean isWaiting = true;
				
				@Override
				public void onGeolocSuccess(final Location location) 
				{
					// The request is posted to the activity's UI thread. A failed fix still sends
					// it, with a null location.
					if(isWaiting)
					{
						activity.runOnUiThread(new Runnable()
						{							
							@Override
							public void run()
							{
								getUserAvailableCoupons(sectionId, listCategories, location, contentUrl, order, fromCache, listener, displayProgressBar);
							}
						});
					}
					
					isWaiting = false;
				}
				
				@Override
				public void onGeolocFailed() 
				{
					if(isWaiting)
					{
						activity.runOnUiThread(new Runnable()
						{							
							@Override
							public void run()
							{
								getUserAvailableCoupons(sectionId, listCategories, null, contentUrl, order, fromCache, listener, displayProgressBar);
							}
						});
					}
					
					isWaiting = false;
				}
			});
		}
	}
	
	
	/*
	 * Sends the request directly, without checking the location permission.
	 */
	public void getUserAvailableCoupons(final String sectionId, final List<String> listCategories, Location location,  final String contentUrl,
			final String order , boolean fromCache, final OnCouponingApiResponseListener listener , boolean displayProgressBar)
	{
		// This method will only send a request to server 
		GBCouponingManagerAsyncTask.ExecuteUserAvailableCouponsRequest(mContext, sectionId, listCategories, location, contentUrl, order, fromCache, listener, displayProgressBar);
	}
	
	
	public void isCouponFavorite(final Activity activity, final String sectionId, final String couponId, final OnCouponIsFavoriteListener isFavoriteListener) {
		// The favourites set is dropped when the section differs, ignoring case, or either id is
		// null. For example, "ABC" then "abc" reuses the set, while "abc" then "def" fetches
		// again.
		if (memFavCouponsCacheSectionId == null || sectionId == null || !memFavCouponsCacheSectionId.equalsIgnoreCase(sectionId)) {
			memFavCouponsCache = null;
		}
		if (memFavCouponsCache == null) {
			// The fetch may be served from cache. On success the set is rebuilt even from a
			// non-2XX response, which yields an empty set, so later calls for that section answer
			// false without fetching. On failure the set stays null and the next call fetches
			// again.
			getUserFavoriteCoupons(sectionId, activity, true, new OnCouponingApiResponseListener() {
				@Override
				public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean isFromChache) {
					updateFavoriteCouponsCache(sectionId, response);
					if (isFavoriteListener != null) {
						isFavoriteListener.onCouponIsFavorite(isCouponFavorite(couponId));
					}
				}
				@Override
				public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
					if (isFavoriteListener != null) {
						isFavoriteListener.onCouponIsFavorite(false);
					}
				}
			});
		} else if (isFavoriteListener != null) {
			isFavoriteListener.onCouponIsFavorite(isCouponFavorite(couponId));
		}
	}
	
	public void getUserFavoriteCoupons(final String sectionId ,final Activity activity ,final boolean fromCache ,final OnCouponingApiResponseListener listener)
	{
		// Same flow as getUserAvailableCoupons but with a shorter value passed to
		// updateSinglePosition. Without the permission the listener is never called, so
		// isCouponFavorite's listener is not called either.
		if(!PermissionsUtils.isLocationPermissionGranted()){
			PermissionsUtils.showToastForLocationPermission(); //We should enable the permission first
		}else{
			// If we are here, it means that we have the location Permission
			GBGeolocManager.getInstance().updateSinglePosition(5000L, new GBGeolocManager.GBGeolocationUpdateListener()
			{
				boolean isWaiting = true;
				
				@Override
				public void onGeolocSuccess(final Location location) 
				{
					if(isWaiting)
					{
						activity.runOnUiThread(new Runnable()
						{							
							@Override
							public void run()
							{
								GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId, RequestType.GET_USER_FAVORITE_COUPONS, fromCache, listener, location);
							}
						});
					}
					
					isWaiting = false;
				}
				
				@Override
				public void onGeolocFailed() 
				{
					if(isWaiting)
					{
						activity.runOnUiThread(new Runnable()
						{							
							@Override
							public void run()
							{
								GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId, RequestType.GET_USER_FAVORITE_COUPONS, fromCache, listener, null);
							}
						});
					}
					
					isWaiting = false;
				}
			});
		}
	}
	
	public void getUserRedeemedCoupons(String sectionId ,boolean fromCache ,OnCouponingApiResponseListener listener)
	{
		// Unlike the available and favourite queries, this one sends no location and does not
		// check permission.
		GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId, RequestType.GET_USER_REDEEMED_COUPONS, fromCache, listener);
	}

	
	public void postRedeemCoupon(String sectiondId ,String couponId , OnCouponingApiResponseListener listener)
	{
		// Posts always bypass the cache.
		GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext, sectiondId, couponId, RequestType.POST_REDEEM_COUPON, false, listener);
	}
	
	public void postAddFavoriteCoupon(String sectionId ,String couponId , OnCouponingApiResponseListener listener)
	{
		GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext, sectionId, couponId, RequestType.POST_ADD_FAVORITE_COUPON, false, listener);
	}
	
	public void postRemoveFavoriteCoupon(String sectionId ,String couponId ,OnCouponingApiResponseListener listener)
	{
		GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext, sectionId, couponId, RequestType.POST_REMOVE_FAVORITE_COUPON, false, listener);
	}
	
	public void startProgressDialog(Context context)
	{
		try {
			
			// Only one dialog exists at a time, and it is shown only for an Activity that is not
			// finishing. Other contexts get no dialog and no error.
			if (mProgressDialog == null)
			{
				if(context instanceof Activity && !((Activity) context).isFinishing())
				{
					mProgressDialog = new ProgressDialog(context);
					mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
					mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Clearing the field when the user cancels lets the next start call
							// show a new dialog.
							mProgressDialog = null;

						}
					});
				}
				
			}
		}catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}

	}
	
	public void stopProgressDialog() {
		try {
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
			}	
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		// The field is cleared even if dismiss throws, so a later start is not blocked.
		mProgressDialog = null;
	}
	
	public void sendBroadcastMessageUpdateCoupons(Context context){
		
		Intent intent = new Intent(BROADCAST_ACTION_UPDATE_COUPONS);
		// Goes through LocalBroadcastManager, so only receivers inside this app get it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public void destroyInstance(){
		
		// After this, this object's caches are null and the singleton is forgotten. The next
		// getInstance creates a fresh manager, and an old reference must not be used for cache
		// calls.
		memCacheData.clear();
		memCacheData = null;
		cacheCouponingCache = null;
		
		mInstance = null;
	}
	
	public void clearCache()
	{
		// Clear cache files from the disk
		if(cacheCouponingCache != null){
			// The disk is emptied before destroyInstance runs, because destroyInstance drops the
			// disk cache reference.
			cacheCouponingCache.emptyCache();
		}
		
		// Destroy all variables of the caching process
		destroyInstance();
	}
	
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
}
