/*
 * Builds a settings screen as a vertical stack of titled groups of cells, with margins, fonts and
 * colors read from Settings for the current section id. The groups are general info (credits,
 * contact, recommend), push, distance unit and cache actions. onCreateView assembles the groups
 * and stores the title color, the divider color and the checkboxes in fields. The click listeners
 * then act on those checkboxes and on shared preferences, and onResume syncs the checkboxes with
 * stored state each time the screen returns. The distance and push checkboxes are never given a
 * checked state while the views are built, so their display depends on onResume running
 * afterwards.
 */
package com.obvizo.v2.core.settings.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SettingsListClassic extends SimpleNavbarFragment {

        @SuppressWarnings("unused")
        private static final String TAG = SettingsListClassic.class.getSimpleName();

        /**
         * Set in onCreateView before any cell is built, because setCheckBox tints the
         * checked-state icon with this color.
         */
        private int mTitleColor;
        /**
         * Read by createSeparatorButtons, so it is assigned in onCreateView ahead of the first
         * group that can add a divider.
         */
        private int mDividerColor;

        /**
         * Stays null when the push group is skipped in the sandbox app; onResume checks for null
         * before using it.
         */
        private CheckBox mPushCheckBox;
        /**
         * Miles and km checkboxes are assigned only when a distance module is present; the
         * listeners toggle them as a pair, and onResume touches them only if both are non-null.
         */
        private CheckBox mMilesCheckBox;
        private CheckBox mKmCheckBox;

        /**
         * Hands the section id and -1 to the base fragment; every Settings lookup below is keyed
         * by mSectionId.
         */
        public SettingsListClassic(String pSectionId) {
                super(pSectionId,-1);
        }

        /**
         * Android re-creates fragments through a public no-argument constructor, so this one has
         * to stay; it passes no section id on.
         */
        public SettingsListClassic() {

        }

        @SuppressLint("NewApi")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View v = super.onCreateView(inflater, container, savedInstanceState);
                // Inflates straight into the base fragment's content view with attachToRoot true,
                // so the returned view is not needed.
                inflater.inflate(R.layout.settings_list_classic_fragment, getContentView(), true);

                LinearLayout mainContainer = (LinearLayout) v.findViewById(R.id.settings_list_classic_linearlayout_main_container);
                int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
                // Top padding is the configured margin plus the navbar height; for example, a 10
                // px margin with a 48 px navbar gives 58 px.
                int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
                                + getResources().getDimensionPixelOffset(R.dimen.navbar_height);
                int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
                int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

                mainContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);

                // Each flag enables its cell only when it equals 1; any other value hides that
                // cell.
                int showCredits = Settings.getGbsettingsSectionsShowcredits(mSectionId);
                int showContact = Settings.getGbsettingsSectionsShowcontact(mSectionId);
                int showRecommend = Settings.getGbsettingsSectionsShowrecommend(mSectionId);

                //Colors and style...
                int listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE);
                // Opacity is layered on the list color, which falls back to white when the section
                // sets none.
                listBackgroundColor = UiUtils.addOpacity(listBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
                boolean isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId);

                Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
                int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
                int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
                mTitleColor = titleColor;

                Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
                int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
                int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

                // Must be set before the first createAndAddCell call with hasNext true, since the
                // dividers read it.
                mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

                //Infos SubPart...
        if(showCredits == 1 || showContact == 1 || showRecommend == 1){
                        SettingsListClassicCellContainer infosContainer = new SettingsListClassicCellContainer(getActivity());
                        infosContainer.initContainer(listBackgroundColor, Languages.getGeneralInfo(), titleColor, titleSize, titleTypeface, isRTL);
                        mainContainer.addView(infosContainer);

                        if(showCredits == 1){
                                // A divider follows credits only if a later info cell exists; for
                                // example, credits on, contact off and recommend on puts a divider
                                // under credits and none under recommend.
                                createAndAddCell(infosContainer,
                                                0, Languages.getCredits(), openCreditsActivity, subtitleColor,
                                                subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, (showContact == 1 || showRecommend == 1), null);
                        }

                        if(showContact == 1){
                                createAndAddCell(infosContainer,
                                                0, Languages.getContactSupport(), contactSupportListener, subtitleColor,
                                                subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, showRecommend == 1, null);
                        }

                        if(showRecommend == 1){
                                createAndAddCell(infosContainer,
                                                0, Languages.getRecommendApp(), recommendAppListener, subtitleColor,
                                                subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, false, null);
                        }

                        // An invisible spacer keeps a fixed gap between this group and the next
                        // one.
                        mainContainer.addView(createSeparatorSubPart());
                }

                //Push SubPart...
        if(!GBApplication.isSandboxApp()) {
                        SettingsListClassicCellContainer pushContainer = new SettingsListClassicCellContainer(getActivity());
                        pushContainer.initContainer(listBackgroundColor, Languages.getPush(), titleColor, titleSize, titleTypeface, isRTL);
                        mainContainer.addView(pushContainer);

                        // Passing a null listener makes createAndAddCell wire the cell with
                        // setOnPressPushButtonListener rather than a click listener.
                        mPushCheckBox = createAndAddCell(pushContainer,
                                        1, Languages.getAllowPush(), null, subtitleColor,
                                        subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, false, mPushCheckBox);
                        mainContainer.addView(createSeparatorSubPart());
                }

                //Miles / Km SubPart...
        if(Settings.isModulePresent(SettingsConstants.ModuleType.MAPS_DISTANT) ||
                                Settings.isModulePresent(SettingsConstants.ModuleType.USERLIST)){
                        SettingsListClassicCellContainer distanceContainer = new SettingsListClassicCellContainer(getActivity());
                        distanceContainer.initContainer(listBackgroundColor, Languages.getDistances(), titleColor, titleSize, titleTypeface, isRTL);
                        mainContainer.addView(distanceContainer);

                        // Km comes first with a divider and miles comes last without one; neither
                        // is checked here, because onResume sets their state.
                        mKmCheckBox = createAndAddCell(distanceContainer,
                                        1, Languages.getInKilometers(), kmCellOnClickListener, subtitleColor,
                                        subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, true, mKmCheckBox);
                        mMilesCheckBox = createAndAddCell(distanceContainer,
                                        1, Languages.getInMiles(), milesCellOnClickListener, subtitleColor,
                                        subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, false, mMilesCheckBox);

                        mainContainer.addView(createSeparatorSubPart());
                }

                //Cache SubPart...
                SettingsListClassicCellContainer cacheActionsContainer = new SettingsListClassicCellContainer(getActivity());
                cacheActionsContainer.initContainer(listBackgroundColor, Languages.getCache(), titleColor, titleSize, titleTypeface, isRTL);
                mainContainer.addView(cacheActionsContainer);

                createAndAddCell(cacheActionsContainer,
                                0, Languages.getCleanCache(), clearCacheListener, subtitleColor,
                                subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, true, null);

                createAndAddCell(cacheActionsContainer,
                                0, Languages.getForceUpdate(), forceAppsUpdateListener, subtitleColor,
                                subtitleTypeface, subtitleSize, listBackgroundColor, isRTL, false, null);

                return v;
        }

        /**
         * Opens a support email addressed to the section's contact address, with the app link, app
         * version, device name and Android release already filled in.
         */
        private OnClickListener contactSupportListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                        // Stays "unknown" if the package lookup fails; the email is still sent.
                        String appVersion = "unknown";
                        try {
                                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                appVersion = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                        }

                        //App's URL
                        String appUrlinStore = "";

                        // The first body line is empty when the section hides the contact URL. An
                        // empty mobile URL falls back to the base URL. The app-name replacement
                        // applies only when a mobile URL exists; otherwise the mobile URL itself
                        // is used.
                        if(!Settings.getGbsettingsSectionsHidecontacturl(mSectionId)){
                                appUrlinStore = Settings.getMobileUrl();

                                if(appUrlinStore == null || appUrlinStore.length() == 0){
                                        appUrlinStore = GBApplication.getAppBaseUrl();
                                }else if(Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId)){
                                        appUrlinStore = GBApplication.getAppName();
                                }
                        }

                        //Contact format
                        String body = String.format("%s\n%s : %s\n%s : %s\n%s : %s\n\n%s : \n",
                                        appUrlinStore,
                                        Languages.getAppVersion(),
                                        appVersion,
                                        Languages.getModel(),
                                        getDeviceName(),
                                        Languages.getAndroidVersion(),
                                        Build.VERSION.RELEASE,
                                        Languages.getWriteDetailsOfIssue());
                        // The subject is "Support " followed by the app name.
                        IntentUtils.sendMail(getActivity(),
                                        "Support " + GBApplication.getAppName(),
                                        body,
                                        Settings.getGbsettingsSectionsContactEmail(mSectionId));
                }
        };

        /**
         * Shares a download link whose path is either the Android-only one or the all-stores one,
         * depending on a global setting.
         */
        private OnClickListener recommendAppListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                        //App's recommend URL
                        String shortStoreUrl = "";
                        if(Settings.getGbsettingsSharedownloadandroidonly()){
                                shortStoreUrl =  "/apiv3/download/android";
                        }else{
                                //all stores
                                shortStoreUrl =  "/apiv3/download";
                        }

                        String appUrlinStore = Settings.getMobileUrl();

                        // For a base URL B, an empty mobile URL gives B/apiv3/download. A mobile
                        // URL M that does not contain "B/" gives M/apiv3/download. One such as
                        // B/page drops its path and becomes B/apiv3/download.
                        if(appUrlinStore == null || appUrlinStore.length() == 0){
                                appUrlinStore = GBApplication.getAppBaseUrl() + shortStoreUrl;
                        }else{
                                if(!appUrlinStore.contains(GBApplication.getAppBaseUrl()+"/") ){
                                        //We append the short url for store
                                        appUrlinStore = appUrlinStore + shortStoreUrl;
                                }else{
                                        //Already under the base URL: use the base URL with the store short URL
                                        appUrlinStore = GBApplication.getAppBaseUrl() + shortStoreUrl;
                                }
                        }
                        IntentUtils.share(getActivity(),GBApplication.getAppName(), appUrlinStore, "", mSectionId);
                }
        };

        /**
         * Opens the detail activity for the same section id.
         */
        private OnClickListener openCreditsActivity = new OnClickListener() {
                @Override
                public void onClick(View v) {
                        SettingsDetailClassicActivity.startActivity(getActivity(), mSectionId);
                }
        };

        /**
         * Clears cached items except favorites, then shows a short confirmation toast.
         */
        private OnClickListener clearCacheListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                        DataManager.instance().clearItemsCacheWithoutFavorites();
                        deleteDownloadedTiles();
                        Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();
                }
        };

        /**
         * Sets the settings timestamp held by DataManager to -1 and shows the update notice; no
         * download is started from here.
         */
        private OnClickListener forceAppsUpdateListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                        DataManager.instance().setSettingsTimestamp(-1L);
                        Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();
                }
        };

        /**
         * Adds one cell to parent. Type 0 is a tappable text cell and returns null. Type 1 is a
         * checkbox cell and returns its styled checkbox. Any other type adds nothing and returns
         * null. hasNext is unboxed, so it must not be null, and true adds a 1 px divider after the
         * cell.
         */
        private CheckBox createAndAddCell(LinearLayout parent, int cellType, String text,
                        OnClickListener listener, int subtitleColor, Typeface subtitleTypeface,
                        int subtitleSize, int listBackgroundColor, Boolean isRTL, Boolean hasNext, CheckBox mCheckBox){
                if(cellType == 0){
                        SettingsListClassicCell newCell = new SettingsListClassicCell(getActivity(), getActivity());

                        // Only the text cell receives isRTL; checkbox cells are laid out without
                        // it.
                        newCell.initUIWithoutCheckBox(text, subtitleColor, subtitleTypeface, subtitleSize, listBackgroundColor, isRTL);
                        newCell.setOnClickListener(listener);
                        parent.addView(newCell);

                        if(hasNext){
                                parent.addView(createSeparatorButtons());
                        }
                }else if(cellType == 1){
                        SettingsListClassicCell newCell = new SettingsListClassicCell(getActivity(), getActivity());

                        newCell.initUIForSimpleCheckBoxes(text, subtitleColor, subtitleTypeface, subtitleSize, listBackgroundColor);
                        CheckBox serviceCheckBox = newCell.getServiceCheckBox();
                        // A null listener marks the push cell and uses the cell's own push
                        // handler. Otherwise the same listener goes on both the row and the box,
                        // so tapping either one runs it.
                        if(listener == null){
                                newCell.setOnPressPushButtonListener();
                        }else{
                                newCell.setOnClickListener(listener);
                                serviceCheckBox.setOnClickListener(listener);
                        }
                        parent.addView(newCell);

                        if(hasNext){
                                parent.addView(createSeparatorButtons());
                        }
                        // Returns the checkbox owned by the new cell, restyled by setCheckBox.
                        return setCheckBox(serviceCheckBox, subtitleColor);
                }
                return null;
        }

        /**
         * Gives the checkbox custom icons: an outline tinted with the subtitle color when
         * unchecked, and a filled box tinted with mTitleColor otherwise.
         */
        @SuppressLint("NewApi")
        private CheckBox setCheckBox(CheckBox mCheckBox, int subtitleColor){
                final StateListDrawable checkBoxStates = new StateListDrawable();

                // Icons are 75% of the button height; for example, a 48 px height gives a 36 px
                // icon.
                int scaledSize = Math.round(getResources().getDimension(R.dimen.settings_list_classic_buttons_height)*0.75f);

                // Prepare checkbox with a certain state
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_check_box_outline_blank_white_24dp);
                Bitmap img = Bitmap.createScaledBitmap(bitmap, scaledSize, scaledSize, false);
                // StateListDrawable picks the first entry that matches, so the unchecked entry
                // must come first. The empty state set matches every state and serves as the
                // checked fallback; reversing the order would always show the filled icon.
                checkBoxStates.addState(new int[] { -android.R.attr.state_checked }, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(img, subtitleColor)));

                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_check_box_white_24dp);
                img = Bitmap.createScaledBitmap(bitmap, scaledSize, scaledSize, false);
                checkBoxStates.addState(new int[] { }, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(img, mTitleColor)));

                mCheckBox.setButtonDrawable(checkBoxStates);
            // Clears the outline on API 21 and later and removes the background, so only the
            // custom icon draws.
            if(Utils.hasLollipop_API21()) {
                    mCheckBox.setOutlineProvider(null);
            }
            mCheckBox.setBackgroundDrawable(null);

                return mCheckBox;
        }

        /**
         * A full-width, 1 px tall divider between cells in the same group.
         */
        private View createSeparatorButtons(){
                View separator = new View(getActivity());
                LayoutParams params = new LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                1);

                separator.setLayoutParams(params);
                separator.setBackgroundColor(mDividerColor);

                return separator;
        }

        /**
         * The spacer is INVISIBLE rather than GONE, so it keeps its height in the layout while
         * drawing nothing.
         */
        private View createSeparatorSubPart(){
                View separator = new View(getActivity());
                LayoutParams params = new LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.settings_list_classic_subpart_padding));

                separator.setLayoutParams(params);
                separator.setVisibility(View.INVISIBLE);

                return separator;
        }

        /**
         * Avoids repeating the maker. With maker "acme", model "acme X1" gives "Acme X1" and model
         * "X1" gives "Acme X1". The prefix test is case-sensitive, so maker "Acme" with model
         * "acme X1" gives "Acme acme X1".
         */
        private String getDeviceName() {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                if(model.startsWith(manufacturer)){
                        return capitalize(model);
                }else{
                        return capitalize(manufacturer) + " " + model;
                }
        }

        /**
         * Null or empty input returns "". Otherwise only the first character is upper-cased and
         * the rest is kept as is.
         */
        private String capitalize(String s) {
                if (s == null || s.length() == 0) {
                        s = "";
                }else{
                        char first = s.charAt(0);
                        if (Character.isUpperCase(first)) {
                                return s;
                        } else {
                                s = Character.toUpperCase(first)+s.substring(1);
                        }
                }
                return s;
        }

        /**
         * These listeners are attached only to cells in the distance group, after which both
         * checkbox fields are assigned.
         */
        private OnClickListener milesCellOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SharedPreferences generalPreferences = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            Editor editor = generalPreferences.edit();
            // Same preference file and key that onResume reads; commit writes synchronously before
            // the checkboxes change.
            editor.putBoolean("favorite_distance_unit_is_miles", true);
            editor.commit();
            // Checking one box and clearing the other keeps exactly one unit selected.
            mMilesCheckBox.setChecked(true);
            mKmCheckBox.setChecked(false);
        }
    };

    /**
     * Mirror of the miles listener: stores false and selects km.
     */
    private OnClickListener kmCellOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SharedPreferences generalPreferences = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            Editor editor = generalPreferences.edit();
            editor.putBoolean("favorite_distance_unit_is_miles", false);
            editor.commit();
            mKmCheckBox.setChecked(true);
            mMilesCheckBox.setChecked(false);
        }
    };

        private void deleteDownloadedTiles() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Re-syncs the checkboxes each time the screen returns, so changes made elsewhere show up.
         */
        @Override
        public void onResume() {
                super.onResume();
                // Matches onCreateView, where the push group is not built in the sandbox app.
                if (!GBApplication.isSandboxApp()) {
                        SharedPreferences prefs = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                                        Context.MODE_PRIVATE);
                        String deviceToken = prefs.getString("deviceToken", "");
                        if (mPushCheckBox != null) {
                                // The push box reflects whether a device token is stored, checked
                                // for any non-empty token, rather than a separate user switch.
                                mPushCheckBox.setChecked(!deviceToken.contentEquals(""));
                        }
                }

                // updating miles or km checkboxes according to user preference
                if (mMilesCheckBox != null && mKmCheckBox != null) {
                    SharedPreferences generalPreferences = GBApplication.getAppContext().getSharedPreferences(
                            GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                            Context.MODE_PRIVATE);

                    // When the key has never been written, the unit falls back to
                    // Utils.useMilesByDefault().
                    boolean favoriteDistanceUnitIsMiles = generalPreferences.getBoolean(
                            "favorite_distance_unit_is_miles", Utils.useMilesByDefault());
                    if (favoriteDistanceUnitIsMiles) {
                        mMilesCheckBox.setChecked(true);
                        mKmCheckBox.setChecked(false);
                    } else {
                        mKmCheckBox.setChecked(true);
                        mMilesCheckBox.setChecked(false);
                    }
                }
        }
}
