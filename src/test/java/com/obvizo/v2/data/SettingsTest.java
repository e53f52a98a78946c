/*
 * Checks how Settings reads section values from settings saved through DataManager: type strings
 * mapped to ModuleType, titles, flags and colours with their defaults. It also checks that the
 * parsed settings are cached until invalidated.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Parses the JSON and stores it through the DataManager singleton, then drops Settings' cached
     * copy so that the next getter reads what was just saved.
     */
    private static void saveSettings(String json) throws Exception {
        JsonNode node = new ObjectMapper().readTree(json);
        ((DataManager) DataManager.instance()).saveSettings(node);
        Settings.invalidateSettings();
    }

    @Test
    public void readsSectionsAndValuesOfTheSavedSettings() throws Exception {
        saveSettings("{\"gbsettings\":{\"sections\":{"
                + "\"12\":{\"type\":\"GBModuleTypeArticle\",\"title\":\"News\",\"buttonBackgroundColor\":\"#FF0000\",\"adsDisabled\":\"1\"},"
                + "\"13\":{\"type\":\"GBModuleTypeWhatever\",\"buttonBackgroundColor\":\"transparent\"}}}}");

        assertEquals(ModuleType.ARTICLE, Settings.getGbsettingsSectionsType("12"));
        // A type string that ModuleType does not know, like GBModuleTypeWhatever, reads as UNKNOWN
        // rather than failing.
        assertEquals(ModuleType.UNKNOWN, Settings.getGbsettingsSectionsType("13"));
        assertTrue(Settings.isModulePresent(ModuleType.ARTICLE));
        assertFalse(Settings.isModulePresent(ModuleType.VIDEO));
        assertEquals("News", Settings.getGbsettingsSectionsTitle("12"));
        // The string "1" reads as true.
        assertTrue(Settings.getGbsettingsSectionsAdsDisabled("12"));
        // The text #FF0000 is parsed into the int Color.RED.
        assertEquals(Color.RED, Settings.getGbsettingsSectionsButtonbackgroundcolor("12"));
        // The colour "transparent" reads as 0, while section 99, which is absent, falls back to
        // Color.BLACK below.
        assertEquals(0, Settings.getGbsettingsSectionsButtonbackgroundcolor("13"));
        // missing section / value: the defaults
        assertNull(Settings.getGbsettingsSectionsTitle("99"));
        assertEquals(Color.BLACK, Settings.getGbsettingsSectionsButtonbackgroundcolor("99"));
    }

    @Test
    public void keepsSettingsInMemoryUntilInvalidated() throws Exception {
        saveSettings("{\"gbsettings\":{\"sections\":{\"12\":{\"title\":\"Old\"}}}}");
        assertEquals("Old", Settings.getGbsettingsSectionsTitle("12"));

        ((DataManager) DataManager.instance()).saveSettings(new ObjectMapper().readTree("{\"gbsettings\":{\"sections\":{\"12\":{\"title\":\"New\"}}}}"));
        assertEquals("Old", Settings.getGbsettingsSectionsTitle("12"));

        Settings.invalidateSettings();
        assertEquals("New", Settings.getGbsettingsSectionsTitle("12"));
    }
}
