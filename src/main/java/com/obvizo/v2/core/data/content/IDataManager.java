/*
 * Declares the data-layer contract that the app uses for content, settings, favourites, pushes,
 * geofences and plugin storage. Fetch methods that return void answer only through the nested
 * listener interfaces. Lookups such as settings, drawables, URLs and cache reads return their
 * value directly. List results arrive wrapped in ItemsContainer or PushsContainer, which carry a
 * next-page value alongside the items. init is the only method whose listener reports intermediate
 * progress, through InitListener.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPageinfos;
import com.obvizo.v2.models.GBPush;
import com.obvizo.v2.models.GBPushSetting;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IDataManager {

    /**
     * Nothing comes back from the call itself: the outcome reaches the caller only as onInitDone's
     * boolean, after any number of onInitProgress steps.
     */
    void init(IDataManager.InitListener listener);

    String getKml(String pUrl);

    GeoJSONObject getGeojson(String pUrl);

    String getHTML(String pUrl);

    Drawable getSettingsDrawable(String pPictureName);

    Drawable getSettingsDrawable(String pPictureName, int pWidth, int pHeight);

    Bitmap getSettingsBitmap(String pPictureName);

    Bitmap getSettingsBitmap(String pPictureName, int pWidth, int pHeight);

    Drawable getSettingsDrawableWithBlur(Context context, String pPictureName, int radius, double factor, double pHeightRatio, double pWidthRatio, double pROfBlurLines);

    Bitmap getBitmapFromResources(int resourceId);

    String getStringFromResources(int resourceId);

    JsonNode getLanguage(String pLanguageName);

    JsonNode getSettings();

    boolean setSettingsTimestamp(long pTimestamp);

    long getSettingsTimestamp();

    /**
     * The item arrives through itemRetrieved. On failure, itemNotRetrieved is handed the item id,
     * so one listener can serve several pending lookups and still tell them apart.
     */
    void getItemById(IDataManager.OneItemListener pListener, String pSectionId, String pItemId, String pPiwikParams);

    void getItems(IDataManager.ItemsListener pListener, String pSectionId, int pPage, boolean pIsLoadMore);

    /**
     * The caller supplies the page position and every paging flag on each call. The result is an
     * ItemsContainer passed to itemsRetrieved, or a bare itemsNotRetrieved call with no reason
     * attached.
     */
    void getItems(IDataManager.ItemsListener pListener, String pSectionId, String pSortBy, int pPage, String pFilter, boolean pIsLoadMore, boolean pNoMoreItems, boolean pInitMode, boolean pRefresh);

    void getItemsByGeoloc(IDataManager.ItemsListener pListener, String pSectionId, String pGeoloc, int pDistanceStringId, String pFilter, boolean pIsLoadMore, boolean pNoMoreItems, boolean pInitMode);

    /**
     * Works like getItems but reports through PushsListener. Its container's nextPage is an int,
     * whereas ItemsContainer uses a String.
     */
    void getPushs(IDataManager.PushsListener pListener, String pSectionId, int pPage, boolean pIsLoadMore, boolean pNoMoreItems, boolean pInitMode, boolean pRefresh);

    /**
     * The map is keyed by the item itself. Its String value pairs with the sectionId that
     * addFavorite takes alongside each item.
     */
    Map<GBItem, String> getFavorites();

    boolean isFavorite(GBItem pContentItemModel);

    boolean addFavorite(GBItem pContentItemModel, String pSectionId);

    boolean deleteFavorite(GBItem pContentItemModel);

    Typeface getTypeface(String iTypefaceName);

    void searchUsers(IDataManager.ItemsListener pListener, String pSectionId, int pPage, boolean pIsLoadMore, Map<String, String> parameters);

    void searchUsers(IDataManager.ItemsListener pListener, String pSectionId, String pSortBy, int pPage, String pFilter, boolean pIsLoadMore, boolean pNoMoreItems, boolean pInitMode, boolean pRefresh, Map<String, String> parameters);

    void searchUsersByGeoloc(IDataManager.ItemsListener pListener, String pSectionId, String pGeoloc, int pDistanceStringId, String pFilter, boolean pIsLoadMore, boolean pNoMoreItems, boolean pInitMode, Map<String, String> parameters);

    void getComments(IDataManager.ItemsListener pListener, String articleId, boolean pIsLoadMore);

    void clearItemsCache();

    void clearItemsCacheWithoutFavorites();

    boolean isAppDeactivate();

    void setIsAppDeactivated(boolean pAppDeactivated);

    /**
     * The two shorter overloads leave out the flags and the listener of the full form below.
     */
    void loadItemImage(String pUrl, ImageView pImageView, Bitmap pDefaultBitmap);

    /**
     * This overload names DataManager.OnLoadItemImageListener, a type nested in a concrete class.
     * Any implementer of this interface therefore also depends on DataManager.
     */
    void loadItemImage(String pUrl, ImageView pImageView, Bitmap pDefaultBitmap, boolean pRound, boolean iIsPictureMustBeCropped, boolean pNeverUseFast, DataManager.OnLoadItemImageListener pListener);

    void loadItemImage(String pUrl, ImageView pImageView, Bitmap pDefaultBitmap, boolean pRound, boolean iIsPictureMustBeCropped, boolean pNeverUseFast);

    /**
     * Returns synchronously from cache, unlike getItemById, which answers through a listener.
     */
    GBItem getItemByIdInCache(String pItemId);

    void getItemByUrl(IDataManager.OneItemListener pListener, String pSectionId, String pItemUrl);

    /**
     * Geopushs come back as org.json JSONObject, while settings and languages use Jackson
     * JsonNode. Callers must handle both JSON libraries.
     */
    JSONObject getGeopushs();

    void loadProfilePushSettings(PushSettingsCallback callback);

    /**
     * Both getters return List<?>, so callers must know the element type themselves.
     * saveActiveGeopushs, by contrast, takes a typed SparseArray<Geopush>.
     */
    List<?> getActiveGeopushs();

    void saveActiveGeopushs(SparseArray<Geopush> pGeopushs);

    List<?> getGeofences();

    void saveGeofences(List<?> pGeofences);

    void getItemPhoto(String pSectionId, String pItemId, IDataManager.ImageListener pListener, int pWidth, int pHeight);

    String getRootScratchBaseUrl();

    String getItemsAbsoluteUrl(String pRelativeUrl);

    String getPluginsBaseUrl(String pPluginName);

    String getPluginsBasePathWithSectionId(String pSectionId);

    String getPluginAbsoluteMediaPath(String pRelativeUrl);

    String getPluginDataRequest(String pPUcid);

    void savePluginDataRequest(String pPUcid, String pValue);

    void savePluginDataMedia(InputStream stream, String absoluteMediaPath);

    List<GBItem> getItemsFromCacheForDetails(ArrayList<String> params);

    public static interface InitListener {
        void onInitProgress(int step);

        void onInitDone(boolean result);
    }

    /**
     * Declared without static but, as a member of an interface, it is implicitly public static. It
     * is a plain holder with public mutable fields and no constructor, so every field starts null
     * or false until an implementation fills it.
     */
    public class ItemsContainer {
        public GBPageinfos infos;
        public List<GBItem> items;
        public String nextPage;
        public boolean isLoadMore;
    }

    public static interface ImageListener {
        void imageRetrieved(String url, String path);
    }

    public static interface ItemsListener {
        void itemsRetrieved(IDataManager.ItemsContainer pItemsContainer);

        void itemsNotRetrieved();
    }

    public static class PushsContainer {
        public int nextPage;
        public boolean isLoadMore;
        public List<GBPush> pushs;
    }

    public static interface OneItemListener {
        void itemRetrieved(GBItem article);

        void itemNotRetrieved(String pItemId);
    }

    public static interface PushsListener {
        void pushsRetrieved(IDataManager.PushsContainer pItemsContainer);

        void pushsNotRetrieved();
    }


    /**
     * Unlike the other listeners, its failure path carries a message string.
     */
    public static interface PushSettingsCallback {
        void onSettingsLoaded(Map<String, List<GBPushSetting>> settings);

        void onError(String errorMessage);
    }
}
