/*
 * Routes a URL to the right screen or action inside the app. launchInternalLinkChecking recognises
 * several URL shapes. Article-index URLs and URLs carrying an item parameter are resolved through
 * DataManager, either from its cache or asynchronously; the result returns through itemRetrieved
 * or itemNotRetrieved. Other shapes open a section, the root screen, or an embedded or external
 * browser. The caller's activity and listener are held weakly, and the section id and URL are
 * stored before a lookup because the callbacks read them later. Contact links (tel, mailto, sms)
 * and click-to sections are dispatched to the matching intent helpers.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBVideo;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * main goal of this manager is to manage link inside application
 */

public class GBLinksManager implements IDataManager.OneItemListener{

    /** The unique instance of the GBLinksManager */
    private static GBLinksManager instance;
    /**
     * Weak so that a pending lookup does not keep the activity alive; every navigation step checks
     * it for null first.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * May wrap null when no listener is given, so get() must be checked before each use.
     */
    private WeakReference<DeepLinkListener> mDeepLinkListenerRef;
    /**
     * Section the looked-up item is expected to belong to, set before each lookup;
     * isSectionTypeValid and navigateToItem read it when the item arrives.
     */
    private static String mSectionIdItem;
    /**
     * URL of the latest check, reported to the listener when a retrieved item has the wrong type.
     */
    private static String mUrl;
    /**
     * When set, navigateToItem marks the detail intent with the isExternalDeepLink extra.
     */
    private boolean mFromOutsideTheApp = false;

    /** Tag for the logger*/
    private final static String TAG = GBLinksManager.class.getSimpleName();

    public interface DeepLinkListener {
        void onDeepLinkingFailed(String url);
    }

    private GBLinksManager(){

    }

    /**
     * Not synchronized, so it is meant to be called from one thread. The static fields are reset
     * only when the instance is first created.
     */
    public static GBLinksManager instance(){
        if(instance == null) {
            instance = new GBLinksManager();
            mSectionIdItem = null;
            mUrl = null;
        }
        return instance;
    }

    /** Manage the general behavior for the deep linking */
    public boolean launchInternalLinkChecking(Activity activity, DeepLinkListener deepLinkListener, String url, String sectionId, boolean fromOutsideTheApp) throws  UnsupportedEncodingException{

        mFromOutsideTheApp = fromOutsideTheApp;
        mActivityRef = new WeakReference<>(activity);
        mDeepLinkListenerRef = new WeakReference<>(deepLinkListener); //can be null

        mUrl = url;

        String pSectionId;

        if(url!=null && url.length()!=0){

            //APP TO APP INSIDE ARTICLE INDEXING
            if(url.startsWith(CommonConstants.APP_ARTICLE_INDEXING_BASE)){ //inside indexing content

                // Takes the part after the indexing prefix; a suffix such as "12/345" splits into
                // section "12" and item "345".
                String[] data = url.substring(CommonConstants.APP_ARTICLE_INDEXING_BASE.length()).split("/");

                // Exactly two non-empty segments are needed; anything else falls through to return
                // false.
                if(data.length==2 && data[0].length()>0 && data[1].length()>0) {
                    mSectionIdItem = data[0];
                    // Cache keys for articles carry the "article" prefix, so item "345" is looked
                    // up as "article345". A cache hit navigates synchronously; a miss waits for
                    // the DataManager callback.
                    GBItem item = DataManager.instance().getItemByIdInCache("article"+data[1]);
                    if(item != null){
                        itemRetrieved(item);
                    }else{
                        DataManager.instance().getItemById(this, data[0],data[1], null);
                    }
                    return true;
                }

            }else if(url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) //obvizo custom header
                    || url.startsWith("obvizo://")
                    || Settings.getBaseUrl() != null && url.startsWith(Settings.getBaseUrl()) //mCMS header
                    || Settings.getMobileUrl() != null && url.startsWith(Settings.getMobileUrl()) //mCMS header bis
                    || Settings.getGbsettingsSectionBaseUrl(sectionId) != null && url.startsWith(Settings.getGbsettingsSectionBaseUrl(sectionId))){//inside the host url which can header app or section

                pSectionId = getSectionIdIfMCMSUrl(url); //to test the data format

                //if the link is not from mcms, maybe the link uses a obvizo:// format containing the section id
                // or it is a section url from another app with the obvizo scheme

                if(pSectionId== null || pSectionId.length()==0 || Settings.getGbsettingsSections(pSectionId)==null){ //to test if params are pointing on internal objects

                    // The url parameter, decoded, is the target of a redirect link.
                    String urlToGo = getUrlByRegex(url);

                    if(urlToGo != null && urlToGo.length() != 0) {
                        // A redirect opens in the system browser for "external=1" or the
                        // openExternal host, and in the in-app browser otherwise.
                        if(getOpenExternal(url) || url.startsWith("obvizo://openExternal")){ //?external=1
                            openExternalBrowser(urlToGo);
                        }else{
                            openInternalBrowser(sectionId,urlToGo);
                        }
                        return true;
                    }

                    //allow using "obvizo://root" to call root
                    if(url.contains("root")){
                        navigateToRoot();
                        return true;
                    }

                    // A link under the caller section's own base URL is resolved by asking the
                    // server for the item at that URL.
                    String baseUrl = Settings.getGbsettingsSectionBaseUrl(sectionId);
                    if (baseUrl != null && url.startsWith(baseUrl)) {
                        String urlencoded = url;

                        // The section is stored before the request, because itemRetrieved checks
                        // the item type against it.
                        mSectionIdItem = sectionId;
                        DataManager.instance().getItemByUrl(this, Settings.getBaseUrl()  + "/apiv3/getItemByUrl/" + sectionId + "/" + urlencoded, url);
                        return true;
                    }

                }
                else{
                    // The section is known here; with no item parameter the link points at the
                    // section itself.
                    String itemId = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);
                    if(itemId==null || itemId.length()==0){

                        // The app navigates only when the caller has no valid section or is in a
                        // different one (compared case-insensitively). A link to the current
                        // section does nothing but still returns true.
                        if(!Utils.isStringValid(sectionId)) {
                            doNavigationToSection(pSectionId);
                        } else if(!sectionId.equalsIgnoreCase(pSectionId)){
                            doNavigationToSection(pSectionId);
                        }
                    }else{
                        mSectionIdItem = pSectionId;
                        DataManager.instance().getItemById(this, pSectionId, itemId, url);
                    }
                    return true;
                }


            }
        }
        return false;
    }

    private String getSectionIdIfMCMSUrl(String url){
        // The pattern's greedy ".*" means the last "section=" in the URL wins, and its value runs
        // up to the next "&"; an empty result becomes null.
        String sectionId = Utils.findParamInUrl(url, ".*section=([^&]+)", null);
        if(sectionId==null || sectionId.length()==0){
            sectionId = null;
        }
        return sectionId;
    }

    /**
     * Example: "...#!section_type=video&x=1" is cut to "#!section_type=video" at the "&", then
     * split on "=" to give "video". It returns null when the marker is absent.
     */
    public String getSectionTypeUrl(String url){
        String sectionType;
        if(url!=null && url.contains("#!section_type="))
        {
            sectionType = url.substring(url.indexOf("#!section_type="));

            if(sectionType!=null && sectionType.contains("&")){
                sectionType = sectionType.substring(0, sectionType.indexOf("&"));
            }
            if(sectionType!=null && sectionType.contains("=")){
                String[] sectionTypeArr = sectionType.split("=");
                if(sectionTypeArr!=null && sectionTypeArr.length>1){
                    sectionType = sectionTypeArr[1];
                }
            }
            return sectionType;
        }
        return null;
    }

    private String getUrlByRegex(String url){
        String encodedUrl = Utils.findParamInUrl(url, ".*url=([^&]+)", null);

        String decodedUrl = null;
        if(encodedUrl != null && encodedUrl.length() != 0){
            try {
                // URL decoding turns sequences such as %3A and %2F into ":" and "/" and "+" into a
                // space. On failure the method logs and returns null.
                decodedUrl = URLDecoder.decode(encodedUrl, "utf8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG,"problem while decoding urlToGo", e);
            }
        }
        return decodedUrl;
    }

    private boolean getOpenExternal(String url){
        // Only a single digit is matched, and only "1" means external, so "external=0" gives
        // false.
        String isExternalString = Utils.findParamInUrl(url,".*[?&]external=(\\d)", null);
        boolean isExternal = false;
        if(isExternalString!=null && isExternalString.length()!=0){
            isExternal = isExternalString.contentEquals("1");
        }
        return isExternal;
    }


    /* Manage the general behavior for the deep linking */
    @Override
    public void itemRetrieved(GBItem item) {
        // This can run synchronously from a cache hit or later from DataManager. If the activity
        // has been collected, the item is dropped without notice.
        Activity activityToLaunchAction = mActivityRef.get();
        if(activityToLaunchAction!=null) {
            // An item whose class does not match the section's module type is reported as a failed
            // deep link with the stored URL.
            if(isSectionTypeValid(item)) {
                navigateToItem(mSectionIdItem, item);
            } else{
                if(mUrl!=null && mDeepLinkListenerRef.get() != null) { //the type is invalid
                    mDeepLinkListenerRef.get().onDeepLinkingFailed(mUrl);
                }
            }
        }
    }

    @Override
    public void itemNotRetrieved(String url) {

        // This reports the url DataManager hands back, not the stored mUrl.
        if(mDeepLinkListenerRef.get() != null) { //can failed for connection interruption or if the item is not found
           mDeepLinkListenerRef.get().onDeepLinkingFailed(url);
        }
    }

    /**
     * Valid only when the item's class matches the module type of mSectionIdItem; types without a
     * case, such as CLICKTO, are always invalid. Settings must return a type, since switching on a
     * null enum throws NullPointerException.
     */
    public boolean isSectionTypeValid(GBItem item) {

        boolean isValid = false;
        SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(mSectionIdItem);
        switch (type) {
            case ARTICLE:
                isValid = (item instanceof GBArticle);
                break;
            case EVENT:
                isValid = (item instanceof GBEvent);
                break;
            case PHOTO:
                isValid = (item instanceof GBPhoto);
                break;
            case SOUND:
                isValid = (item instanceof GBSound);
                break;
            case TWITTER:
                isValid = (item instanceof GBTwitter);
                break;
            case VIDEO:
                isValid = (item instanceof GBVideo);
                break;
            case MAPS_DISTANT:
                isValid = (item instanceof GBMaps);
                break;
            default :
                break;
        }
        return isValid;
    }


    private void doNavigationToSection(final String sectionId) {

        if(mActivityRef.get()!=null) {
            SettingsConstants.ModuleType secType = Settings.getGbsettingsSectionsType(sectionId);
            // Click-to sections have no screen of their own, so their configured link action runs
            // instead.
            if(secType == SettingsConstants.ModuleType.CLICKTO) {
                instance().manageClickToCallLink(mActivityRef.get(), sectionId);
            } else {

                // The home root activity opens with the target section passed as the sectionId
                // extra.
                Intent intent = new Intent(mActivityRef.get(), HomeRootActivity.class);
                intent.putExtra("sectionId", sectionId);
                mActivityRef.get().startActivity(intent);
                mActivityRef.get().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        }
    }

    private void openInternalBrowser(String sectionId, String url) {
        if(mActivityRef.get()!=null) {
            Intent intent = new Intent(mActivityRef.get(), CustomBrowserActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("url", url);
            mActivityRef.get().startActivity(intent);
            mActivityRef.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
        }
    }

    private void openExternalBrowser(String url) {
        if(mActivityRef.get()!=null) {
            IntentUtils.doActionView(mActivityRef.get(), url);
        }
    }

    private void navigateToItem(String sectionId, GBItem item) {
        if(mActivityRef.get() != null) {

            // The item is wrapped in a one-element list with index 0; the factory may return null,
            // and then nothing starts.
            Intent i = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mActivityRef.get(), sectionId, new ArrayList<GBItem>(Arrays.asList(item)), 0);

            if (i != null) {
                if(mFromOutsideTheApp){
                    i.putExtra("isExternalDeepLink", true);
                }

                mActivityRef.get().startActivity(i);
                mActivityRef.get().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        }
    }

    private void navigateToRoot() {
        if(mActivityRef.get()!=null) {

            Intent i = NavigationAndDetailsFactory.getNavigationIntent(mActivityRef.get(), null);
            if(i!=null) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing root activity in the task and
                // closes the activities above it, instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                mActivityRef.get().startActivity(i);
                mActivityRef.get().overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
            }
        }
    }

    /* ______________________________________________________________________
     * Below all function to Manage the specifics behaviour for the page link
     * ______________________________________________________________________
     */


    private boolean isTelLink(Context context, String url){
        return url.startsWith("tel:");
    }

    private void startTel(Context context, String url){
        IntentUtils.dialNumber(context, url);
    }

    private boolean isMailLink(Context context, String url){
        return url.startsWith("mailto:");
    }

    private void startMail(Context context, String mailAdress){
        IntentUtils.sendMail(context, "", "", mailAdress);
    }

    private boolean isSMSLink(String url){
        return url.startsWith("sms:");
    }

    private void startSMS(Context context, String smsUri, String message) {
        IntentUtils.sendSMS(context, smsUri, message);
    }


    /**
     * The order of checks decides the handler: tel, mailto, app scheme, sms, and then the custom
     * browser for everything else.
     */
    public void manageContactLink(Activity activity, String url) {

        if(isTelLink(activity,url)){
            startTel(activity, url);

        }else if(isMailLink(activity, url)){
            // The whole "mailto:" URL is passed on as the address.
            startMail(activity,url);

        }else if(url.startsWith("obvizo://") || url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
            try {
                // App-scheme links go through deep linking with no listener or current section;
                // the returned flag is ignored.
                launchInternalLinkChecking(activity, null, url, null, false);
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Contact section link problem", e);
            }

        } else if(isSMSLink(url)){
            startSMS(activity,url, "");

        }else{
            IntentUtils.startCustomBrowser(activity, url, null);
        }
    }

    /**
     * Runs the action configured for a click-to section. Nothing happens when the section has no
     * link, and link types not listed here do nothing; the link type must be non-null for the
     * switch.
     */
    public void manageClickToCallLink(final Activity activity, final String sectionId) {


        final SettingsConstants.ClickToLinkType iLinkType = Settings.getGbsettingsSectionsLinktype(sectionId);
        final String sectionLink = Settings.getGbsettingsSectionsLink(sectionId);

        if(sectionLink != null) {

            switch (iLinkType) {
                case EMAIL:
                    startMail(activity, sectionLink);
                    break;

                case TEL:
                    startTel(activity, sectionLink);
                    break;

                case INTERN:
                    try {
                        // If an internal link cannot be resolved, it still opens in the custom
                        // browser, but only when it is a valid URL.
                        launchInternalLinkChecking(activity, new DeepLinkListener(){
                                    @Override
                                    public void onDeepLinkingFailed(String url) {
                                        if(URLUtil.isValidUrl(url)) {
                                            IntentUtils.startCustomBrowser(activity, url, sectionId);
                                        }
                                    }
                                },
                                sectionLink, sectionId, false);
                    } catch (UnsupportedEncodingException e) {
                        GBLog.e(TAG, "manage click to call link problem", e);
                    }
                    break;

                case EXTERN:
                    // The section's open-external setting picks the system viewer over the in-app
                    // browser, the same rule gogoToCustomOrExternalWeb applies.
                    if (Settings.getGbsettingsSectionsOpenexternal(sectionId)) {
                        IntentUtils.doActionView(activity, sectionLink);
                    } else {
                        IntentUtils.startCustomBrowser(activity, sectionLink, sectionId);
                    }
                    break;
            }
        }
    }


    public void goToCustomOrExternalWeb(Activity activity, String link, String sectionId) {
        if (Settings.getGbsettingsSectionsOpenexternal(sectionId)) {
            IntentUtils.doActionView(activity, link);
        } else {
            IntentUtils.startCustomBrowser(activity, link, sectionId);
        }

    }

}
