package com.obvizo.v2.openpublic.routes;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettings;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants;

public class OpenPublicNavigationFactory {

    private static final String TAG = OpenPublicNavigationFactory.class.getSimpleName();

    /**
     * Gets the navigation intent for the current root type
     *
     * @param callingActivity The calling activity
     * @param sectionId       the section Id
     * @return Intent if there is one, null if not
     */
    public static Intent getNavigationIntent(Activity callingActivity, String sectionId) {

        // The intent stays null unless a switch branch builds one. Null tells the caller to keep
        // the core navigation.
        Intent intent = null;
        boolean needTosetSection = false;

        //Get the root activity type
        OpenPublicSettingsConstants.OpenPublicRootType rootType = OpenPublicSettings.getGbsettingsRootType();

        //If there is another one than the core root activity
        if (rootType != OpenPublicSettingsConstants.OpenPublicRootType.NONE) {
            switch (rootType) {
                default:
                    GBLog.d(TAG, "No new open public activity for root type ");
            }
        } else {
            SettingsConstants.RootType type = Settings.getGbsettingsRootType();
            switch (type) {
                default:
                    GBLog.d(TAG, "No activity redirection for root type " + type);
            }
        }

        // Any branch that sets needTosetSection must also create the intent, or putExtra would be
        // called on null.
        if (needTosetSection) {
            if (null != sectionId) {
                intent.putExtra("sectionId", sectionId);
            }
        }
        return intent;

    }
}
