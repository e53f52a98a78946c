/*
 * Enumerations for open public root, module and template types, each holding only NONE.
 */
package com.obvizo.v2.openpublic.data.settings;

public class OpenPublicSettingsConstants {

    public enum OpenPublicRootType {

        NONE
    }

    public enum OpenPublicModuleType {

        NONE
    }

    public enum OpenPublicTemplateType {

        NONE
    }

}
