package com.obvizo.v2.openpublic.routes;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettings;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants;

/**
 * Factory that is in charge of the fragment creations for open sections
 */
public class OpenPublicFragmentFactory {

    private static final String TAG = OpenPublicFragmentFactory.class.getSimpleName();

    /**
     * @param sectionId        sectionId to add to the fragment
     * @param pSubsectionIndex The index of the subsection to load
     * @param showBackButton   whether the fragment shows a back button
     * @return a {@link SimpleNavbarFragment} corresponding to the section id, or null if there is none
     */
    public static SimpleNavbarFragment createSimpleNavbarFragment(String sectionId, int pSubsectionIndex, boolean showBackButton) {

        // Returned SimpleNavbarFragment instance
        SimpleNavbarFragment frag = null;

        // Retrieving the module type of the section
        OpenPublicSettingsConstants.OpenPublicModuleType moduleType = OpenPublicSettings.getGbsettingsSectionsType(sectionId);

        // Retrieving the template type of the section
        OpenPublicSettingsConstants.OpenPublicTemplateType templateType = OpenPublicSettings.getGbsettingsSectionsTemplate(sectionId);
        // Open public module types take precedence over the core ones
        if (moduleType != OpenPublicSettingsConstants.OpenPublicModuleType.NONE) {

            // The only branch is default, which logs, so frag stays null for any open public
            // module type.
            switch (moduleType) {
                default:
                    GBLog.d(TAG, "No new open public module type for section " + sectionId);
            }
        } else {
            // Core module and template types are looked up and logged, but routing itself is left
            // to the caller.
            SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
            GBLog.i(TAG, "ModuleType " + type.toString());
            SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);
            GBLog.i(TAG, "TemplateType " + template.toString());

            // No core type is handled here. Each section falls through to the log, and core
            // routing takes over.
            switch (type) {
                default:
                    GBLog.d(TAG, "No public redirection for section " + sectionId + " core routing will be processed");
                    break;
            }
        }
        // As written, this is always null. Callers must handle null as "use core routing".
        return frag;
    }

}
