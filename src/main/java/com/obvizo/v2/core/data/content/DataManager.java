package com.obvizo.v2.core.data.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBItemFactory;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBLink;
import com.obvizo.v2.models.GBPageInfosFactory;
import com.obvizo.v2.models.GBPageinfos;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBPush;
import com.obvizo.v2.models.GBPushSetting;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBUser;
import com.obvizo.v2.models.GBVideo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDataManager; the constructor is private, so the only instance comes from instance(),
 * which hands it out as the interface type.
 */
public class DataManager implements IDataManager{

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Created on the first call to instance() and kept for the life of the process; the static
     * drawable helpers at the end of the class also reach the settings bitmaps through it.
     */
    private static IDataManager instance;

    /**
     * Memory bitmap cache shared by settings bitmaps, resource bitmaps, blurred variants and item
     * thumbnails; every lookup passes the decode width and height along with the name, and blurred
     * variants use derived names so they never collide with the plain ones.
     */
    private BitmapCache memCache = null;
    /**
     * Bound to the main looper, so every listener notification posted through it runs on the UI
     * thread, whichever pool thread produced the result.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Core and maximum sizes are both four, so exactly four worker threads serve all loaders. The
     * priority queue has no capacity bound, so the pool never grows past four threads and extra
     * tasks simply wait; waiting tasks are taken in the order DownloadRunnable.COMPARATOR gives,
     * not in arrival order.
     */
    private ExecutorService PRIMARY_EXECUTOR = new ThreadPoolExecutor(
            4, 4, 10, TimeUnit.SECONDS, new PriorityBlockingQueue(1, DownloadRunnable.COMPARATOR));

    /**
     * Monitor for mPauseWork: ImageDownloadRunnable.setImageBitmap waits on this object while the
     * flag is true, so code that clears the flag has to call notify on this same object, or
     * waiting thumbnail tasks stay blocked.
     */
    private final Object mPauseWorkLock = new Object();

    /**
     * Held in loadItemImage around applying a bitmap from memory and in setImageBitmap around
     * posting the fade to the UI thread.
     */
    private final Object mUpdateUiLock = new Object();

    /**
     * While true, thumbnail tasks that already decoded their bitmap block before touching the
     * view; it is read only under mPauseWorkLock.
     */
    protected boolean mPauseWork = false;
    /**
     * Written from pool threads: any loader receiving HTTP 410 sets it to true, and every
     * successful items or pushs delivery sets it back to false; isAppDeactivate() exposes it.
     */
    private boolean isAppDeactivate = false;

    // Callbacks about the loading of an item image
    public interface OnLoadItemImageListener{
        /**
         * Called directly on the calling thread when loadItemImage finds the bitmap in memory,
         * otherwise posted to the UI thread after the downloaded or disk bitmap is handed to the
         * view.
         */
        public void onImageLoadedSuccess();
        /**
         * Posted to the UI thread only when the network request for a thumbnail returns a non-2xx
         * status; a decode that yields null, a detached view or a cancelled task reports neither
         * callback.
         */
        public void onImageLoadedFailed();
    }


    /*
     * Singleton
     */
    public synchronized static IDataManager instance(){
        // This check and the assignment run under the class lock because the method is static
        // synchronized, so concurrent first calls build only one DataManager; the constructor
        // reads GBApplication.getSandboxDirPrefix() for every cache directory.
        if (instance == null)
            instance = new DataManager();

        return instance;
    }


    /*
     * Member variables
     */
    private DiskCache itemsCache;
    /**
     * Holds settings_json, settings_timestamp, the per-language <lang>__json and <lang>_timestamp
     * files, settings_plugin_urls and every file the settings reference; plugin and scratch files
     * sit under /plugins/<sectionId>/ and /scratch/ inside it.
     */
    private DiskCache settingsCache;
    /**
     * Holds whatever plugins store through savePluginDataRequest and savePluginDataMedia; nothing
     * at startup fills or clears it.
     */
    private DiskCache pluginCache;
    /**
     * Holds the raw geopushs list downloaded at startup plus the geofences and activeGeofences
     * object files.
     */
    private DiskCache geopushsCache;
    /**
     * Holds one .push object per push id plus one list of ids for each section, page and user.
     */
    private DiskCache pushsCache;


    /**
     * Constructor
     */
    private DataManager(){
        BitmapCache.ImageCacheParams cacheParams = new BitmapCache.ImageCacheParams();
        // The memory cache gets a share of the app's memory instead of a fixed size, so it scales
        // with the device.
        cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app memory
        memCache = new BitmapCache(cacheParams);
        // The items cache keeps one serialized GBItem per id under <id>.item, one list of ids per
        // section, subsection and sorting, the page infos, the favorites map and thumbnails saved
        // under their URLs. Each directory name combines the sandbox prefix with its own suffix,
        // so different sandboxes never share content.
        itemsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "items");
        settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
        pluginCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "plugins");
        geopushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "geopushs");
        pushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "pushs");
    }



    @Override public boolean isAppDeactivate() { return isAppDeactivate; }
    @Override public void setIsAppDeactivated(boolean isAppDeactivated) {
        // Only true is stored here; a false argument leaves the flag as it is, and the flag goes
        // back to false only when a loader reports a successful retrieval.
        if (isAppDeactivated){
            isAppDeactivate = isAppDeactivated;
        }
    }

    /**
     * AsyncTask used at the start of the app, to check if settings files have to be downloaded
     */
    private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Weak, so a screen passed to init can be collected while the task still runs; progress
         * and the final result are then dropped instead of keeping that screen in memory.
         */
        private WeakReference<InitListener> listener = null;
        /**
         * Results of processSettings and processLanguages are only logged; the value handed to
         * onInitDone comes from the stored settings timestamp, not from these flags.
         */
        private boolean initSettingsOk = false;
        private boolean initLanguagesOk = false;

        public LaunchAsyncTask(InitListener listener) {
            this.listener = new WeakReference<InitListener>(listener);
        }

        private void showProgression(int current, int total){
            // Integer percentage that truncates: 7 of 40 gives 700/40 = 17. Each caller reaches
            // this only from inside a non-empty set, so total is at least one. Since
            // doInBackground calls it, onInitProgress runs on the background thread, not the UI
            // thread.
            int percentage = current*100/total;
            GBLog.i(TAG, String.format("Progression %d/%d (%d%%)", current, total, percentage));
            InitListener l = listener.get();
            if (l != null) {
                l.onInitProgress(percentage);
            }
        }

        private ArrayList<String> removeFilesInCacheAndRetrieveAllFilesName(Set<String> si) {
            // Mutates si: every URL whose file already exists in the settings cache is removed,
            // leaving only those still to download. Returns the stored file names of all URLs,
            // cached or not, which processSettings uses to keep these files off its deletion list.
            // The set is copied into an array first because removing from a set while iterating it
            // directly throws ConcurrentModificationException.
            File f;
            String[] x;
            x = new String[si.size()];
            si.toArray(x);
            ArrayList<String> al1 = new ArrayList<String>();
            for (String s : x) {
                f = settingsCache.getFile(s, false);
                al1.add(f.getName());
                if (f.exists()) {
                    si.remove(s);
                }
            }
            return al1;
        }

        private ArrayList<String> retrieveFilesNamesFromUrl(Set<String> si) {
            // Same name collection as the method above, but the set is left untouched, so every
            // HTML section URL is downloaded again on each settings update while its file name is
            // still kept off the deletion list.
            File f;
            String[] x;
            x = new String[si.size()];
            si.toArray(x);
            ArrayList<String> al1 = new ArrayList<String>();
            for (String s : x) {
                f = settingsCache.getFile(s, false);
                al1.add(f.getName());
            }
            return al1;
        }

        /**
         * Removes from the set the plugin urls already listed in the cached urls file,
         * and returns the file names of all the plugin files.
         *
         * @param si
         * @return
         * @throws UnsupportedEncodingException
         */
        private ArrayList<String> removePluginsFilesInCacheAndRetrieveAllFileNames(Set<String> si) throws UnsupportedEncodingException {
            // The copy into x lets entries be removed from si during the loop without a
            // ConcurrentModificationException.
            String[] x;
            x = new String[si.size()];
            si.toArray(x);
            // Null when the list file is missing or empty, in which case nothing is removed and
            // every plugin URL is downloaded; a URL leaves si only because it appears in that
            // saved list, whether or not its file is still on disk.
            Set<String> oldPluginsList = getPluginsUrlFromTextFileInCache();
            ArrayList<String> al1 = new ArrayList<String>();
            for (String s : x) {
                if (oldPluginsList != null && oldPluginsList.contains(s)) { //file already downloaded
                    si.remove(s);
                }
                // The mapped name always starts with a slash (/plugins/... or /scratch/), and
                // substring(1) drops it before the name joins the keep list; URLs that match
                // neither folder rule, or that escape their folder, map to null and add nothing.
                String filename = getPluginFilenameFromUrl(s);
                if (filename != null)
                    al1.add(filename.substring(1));
            }
            return al1;
        }

        private String getPluginFilenameFromUrl(String s) throws UnsupportedEncodingException {
            // Maps a plugin URL to a relative path in the settings cache. The first pattern
            // captures the last path segment before any query string and the second the numeric
            // section id. Example: .../section/42/js/app%20main.js?v=3 gives segment app%20main.js
            // and folder /plugins/42/, so the result is /plugins/42/app main.js. A URL without
            // section/<digits>/ but containing root/scratch/ goes to /scratch/; any other URL
            // returns null.
            String filename = null;
            Pattern p = Pattern.compile(".*/([^\\?]+)");
            Matcher m = p.matcher(s);
            Pattern p2 = Pattern.compile("section/(\\d+)/");
            Matcher m2 = p2.matcher(s);
            if (m.find()) {
                String folder = null;
                if (m2.find()){
                    folder = "/plugins/"+ m2.group(1) +"/";
                } else if (s.contains("root/scratch/")) {
                    folder = "/scratch/";
                }
                if (folder != null) {
                    // The segment is URL-decoded before the folder check, so the check sees the
                    // name as it will be written: an encoded %2F becomes a real separator and a
                    // decoded name that climbs out of its folder with .. is rejected.
                    filename = folder + URLDecoder.decode(m.group(1),"UTF-8");
                    if (!isInsideSettingsFolder(folder, filename)) {
                        GBLog.w(TAG, "Plugin file name outside of its folder: " + s);
                        filename = null;
                    }
                }
            }
            return filename;
        }

        private boolean isInsideSettingsFolder(String folder, String filename) {
            // Both paths are made canonical, which collapses .. segments and resolves symbolic
            // links, and the target is accepted only if it lies strictly below the folder. The
            // appended separator stops a sibling such as /plugins/420 from counting as inside
            // /plugins/42. Any IOException during resolution counts as outside.
            try {
                String base = settingsCache.getFile(folder, false, false).getCanonicalPath();
                String target = settingsCache.getFile(filename, false, false).getCanonicalPath();
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        private ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps(){
            // Starts from every file name in the settings cache root and removes the files that
            // hold state rather than content: the current language's timestamp and JSON, the
            // settings JSON and timestamp, and the plugin URL list. The rest is the candidate
            // deletion list that processSettings narrows by taking out every name still
            // referenced.
            ArrayList<String> filesInSettingsCache = settingsCache.getAllFilesNamesInCacheRootDirectory();
            if (filesInSettingsCache.size() != 0) {
                File f;
                String filename;
                // Each protected key goes through getFile and getName so it is compared in the
                // form the directory listing returns; only the current language's files are
                // protected, so files for other language keys saved by processLanguages stay
                // candidates.
                String[] filenamesJsonAndTimestamp = new String[]{Settings.getLang() + "_timestamp", Settings.getLang() + "__json", "settings_json", "settings_timestamp", "settings_plugin_urls"};
                for (String s : filenamesJsonAndTimestamp) {
                    f = settingsCache.getFile(s, false);
                    filename = f.getName();
                    if (filesInSettingsCache.contains(filename)) {
                        filesInSettingsCache.remove(filename);
                    }
                }
            }
            return filesInSettingsCache;
        }

        private void deleteAllSettingsUnusedFiles(ArrayList<String> filesToDelete){
            // Null entries are skipped; every other name is handed to deleteFile as it came from
            // the listing.
            for (String filename : filesToDelete){
                if (filename != null) {
                    settingsCache.deleteFile(filename, false);
                }
            }
        }

        private Set<String> getPluginsUrlFromTextFileInCache() {
            // Reads settings_plugin_urls, one URL per line, as written by
            // savePluginfilesUrlsInCachesettingsCache. A read error keeps the lines read before
            // it. An empty result is turned into null, so callers test for null rather than
            // emptiness.
            File f = settingsCache.getFile("settings_plugin_urls", false);
            Set<String> pluginsUrlsInCache = new HashSet<String>();
            if (f.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(f));
                    String s;
                    while ((s = br.readLine()) != null) {
                        pluginsUrlsInCache.add(s);
                    }
                    br.close();
                } catch (Exception e) {
                    GBLog.e(TAG, "problem while reading plugins urls in cache", e);

                }
            }
            if (pluginsUrlsInCache.size() == 0){
                pluginsUrlsInCache = null;
            }
            return pluginsUrlsInCache;
        }

        private void savePluginfilesUrlsInCachesettingsCache(Set<String> newPluginsUrls) {
            String[] x;
            x = new String[newPluginsUrls.size()];
            newPluginsUrls.toArray(x);
            FileWriter writer;
            try {
                // Rewrites the whole file with one URL per line, replacing the previous list; a
                // write failure is only logged, and URLs missing from the file are treated as not
                // yet downloaded on the next update.
                writer = new FileWriter(settingsCache.getFile("settings_plugin_urls", true));
                for (String s : newPluginsUrls) {
                    writer.write(s + "\n");
                }
                writer.close();
            } catch (Exception e) {
                GBLog.e(TAG, "Can't writing plugins url in text file", e);
            }
        }

        /**
         * use this method only when  nb images to retrieve >  5
         */
        private void startNewDownloadSettingsImages(Set<String> imageUrls, int totalDownloads) {
            GBLog.d(TAG, "New Download process with  " + imageUrls.size() + " images");
            try {
                HttpResult r = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", getParamsForPublishedFiles(imageUrls), 20000, false);
                if (r.is2XX()) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(r.getDownloadStream()));
                    String documentUrl = null;
                    String index;
                    int j = 0;
                    while ((index = rd.readLine()) != null) {
                        if (index.startsWith("http://")) {
                            documentUrl = index;
                        } else if (index.contentEquals("----------------")) {
                            documentUrl = null;
                        } else {
                            if (documentUrl != null) {
                                // Base64.DEFAULT decodes the standard alphabet; a malformed line
                                // throws IllegalArgumentException, which the outer catch logs,
                                // abandoning the rest of the reply.
                                byte[] decodedImage = Base64.decode(index, Base64.DEFAULT);
                                settingsCache.saveData(decodedImage, documentUrl);
                                j++;
                                showProgression(j, totalDownloads);
                            }
                        }
                    }
                    rd.close();
                } else {
                    GBLog.w(TAG, "Impossible to submit POST request");
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Eror while posting UploadTicket ", e);
            }
        }

        /**
         * use this method only when  nb plugins files to retrieve >  5
         */
        private boolean startNewDownloadSettingsPlugins(Set<String> newPluginUrls) {
            // Same reply format as the image variant, but each URL is mapped through
            // getPluginFilenameFromUrl and the content is stored at that relative path, so files
            // outside a known folder are skipped. Returns true once the whole reply was read,
            // which tells processSettings to skip its per-file plugin loop; false makes it fall
            // back to downloading one by one.
            boolean newDownloadLaunched = false;
            GBLog.d(TAG,"New Download process with  " + newPluginUrls.size() + " plugin files");
            try {
                HttpResult r = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl()+"/apiv3/getPublishedFiles",  getParamsForPublishedFiles(newPluginUrls), 20000, false);
                if (!r.is2XX()) {
                    GBLog.w(TAG, "Impossible to submit POST request");
                } else {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(r.getDownloadStream()));
                    String name = null;
                    // The loop starts with an empty string so the body runs once before the first
                    // readLine; that empty line falls into the content branch while name is still
                    // null and is ignored.
                    for (String index = ""; index != null; index = rd.readLine()) {
                        if (index.startsWith("http://")) {
                            name = getPluginFilenameFromUrl(index);
                        } else if (index.contentEquals("----------------")) {
                            name = null;
                        } else {
                            if (name != null) {
                                byte[] decodedImage = Base64.decode(index, Base64.DEFAULT);
                                settingsCache.saveData(decodedImage, name, false);
                            }
                        }
                    }
                    rd.close();
                    newDownloadLaunched = true;
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Eror while posting UploadTicket ", e);
            }
            return newDownloadLaunched;
        }

        private Map<String, String> getParamsForPublishedFiles(Set<String> imagesUrls){
            // Packs every URL into the single files[] value joined by &files[]=, then strips the
            // first separator: {a, b} gives format=text and files[]=a&files[]=b. The URLs are not
            // encoded here. LinkedHashMap keeps format ahead of files[] in the parameter order.
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("format", "text");
            StringBuilder urlParams = new StringBuilder();
            for (String s:imagesUrls){
                urlParams.append("&files[]=" + s);
            }
            m.put("files[]", urlParams.toString().replaceFirst("&files\\[\\]=",""));
            return m;
        }


        private boolean processSettings(){
                // Returns true when settings are up to date or were fully updated, and false on an
                // HTTP error for the settings, a failed image or font, or any exception. Flow:
                // fetch the settings JSON, compare its Last-Modified time with the stored
                // timestamp, collect every referenced URL, work out which cached files become
                // unused, download what is missing in a fixed order (images, fonts, HTML, plugins,
                // controllers, GeoJSON, KML), then save the JSON, store a new timestamp and delete
                // unused files. Because the JSON is saved last, an aborted run leaves the previous
                // settings active.
                try{
                    GBLog.important(TAG,"processing settings");
                    JsonNode tempSettings = null;
                    // -1 when no timestamp file exists, which is lower than any stored time, so
                    // the first launch always downloads.
                    long oldSettingsTimestamp = getSettingsTimestamp();
                    boolean settingsDownloadOk = false;
                    ArrayList<String> listOfOldListOfFilesInCacheToRemove = new ArrayList<String>();
                    // Every path through the body returns or breaks, so the first response decides
                    // the outcome; NB_AUTHENT_RETRY only bounds the loop.
                    for(int i=1; i<=CommonConstants.NB_AUTHENT_RETRY; i++){
                        GBLog.important(TAG, "Attempt #"+ i +" to get settings");
                        HashMap<String, String> params = new HashMap<String, String>(2);
                        params.put("platform", "android");

                        // Fallback sent when the package manager cannot find this package;
                        // otherwise the installed version code is sent.
                        String binaryVersion="10";
                        try {
                            binaryVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            GBLog.e(TAG, "problem with binary version", e);
                        }
                        HttpResult r;
                        // Sandbox builds fetch local settings without a version. Other builds send
                        // the version code and use the custom settings URL when it starts with
                        // http, else the base URL's getSettings endpoint.
                        if (GBApplication.isSandboxApp()){
                            r = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl()+"/apiv3/getLocalSettings", params);
                        }else {
                            GBLog.important(TAG, "binaryVersion = " + binaryVersion);
                            params.put("version", binaryVersion);
                            String customURL = GBApplication.getAppCustomSettingsUrl();
                            if (!customURL.startsWith("http")){
                                r = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl()+"/apiv3/getSettings", params);
                            }else{
                               r = GBNetworkManager.instance().get(customURL, params);
                            }

                        }
                        if (!r.is2XX()){
                            GBLog.e(TAG, "Settings impossible to download");
                            return false;
                        }else{
                            GBLog.d(TAG,"Old settings timestamp : " + oldSettingsTimestamp + ", new : " + r.getLastModifiedTimestamp());

                            // Downloads only when the server copy is newer than the stored time;
                            // an equal or older Last-Modified returns true at once and leaves
                            // every cached file as it is.
                            if(oldSettingsTimestamp < r.getLastModifiedTimestamp()){
                                String settings = Utils.getTextFromStream(r.getDownloadStream());
                                GBLog.i(TAG, "According to timestamp, settings need update");

                                ObjectMapper mapper1 = new ObjectMapper();
                                tempSettings = mapper1.readValue(settings, JsonNode.class);

                                settingsDownloadOk = true;
                                break;
                            } else {
                                GBLog.i(TAG, "According to timestamp, settings up to date");
                                return true;
                            }
                        }
                    }

                    if (settingsDownloadOk){

                        Set<String> urlImages;
                        // With 3x images the image URLs come from Settings.getImages3xUrlFromJson;
                        // otherwise they are every imageUrl value in the JSON.
                        if (UiUtils.useImages3x()) {
                            urlImages = Settings.getImages3xUrlFromJson(tempSettings);
                        } else {
                            urlImages = Settings.getStringValuesFromJson(tempSettings, "imageUrl");
                        }
                        Set<String> urlFonts = Settings.getStringValuesFromJson(tempSettings, "urlFont");
                        // localFont values join the same set, so they are fetched, counted and
                        // cached exactly like urlFont values.
                        urlFonts.addAll(Settings.getStringValuesFromJson(tempSettings, "localFont"));
                        Set<String> urlHtmlFile = Settings.getStringValuesFromJson(tempSettings, "sectionUrl");
                        Set<String> urlPluginFiles = Settings.getArrayStringValuesFromJson(tempSettings, "files");
                        Set<String> urlControllerFile = Settings.getStringValuesFromJson(tempSettings, "controllerUrl");
                        Set<String> geoJsonUrl = Settings.getStringValuesFromJson(tempSettings, "geoJsonUrl");
                        Set<String> kmlUrl = Settings.getStringValuesFromJson(tempSettings, "kmlUrl");

                        // remove old files from cache
                        listOfOldListOfFilesInCacheToRemove = getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
                        // Names of every file the new settings still reference; any old file not
                        // named here is deleted after the downloads. The remove helpers also trim
                        // the URL sets to the files not yet cached.
                        ArrayList<String> listOfFilesFromJson = new ArrayList<String>();

                        listOfFilesFromJson.addAll(removeFilesInCacheAndRetrieveAllFilesName(urlImages));
                        listOfFilesFromJson.addAll(removeFilesInCacheAndRetrieveAllFilesName(urlFonts));
                        listOfFilesFromJson.addAll(removeFilesInCacheAndRetrieveAllFilesName(urlControllerFile));
                        // HTML URLs are not trimmed, so each one is downloaded again on every
                        // settings update.
                        listOfFilesFromJson.addAll(retrieveFilesNamesFromUrl(urlHtmlFile));
                        listOfFilesFromJson.addAll(removeFilesInCacheAndRetrieveAllFilesName(geoJsonUrl));
                        listOfFilesFromJson.addAll(removeFilesInCacheAndRetrieveAllFilesName(kmlUrl));
                        // keep all plugin urls, they are saved in a text file once processed
                        Set<String> originalPluginFiles = new HashSet<String>(urlPluginFiles.size());
                        for (String s : urlPluginFiles){
                            originalPluginFiles.add(s);
                        }
                        listOfFilesFromJson.addAll(removePluginsFilesInCacheAndRetrieveAllFileNames(urlPluginFiles));

                        // Removes every still-referenced name from the deletion candidates.
                        // Example: cache holds a.png, b.ttf and c.html, new settings reference
                        // a.png and c.html, so only b.ttf remains to be deleted.
                        for (String s : listOfFilesFromJson){
                            if (listOfOldListOfFilesInCacheToRemove.contains(s)){
                                listOfOldListOfFilesInCacheToRemove.remove(s);
                            }
                        }


                        // Counted after the sets were trimmed, so images, fonts, controllers,
                        // GeoJSON, KML and plugins already cached do not count; HTML files always
                        // do.
                        int totalDownloads = (urlImages.size() + urlFonts.size() + urlHtmlFile.size() + urlPluginFiles.size() + urlControllerFile.size() + geoJsonUrl.size() + kmlUrl.size());
                        int j = 0;

                        HttpResult r;
                        // Getting memory class of the app
                        ActivityManager am = (ActivityManager)GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // ActivityManager.getMemoryClass reports megabytes, so the bulk POST
                        // downloads are used only when the app may use more than 64 MB.
                        boolean phoneCanProcessNewDownload = false;
                        GBLog.important(TAG, "memory of app :" + am.getMemoryClass());
                        if (am.getMemoryClass() > 64){
                            phoneCanProcessNewDownload = true;
                        }

                        // download images
                        if (phoneCanProcessNewDownload && urlImages.size() > 5){
                            // With more than five missing images and enough memory, the bulk reply
                            // runs first and the loop below then finds those files on disk. That
                            // call counts progress with its own counter, so the percentage
                            // restarts when the loop begins.
                            startNewDownloadSettingsImages(urlImages, totalDownloads);// this method notifies the progression
                        }
                        // Images are required: a failed download aborts the whole update with
                        // false, except a 404 in a sandbox build, which is logged and skipped.
                        // Since the JSON and timestamp are saved only at the end, an abort keeps
                        // the old settings and the next launch tries again.
                        for(String imgUrl : urlImages){
                                if (settingsCache.getFile(imgUrl, false).exists()){
                                    GBLog.d(TAG, "Image "+imgUrl.replaceAll(".*/", "")+ " already exists in cache, no need to download");
                                }else{
                                    GBLog.d(TAG, "Downloading "+imgUrl);
                                    r = GBNetworkManager.instance().get(imgUrl, null);
                                    if(!r.is2XX()){
                                        if (r.is404() && GBApplication.isSandboxApp()){
                                            GBLog.e(TAG, "404 on "+ imgUrl);
                                        }else {
                                            GBLog.e(TAG, "Fail to download mImage");
                                            return false;
                                        }
                                    }
                                    // Reached for 2xx responses and for a tolerated sandbox 404;
                                    // the 404 body is not stored.
                                    if (!r.is404()) {
                                        settingsCache.saveDataStream(r.getDownloadStream(), imgUrl);
                                    }
                                }
                            // j advances for cached and downloaded images alike, matching how the
                            // trimmed set was counted in totalDownloads.
                            j++;
                            showProgression(j, totalDownloads);
                        }
                        GBLog.important(TAG, "Design processed");


                        // download fonts files
                        for(String fontUrl : urlFonts){
                            // Fonts are required as well: any non-2xx aborts with false. Unlike
                            // the image loop, an already cached font continues without advancing
                            // j, so progress can finish below 100 percent.
                            if (settingsCache.getFile(fontUrl, false).exists()){
                                GBLog.d(TAG, "Font "+ fontUrl.replaceAll(".*/", "")+ " already exists in cache, no need to download");
                                continue;
                            }else{
                                GBLog.d(TAG, "Downloading "+ fontUrl);
                                r = GBNetworkManager.instance().get(fontUrl, null);
                                if(!r.is2XX()){
                                    GBLog.e(TAG, "Fail to download font");
                                    return false;
                                }
                                settingsCache.saveDataStream(r.getDownloadStream(), fontUrl);
                            }
                            j++;
                            showProgression(j, totalDownloads);
                        }
                        GBLog.important(TAG, "Fonts processed");


                        // download HTML files
                        GBLog.d(TAG, urlHtmlFile.size() + " Html file(s) to download");
                        // HTML is optional: a failed request or a page containing goto_error is
                        // logged and initialization goes on; an older copy stays because its name
                        // was kept off the deletion list.
                        for(String urlHtml : urlHtmlFile){
                            GBLog.d(TAG, "Downloading "+ urlHtml);
                            r = GBNetworkManager.instance().get(urlHtml, null);
                            if(!r.is2XX()){
                                GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", urlHtml, r.getHTTPCode()));
                            }else{
                                String html = Utils.getTextFromStream(r.getDownloadStream());
                                if (html == null || html.contains("goto_error")){
                                    GBLog.e(TAG, "Error in HTML file "+ urlHtml);
                                }else {
                                    settingsCache.saveText(html, urlHtml);
                                }
                            }
                            j++;
                            showProgression(j, totalDownloads);
                        }

                        // download plugins files
                        GBLog.d(TAG, urlPluginFiles.size() + " Plugin file(s) to download");
                        // Plugin URLs are decoded before use, so the requests and the file name
                        // mapping see decoded text, while originalPluginFiles still holds the
                        // encoded forms.
                        Set<String> noSpecialCharactersUrlPluginFiles = new HashSet<String>(urlPluginFiles.size());
                        for (String noEncodedUrl : urlPluginFiles){
                            noSpecialCharactersUrlPluginFiles.add(URLDecoder.decode(noEncodedUrl,"UTF-8"));
                        }

                        // The bulk path counts all plugins at once; when it returns false, after
                        // an HTTP error or an exception, the per-file loop below runs as the
                        // fallback.
                        if (phoneCanProcessNewDownload && noSpecialCharactersUrlPluginFiles.size() > 5 && startNewDownloadSettingsPlugins(noSpecialCharactersUrlPluginFiles)){
                            j += noSpecialCharactersUrlPluginFiles.size();
                            showProgression(j, totalDownloads);
                        } else {
                            for(String urlHtml : noSpecialCharactersUrlPluginFiles){
                                // A URL that maps to no folder is neither requested nor stored,
                                // yet still advances j.
                                String name = getPluginFilenameFromUrl(urlHtml);
                                if (name != null){
                                    GBLog.d(TAG, "Downloading "+ urlHtml);
                                    r = GBNetworkManager.instance().get(urlHtml, null);
                                    // On failure the URL is dropped from originalPluginFiles by
                                    // comparing decoded forms, so it is missing from the saved
                                    // list and is requested again on the next settings update that
                                    // lists it.
                                    if(!r.is2XX()){
                                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", urlHtml, r.getHTTPCode()));
                                        Iterator<String> pluginIt = originalPluginFiles.iterator();
                                        while (pluginIt.hasNext()) {
                                            if (URLDecoder.decode(pluginIt.next(), "UTF-8").equals(urlHtml)) {
                                                pluginIt.remove();
                                            }
                                        }
                                    }else{
                                        byte[] fileData = Utils.getBinaryFromStream(r.getDownloadStream());
                                        if (fileData == null ){
                                            GBLog.e(TAG, "Error in plugin file "+ urlHtml);
                                        }else {
                                            if (name != null) {
                                                settingsCache.saveData(fileData, name, false);
                                            }
                                        }
                                    }
                                }
                                j++;
                                showProgression(j, totalDownloads);
                            }
                        }
                        GBLog.important(TAG, "Plugins processed");


                        // Written after the plugin step whether or not some files failed; failed
                        // URLs were already taken out above.
                        savePluginfilesUrlsInCachesettingsCache(originalPluginFiles);

                        // download Controller from scratch files
                        GBLog.d(TAG, urlControllerFile.size() + " Controller from scratch file(s) to download");
                        // Controller files follow the HTML rules: failures and goto_error pages
                        // are logged and skipped, and the text is saved under its URL.
                        for(String urlHtml : urlControllerFile){
                            GBLog.d(TAG, "Downloading "+ urlHtml);
                            r = GBNetworkManager.instance().get(urlHtml, null);
                            if(!r.is2XX()){
                                GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", urlHtml, r.getHTTPCode()));
                            }else{
                                String html = Utils.getTextFromStream(r.getDownloadStream());
                                if (html == null || html.contains("goto_error")){
                                    GBLog.e(TAG, "Error in HTML file "+ urlHtml);
                                }else {
                                    settingsCache.saveText(html, urlHtml);
                                }
                            }
                            j++;
                            showProgression(j, totalDownloads);
                        }

                        // download GeoJson files
                        GBLog.d(TAG, geoJsonUrl.size() + " Controller from scratch file(s) to download");
                        // GeoJSON files use the same rules; the text is stored as is and parsed
                        // only when getGeojson reads it.
                        for(String urlHtml : geoJsonUrl){
                            GBLog.d(TAG, "Downloading "+ urlHtml);
                            r = GBNetworkManager.instance().get(urlHtml, null);
                            if(!r.is2XX()){
                                GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", urlHtml, r.getHTTPCode()));
                            }else{
                                String html = Utils.getTextFromStream(r.getDownloadStream());
                                if (html == null || html.contains("goto_error")){
                                    GBLog.e(TAG, "Error in HTML file "+ urlHtml);
                                }else {
                                    settingsCache.saveText(html, urlHtml);
                                }
                            }
                            j++;
                            showProgression(j, totalDownloads);
                        }

                        // download KML files
                        GBLog.d(TAG, kmlUrl.size() + " Controller from scratch file(s) to download");
                        // KML files use the same rules; the text is stored raw and returned
                        // unparsed by getKml.
                        for(String urlHtml : kmlUrl){
                            GBLog.d(TAG, "Downloading "+ urlHtml);
                            r = GBNetworkManager.instance().get(urlHtml, null);
                            if(!r.is2XX()){
                                GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", urlHtml, r.getHTTPCode()));
                            }else{
                                String html = Utils.getTextFromStream(r.getDownloadStream());
                                if (html == null || html.contains("goto_error")){
                                    GBLog.e(TAG, "Error in HTML file "+ urlHtml);
                                }else {
                                    settingsCache.saveText(html, urlHtml);
                                }
                            }
                            j++;
                            showProgression(j, totalDownloads);
                        }
                        // The settings JSON is saved and Settings.invalidateSettings called only
                        // after every download step, so the new JSON is not stored until its files
                        // have had their chance to reach the cache.
                        saveSettings(tempSettings);
                        Settings.invalidateSettings();

                        // The stored timestamp is the device clock in seconds at the end of this
                        // update, not the server's Last-Modified value; the next launch compares
                        // it with that value.
                        long currentTimestamp = System.currentTimeMillis() / 1000;
                        setSettingsTimestamp(currentTimestamp);
                        GBLog.important(TAG, "nb files to delete from settings cache = "+listOfOldListOfFilesInCacheToRemove.size());
                        // Unused files are deleted last, after the new settings are saved.
                        if (listOfOldListOfFilesInCacheToRemove.size() != 0){
                            deleteAllSettingsUnusedFiles(listOfOldListOfFilesInCacheToRemove);
                        }

                        return true;
                    }else{
                        GBLog.e(TAG, "Impossible to download settings");
                        return false;
                    }
                }catch(Exception e){
                    // Any exception, such as a JSON parse or stream error, ends the update with
                    // false before the JSON and timestamp are written.
                    GBLog.e(TAG, "Settings failed to update", e);
                    try {
                        return false;
                    } catch (Exception f) {
                        GBLog.e(TAG, "Settings failed to update", f);
                        return false;
                    }
                }
        }



        private boolean processLanguages(){
            // Same timestamp scheme as processSettings, per language: the stored <lang>_timestamp
            // is compared with the response's Last-Modified. A 401 moves on to the next attempt,
            // any other non-2xx returns false, and after NB_AUTHENT_RETRY consecutive 401s the
            // loop ends with languagesDownloadOk false and the method returns false.
            JsonNode tempLanguage = null;

            try{
                String lang = Settings.getLang();
                long oldLanguageTimestamp = getLanguagesTimestamp(lang);

                boolean languagesDownloadOk = false;

                for(int i=1; i<=CommonConstants.NB_AUTHENT_RETRY; i++){
                    GBLog.d(TAG, "Attempt #" + i +" to get languages");
                    HashMap<String, String> params = new HashMap<String, String>(1);
                    params.put("lg", lang);
                    HttpResult r = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getLanguage", params);
                    if (r.getHTTPCode() == 401){
                        continue;
                    }else if(!r.is2XX()){
                        GBLog.e(TAG, "Languages impossible to download");
                        return false;
                    }else{
                        GBLog.d(TAG, "Old language timestamp : " + oldLanguageTimestamp + ", new : " + r.getLastModifiedTimestamp());
                        if(oldLanguageTimestamp < r.getLastModifiedTimestamp()){
                            GBLog.i(TAG, "According to timestamp, language needs update");
                            String data = Utils.getTextFromStream(r.getDownloadStream());
                            ObjectMapper mapper = new ObjectMapper();
                            tempLanguage= mapper.readValue(data, JsonNode.class);
                            languagesDownloadOk = true;
                            break;
                        } else {
                            GBLog.i(TAG, "According to timestamp, language up to date");
                            return true;
                        }
                    }
                }

                if (languagesDownloadOk){
                    // Each top-level field of the response is saved as its own <key>__json file,
                    // so one response may carry several languages; the timestamp is written only
                    // for the current lang.
                    Iterator<Map.Entry<String,JsonNode>> languagesIt = tempLanguage.fields();
                    while(languagesIt.hasNext()){
                        Map.Entry<String, JsonNode> aLanguage = languagesIt.next();
                        saveLanguage(aLanguage.getValue(), aLanguage.getKey());
                    }
                    Languages.invalidateLanguage();
                    long currentTimestamp = System.currentTimeMillis() / 1000;
                    // Written after all language files, so a failure before this point keeps the
                    // old timestamp and the next launch fetches the languages again.
                    settingsCache.saveText(String.valueOf(currentTimestamp), lang + "_timestamp", false);
                }else{
                    GBLog.e(TAG, "Impossible to download languages");
                    return false;
                }

                return true;
            }catch(Exception e){

                GBLog.e(TAG, "Languages failed to update", e);

                try {
                    return false;
                } catch (Exception f) {
                    GBLog.e(TAG, "Languages failed to update", f);
                    return false;
                }
            }
        }

        private void retrieveAndSaveGeoPushsList() {
            // A null stream leaves the previous geopushs file untouched.
            InputStream geoPushStream = PushAPIUtils.getGeopushList();
            if (geoPushStream != null){
                geopushsCache.saveDataStream(geoPushStream, "geopushs");
            }
        }

        private boolean copyContentAssetFolderInCache(String assetsFolder){
            // Seeds the items cache from bundled JSON: each asset file in the folder is one list
            // response, and its file name becomes the name of the id list saved for it. Returns
            // false only when the folder cannot be listed; unreadable or invalid files are
            // skipped.
            AssetManager assetManager = GBApplication.getAppAssetManager();
            try {
                String[] assets = assetManager.list(assetsFolder);
                JSONObject preloadedContentJson;
                for (String asset : assets) {
                    String assetName = assetsFolder + "/" + asset;
                    preloadedContentJson = retrieveContentJsonObject(assetManager, assetName);
                    createAndSavePreloadedObjects(preloadedContentJson, asset);

                }
                return true;
            }
            catch (Exception e) {
                GBLog.e(TAG, "Failed to copy asset folder " + assetsFolder, e);
                return false;
            }
        }

        private JSONObject retrieveContentJsonObject(AssetManager assetManager, String assetName){
            // Null unless the asset parses as JSON whose stat is ok; read and parse errors also
            // give null, which createAndSavePreloadedObjects ignores.
            try {
                JSONObject retveringJSON = new JSONObject(Utils.getTextFromStream(assetManager.open(assetName)));
                String stat = retveringJSON.optString("stat", "");
                if ("ok".equals(stat)){
                    return retveringJSON;
                }else {
                    return null;
                }
            }catch (Exception e){
                return null;
            }
        }

        private void createAndSavePreloadedObjects(JSONObject preloadedContentJson, String correspondancyListFilenameHashed){

            // Each item is stored under <id>.item and the ids form the list in asset order; items
            // the factory rejects with null are left out. A failure part way keeps the items saved
            // so far but writes no list.
            if (preloadedContentJson != null) {
                try {
                    JSONArray items = preloadedContentJson.getJSONArray("items");
                    List<String> correspondancyList = new ArrayList<String>();
                    for (int i = 0; i < items.length(); i++) {
                        GBItem item = GBItemFactory.createItem(items.getJSONObject(i));
                        if (item != null) {
                            correspondancyList.add(item.getId());
                            itemsCache.saveObject(item, item.getId() + ".item");
                        }
                    }
                    itemsCache.saveObject(correspondancyList, correspondancyListFilenameHashed, false);
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem copying preloaded items", e);
                }
            }
        }


        private boolean copyImagesAssetFolderInCache(String assetsFolder){
            // Returns false only when the folder cannot be listed; per-file failures are logged by
            // copyPreloadedImagesToCache and skipped.
            AssetManager assetManager = GBApplication.getAppAssetManager();
            try {
                String[] assets = assetManager.list(assetsFolder);
                for(String asset : assets){
                    String assetName = assetsFolder + "/" + asset;
                    copyPreloadedImagesToCache(assetManager, assetName, asset);
                }
                return true;
            }
            catch (Exception e) {
                GBLog.e(TAG, "Failed to copy asset folder " + assetsFolder, e);
                return false;
            }
        }

        private void copyPreloadedImagesToCache(AssetManager assetManager, String assetName, String imageFilenameHashed){
            try {
                // the asset name is already the hashed url: save image in DiskCache
                itemsCache.saveDataStream(assetManager.open(assetName), imageFilenameHashed, false);
            }catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        private boolean copySoundAssetFolderInCache(String assetsFolder){
            // Same pattern as the image copy, but the files go into GBDownloadManager's downloads
            // cache instead of the items cache.
            AssetManager assetManager = GBApplication.getAppAssetManager();
            try {
                String[] assets = assetManager.list(assetsFolder);
                for(String asset : assets){
                    String assetName = assetsFolder + "/" + asset;
                    copyPreloadedSoundToCache(assetManager, assetName, asset);
                }
                return true;
            }
            catch (Exception e) {
                GBLog.e(TAG, "Failed to copy asset folder " + assetsFolder, e);
                return false;
            }
        }

        private void copyPreloadedSoundToCache(AssetManager assetManager, String assetName, String imageFilenameHashed){
            try {
                // the asset name is already the hashed url: save sound in the downloads cache
                GBDownloadManager.instance().getDownloadsCache().saveDataStream(assetManager.open(assetName), imageFilenameHashed, false);
            }catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the AsyncTask background thread. Caches are seeded from assets first, so
            // later steps start from filled caches; then settings, then languages, then the
            // module-specific requests, geopushs and the user. The result is true whenever any
            // settings timestamp exists, so a launch whose updates failed still reports success
            // when earlier settings are cached.
            if(!settingsCache.cacheExists()) {
                GBLog.important(TAG, "Copying settings from assets to cache");
                // When the settings cache is missing it is emptied and rebuilt by initCache, the
                // step the surrounding log lines describe as copying settings from assets.
                settingsCache.emptyCache();
                settingsCache.initCache();
                GBLog.important(TAG, "Copying settings from assets to cache FINISH");
            }

            // Preloaded content, its images and its sounds are copied only on a launch where the
            // items cache does not exist yet.
            if(!itemsCache.cacheExists()) {
                GBLog.important(TAG, "Copying content from assets to cache");
                itemsCache.emptyCache();
                copyContentAssetFolderInCache("cache/content");
                copyImagesAssetFolderInCache("cache/contentImages");
                GBLog.important(TAG, "Copying content from assets to cache FINISH");

                GBLog.important(TAG, "Copying podcasts from assets to cache");
                copySoundAssetFolderInCache("cache/contentSounds");
                GBLog.important(TAG, "Copying podcasts from assets to cache FINISH");
            }

            // processSettings runs before processLanguages, so the language code read from
            // Settings comes after any new settings were saved.
            initSettingsOk = processSettings();
            if (!initSettingsOk) {
                GBLog.important(TAG, "Settings init KO");
            }
            initLanguagesOk = processLanguages();
            if (!initLanguagesOk) {
                GBLog.important(TAG, "Languages init KO");
            }

            /****
             * Loyalty Main View Request For Rewards
             */

            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
                LoyaltyManager.instance().getRewardListGeoTargetAPI(GBApplication.getAppContext());
            }

            /****
             * Loyalty Main View Request For User Club Card
             */

            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)){
                // The club card request also requires club cards to be enabled for the loyalty
                // punch-card section named in Settings.
                if (Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
                    LoyaltyManager.instance().getUserClubCardDetailsAPI();
                }
            }

            // Geopushs are refreshed only after a successful settings update, and only when
            // beacons or geofences are enabled, meaning at least one disabled flag is false.
            if (initSettingsOk && (!Settings.getGbsettingsBeaconDisabled() || !Settings.getGbsettingsGeofenceDisabled())) {
                retrieveAndSaveGeoPushsList();
            }

            GBApiUserManager.instance().doGetuserSynchronously(); //retrieve GBUser at init of the app
            // True whenever a settings timestamp is stored, including one written by an earlier
            // launch.
            return getSettingsTimestamp() > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread; a listener that was already collected receives nothing.
            InitListener l = listener.get();
            if (l != null){
                l.onInitDone(result);
            }
        }

    }

    /**
     * Initialize all settings, and download minimum contents
     *
     * @param listener
     */
    @Override
    public void init(InitListener listener) {
        // AsyncTask.execute uses the platform's serial executor, so a second init waits until the
        // first task finishes.
        new LaunchAsyncTask(listener).execute();
    }

    /**
     * Get a font from cache if available.
     *
     * @param filename
     * @return the typeface or Typeface.DEFAULT
     */
    @Override
    public Typeface getTypeface(String filename) {
        // Typeface.createFromFile throws for a missing or unreadable file; that case falls back to
        // Typeface.DEFAULT, so callers never get null.
        Typeface tf = null;
        try{
            String url = settingsCache.getFile(filename, false).getAbsolutePath();
            tf = Typeface.createFromFile(url);
        }catch(Exception e){
            GBLog.w(TAG, "Typeface impossible to get " + filename);
            tf = Typeface.DEFAULT;
        }
        return tf;
    }


    /**
     * Get HTML file from cache
     * @param filename
     * @return the file content
     */
    @Override
    public String getHTML(String filename) {
        // The key is the URL the file was saved under during settings processing; null when the
        // text cannot be read.
        String content = null;
        try{
            content = settingsCache.getText(filename);
        }catch (Exception e){
            GBLog.w(TAG, "HTML file impossible to get " + filename);
        }

        return content;
    }


    @Override
    public GeoJSONObject getGeojson(String filename) {
        // Parses the cached text on every call; null when the file is missing or is not valid
        // GeoJSON.
        GeoJSONObject jsonObject = null;
        try {
            jsonObject = GeoJSON.parse(settingsCache.getText(filename));

        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
        }
        return jsonObject;
    }

    @Override
    public String getKml(String filename) {
        // Null on failure, like getHTML; the text is returned exactly as downloaded.
        String content = null;
        try{
            content = settingsCache.getText(filename);
        }catch (Exception e){
            GBLog.e(TAG, "Impossible to get settings");
        }
        return content;
    }

    @Override
    public String getPluginsBaseUrl(String SectionID){
        String url = "file://" + settingsCache.getFile("/plugins/"+SectionID+"/", false, false).getAbsolutePath();
        return url;
    }

    @Override
    public String getRootScratchBaseUrl() {
        String url = "file://" + settingsCache.getFile("/scratch/", false, false).getAbsolutePath();
        return url;
    }

    @Override
    public String getPluginsBasePathWithSectionId(String SectionID){
        String url = settingsCache.getFile("/plugins/" + SectionID + "/", false, false).getAbsolutePath();
        return url;
    }

    @Override
    public String getItemsAbsoluteUrl(String filepath) {
        String path = null;
        if (filepath != null){
            // Resolved in the settings cache; a null path gives null.
            path = settingsCache.getFile(filepath, false).getAbsolutePath();
        }
        return path;
    }

    /**
     * Get settings' files
     * @param filename
     * @return the bitmap
     */
    @Override
    public Bitmap getSettingsBitmap(String filename, int decodedWidth, int decodedHeight) {
        // Looks in the memory cache under the name and requested size, otherwise decodes from the
        // settings cache, subsampled toward decodedWidth by decodedHeight, and stores the result.
        // The single-argument overload passes -1 for both. Null or empty names and decode errors
        // give null.
        Bitmap bmp = null;
        try{
            if (filename != null && !"".equals(filename)) {
                bmp = memCache.getBitmapFromMemCache(filename, decodedWidth, decodedHeight);
                if(bmp == null){
                    bmp = ImageResizer.decodeSampledBitmapFromFile(settingsCache.getFile(filename, false).getAbsolutePath(), decodedWidth, decodedHeight);
                    memCache.addBitmapToCache(filename, bmp, decodedWidth, decodedHeight);
                }
            } else {
                GBLog.w(TAG, "Empty bitmap requested");
            }
        }catch(Exception e){
            GBLog.w(TAG, "Cannot load bitmap " + filename);
        }
        return bmp;
    }

    /**
     * Get settings' files
     * @param filename
     * @return the bitmap
     */
    @Override
    public Bitmap getSettingsBitmap(String filename) {
        return getSettingsBitmap(filename, -1, -1);
    }

    private Bitmap getSettingsBitmapWithBlur(Context ctx, String filename, int decodedWidth, int decodedHeight, int radius,
                                             double perXb, double perYb, double perWB, double perHB) {
        // Blurs one region of a settings image and caches the result in memory under a name
        // derived from the region; the source is the full-size settings bitmap.
        Bitmap finalBitmap = null;
        Bitmap tempBitmap;
        try{
            if (filename != null && !"".equals(filename)) {
                // The region fractions are embedded in the key as truncated whole percentages:
                // photo.png with 0, 0.5, 1, 0.5 becomes photo.png_blur_0_50_100_50. Fractions that
                // truncate to the same percentages share one cached result.
                String blurFilename = filename + "_blur_" + (int) (perXb*100) + "_" + (int) (perYb*100) + "_" + (int) (perWB*100) + "_" + (int) (perHB*100);
                finalBitmap = memCache.getBitmapFromMemCache(blurFilename, decodedWidth, decodedHeight);
                if(finalBitmap == null){
                    // The unblurred source is loaded at full size; if it is null, the next line
                    // throws and the catch returns null.
                    tempBitmap = getSettingsBitmap(filename);
                    // Offsets round down and sizes round to nearest: a 1080 by 600 image with perY
                    // 0.5 and perH 0.5 gives yb 300 and hb 300.
                    int xb = (int)Math.floor(tempBitmap.getWidth()*perXb);
                    int yb = (int)Math.floor(tempBitmap.getHeight()*perYb);
                    int wb = (int)Math.round(tempBitmap.getWidth()*perWB);
                    int hb = (int)Math.round(tempBitmap.getHeight()*perHB);
                    finalBitmap = Blur.fastblur(ctx, tempBitmap, radius, xb, yb, wb, hb);
                    memCache.addBitmapToCache(blurFilename, finalBitmap, decodedWidth, decodedHeight);
                }
            } else {
                GBLog.w(TAG, "Empty bitmap requested");
            }
        }catch(Exception e){
            GBLog.w(TAG, "Cannot load bitmap " + filename);
        }
        return finalBitmap;
    }

    @Override
    public Drawable getSettingsDrawable(String filename, int decodedWidth, int decodedHeight) {
        // A null bitmap still yields a BitmapDrawable, so callers get a drawable that draws
        // nothing rather than null.
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmap(filename, decodedWidth, decodedHeight));
    }

    private Drawable getSettingsDrawableWithBlur(Context ctx, String filename, int decodedWidth, int decodedHeight, int radius,
                                                double perX, double perY, double perW, double perH) {
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmapWithBlur(ctx, filename, decodedWidth, decodedHeight,
                radius, perX, perY, perW, perH));
    }

    @Override
    public Drawable getSettingsDrawable(String filename) {
        return getSettingsDrawable(filename, -1, -1);
    }

    @Override
    public Drawable getSettingsDrawableWithBlur(Context ctx, String filename, int radius,
                                                double perX, double perY, double perWB, double perHB) {
        return getSettingsDrawableWithBlur(ctx, filename, -1, -1, radius, perX, perY, perWB, perHB);
    }

    @Override
    public void getItems(ItemsListener listener, String sectionId, int subsectionPosition, boolean useCache) {
        String url = null;
        // subsectionPosition -1 selects the section's own content URL, any other value that
        // subsection's URL. This overload always loads a first page, saves its id list and uses
        // the default timeout.
        if (subsectionPosition == -1){
            url = Settings.getGbsettingsSectionsContentUrl(sectionId);
        }else{
            url = Settings.getGbsettingsSectionsSubsectionsContentUrl(sectionId, subsectionPosition);
        }
        GBLog.d(TAG, "Section "+sectionId+" subsection "+subsectionPosition+" url = "+url);

        getItems(listener, url, sectionId, subsectionPosition, null, useCache, false, true, false);
    }

    @Override
    public void getItems(ItemsListener listener, String url, String sectionId, int subsectionPosition, String sortingName, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList, boolean useExtendedTimeout) {
        // Only when the group check in Settings passes does a URL holding the [GEOLOC] placeholder
        // go to the geolocated loader, which swaps it for coordinates; otherwise the URL is used
        // as given.
        if (Settings.isLaProvenceGroup() && url != null && url.contains("[GEOLOC]")){
            getItemsByGeoloc(listener, url, sectionId, subsectionPosition, sortingName, useCache, isLoadMore, saveCorrespondancyList);
        } else {
            PRIMARY_EXECUTOR.execute(new ItemsDownloadRunnable(url, listener, sectionId, subsectionPosition, sortingName, 0, useCache, isLoadMore, saveCorrespondancyList, useExtendedTimeout));
        }

    }

    @Override
    public void searchUsers(ItemsListener listener, String sectionId, int subsectionPosition, boolean useCache, Map<String, String> params) {
        String url = null;
        // Uses the section's search URL; the subsection position only affects the cache file
        // names.
        url = Settings.getGbsettingsSectionsSearchurl(sectionId);

        GBLog.d(TAG, "Section "+sectionId+" subsection "+subsectionPosition+" url = "+url);
        searchUsers(listener, url, sectionId, subsectionPosition, null, useCache, false, true, false, params);
    }

    @Override
    public void searchUsers(ItemsListener listener, String url, String sectionId, int subsectionPosition, String sortingName, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList, boolean useExtendedTimeout, Map<String, String> params) {
        // Users are fetched by POST with params and cached like items.
        PRIMARY_EXECUTOR.execute(new UsersDownloadRunnable(url, listener, sectionId, subsectionPosition, sortingName, 0, useCache, isLoadMore, saveCorrespondancyList, useExtendedTimeout, params));
    }

    @Override
    public void searchUsersByGeoloc(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionPosition, String sortingName, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList, Map<String, String> params) {
        PRIMARY_EXECUTOR.execute(new UsersByGeolocDownloadRunnable(url, listener, sectionId, subsectionPosition, sortingName, 0, useCache, isLoadMore, saveCorrespondancyList, params));
    }

    @Override
    public void getPushs(PushsListener listener, String sectionId, int request_page,  boolean isLoadMore, boolean useCache, boolean saveCorrespondancyList, boolean useExtendedTimeout) {
        // When no device token has been stored yet, nothing happens, not even a failure callback.
        // Otherwise the history URL carries webzine id, token, page, the section's configured
        // count and the user id; Uri.Builder encodes each query value.
        String webzineId = Settings.getWebzineid();
        SharedPreferences sharedPrefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String android_deviceToken = sharedPrefs.getString("deviceToken", "");

        if (!android_deviceToken.isEmpty()){
            int page = request_page;
            String url = Uri.parse(GBApplication.getPushApiUrl() + "/pushapi/history/").buildUpon()
                    .appendQueryParameter("webzine_id", webzineId)
                    .appendQueryParameter("token", android_deviceToken)
                    .appendQueryParameter("page", String.valueOf(page))
                    .appendQueryParameter("count", String.valueOf(Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(sectionId)))
                    .appendQueryParameter("user_id", GBAppApiUser.instance().getGBUserId()).build().toString();

            PRIMARY_EXECUTOR.execute(new PushDownloadRunnable(url, page, listener, sectionId, 0, useCache, isLoadMore, saveCorrespondancyList, useExtendedTimeout));
        }
    }


    @Override
    public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> itemIds) {
        // Null for a null or empty id list; ids without a cached item are skipped.
        return getItemsInCacheWithIdsList(itemIds);
    }

    @Override
    public void getComments(ItemsListener listener, String url, boolean videCache) {
        PRIMARY_EXECUTOR.execute(new CommentsDownloadRunnable(url, listener, 0, videCache));
    }

    /**
     * @param sectionId
     * @param subsectionPosition
     * @return a list of items (null or >0)
     */
    private List<GBItem> getItemsInCache(String sectionId, int subsectionPosition, String sortingName){
        // Reads the id list for this section, subsection and sorting, then loads each <id>.item in
        // list order. Ids whose item file is gone give null entries, which removeAll drops, so a
        // list whose items were all deleted comes back empty rather than null.
        List<GBItem> list = null;
        String name = getCorrespondancyFilename(sectionId, subsectionPosition, sortingName);

        if (itemsCache.getFile(name, false).exists()){
            List<String> corresList = (List<String>)itemsCache.getObject(name);
            if(corresList == null || corresList.isEmpty()){
                GBLog.d(TAG, "Correspondancy file "+name+" is empty");
            }else{
                list = new ArrayList<GBItem>(corresList.size());
                GBLog.d(TAG, "Correspondancy file "+name+" contains "+corresList.size()+" items");
                for(String s : corresList){
                    list.add((GBItem)itemsCache.getObject(s+".item"));
                }
                list.removeAll(Collections.singleton(null));
            }
        }else{
            GBLog.d(TAG, "No correspondancy file for section "+sectionId+" and subsection "+subsectionPosition);
        }
        return list;
    }

    private List<GBItem> getItemsInCacheWithIdsList(ArrayList<String> itemIds){
        // Keeps the given id order and skips ids with no cached item; the size comparison only
        // logs.
        List<GBItem> list = null;

        if (itemIds == null || itemIds.isEmpty()){
            GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");
        }else{
            list = new ArrayList<GBItem>(itemIds.size());
            for(String s : itemIds){
                GBItem item = (GBItem)itemsCache.getObject(s+".item");
                if (item != null) {
                    list.add(item);
                }
            }
            if (list.size() != itemIds.size())
                GBLog.i(TAG, "some items were not saved");
        }
        return list;
    }

    /**
     * @param sectionId
     * @param subsectionPosition
     * @return
     */
    private GBPageinfos getPageinfosInCache(String sectionId, int subsectionPosition, String sortingName) {
        // Named like the id list but with a .pageinfo suffix; null when none was saved.
        GBPageinfos info = null;
        String name = getPageInfosFilename(sectionId, subsectionPosition, sortingName);

        if (itemsCache.getFile(name, false).exists()){
            info = (GBPageinfos)itemsCache.getObject(name);
        }else{
            GBLog.d(TAG, "No page infos for section "+sectionId+" and subsection "+subsectionPosition);
        }
        return info;
    }

    /**
     * Download the photo in the items cache if needed, then gives its local path to the listener
     */
    @Override
    public void getItemPhoto(final String photoId, final String photoUrl, ImageListener il, int width, int height) {
        // The Handler is created on the calling thread's looper, so the call must come from a
        // thread that has one, and imageRetrieved runs on that thread. The listener is weak so the
        // pending download does not keep it alive.
        final WeakReference<ImageListener> listener = new WeakReference<ImageListener>(il);
        final Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                boolean existsOnDisk;
                // A cached photo skips the network; a failed download returns silently with no
                // callback.
                if (itemsCache.getFile(photoUrl, false).exists()) {
                    existsOnDisk = true;
                } else {
                    HttpResult result = GBNetworkManager.instance().get(photoUrl, null);
                    if (!result.is2XX()) {
                        GBLog.e(TAG, "Image download went wrong");
                        return;
                    }
                    // saveDataStream's result decides whether the file counts as present; on false
                    // the listener is not called.
                    existsOnDisk = itemsCache.saveDataStream(result.getDownloadStream(), photoUrl);
                }
                // The listener is checked before posting and again on the handler thread, since it
                // can be collected in between.
                if (existsOnDisk && listener.get() != null) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageListener l = listener.get();
                            if (l != null) {
                                l.imageRetrieved(photoId, itemsCache.getFile(photoUrl, false).getAbsolutePath());
                            }
                        }
                    });
                }
            }
        };
        PRIMARY_EXECUTOR.execute(r);
    }

    /**
     * Load the item's thumb from its URL, and set it to an existing imageView
     *
     * @param url
     * @param iv
     */
    @Override
    public void loadItemImage(String url, ImageView iv, Bitmap bmp) {
        // Defaults: fade in, keep the downloaded file on disk, no blur, no listener.
        loadItemImage(url, iv, bmp, true, true, false);
    }

    @Override
    public void loadItemImage(String url, ImageView iv, Bitmap bmp, boolean doFading,
                              boolean saveImageInCache, boolean applyBlur) {

        loadItemImage(url, iv, bmp, doFading, saveImageInCache, applyBlur, null);
    }

    /**
     * Load the item's thumb from its URL, and set it to an existing imageView
     *
     * @param url
     * @param iv
     */
    @Override
    public void loadItemImage(String url, ImageView iv, Bitmap bmp,
                              boolean doFading, boolean saveImageInCache, boolean applyBlur,
                              OnLoadItemImageListener onLoadItemImageListener) {

        // The text null, in any case, counts as a missing URL: the placeholder bmp is shown
        // directly and no listener callback fires.
        if(url != null && !"null".equalsIgnoreCase(url) && !"".equals(url)){

            Bitmap cachedBmp = null;
            // Plain and blurred versions of one URL live under different keys, url and url + blur,
            // and are looked up at the view's current size; a view not yet laid out reports 0 by
            // 0.
            if (memCache != null) {
                if (applyBlur) {
                    cachedBmp = memCache.getBitmapFromMemCache(url + "blur", iv.getWidth(), iv.getHeight());
                } else {
                    cachedBmp = memCache.getBitmapFromMemCache(url, iv.getWidth(), iv.getHeight());
                }

            }

            if(cachedBmp != null) {

                // The memory hit is applied on the calling thread, which must be the UI thread
                // because views may only be changed there.
                synchronized (mUpdateUiLock) {
                    iv.setImageBitmap(cachedBmp);
                    iv.setVisibility(View.VISIBLE);
                }
                if (onLoadItemImageListener != null) {
                    onLoadItemImageListener.onImageLoadedSuccess();
                }

            }else if (cancelPotentialWork(url, iv)) {

                // Reached only when the view has no task for this same URL; a task for another URL
                // was already cancelled by cancelPotentialWork.
                GBLog.v(TAG, "No thumb " + url + " in cache, start fetching from disk or network");

                DownloadRunnable task = new ImageDownloadRunnable(url, iv, 0, doFading, saveImageInCache, applyBlur, onLoadItemImageListener);

                // Wrapping the runnable in a FutureTask gives the AsyncDrawable a Future it can
                // cancel with interruption, while the runnable itself is kept so
                // getAttachedImageView can tell whether the view still belongs to it.
                FutureTask<Void> future = new FutureTask<Void>(task, null);
                AsyncDrawable asyncDrawable = new AsyncDrawable(GBApplication.getAppResources(), bmp, future, task);
                // Setting the AsyncDrawable shows the placeholder and marks the view as owned by
                // this task; it has to happen before execute, or the task could start, find itself
                // detached and do nothing.
                iv.setImageDrawable(asyncDrawable);
                PRIMARY_EXECUTOR.execute(future);

            }

        }else{
            if(iv != null){
                iv.setImageBitmap(bmp);
            }
        }

    }

    /***
     * String from stream
     *
     * @param rawId
     * @return
     */
    @Override
    public String getStringFromResources(int rawId) {
        // Null when the raw resource cannot be opened or read.
        String str = null;

        try {
            InputStream is = GBApplication.getAppResources().openRawResource(rawId);

            str = Utils.getTextFromStream(is);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get static file", e);
        }

        return str;
    }

    /**
     * Get a resources' bitmap
     * @param rawId
     * @return
     */
    public Bitmap getBitmapFromResources(int rawId, int decodedWidth, int decodedHeight){
        Bitmap bmp = null;
        String filename;
        try {
            Resources res = GBApplication.getAppResources();
            // The memory cache key is the text res.getString returns for the id; if that lookup
            // throws, the catch returns null without decoding.
            filename = res.getString(rawId);
            bmp = memCache.getBitmapFromMemCache(filename, decodedWidth, decodedHeight);
            if(bmp == null){
                bmp = ImageResizer.decodeSampledBitmapFromResource(res, rawId,decodedWidth, decodedHeight);
                memCache.addBitmapToCache(filename, bmp, decodedWidth, decodedHeight);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get bitmap from resources", e);
        }

        return bmp;
    }
    /**
     * Get a resources' bitmap
     * @param rawId
     * @return
     */
    @Override
    public Bitmap getBitmapFromResources(int rawId) {
        return getBitmapFromResources(rawId, -1, -1);
    }

    @Override
    public boolean addFavorite(GBItem i, String sectionId) {
        // Favorites are a map from item id to the section it was added from, saved whole on every
        // change; the event is tracked even when the item is already a favorite. Only the id map
        // is written, so the item must already be cached under <id>.item for getFavorites to
        // return it.
        Map<String, String> favsIds = getFavoritesIds();
        StatsManager.getInstance().trackEvent("Item", "Bookmarked", i.getTitle());
        if(!favsIds.containsKey(i.getId())){
            favsIds.put(i.getId(), sectionId);
            GBLog.d(TAG, "Ajout du favoris "+i.getId()+" dans section "+sectionId);
            itemsCache.saveObject(favsIds, "favorites");
            return true;
        }else{
            GBLog.w(TAG, "Can't add an item already in favorites!");
            return false;
        }
    }

    private Map<String, String> getFavoritesIds(){
        // With no saved file a fresh LinkedHashMap is returned, so favorites keep the order they
        // were added in, and the stored map is read back as the same type.
        Map<String, String> favsIds = null;
        if(!itemsCache.getFile("favorites", false).exists()){
            GBLog.d(TAG, "No favorites yet");
            favsIds = new LinkedHashMap<String, String>();
        }else{
            favsIds = (LinkedHashMap<String, String>) itemsCache.getObject("favorites");
        }
        return favsIds;
    }

    @Override
    public Map<GBItem, String> getFavorites(){
        // Favorites whose item file is gone are skipped but stay in the id map. GBItem is a map
        // key, so its equals and hashCode decide whether two favorites merge into one entry.
        LinkedHashMap<GBItem, String> favs = new LinkedHashMap<GBItem, String>();
        Map<String, String> favsIds = getFavoritesIds();
        Iterator<Map.Entry<String, String>> it = favsIds.entrySet().iterator();
        Map.Entry<String, String> e;
        String s;
        GBItem i;
        while(it.hasNext()){
            e = it.next();
            s = e.getKey();
            s = s + ".item";
            i = (GBItem)itemsCache.getObject(s);
            if (i != null){
                favs.put(i, e.getValue());
            }
        }
        return favs;
    }

    @Override
    public boolean deleteFavorite(GBItem i) {
        // Only the id leaves the map; the cached item file stays on disk.
        Map<String, String> favsIds = getFavoritesIds();
        StatsManager.getInstance().trackEvent("Item", "Unbookmarked", i.getTitle());
        if(favsIds.containsKey(i.getId())){
            favsIds.remove(i.getId());

            itemsCache.saveObject(favsIds, "favorites");
            return true;
        }else{
            GBLog.w(TAG, "Can't remove an item missing from favorites!");
            return false;
        }
    }

    @Override
    public boolean isFavorite(GBItem i) {
        GBLog.d(TAG, "Is favorite ? "+getFavoritesIds().containsKey(i.getId()));
        return getFavoritesIds().containsKey(i.getId());
    }

    @Override
    public long getSettingsTimestamp(){
        // -1 when the file is missing or not a number, which is below any time
        // setSettingsTimestamp writes, so processSettings downloads.
        long timestamp = -1;
        try{
            String tt = settingsCache.getText("settings_timestamp");
            if(tt != null){
                timestamp = Long.parseLong(tt);
            }
        }catch(Exception e){
            GBLog.e(TAG, "Fail to get settings timestamp from file", e);
        }
        return timestamp;
    }

    @Override
    public boolean setSettingsTimestamp(long newTimestamp){
        GBLog.d(TAG, "New timestamp "+newTimestamp);
        boolean ok = settingsCache.saveText(String.valueOf(newTimestamp), "settings_timestamp");
        return ok;
    }

    /**
     * Save global settings
     * @param settings
     */
    public void saveSettings(JsonNode settings){
        // Stores Jackson's serialization of the whole tree; processSettings calls this only after
        // all of its downloads.
        settingsCache.saveText(settings.toString(), "settings_json");
    }

    /**
     * Retrieve global settings
     * @return
     */
    @Override
    public JsonNode getSettings(){
        // Parses the whole file on every call; null when it is missing or not valid JSON.
        JsonNode rootNode = null;
        String tt = settingsCache.getText("settings_json");
        try{
            ObjectMapper mapper = new ObjectMapper();
            rootNode = mapper.readValue(tt, JsonNode.class);

        }catch(Exception e){
            GBLog.e(TAG, "Impossible to get settings");
        }
        return rootNode;
    }

    /**
     * Retrieve Geopushs
     * @return
     */
    @Override
    public JSONObject getGeopushs(){
        // Null when the file is missing or is not a JSON object.
        JSONObject geopushs = null;
        try{
            String tt = geopushsCache.getText("geopushs");
            geopushs = new JSONObject(tt);

        }catch(Exception e){
            GBLog.e(TAG, "Impossible to get geopushs");
        }
        return geopushs;
    }

    @Override
    public void saveGeofences(List<?> geofences) {
        // A null list is ignored and the previous file is kept.
        if (geofences != null){
            geopushsCache.saveObject(geofences, "geofences");
        }
    }

    @Override
    public List<?> getActiveGeopushs(){
        List<?> geofences = null;
        try{
            geofences = (List<?>) geopushsCache.getObject("activeGeofences");
        }catch(Exception e){
            GBLog.e(TAG, "Impossible to get active geopushs");
        }
        return geofences;
    }

    @Override
    public void saveActiveGeopushs(SparseArray<Geopush> geopushs){
        // Flattens the SparseArray into a list in ascending key order and drops the keys;
        // getActiveGeopushs reads back this list.
        List<Geopush> geoList = new ArrayList<Geopush>();
        for (int i = 0, c = geopushs.size(); i < c; i++){
            int key = geopushs.keyAt(i);
            Geopush geoPush = geopushs.get(key);
            geoList.add(geoPush);
        }
        geopushsCache.saveObject(geoList, "activeGeofences");
    }

    @Override
    public List<?> getGeofences() {
        List<?> geofences = null;

        try {
            geofences = (List<?>) geopushsCache.getObject("geofences");
        } catch (Exception pe) {
            GBLog.e(TAG, "Impossible to get geofences");
        }

        return geofences;
    }



    @Override
    public void loadProfilePushSettings(PushSettingsCallback callback) {
        PRIMARY_EXECUTOR.execute(new PushSettingsDownloadRunnable(callback));
    }


    /**
     * Save language
     * @param language
     */
    private void saveLanguage(JsonNode language, String lang){
        // The <lang>__json name is the one getAllSettingsFilesInCachesWithoutJsonsAndTimestamps
        // protects for the current language.
        String gbfilename = lang + "__json";
        settingsCache.saveText(language.toString(), gbfilename, false);
    }

    /**
     * Retrieve a language
     * @return
     */
    @Override
    public JsonNode getLanguage(String lang){
        // Null when no file exists for that code or it is not valid JSON.
        JsonNode languageNode = null;
        String languageFilename = lang + "__json";
        String tt = settingsCache.getText(languageFilename, false);
        try{
            ObjectMapper mapper = new ObjectMapper();
            languageNode = mapper.readValue(tt, JsonNode.class);

        }catch(Exception e){
            GBLog.e(TAG, "Impossible to get languages");
        }
        return languageNode;
    }

    /**
     * Get time stamp on language from cache
     * @param lang
     * @return
     */
    private long getLanguagesTimestamp(String lang){
        // -1 when missing or not a number, so the next processLanguages downloads the language.
        long timestamp = -1;
        try{
            String tt = settingsCache.getText(lang + "_timestamp", false);
            if(tt != null){
                timestamp = Long.parseLong(tt);
            }
        }catch(Exception e){
            GBLog.w(TAG, "Fail to get settings timestamp from file");
        }
        return timestamp;
    }

    @Override
    public void clearItemsCache(){
        // Removes favorites and preloaded content too; the memory cache is left as it is.
        if (itemsCache != null) {
            itemsCache.emptyCache();
        }
    }

    /**
     * Empty the items cache, keeping the favorites files
     */
    @Override
    public void clearItemsCacheWithoutFavorites() {
        if (itemsCache != null) {
            // Builds the keep list as CryptoHelper.toMD5 of favorites and of each favorite's
            // <id>.item and hands it to emptyCacheWithoutTheseFiles. Thumbnails of favorites are
            // not on that list. With no favorites file the list stays empty and everything is
            // deleted.
            Iterator<Map.Entry<String, String>> it = getFavoritesIds().entrySet().iterator();
            ArrayList<String> itemsToNotDelete = new ArrayList<String>();
            if (itemsCache.getFile("favorites", false).exists()) {
                itemsToNotDelete.add(CryptoHelper.toMD5("favorites"));
                while (it.hasNext()) {
                    Map.Entry<String, String> fav = it.next();
                    itemsToNotDelete.add(CryptoHelper.toMD5(fav.getKey() + ".item"));
                }
            }
            itemsCache.emptyCacheWithoutTheseFiles(itemsToNotDelete);
        }
        // Runs even when itemsCache is null, so bitmaps in memory are always dropped.
        clearMemoryCache();
    }

    /**
     * Remove RAM bitmaps
     */
    public void clearMemoryCache(){
        if(memCache != null){
            memCache.clearCache();
        }
    }

    /**
     * Generate a name for the correspondancy list, according to specified params
     * If the list is used by default section, the subsection has no name so we keep it.
     * If the subsection name is ok, we add it to the filename, plus the sorting value
     * @param sectionId
     * @param subsectionPosition
     * @param sortingName
     * @return the correspondancy file name
     */
    private String getCorrespondancyFilename(String sectionId, int subsectionPosition, String sortingName){
        // Example: section 12 whose only subsection is titled News, asked with position -1 and
        // sorting date, gives section_12_News_date.correspondancy; with no title found it gives
        // section_12_date.correspondancy. Position -1 with several subsections asks Settings for
        // the title at -1. Titles are used raw, so two subsections with the same title share one
        // file.
        String corresName;
        String subsectionName;
        if (subsectionPosition == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1){
            subsectionName = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, 0);
        } else {
            subsectionName = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionPosition);
        }
        if (subsectionName != null){
            corresName = "section_" + sectionId + "_" + subsectionName;
        }else{
            corresName = "section_" + sectionId;
        }
        if (Utils.isStringValid(sortingName)){
            corresName = corresName + "_" + sortingName;
        }
        corresName = corresName + ".correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + corresName);
        return corresName;
    }


    /**
     * Same method than getCorrespondancy...
     * Generate a name for the pageinfos, according to specified params
     * If the pageinfos is used by default section, the subsection has no name so we keep it.
     * If the subsection name is ok, we add it to the filename, plus the sorting value
     * @param sectionId
     * @param subsectionPosition
     * @param sortingName
     * @return the pageinfos file name
     */
    private String getPageInfosFilename(String sectionId, int subsectionPosition, String sortingName){
        // Builds the same base name as getCorrespondancyFilename with a .pageinfo suffix, so a
        // list and its page infos stay paired; both must change together.
        String pageinfosName;
        String subsectionName;
        if (subsectionPosition == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1){
            subsectionName = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, 0);
        } else {
            subsectionName = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionPosition);
        }
        if (subsectionName != null){
            pageinfosName = "section_" + sectionId + "_" + subsectionName;
        }else{
            pageinfosName = "section_" + sectionId;
        }
        if (Utils.isStringValid(sortingName)){
            pageinfosName = pageinfosName + "_" + sortingName;
        }
        pageinfosName = pageinfosName + ".pageinfo";
        GBLog.d(TAG, "Pageinfos name is " + pageinfosName);
        return pageinfosName;
    }

    /**
     * Same principle as ItemsDownloadRunnable, but notify more easily thumbs retrieval
     *
     */
    public class ImageDownloadRunnable extends DownloadRunnable {

        private final String TAG = ImageDownloadRunnable.class.getSimpleName();

        /**
         * Milliseconds handed to TransitionDrawable.startTransition when fading in.
         */
        private int mFadingTime = 300;
        private boolean mSaveImageInCache = false; //if false, will delete the file in cache
        private boolean mApplyBlur = false;
        private WeakReference<ImageView> mImage;
        /**
         * Target size taken from the view when the task is created; 0 when the view was not laid
         * out, and used as is for decoding and for memory cache keys.
         */
        private int mDecodedWidth;
        private int mDecodedHeight;
        private boolean mDoFading;
        private OnLoadItemImageListener mOnLoadItemImageListener;

        public ImageDownloadRunnable(String url, ImageView iv, int weight, boolean doFading,
                                     boolean saveImageinCache, boolean applyBlur,
                                     OnLoadItemImageListener onLoadItemImageListener) {

            super(weight, url);
            mImage = new WeakReference<ImageView>(iv);
            mDecodedWidth = iv.getWidth();
            mDecodedHeight = iv.getHeight();
            mDoFading = doFading;
            mSaveImageInCache = saveImageinCache;
            mApplyBlur = applyBlur;
            mOnLoadItemImageListener = onLoadItemImageListener;
        }



        @Override
        public void run() {

            // Disk first, then network; each step rechecks getAttachedImageView, so work stops
            // once the view has been given to another task.
            Bitmap bmp = null;

            // cancelPotentialWork cancels with interruption, which sets this thread's flag; it is
            // checked here and again in setImageBitmap.
            if (!Thread.currentThread().isInterrupted()) {

                if (getAttachedImageView() != null) {
                    if (itemsCache.getFile(getUrl(), false).exists()) {
                        String path = itemsCache.getFile(getUrl(), false).getAbsolutePath();
                        bmp = ImageResizer.decodeSampledBitmapFromFile(path, mDecodedWidth, mDecodedHeight);
                        GBLog.d(TAG, "Thumb " + getUrl() + " retrieved from disk cache");
                    }
                }

                if (bmp == null && getAttachedImageView() != null) {
                    // Mise en cache disque
                    GBLog.d(TAG, "[" + getUrl() + "]");
                    // Network fallback when the file is absent or failed to decode; on failure
                    // only the failure callback is posted and the placeholder stays.
                    HttpResult r = GBNetworkManager.instance().get(getUrl(), null);
                    if (!r.is2XX()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mOnLoadItemImageListener != null){
                                    mOnLoadItemImageListener.onImageLoadedFailed();
                                }
                            }
                        });

                        GBLog.e(TAG, "Thumb download went wrong");
                        return;
                    }

                    // The stream is written to disk first and decoded back at the target size;
                    // when the caller asked not to keep images, the file is deleted right after.
                    itemsCache.saveDataStream(r.getDownloadStream(), getUrl());
                    bmp = itemsCache.getBitmap(getUrl(), mDecodedWidth, mDecodedHeight);
                    if (!mSaveImageInCache) {// will delete it on disk
                        itemsCache.deleteFile(getUrl(), true);
                    }
                }

                // Blurred results use radius 20 and go into memory under url + blur, the key
                // loadItemImage checks when applyBlur is set.
                if (bmp != null) {
                    if (mApplyBlur) {
                        bmp = Blur.fastblur(GBApplication.getAppContext(), bmp, 20);
                        // Mise en cache RAM
                        memCache.addBitmapToCache(getUrl() + "blur", bmp, mDecodedWidth, mDecodedHeight);
                    } else {
                        // Mise en cache RAM
                        memCache.addBitmapToCache(getUrl(), bmp, mDecodedWidth, mDecodedHeight);
                    }
                    setImageBitmap(bmp);

                }
            }
        }

        private void setImageBitmap(final Bitmap bitmap) {
            // Checks interruption again, then waits while mPauseWork is set; an interrupt during
            // the wait ends the task without touching the view.
            if (Thread.currentThread().isInterrupted()) {
                GBLog.d(TAG, "INTERRUPTED");
                return;
            }
            try {
                synchronized (mPauseWorkLock) {
                    while (mPauseWork) {
                        GBLog.d(TAG, "WAIT");
                        mPauseWorkLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                GBLog.d(TAG, "Interrupted");
                return;
            }

            // The attachment is checked again after the wait, because the view may have been given
            // to another URL meanwhile.
            final ImageView imageView = getAttachedImageView();
            if (imageView != null) {
                GBLog.v(TAG, "Drawable set!");
                //Change UI, so use Sync to new thread and block other update UI code.
                synchronized (mUpdateUiLock) {
                    //Update ui code must be in UI Thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mOnLoadItemImageListener != null){
                                mOnLoadItemImageListener.onImageLoadedSuccess();
                            }

                            imageView.setVisibility(View.VISIBLE);

                            // Fading crossfades from whatever the view shows, usually the
                            // AsyncDrawable placeholder or transparent when empty, to the new
                            // bitmap over mFadingTime.
                            if (mDoFading) {
                                Resources res = GBApplication.getAppResources();

                                Drawable ImageViewDr = imageView.getDrawable() != null ?imageView.getDrawable() : new ColorDrawable(Color.TRANSPARENT);
                                Drawable endDrawable = new BitmapDrawable(res, bitmap);
                                TransitionDrawable td =  new TransitionDrawable(new Drawable[] { ImageViewDr, endDrawable });

                                imageView.setImageDrawable(td);
                                td.startTransition(mFadingTime);
                            } else {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }

        private ImageView getAttachedImageView() {
            // The view counts as attached only while its current drawable is the AsyncDrawable
            // made for this very runnable; identity is compared, not the URL, so a newer task for
            // the view always wins.
            ImageView imageView = mImage.get();
            if (this == DataManager.getRunnable(imageView))
                return imageView;
            return null;
        }
    }


    /**
     * Retrieve a list of items, according to the parameters.
     * Items from cache are notified first if asked.
     */
    private class ItemsDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        /**
         * Weak, so a closed screen is not kept alive by a long download; results for a collected
         * listener are dropped.
         */
        private WeakReference<ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean useCache = true;
        private boolean isLoadMore = false;
        private boolean saveCorrespondancyList = true;
        private boolean useExtendedTimeout;

        public ItemsDownloadRunnable(String url, ItemsListener li, String sectionId, int subsectionIndex, String sortingName, int weight, boolean pUseCache, boolean pIsLoadMore, boolean pSaveCorrespondancyList, boolean pUseExtendedTimeout) {
            super(weight, url);
            mListener = new WeakReference<ItemsListener>(li);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = sortingName;
            useCache = pUseCache;
            isLoadMore = pIsLoadMore;
            saveCorrespondancyList = pSaveCorrespondancyList;
            useExtendedTimeout = pUseExtendedTimeout;
        }


        @Override
        public void run() {
            // A null URL only logs; the listener gets no callback.
            if (mUrl == null){
                GBLog.w(TAG, "No items to download for section "+mSectionId+" and subsection "+mSubsectionIndex);
            }else {

                // With useCache the cached list is posted first and the network result follows as
                // a second itemsRetrieved, so listeners must accept two deliveries for one
                // request; an empty or missing cache posts nothing.
                if (useCache) {
                    ItemsContainer container = new ItemsContainer();
                    container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                    container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);

                    if (container.items != null && !container.items.isEmpty()) {
                        GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                        if (container.items != null && container.items.size() != 0) {
                            container.isLoadMore = isLoadMore;
                            notifyItemsRetrieved(container);
                        }
                    }
                }

                // Met a jour les items
                GBLog.d(TAG, "Refreshing items");

                // -1 goes to GBNetworkManager as the timeout when no extended timeout is asked,
                // 10000 otherwise.
                int timeout = -1;
                if (useExtendedTimeout) {
                    timeout = 10000;
                }
                HttpResult r = GBNetworkManager.instance().get(getUrl(), null, null, timeout);
                if(!r.is2XX()){
                    GBLog.e(TAG, "Items download went wrong, HTTP code " + r.getHTTPCode());
                    // 410 marks the app as deactivated for isAppDeactivate(); the listener still
                    // gets itemsNotRetrieved.
                    if (r.getHTTPCode() == 410){
                        isAppDeactivate = true;
                    }
                    notifyItemsNotRetrieved();
                }else{
                    JSONObject o;

                    String name = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                    List<String> corresList;
                    if (!itemsCache.getFile(name, false).exists()) {
                        corresList = new ArrayList<String>();
                    } else {
                        corresList = (List<String>) itemsCache.getObject(name);
                    }
                    if (corresList == null) {
                        corresList = new ArrayList<String>();
                    }

                    // oldList snapshots the ids stored before this refresh; ids the new response
                    // no longer contains are deleted from disk further down.
                    List<String> oldList = new ArrayList<String>(corresList.size());
                    oldList.addAll(corresList);

                    try{

                        // An unreadable body becomes a ko response, so it takes the same
                        // not-retrieved path as a server-side failure.
                        try {
                            o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                        }catch (Exception e){
                            o = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        String stat = o.getString("stat");
                        if("ok".equals(stat)){
                            ItemsContainer container = new ItemsContainer();
                            container.isLoadMore = isLoadMore;

                            JSONArray a;
                            GBItem item;
                            boolean isUserItem = false;
                            String gbUserId = null;

                            // A response with a users array holds user entries instead of items;
                            // the signed-in user's own entry is left out by a case-insensitive
                            // match on its unformatted id.
                            if (o.has("users")){

                                a = o.getJSONArray("users");
                                isUserItem = true;
                                gbUserId = GBAppApiUser.instance().getGBUserId();
                            }else {

                                a = o.getJSONArray("items");
                            }

                            List<GBItem> tmp = new LinkedList<GBItem>();
                            // A first page starts a new list, while load-more appends to the
                            // stored one, so the file grows page by page; unlike the geolocated
                            // loaders, an id already in the list is added again.
                            if (!isLoadMore)
                                corresList = new ArrayList<String>();
                            for(int i = 0; i < a.length(); i++){
                                if (isUserItem){
                                    item = GBItemFactory.createUserItem(a.getJSONObject(i));
                                }else {
                                    item = GBItemFactory.createItem(a.getJSONObject(i));
                                }
                                if (item != null) {
                                    if (!isUserItem || !Utils.isStringValid(gbUserId) || !gbUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                        corresList.add(item.getId());
                                        tmp.add(item);
                                        // Each item is written as it is parsed, before the list is
                                        // saved, so a failure later in the loop still leaves the
                                        // earlier item files.
                                        itemsCache.saveObject(item, item.getId() + ".item");
                                    }
                                }
                            }

                            // Saved under the same name used to read it above, which
                            // getItemsInCache reads on the next cache-first request.
                            if (saveCorrespondancyList) {
                                itemsCache.saveObject(corresList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }
                            container.items = tmp;
                            // next_page is kept only when it is not null, false or no in any case
                            // and this page produced at least one item; next_page False lowercases
                            // to false and ends paging. Sandbox builds append ?local=1 to it.
                            if(o.has("next_page")){
                                String next_page = o.getString("next_page");
                                String next_page_case_insensitive = next_page.toLowerCase();
                                if(!next_page_case_insensitive.equals("null") && !next_page_case_insensitive.equals("false") && !next_page_case_insensitive.equals("no") && tmp.size() != 0){
                                    if (GBApplication.isSandboxApp()) {
                                        next_page = next_page + "?local=1";
                                    }
                                    container.nextPage = next_page;
                                }
                            }
                            try{
                                // page_info wins over account_info when both exist; either one is
                                // cached under the .pageinfo name, and a JSON error here only
                                // logs, leaving infos unset.
                                if(o.has("page_info")){
                                    JSONObject pageinfos = o.getJSONObject("page_info");
                                    GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                    if(info != null){
                                        itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                    }
                                    container.infos = info;
                                }else if (o.has("account_info")){
                                    JSONObject pageinfos = o.getJSONObject("account_info");
                                    GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                    if(info != null){
                                        itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                    }
                                    container.infos = info;
                                }else{
                                    GBLog.i(TAG, "No page infos for these items");
                                }
                            }catch(JSONException e){
                                GBLog.e(TAG, "Error retrieving page infos for these items", e);
                            }
                            // flush items/images in cache
                            GBLog.i(TAG, "Flush cache START");
                            // Deleting runs only for a fresh first page that replaced a non-empty
                            // saved list with a non-empty new one. Example: old [a, b, c], new [b,
                            // d], favorites {c}: b and c are taken out of oldList, so only a's
                            // files are deleted.
                            if (!isLoadMore && saveCorrespondancyList && corresList.size() != 0 && oldList.size() != 0) {
                                for (String id : corresList) {
                                    if (oldList.contains(id)) {
                                        oldList.remove(id);
                                    }
                                }
                                Iterator<Map.Entry<String, String>> it = getFavoritesIds().entrySet().iterator();
                                Map.Entry<String, String> fav;
                                while (it.hasNext()) {
                                    fav = it.next();
                                    if (oldList.contains(fav.getKey())) { // if a fav is in old list, don't erase it
                                        oldList.remove(fav.getKey());
                                    }
                                }
                                if (oldList.size() != 0) {
                                    removeOldItemsFromCacheWithList(oldList);
                                }
                            }
                            GBLog.i(TAG, "Flush cache END");
                            // Delivered after deletion, on the main thread.
                            notifyItemsRetrieved(container);
                        } else {
                            notifyItemsNotRetrieved();
                        }
                    }catch(Exception e){
                        GBLog.e(TAG, "Problem downloading items", e);
                        notifyItemsNotRetrieved();
                    }
                }
            }
        }

        /**
         * remove items files from caches
         * @param oldList ids of the items to remove
         */
        private void removeOldItemsFromCacheWithList(List<String> oldList) {
            // For each id still cached, gathers the image URLs its type defines (article images
            // and both thumbnails; photo images; sound images and thumbnail; video thumbnails and
            // image; link thumbnail) plus <id>.item, then deletes them all. Other types lose only
            // the item file; ids whose item is already gone add nothing.
            GBItem item;
            ArrayList<String> filesToDelete = new ArrayList<String>();
            for(String id : oldList){
                item = getItemByIdInCache(id);
                if (item != null) {
                    List<GBItemPhoto> photos;
                    if (item.getType().equals("article")) {
                        GBArticle article = (GBArticle) item;
                        photos = article.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(article.getThumbnail());
                        filesToDelete.add(article.getLargeThumbnail());
                    } else if (item.getType().equals("photo")) {
                        GBPhoto photo = (GBPhoto) item;
                        List<GBPhoto.GBPhotoImage> list = photo.getImages();
                        for (GBPhoto.GBPhotoImage p : list) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                    } else if (item.getType().equals("sound")) {
                        GBSound sound = (GBSound) item;
                        photos = sound.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(sound.getThumbnail());
                    } else if (item.getType().equals("video")) {
                        GBVideo video = (GBVideo) item;
                        filesToDelete.add(video.getThumbnail());
                        filesToDelete.add(video.getLargeThumbnail());
                        filesToDelete.add(video.getImage());
                    } else if (item.getType().equals("link")) {
                        GBLink link = (GBLink) item;
                        filesToDelete.add(link.getThumbnail());
                    }
                    // files names for items are their id
                    filesToDelete.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + filesToDelete.size());
            deleteItemsInCache(filesToDelete);
        }

        private void deleteItemsInCache(ArrayList<String> filesToDelete) {
            // Null entries, such as a missing thumbnail, are skipped.
            for (String name : filesToDelete){
                if (name != null) {
                    itemsCache.deleteFile(name, true);
                }
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer container){
            // Any successful delivery, including the cache-first one, clears the deactivated flag.
            isAppDeactivate = false;
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(container);
                    }
                });
            }
        }

        private void notifyItemsNotRetrieved(){
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Follows ItemsDownloadRunnable step for step but sends mParams in a POST instead of a GET.
     */
    private class UsersDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private WeakReference<ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean useCache = true;
        private boolean isLoadMore = false;
        private boolean saveCorrespondancyList = true;
        private boolean useExtendedTimeout;
        private Map<String, String> mParams;

        public UsersDownloadRunnable(String url, ItemsListener li, String sectionId, int subsectionIndex, String sortingName, int weight, boolean pUseCache, boolean pIsLoadMore, boolean pSaveCorrespondancyList, boolean pUseExtendedTimeout, Map<String, String> params) {
            super(weight, url);
            mListener = new WeakReference<ItemsListener>(li);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = sortingName;
            useCache = pUseCache;
            isLoadMore = pIsLoadMore;
            saveCorrespondancyList = pSaveCorrespondancyList;
            useExtendedTimeout = pUseExtendedTimeout;
            mParams = params;
        }


        @Override
        public void run() {
            if (mUrl == null){
                GBLog.w(TAG, "No items to download for section "+mSectionId+" and subsection "+mSubsectionIndex);
            }else {

                if (useCache) {
                    ItemsContainer container = new ItemsContainer();
                    container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                    container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);

                    if (container.items != null && !container.items.isEmpty()) {
                        GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                        if (container.items != null && container.items.size() != 0) {
                            container.isLoadMore = isLoadMore;
                            notifyItemsRetrieved(container);
                        }
                    }
                }

                // Met a jour les items
                GBLog.d(TAG, "Refreshing items");

                int timeout = -1;
                if (useExtendedTimeout) {
                    timeout = 10000;
                }
                // POST with the search parameters; the timeout follows the same rule as items.
                HttpResult r = GBNetworkManager.instance().post(getUrl(), mParams, timeout);
                if(!r.is2XX()){
                    GBLog.e(TAG, "Items download went wrong, HTTP code " + r.getHTTPCode());
                    if (r.getHTTPCode() == 410){
                        isAppDeactivate = true;
                    }
                    notifyItemsNotRetrieved();
                }else{
                    JSONObject o;

                    String name = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                    List<String> corresList;
                    if (!itemsCache.getFile(name, false).exists()) {
                        corresList = new ArrayList<String>();
                    } else {
                        corresList = (List<String>) itemsCache.getObject(name);
                    }
                    if (corresList == null) {
                        corresList = new ArrayList<String>();
                    }

                    List<String> oldList = new ArrayList<String>(corresList.size());
                    oldList.addAll(corresList);

                    try{

                        try {
                            o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                        }catch (Exception e){
                            o = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        String stat = o.getString("stat");
                        if("ok".equals(stat)){
                            ItemsContainer container = new ItemsContainer();
                            container.isLoadMore = isLoadMore;

                            JSONArray a;
                            GBItem item;
                            boolean isUserItem = false;
                            String gbUserId = null;

                            if (o.has("users")){

                                a = o.getJSONArray("users");
                                isUserItem = true;
                                gbUserId = GBAppApiUser.instance().getGBUserId();
                            }else {

                                a = o.getJSONArray("items");
                            }

                            List<GBItem> tmp = new LinkedList<GBItem>();
                            // As with items, load-more appends without a duplicate check.
                            if (!isLoadMore)
                                corresList = new ArrayList<String>();
                            for(int i = 0; i < a.length(); i++){
                                if (isUserItem){
                                    item = GBItemFactory.createUserItem(a.getJSONObject(i));
                                }else {
                                    item = GBItemFactory.createItem(a.getJSONObject(i));
                                }
                                if (item != null) {
                                    if (!isUserItem || !Utils.isStringValid(gbUserId) || !gbUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                        corresList.add(item.getId());
                                        tmp.add(item);
                                        itemsCache.saveObject(item, item.getId() + ".item");
                                    }
                                }
                            }

                            if (saveCorrespondancyList) {
                                itemsCache.saveObject(corresList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }
                            container.items = tmp;
                            if(o.has("next_page")){
                                String next_page = o.getString("next_page");
                                String next_page_case_insensitive = next_page.toLowerCase();
                                if(!next_page_case_insensitive.equals("null") && !next_page_case_insensitive.equals("false") && !next_page_case_insensitive.equals("no") && tmp.size() != 0){
                                    if (GBApplication.isSandboxApp()) {
                                        next_page = next_page + "?local=1";
                                    }
                                    container.nextPage = next_page;
                                }
                            }
                            try{
                                if(o.has("page_info")){
                                    JSONObject pageinfos = o.getJSONObject("page_info");
                                    GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                    if(info != null){
                                        itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                    }
                                    container.infos = info;
                                }else if (o.has("account_info")){
                                    JSONObject pageinfos = o.getJSONObject("account_info");
                                    GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                    if(info != null){
                                        itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                    }
                                    container.infos = info;
                                }else{
                                    GBLog.i(TAG, "No page infos for these items");
                                }
                            }catch(JSONException e){
                                GBLog.e(TAG, "Error retrieving page infos for these items", e);
                            }
                            // flush items/images in cache
                            GBLog.i(TAG, "Flush cache START");
                            // Same deletion rule as for items; this class's remover has no user
                            // branch, so deleted users lose only their .item file.
                            if (!isLoadMore && saveCorrespondancyList && corresList.size() != 0 && oldList.size() != 0) {
                                for (String id : corresList) {
                                    if (oldList.contains(id)) {
                                        oldList.remove(id);
                                    }
                                }
                                Iterator<Map.Entry<String, String>> it = getFavoritesIds().entrySet().iterator();
                                Map.Entry<String, String> fav;
                                while (it.hasNext()) {
                                    fav = it.next();
                                    if (oldList.contains(fav.getKey())) { // if a fav is in old list, don't erase it
                                        oldList.remove(fav.getKey());
                                    }
                                }
                                if (oldList.size() != 0) {
                                    removeOldItemsFromCacheWithList(oldList);
                                }
                            }
                            GBLog.i(TAG, "Flush cache END");
                            notifyItemsRetrieved(container);
                        } else {
                            notifyItemsNotRetrieved();
                        }
                    }catch(Exception e){
                        GBLog.e(TAG, "Problem downloading items", e);
                        notifyItemsNotRetrieved();
                    }
                }
            }
        }

        /**
         * remove items files from caches
         * @param oldList ids of the items to remove
         */
        private void removeOldItemsFromCacheWithList(List<String> oldList) {
            GBItem item;
            ArrayList<String> filesToDelete = new ArrayList<String>();
            for(String id : oldList){
                item = getItemByIdInCache(id);
                if (item != null) {
                    List<GBItemPhoto> photos;
                    if (item.getType().equals("article")) {
                        GBArticle article = (GBArticle) item;
                        photos = article.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(article.getThumbnail());
                        filesToDelete.add(article.getLargeThumbnail());
                    } else if (item.getType().equals("photo")) {
                        GBPhoto photo = (GBPhoto) item;
                        List<GBPhoto.GBPhotoImage> list = photo.getImages();
                        for (GBPhoto.GBPhotoImage p : list) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                    } else if (item.getType().equals("sound")) {
                        GBSound sound = (GBSound) item;
                        photos = sound.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(sound.getThumbnail());
                    } else if (item.getType().equals("video")) {
                        GBVideo video = (GBVideo) item;
                        filesToDelete.add(video.getThumbnail());
                        filesToDelete.add(video.getLargeThumbnail());
                        filesToDelete.add(video.getImage());
                    } else if (item.getType().equals("link")) {
                        GBLink link = (GBLink) item;
                        filesToDelete.add(link.getThumbnail());
                    }
                    // files names for items are their id
                    filesToDelete.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + filesToDelete.size());
            deleteItemsInCache(filesToDelete);
        }

        private void deleteItemsInCache(ArrayList<String> filesToDelete) {
            for (String name : filesToDelete){
                if (name != null) {
                    itemsCache.deleteFile(name, true);
                }
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer container){
            isAppDeactivate = false;
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(container);
                    }
                });
            }
        }

        private void notifyItemsNotRetrieved(){
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Geolocated user search: serves the cache, asks for one position fix, then POSTs with
     * [GEOLOC] replaced by coordinates and mParams as the body.
     */
    private class UsersByGeolocDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();

        private WeakReference<ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean useCache = true;
        private boolean isLoadMore = false;
        private boolean saveCorrespondancyList = true;
        private Map<String, String> mParams;

        public UsersByGeolocDownloadRunnable(String url, ItemsListener li, String sectionId, int subsectionIndex, String sortingName, int weight, boolean pUseCache, boolean pIsLoadMore, boolean pSaveCorrespondancyList, Map<String, String> params) {
            super(weight, url);
            mListener = new WeakReference<ItemsListener>(li);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = sortingName;
            useCache = pUseCache;
            isLoadMore = pIsLoadMore;
            saveCorrespondancyList = pSaveCorrespondancyList;
            mParams = params;
        }


        @Override
        public void run() {
            if (mUrl == null){
                GBLog.w(TAG, "No items to download for section "+mSectionId+" and subsection "+mSubsectionIndex);
            }else {

                if (useCache) {
                    ItemsContainer container = new ItemsContainer();
                    container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                    container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);

                    if (container.items != null && !container.items.isEmpty()) {
                        GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                        if (container.items != null && container.items.size() != 0) {
                            container.isLoadMore = isLoadMore;
                            notifyItemsRetrieved(container);
                        }
                    }
                }

                // Met a jour les items
                GBLog.d(TAG, "Refreshing items");

                GBLog.d(TAG, "before");
                // Both the success and the failure callback lead to requestAPI, so the request is
                // always made with whatever getLastLocation returns; here requestAPI runs directly
                // inside the callback, on the thread GBGeolocManager calls it on.
                GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {
                    @Override
                    public void onGeolocSuccess(Location location) {
                        GBLog.d(TAG, "onGeolocSuccess");
                        requestAPI();
                    }

                    @Override
                    public void onGeolocFailed() {
                        GBLog.d(TAG, "onGeolocFailed");
                        requestAPI();
                    }
                });
            }
        }
        private void requestAPI(){
            GBLog.d(TAG, "after");
            HttpResult r;
            Location geolocation = GBGeolocManager.getInstance().getLastLocation();
            // Without a location the placeholder becomes a lone comma; otherwise
            // latitude,longitude, for example 48.85,2.35.
            if(geolocation == null){
                r = GBNetworkManager.instance().post(getUrl().replace("[GEOLOC]", ","), mParams);
            }else{
                r = GBNetworkManager.instance().post(getUrl().replace("[GEOLOC]", geolocation.getLatitude()+","+geolocation.getLongitude()), mParams);
            }

            if(!r.is2XX()){
                GBLog.e(TAG, "Items download went wrong, HTTP code " + r.getHTTPCode());
                if (r.getHTTPCode() == 410){
                    isAppDeactivate = true;
                }
                notifyItemsNotRetrieved();
            }else{
                JSONObject o;

                // Récupère les items déjà présents

                String name = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                List<String> corresList;
                if (!itemsCache.getFile(name, false).exists()) {
                    corresList = new ArrayList<String>();
                } else {
                    corresList = (List<String>) itemsCache.getObject(name);
                }
                if (corresList == null) {
                    corresList = new ArrayList<String>();
                }

                List<String> oldList = new ArrayList<String>(corresList.size());
                oldList.addAll(corresList);

                try{

                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    }catch (Exception e){
                        o = new JSONObject("{\"stat\" : \"ko\"}");
                    }

                    String stat = o.getString("stat");
                    if("ok".equals(stat)){
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isLoadMore;

                        JSONArray a;
                        GBItem item;
                        boolean isUserItem = false;
                        String gbUserId = null;

                        if (o.has("users")){

                            a = o.getJSONArray("users");
                            isUserItem = true;
                            gbUserId = GBAppApiUser.instance().getGBUserId();
                        }else {

                            a = o.getJSONArray("items");
                        }

                        List<GBItem> tmp = new LinkedList<GBItem>();
                        if (!isLoadMore)
                            corresList = new ArrayList<String>();
                        for(int i = 0; i < a.length(); i++){
                            if (isUserItem){
                                item = GBItemFactory.createUserItem(a.getJSONObject(i));
                            }else {
                                item = GBItemFactory.createItem(a.getJSONObject(i));
                            }
                            if (item != null) {
                                if (!isUserItem || !Utils.isStringValid(gbUserId) || !gbUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                    if (!corresList.contains(item.getId())) { //don't add the item in the correspondancy list if already in
                                        corresList.add(item.getId());
                                        tmp.add(item);
                                        itemsCache.saveObject(item, item.getId() + ".item");
                                    }
                                }
                            }
                        }

                        if (saveCorrespondancyList) {
                            itemsCache.saveObject(corresList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }
                        container.items = tmp;
                        if(o.has("next_page")){
                            String next_page = o.getString("next_page");
                            String next_page_case_insensitive = next_page.toLowerCase();
                            if(!next_page_case_insensitive.equals("null") && !next_page_case_insensitive.equals("false") && !next_page_case_insensitive.equals("no") && tmp.size() != 0){
                                if (GBApplication.isSandboxApp()) {
                                    next_page = next_page + "?local=1";
                                }
                                container.nextPage = next_page;
                            }
                        }
                        try{
                            if(o.has("page_info")){
                                JSONObject pageinfos = o.getJSONObject("page_info");
                                GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                if(info != null){
                                    itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = info;
                            }else if (o.has("account_info")){
                                JSONObject pageinfos = o.getJSONObject("account_info");
                                GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                if(info != null){
                                    itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = info;
                            }else{
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        }catch(JSONException e){
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }
                        // flush items/images in cache
                        GBLog.i(TAG, "Flush cache START");
                        if (!isLoadMore && saveCorrespondancyList && corresList.size() != 0 && oldList.size() != 0) {
                            for (String id : corresList) {
                                if (oldList.contains(id)) {
                                    oldList.remove(id);
                                }
                            }
                            Iterator<Map.Entry<String, String>> it = getFavoritesIds().entrySet().iterator();
                            Map.Entry<String, String> fav;
                            while (it.hasNext()) {
                                fav = it.next();
                                if (oldList.contains(fav.getKey())) { // if a fav is in old list, don't erase it
                                    oldList.remove(fav.getKey());
                                }
                            }
                            if (oldList.size() != 0) {
                                removeOldItemsFromCacheWithList(oldList);
                            }
                        }
                        GBLog.i(TAG, "Flush cache END");
                        notifyItemsRetrieved(container);
                    } else {
                        notifyItemsNotRetrieved();
                    }
                }catch(Exception e){
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
            }
        }

        /**
         * remove items files from caches
         * @param oldList ids of the items to remove
         */
        private void removeOldItemsFromCacheWithList(List<String> oldList) {
            GBItem item;
            ArrayList<String> filesToDelete = new ArrayList<String>();
            for(String id : oldList){
                item = getItemByIdInCache(id);
                if (item != null) {
                    List<GBItemPhoto> photos;
                    if (item.getType().equals("article")) {
                        GBArticle article = (GBArticle) item;
                        photos = article.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(article.getThumbnail());
                        filesToDelete.add(article.getLargeThumbnail());
                    } else if (item.getType().equals("photo")) {
                        GBPhoto photo = (GBPhoto) item;
                        List<GBPhoto.GBPhotoImage> list = photo.getImages();
                        for (GBPhoto.GBPhotoImage p : list) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                    } else if (item.getType().equals("sound")) {
                        GBSound sound = (GBSound) item;
                        photos = sound.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(sound.getThumbnail());
                    } else if (item.getType().equals("video")) {
                        GBVideo video = (GBVideo) item;
                        filesToDelete.add(video.getThumbnail());
                        filesToDelete.add(video.getLargeThumbnail());
                        filesToDelete.add(video.getImage());
                    } else if (item.getType().equals("link")) {
                        GBLink link = (GBLink) item;
                        filesToDelete.add(link.getThumbnail());
                    } else if (item.getType().equals("user")) {
                        GBUser user = (GBUser) item;
                        filesToDelete.add(user.getUrlPhoto());
                    }
                    // files names for items are their id
                    filesToDelete.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + filesToDelete.size());
            deleteItemsInCache(filesToDelete);
        }

        private void deleteItemsInCache(ArrayList<String> filesToDelete) {
            for (String name : filesToDelete){
                if (name != null) {
                    itemsCache.deleteFile(name, true);
                }
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer container){
            isAppDeactivate = false;
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(container);
                    }
                });
            }
        }

        private void notifyItemsNotRetrieved(){
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Retrieve a list of items around the last known location, according to the parameters.
     * Items from cache are notified first if asked.
     */
    private class ItemsByGeolocDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();

        private WeakReference<ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean useCache;
        private boolean isLoadMore;
        private boolean saveCorrespondancyList;

        public ItemsByGeolocDownloadRunnable(String url, ItemsListener li, String sectionId, int subsectionIndex, String sortingName, int weight, boolean pUseCache, boolean pIsLoadMore, boolean pSaveCorrespondancyList) {
            super(weight, url);
            // Logs the creating thread; the work itself runs on a pool thread and then on a fresh
            // thread for each location callback.
            GBLog.d(TAG, "On ItemsByGeolocDownloadRunnable created. Thread: " + Thread.currentThread().getName() + Thread.currentThread().getId());
            mListener = new WeakReference<ItemsListener>(li);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = sortingName;
            useCache = pUseCache;
            isLoadMore = pIsLoadMore;
            saveCorrespondancyList = pSaveCorrespondancyList;
        }


        @Override
        public void run() {
            if (mUrl == null){
                GBLog.w(TAG, "No items to download for section "+mSectionId+" and subsection "+mSubsectionIndex);
            }else {

                if (useCache) {
                    ItemsContainer container = new ItemsContainer();
                    container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                    container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);

                    if (container.items != null && !container.items.isEmpty()) {
                        GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                        if (container.items != null && container.items.size() != 0) {
                            container.isLoadMore = isLoadMore;
                            notifyItemsRetrieved(container);
                        }
                    }
                }

                // Met a jour les items
                GBLog.d(TAG, "Refreshing items");

                GBLog.d(TAG, "before");
                // Each callback starts a new Thread for requestAPI, so the network call never runs
                // on the callback's thread; the pool thread finishes as soon as the fix is
                // requested.
                GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {
                    @Override
                    public void onGeolocSuccess(Location location) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GBLog.d(TAG, "onGeolocSuccess");
                                requestAPI();
                            }
                        }).start();
                    }

                    @Override
                    public void onGeolocFailed() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GBLog.d(TAG, "onGeolocFailed");
                                requestAPI();
                            }
                        }).start();
                    }
                });
            }
        }

        private void requestAPI(){
            GBLog.d(TAG, "after");
            HttpResult r;
            Location geolocation = GBGeolocManager.getInstance().getLastLocation();
            if(geolocation == null){
                // -1 is passed as the timeout, the value the other loaders use without an extended
                // timeout.
                r = GBNetworkManager.instance().get(getUrl().replace("[GEOLOC]", ","), null, null, -1);
            }else{
                r = GBNetworkManager.instance().get(getUrl().replace("[GEOLOC]", geolocation.getLatitude()+","+geolocation.getLongitude()), null, null, -1);
            }

            if(!r.is2XX()){
                GBLog.e(TAG, "Items download went wrong, HTTP code " + r.getHTTPCode());
                if (r.getHTTPCode() == 410){
                    isAppDeactivate = true;
                }
                notifyItemsNotRetrieved();
            }else{
                JSONObject o;

                // Récupère les items déjà présents

                String name = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                // corresList is replaced only when the file exists, and oldList copies the stored
                // ids only when they were read back.
                List<String> corresList = new ArrayList<String>();

                if (itemsCache.getFile(name, false).exists()) {
                    corresList = (List<String>) itemsCache.getObject(name);
                }

                List<String> oldList = new ArrayList<String>();
                if (corresList != null){
                    oldList.addAll(corresList);
                }

                try{

                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    }catch (Exception e){
                        o = new JSONObject("{\"stat\" : \"ko\"}");
                    }

                    String stat = o.getString("stat");
                    if("ok".equals(stat)){
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isLoadMore;

                        JSONArray a;
                        GBItem item;
                        boolean isUserItem = false;
                        String gbUserId = null;

                        if (o.has("users")){

                            a = o.getJSONArray("users");
                            isUserItem = true;
                            gbUserId = GBAppApiUser.instance().getGBUserId();
                        }else {

                            a = o.getJSONArray("items");
                        }

                        List<GBItem> tmp = new LinkedList<GBItem>();
                        if (!isLoadMore)
                            corresList = new ArrayList<String>();
                        for(int i = 0; i < a.length(); i++){
                            if (isUserItem){
                                item = GBItemFactory.createUserItem(a.getJSONObject(i));
                            }else {
                                item = GBItemFactory.createItem(a.getJSONObject(i));
                            }
                            // Duplicate ids are skipped, so a page repeating earlier items adds
                            // nothing for them to tmp or to the list.
                            if (item != null) {
                                if (!isUserItem || !Utils.isStringValid(gbUserId) || !gbUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                    if (!corresList.contains(item.getId())) { //don't add the item in the correspondancy list if already in
                                        corresList.add(item.getId());
                                        tmp.add(item);
                                        itemsCache.saveObject(item, item.getId() + ".item");
                                    }
                                }
                            }
                        }

                        if (saveCorrespondancyList) {
                            itemsCache.saveObject(corresList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }
                        container.items = tmp;
                        if(o.has("next_page")){
                            String next_page = o.getString("next_page");
                            String next_page_case_insensitive = next_page.toLowerCase();
                            if(!next_page_case_insensitive.equals("null") && !next_page_case_insensitive.equals("false") && !next_page_case_insensitive.equals("no") && tmp.size() != 0){
                                if (GBApplication.isSandboxApp()) {
                                    next_page = next_page + "?local=1";
                                }
                                container.nextPage = next_page;
                            }
                        }
                        try{
                            if(o.has("page_info")){
                                JSONObject pageinfos = o.getJSONObject("page_info");
                                GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                if(info != null){
                                    itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = info;
                            }else if (o.has("account_info")){
                                JSONObject pageinfos = o.getJSONObject("account_info");
                                GBPageinfos info = pageinfos != null ? GBPageInfosFactory.createItem(pageinfos) : null;
                                if(info != null){
                                    itemsCache.saveObject(info, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = info;
                            }else{
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        }catch(JSONException e){
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }
                        // flush items/images in cache
                        GBLog.i(TAG, "Flush cache START");
                        if (!isLoadMore && saveCorrespondancyList && corresList.size() != 0 && oldList.size() != 0) {
                            for (String id : corresList) {
                                if (oldList.contains(id)) {
                                    oldList.remove(id);
                                }
                            }
                            Iterator<Map.Entry<String, String>> it = getFavoritesIds().entrySet().iterator();
                            Map.Entry<String, String> fav;
                            while (it.hasNext()) {
                                fav = it.next();
                                if (oldList.contains(fav.getKey())) { // if a fav is in old list, don't erase it
                                    oldList.remove(fav.getKey());
                                }
                            }
                            if (oldList.size() != 0) {
                                removeOldItemsFromCacheWithList(oldList);
                            }
                        }
                        GBLog.i(TAG, "Flush cache END");
                        notifyItemsRetrieved(container);
                    } else {
                        notifyItemsNotRetrieved();
                    }
                }catch(Exception e){
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
            }
        }

        /**
         * remove items files from caches
         * @param oldList ids of the items to remove
         */
        private void removeOldItemsFromCacheWithList(List<String> oldList) {
            GBItem item;
            ArrayList<String> filesToDelete = new ArrayList<String>();
            for(String id : oldList){
                item = getItemByIdInCache(id);
                if (item != null) {
                    List<GBItemPhoto> photos;
                    if (item.getType().equals("article")) {
                        GBArticle article = (GBArticle) item;
                        photos = article.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(article.getThumbnail());
                        filesToDelete.add(article.getLargeThumbnail());
                    } else if (item.getType().equals("photo")) {
                        GBPhoto photo = (GBPhoto) item;
                        List<GBPhoto.GBPhotoImage> list = photo.getImages();
                        for (GBPhoto.GBPhotoImage p : list) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                    } else if (item.getType().equals("sound")) {
                        GBSound sound = (GBSound) item;
                        photos = sound.getImages();
                        for (GBItemPhoto p : photos) {
                            if (p != null) {
                                filesToDelete.add(p.getUrl());
                            }
                        }
                        filesToDelete.add(sound.getThumbnail());
                    } else if (item.getType().equals("video")) {
                        GBVideo video = (GBVideo) item;
                        filesToDelete.add(video.getThumbnail());
                        filesToDelete.add(video.getLargeThumbnail());
                        filesToDelete.add(video.getImage());
                    } else if (item.getType().equals("link")) {
                        GBLink link = (GBLink) item;
                        filesToDelete.add(link.getThumbnail());
                    } else if (item.getType().equals("user")) {
                        GBUser user = (GBUser) item;
                        filesToDelete.add(user.getUrlPhoto());
                    }
                    // files names for items are their id
                    filesToDelete.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + filesToDelete.size());
            deleteItemsInCache(filesToDelete);
        }

        private void deleteItemsInCache(ArrayList<String> filesToDelete) {
            for (String name : filesToDelete){
                if (name != null) {
                    itemsCache.deleteFile(name, true);
                }
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer container){
            isAppDeactivate = false;
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(container);
                    }
                });
            }
        }
        private void notifyItemsNotRetrieved(){
            final ItemsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Fetches one item, by section and id or by URL, and hands back the cached copy when one
     * exists.
     */
    private class OneItemDownloadRunnable extends DownloadRunnable {

        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();


        private String mSectionId;
        private String mItemId;
        private WeakReference<OneItemListener> mListener;
        /**
         * Passed back unchanged through itemNotRetrieved.
         */
        private String mDoActionUrl;

        public OneItemDownloadRunnable(String sectionId, String itemId, String url, OneItemListener li, String doActionUrl) {
            super(0, url);
            mSectionId = sectionId;
            mItemId = itemId;
            mListener = new WeakReference<OneItemListener>(li);
            mDoActionUrl = doActionUrl;

        }


        @Override
        public void run() {

            // With both ids, a cached <id>.item ends the task at once without refreshing;
            // otherwise the URL is rebuilt from Settings.getBaseUrl and the ids, replacing any
            // given URL. If either id is missing, the given URL is used, and with no URL the task
            // ends with no callback.
            if(mSectionId != null && mItemId != null){
                GBItem item = getItemByIdInCache(mItemId);
                if (item != null) {
                    notifyItemRetrieved(item);
                    return;
                }else{
                    mUrl = Settings.getBaseUrl()+"/apiv3/getItem/"+mSectionId+"/"+mItemId;
                }
            }else if(mUrl == null){
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");


            // The status code is not checked; any body is parsed, and a non-JSON body lands in the
            // catch as not retrieved.
            HttpResult r = GBNetworkManager.instance().get(getUrl(), null, null, 10000);

            try{
                JSONObject o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));

                String stat = o.getString("stat");

                GBLog.i(TAG, o.toString());

                if("ok".equals(stat)){
                    GBLog.i(TAG, "stats are ok");
                    // Only the first entry of items is used; an empty array throws and is reported
                    // as not retrieved.
                    GBItem item = GBItemFactory.createItem(o.getJSONArray("items").getJSONObject(0));
                    if(item != null){
                        GBLog.d(TAG, "item well created");
                        // Cached under <id>.item, so a later request by id is served from disk.
                        itemsCache.saveObject(item, item.getId() + ".item");
                        notifyItemRetrieved(item);
                    }else{
                        GBLog.d(TAG, "items list is empty");
                        notifyItemNotRetrieved(mDoActionUrl);
                    }
                }else{
                    notifyItemNotRetrieved(mDoActionUrl);
                }

            }catch(Exception e){
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved(mDoActionUrl);
            }

        }


        private void notifyItemRetrieved(final GBItem item){
            final OneItemListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item retrieved");
                        il.itemRetrieved(item);
                    }
                });
            }
        }


        private void notifyItemNotRetrieved(final String doActionUrl){
            final OneItemListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item not retrieved");
                        il.itemNotRetrieved(doActionUrl);
                    }
                });
            }
        }

    }

    /**
     * Two-step load of automatic push settings: the active ones first, then the device's opt-outs,
     * grouped by section for the callback.
     */
    private class PushSettingsDownloadRunnable extends DownloadRunnable {
        private final String TAG = PushSettingsDownloadRunnable.class.getSimpleName();

        private WeakReference<PushSettingsCallback> mListener;

        public PushSettingsDownloadRunnable(PushSettingsCallback callback) {
            // No URL here: both requests are built in run.
            super(0, null);
            mListener = new WeakReference<PushSettingsCallback>(callback);
        }

        @Override
        public void run() {
            HttpResult r;

            // Get android device token
            SharedPreferences sharedPrefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String android_deviceToken = sharedPrefs.getString("deviceToken", "");

            // Without a stored device token the callback gets the generic error message and no
            // request is made.
            if (android_deviceToken.isEmpty()){
                notifySettingsError(Languages.getSomethingWrongHappened());
            }else{
                // first request to get notification settings
                Map<String, String> map = new ArrayMap<String, String>();
                map.put("webzine_id", Settings.getWebzineid());
                // Lists the automatic pushes for the webzine, with the push API auth headers and a
                // 10000 timeout.
                r = GBNetworkManager.instance().get(GBApplication.getPushApiUrl() + "/pushapi/listAutoPush/", map, PushAPIUtils.getAuthHeaders(), 10000);

                if (!r.is2XX()){
                    notifySettingsError(Languages.getSomethingWrongHappened());
                }else{

                    Map<String, GBPushSetting> pushSettingsMap;

                    try {
                        JSONArray a = (new JSONObject(Utils.getTextFromStream(r.getDownloadStream()))).getJSONArray("result");
                        pushSettingsMap = new LinkedHashMap<String, GBPushSetting>();
                        GBPushSetting setting;
                        int length = a.length();
                        for (int i=0; i < length; i++){
                            setting = new GBPushSetting(a.getJSONObject(i));
                            // Only add active settings
                            if (setting.isActive()){
                                // Keyed by id in server order, so the grouping below keeps that
                                // order inside each section.
                                pushSettingsMap.put(setting.getId(), new GBPushSetting(a.getJSONObject(i)));
                            }
                        }
                    }catch (JSONException e){
                        notifySettingsError(Languages.getSomethingWrongHappened());
                        return;
                    }

                    // second request to get opt-outs
                    map.put("token", android_deviceToken);
                    map.put("user_id", GBAppApiUser.instance().getGBUserId());
                    r = GBNetworkManager.instance().get(GBApplication.getPushApiUrl() + "/pushapi/optedOutAutoPush/", map, PushAPIUtils.getAuthHeaders(), 10000);

                    if (!r.is2XX()){
                        notifySettingsError(Languages.getSomethingWrongHappened());
                    }else{
                        try {
                            JSONArray a = (new JSONObject(Utils.getTextFromStream(r.getDownloadStream()))).getJSONObject("result").getJSONArray("excluded_autopushes");
                            String key;
                            int length = a.length();
                            for (int i=0; i<length; i++){
                                // Opt-out ids arrive as integers and are turned into strings to
                                // match the setting ids; ids of inactive or unknown settings are
                                // ignored.
                                key = String.valueOf(a.getInt(i));
                                if (pushSettingsMap.containsKey(key)){
                                    pushSettingsMap.get(key).setIsEnabled(false);
                                }
                            }

                            // Groups by section id in first-seen order: s1 in A, s2 in B, s3 in A
                            // give {A: [s1, s3], B: [s2]}.
                            Map<String, List<GBPushSetting>> result = new LinkedHashMap<String, List<GBPushSetting>>();

                            String sectionID;
                            for (GBPushSetting setting : pushSettingsMap.values()){
                                sectionID = setting.getSectionId();
                                if (!result.containsKey(sectionID)){
                                    result.put(sectionID, new ArrayList<GBPushSetting>());
                                }
                                result.get(sectionID).add(setting);
                            }
                            notifySettingsLoaded(result);

                        }catch (JSONException e){
                            notifySettingsError(Languages.getSomethingWrongHappened());
                        }
                    }
                }
            }

        }

        private void notifySettingsLoaded(final Map<String, List<GBPushSetting>> pushSettingsMap){
            final PushSettingsCallback il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "settings loaded");
                        il.onSettingsLoaded(pushSettingsMap);
                    }
                });
            }
        }

        private void notifySettingsError(final String msg){
            final PushSettingsCallback il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "settings error");
                        il.onError(msg);
                    }
                });
            }
        }
    }

    /**
     * Loads one page of push history for the current user with the same cache-first and
     * delete-on-refresh scheme as the item loaders, keyed by section, page and user id in the
     * pushs cache.
     */
    private class PushDownloadRunnable extends DownloadRunnable {

        private final String TAG = PushDownloadRunnable.class.getSimpleName();

        private int mPage;
        private WeakReference<PushsListener> mListener;
        private String mSectionId;
        private boolean useCache;
        private boolean saveCorrespondancyList;
        private boolean isLoadMore;
        private boolean useExtendedTimeout;

        public PushDownloadRunnable(String url, int page, PushsListener li, String sectionId, int weight, boolean pUseCache, boolean pIsLoadMore, boolean pSaveCorrespondancyList, boolean pUseExtendedTimeout) {
            super(weight, url);
            mPage = page;
            mListener = new WeakReference<PushsListener>(li);
            mSectionId = sectionId;
            useCache = pUseCache;
            isLoadMore = pIsLoadMore;
            saveCorrespondancyList = pSaveCorrespondancyList;
            useExtendedTimeout = pUseExtendedTimeout;
        }


        @Override
        public void run() {
            // A null URL does nothing at all; a page of 0 or below is reported as not retrieved.
            if (mUrl == null){
                // nothing to download
            }else if (mPage <= 0){
                notifyPushsNotRetrieved();
            }else {

                // get back pushs in cache if exist
                if (useCache) {
                    PushsContainer container = new PushsContainer();
                    // The page is looked up with the user id read at run time, so a different
                    // signed-in user gets a different file.
                    container.pushs = getPushsInCache(mSectionId, mPage, GBAppApiUser.instance().getGBUserId());

                    if (container.pushs != null && !container.pushs.isEmpty()) {
                        GBLog.d(TAG, container.pushs.size() + " pushs retrieved from cache");
                        container.isLoadMore = isLoadMore;
                        notifyPushsRetrieved(container);
                    }
                }
                GBLog.d(TAG, "Refreshing pushs");

                int timeout = -1;
                if (useExtendedTimeout) {
                    timeout = 10000;
                }
                // PushAPIUtils auth headers go with the history request.
                HttpResult r = GBNetworkManager.instance().get(getUrl(), null, PushAPIUtils.getAuthHeaders(), timeout);
                if(!r.is2XX()){
                    GBLog.e(TAG, "pushs download went wrong, HTTP code " + r.getHTTPCode());
                    if (r.getHTTPCode() == 410){
                        isAppDeactivate = true;
                    }
                    notifyPushsNotRetrieved();
                }else{
                    JSONObject o = null;
                    String name = getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppApiUser.instance().getGBUserId());
                    List<String> corresList;
                    if (!pushsCache.getFile(name, false).exists()) {
                        corresList = new ArrayList<String>();
                    } else {
                        corresList = (List<String>) pushsCache.getObject(name);
                    }
                    if (corresList == null) {
                        corresList = new ArrayList<String>();
                    }

                    List<String> oldList = new ArrayList<String>(corresList.size());
                    oldList.addAll(corresList);

                    // A body that is not JSON leaves o null, which is reported as not retrieved
                    // below.
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception e){

                    }

                    try{
                        if (o != null){
                            PushsContainer container = new PushsContainer();
                            container.isLoadMore = isLoadMore;
                            JSONArray a = o.getJSONArray("result");
                            GBPush push;
                            List<GBPush> tmp = new LinkedList<GBPush>();
                            if (!isLoadMore) {
                                corresList = new ArrayList<String>();
                            }
                            int length = a.length();
                            for(int i = 0; i < length; i++){
                                push = new GBPush(a.getJSONObject(i));
                                // Pushes are not filtered: every entry of result is stored as
                                // <id>.push and listed.
                                corresList.add(push.getId());
                                tmp.add(push);
                                pushsCache.saveObject(push, push.getId() + ".push");
                            }
                            if (saveCorrespondancyList) {
                                pushsCache.saveObject(corresList, getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppApiUser.instance().getGBUserId()));
                            }
                            container.pushs = tmp;
                            // Paging is numeric: when this page equals last_page_index, nextPage
                            // is -1, otherwise page + 1, so page 2 of 5 gives 3. A missing
                            // last_page_index throws and ends as not retrieved after the list was
                            // already saved.
                            if(mPage == o.getInt("last_page_index")){ // no more push
                                container.nextPage = -1; // no next page
                            }else {
                                container.nextPage = mPage + 1;
                            }

                            // flush pushs in cache
                            GBLog.i(TAG, "Flush cache START");
                            // Favorites play no part here; stale pushes are deleted as soon as a
                            // fresh first page drops them.
                            if (!isLoadMore && saveCorrespondancyList && !corresList.isEmpty() && !oldList.isEmpty()) {
                                for (String id : corresList) {
                                    if (oldList.contains(id)) {
                                        oldList.remove(id);
                                    }
                                }
                                if (!oldList.isEmpty()) {
                                    removeOldPushsFromCacheWithList(oldList);
                                }
                            }
                            GBLog.i(TAG, "Flush cache END");

                            notifyPushsRetrieved(container);
                        } else {
                            notifyPushsNotRetrieved();
                        }
                    }catch(Exception e){
                        GBLog.e(TAG, "Problem downloading pushs", e);
                        notifyPushsNotRetrieved();
                    }
                }
            }
        }

        /**
         * remove pushs files from caches
         * @param oldList ids of the pushs to remove
         */
        private void removeOldPushsFromCacheWithList(List<String> oldList) {
            // Adds both the bare id and <id>.push for each push still cached; the bare id removes
            // a file only if one was stored under that name.
            GBPush push;
            ArrayList<String> filesToDelete = new ArrayList<String>();
            for(String id : oldList){
                push = getPushByIdInCache(id);
                if (push != null) {
                    filesToDelete.add(push.getId());
                    // push file
                    filesToDelete.add(id + ".push");
                }
            }
            GBLog.i(TAG, "number pushs to delete " + filesToDelete.size());
            deletePushsInCache(filesToDelete);
        }

        private void deletePushsInCache(ArrayList<String> filesToDelete) {
            for (String name: filesToDelete){
                if (name != null) {
                    pushsCache.deleteFile(name, true);
                }
            }
        }

        private void notifyPushsRetrieved(final PushsContainer container){
            // A successful push delivery also clears the deactivated flag.
            isAppDeactivate = false;
            final PushsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify pushs retrieved");
                        il.pushsRetrieved(container);
                    }
                });
            }
        }

        private void notifyPushsNotRetrieved(){
            final PushsListener il = mListener.get();
            if(il != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify pushs not retrieved");
                        il.pushsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * A URL gives the full-size settings bitmap and no URL gives a plain color; a URL whose bitmap
     * fails still yields an empty BitmapDrawable, not the color.
     */
    public static Drawable getDefaultDrawable(String url, int colorIfNoDrawable){
        Drawable returningDrawable;
        if (url != null){
            returningDrawable = new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(url));
        }else{
            returningDrawable = new ColorDrawable(colorIfNoDrawable);
        }
        return returningDrawable;
    }

    /**
     * Crops only when the region fits: a 200 by 100 bitmap with sx 50, swidth 150, sy 0, sheight
     * 100 fits exactly, while swidth 151 falls back to the whole bitmap. A null bitmap also falls
     * back, giving an empty drawable.
     */
    public static Drawable getDefaultDrawableRecized(String url, int colorIfNoDrawable, int sx, int sy, int swidth, int sheight){
        Drawable returningDrawable;
        if (url != null){
            Bitmap bmp = instance().getSettingsBitmap(url);
            if (bmp != null && bmp.getHeight() >= (sy + sheight) && bmp.getWidth() >= (sx + swidth)){
                Bitmap cropedBmp = Bitmap.createBitmap(bmp, sx, sy, swidth, sheight);
                returningDrawable = new BitmapDrawable(GBApplication.getAppResources(), cropedBmp);
            }else{
                returningDrawable = new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(url));
            }
        }else{
            returningDrawable = new ColorDrawable(colorIfNoDrawable);
        }
        return returningDrawable;
    }

    @Override
    public void savePluginDataRequest(String fileData, String name){
        pluginCache.saveText(fileData, name);
    }

    @Override
    public String getPluginDataRequest(String url){
        return pluginCache.getData(url, true);
    }

    @Override
    public void savePluginDataMedia(InputStream dataStream, String name){
        pluginCache.saveDataStream(dataStream, name);
    }

    @Override
    public String getPluginAbsoluteMediaPath(String name){
        // Resolved in the plugin cache, where savePluginDataMedia writes.
        String path = pluginCache.getFile(name, false).getAbsolutePath();
        GBLog.d(TAG, "path of Plugin file = " + path);
        return path;
    }

    @Override
    public GBItem getItemByIdInCache(String itemId) {
        // Any read or cast failure is swallowed and gives null, so callers cannot tell a missing
        // item from an unreadable one.
        String name = itemId;
        GBItem item = null;
        name = name + ".item";
        try {
            item = (GBItem) itemsCache.getObject(name);
        } catch (Exception e) {
        }
        return item;
    }

    public GBPush getPushByIdInCache(String itemId) {
        String name = itemId;
        GBPush push = null;
        name = name + ".push";
        try {
            push = (GBPush) pushsCache.getObject(name);
        } catch (Exception e) {
        }
        return push;
    }


    /**
     * cancelPotentialWork - cancels background work attached to ImageView if it
     * no longer points to the same image Url specified.
     */
    private boolean cancelPotentialWork(String url, ImageView imageView) {
        // Returns false only when the view already has a live task for the same URL, telling
        // loadItemImage not to start another. A task for a different URL, or a null url, is
        // cancelled with interruption and true is returned; so is a view with no task or whose
        // weak references were cleared.
        final Future<Void> rf = getFuture(imageView);
        final DownloadRunnable dr = getRunnable(imageView);

        if (rf != null && dr != null) {
            final String runnableUrl = dr.getUrl();

            if (url == null || !url.equals(runnableUrl)) {
                rf.cancel(true);
                GBLog.d(TAG, "cancelPotentialWork - cancelled work for " + url);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or a previous task was cancelled
        return true;
    }

    /**
     * Null unless the view's current drawable is an AsyncDrawable; once the fade or the final
     * bitmap replaces it, the task can no longer be found.
     */
    private static Future<Void> getFuture(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();

            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getFuture();
            }
        }
        return null;
    }

    private static DownloadRunnable getRunnable(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getRunnable();
            }
        }
        return null;
    }



    /**
     * Placeholder drawable linking an ImageView to its pending thumbnail task; it holds the Future
     * and runnable only weakly, so it never keeps a finished task alive, and a cleared reference
     * reads as no task.
     */
    private static class AsyncDrawable extends BitmapDrawable{


        private final WeakReference<Future<Void>> mFuture;
        private final WeakReference<DownloadRunnable> mRunnable;

        public AsyncDrawable(Resources res, Bitmap bitmap, Future<Void> future, DownloadRunnable r) {
            super(res, bitmap);
            mFuture = new WeakReference<Future<Void>>(future);
            mRunnable = new WeakReference<DownloadRunnable>(r);
        }

        public Future<Void> getFuture(){
            return mFuture.get();
        }

        public DownloadRunnable getRunnable(){
            return mRunnable.get();
        }
    }

    @Override
    public void getItemByUrl(OneItemListener listener, String url, String doActionUrl) {
        // Null ids make the runnable use the given URL as is.
        getItem(null, null, listener, url, doActionUrl);
    }

    @Override
    public void getItemById(OneItemListener listener, String sectionId, String itemId, String doActionUrl) {
        getItem(sectionId, itemId, listener, null, doActionUrl);
    }

    private void getItem(String sectionId, String itemId, OneItemListener listener, String url, String doActionUrl){
        PRIMARY_EXECUTOR.execute(new OneItemDownloadRunnable(sectionId, itemId, url, listener, doActionUrl));
    }

    @Override
    public void getItemsByGeoloc(ItemsListener listener, String url, String sectionId, int subsectionPosition, String sortingName, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList) {
        // Queued with weight 0, like every other loader started from this class.
        PRIMARY_EXECUTOR.execute(new ItemsByGeolocDownloadRunnable(url, listener, sectionId, subsectionPosition, sortingName, 0, useCache, isLoadMore, saveCorrespondancyList));
    }


    /**
     * Maps the section's module type to the item type string; any type not listed gives null, and
     * a null type from Settings throws NullPointerException in the switch.
     */
    public static String getTypeStringOfItemFromCache(String sectionId) {
        SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
        String typeStr;
        switch (type){
            case ARTICLE: typeStr = "article";
                break;
            case EVENT: typeStr = "event";
                break;
            case PHOTO: typeStr = "photo";
                break;
            case SOUND: typeStr = "sound";
                break;
            case TWITTER: typeStr = "twitter";
                break;
            case VIDEO: typeStr = "video";
                break;
            case MAPS_DISTANT: typeStr = "maps";
                break;
            default : typeStr = null;
                break;
        }
        return  typeStr;
    }

    /**
     * Mirrors getItemsInCache for pushes: missing push files are dropped, so a non-empty id list
     * can still give an empty list.
     */
    private List<GBPush> getPushsInCache(String sectionId, int page, String userId) {
        List<GBPush> list = null;
        String name = getCorrespondancyFilenameForPushs(sectionId, page, userId);
        if (pushsCache.getFile(name, false).exists()){
            List<String> corresList = (List<String>)pushsCache.getObject(name);
            if(corresList == null || corresList.isEmpty()){
                GBLog.d(TAG, "Correspondancy file " + name + " is empty");
            }else{
                list = new ArrayList<GBPush>(corresList.size());
                GBLog.d(TAG, "Correspondancy file "+name+" contains "+corresList.size()+" pushs");
                for(String s : corresList){
                    list.add((GBPush)pushsCache.getObject(s + ".push"));
                }
                list.removeAll(Collections.singleton(null));
            }
        }else{
            GBLog.d(TAG, "No correspondancy file for section "+sectionId+" page "+page+" userid "+userId);
        }
        return list;
    }

    /**
     * Generate a name for the correspondancy list, according to specified params
     * And the user id
     * @param sectionId
     * @param page
     * @return the correspondancy file name
     */
    private String getCorrespondancyFilenameForPushs(String sectionId, int page, String userId){
        // Example: section 7, page 2, user u1 gives section_7_2_u1.correspondancy; a null user id
        // becomes the text null in the name.
        String corresName;
        corresName = "section_" + sectionId + "_" + page + "_" + userId;
        corresName = corresName + ".correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + corresName);
        return corresName;
    }
}
