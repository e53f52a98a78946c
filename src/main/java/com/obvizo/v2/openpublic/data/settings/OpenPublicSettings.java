/*
 * Reads root and section type strings from Settings and maps them to the open public enums. Each
 * private mapper ignores its argument and returns NONE, so every public getter returns NONE
 * whatever Settings holds. The routing factories then take their core Settings branch.
 */
package com.obvizo.v2.openpublic.data.settings;

import com.obvizo.v2.data.Settings;

public class OpenPublicSettings {

    private static final String TAG = OpenPublicSettings.class.getSimpleName();

    private static OpenPublicSettingsConstants.OpenPublicRootType getOpenPublicRootType(String openPublicType) {
        return OpenPublicSettingsConstants.OpenPublicRootType.NONE;
    }

    private static OpenPublicSettingsConstants.OpenPublicModuleType getOpenPublicModuleType(String openPublicType) {
        return OpenPublicSettingsConstants.OpenPublicModuleType.NONE;
    }

    private static OpenPublicSettingsConstants.OpenPublicTemplateType getOpenPublicTemplateType(String openPublicType) {
        return OpenPublicSettingsConstants.OpenPublicTemplateType.NONE;
    }

    /**
     * The root type is global, while the section getters below look up per-section strings by
     * sectionId.
     */
    public static OpenPublicSettingsConstants.OpenPublicRootType getGbsettingsRootType() {
        String rootType = Settings.getGbsettingsRootTypeString();
        OpenPublicSettingsConstants.OpenPublicRootType returnType = getOpenPublicRootType(rootType);
        return returnType;
    }

    /**
     * Feeds the fragment factory's choice between open public and core module routing.
     */
    public static OpenPublicSettingsConstants.OpenPublicModuleType getGbsettingsSectionsType(String sectionId) {
        String moduleType = Settings.getGbsettingsSectionsTypeString(sectionId);
        OpenPublicSettingsConstants.OpenPublicModuleType returnType = getOpenPublicModuleType(moduleType);
        return returnType;
    }

    public static OpenPublicSettingsConstants.OpenPublicTemplateType getGbsettingsSectionsTemplate(String sectionId) {
        String templateType = Settings.getGbsettingsSectionsTemplateString(sectionId);
        OpenPublicSettingsConstants.OpenPublicTemplateType returnType = getOpenPublicTemplateType(templateType);
        return returnType;
    }
}
