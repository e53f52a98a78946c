/*
 * Exercises DiskCache in the app's files directory, where each instance uses the subdirectory it
 * is named after. Most keys are hashed with toMD5 into flat file names, while the plugin files are
 * kept as relative paths. The tests cover byte, text and serialized-object round trips, plus
 * listing and deleting path-kept files. They also cover emptying the directory with and without a
 * keep list.
 */
package com.obvizo.v2.core.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.GBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    private static final String IMAGE_URL = "http://www.example.com/images/logo.png";

    @Test
    public void findsWhatWasSavedByUrlInAFileNamedByTheUrlMd5() throws Exception {
        DiskCache cache = new DiskCache("settings");
        byte[] image = {1, 2, 3};

        // The file for a URL can be asked for before anything is saved; getFile returns a path
        // that does not exist yet rather than failing.
        assertFalse(cache.getFile(IMAGE_URL, false).exists());
        assertTrue(cache.saveDataStream(new ByteArrayInputStream(image), IMAGE_URL));

        File f = cache.getFile(IMAGE_URL, false);
        // The cache directory is filesDir/<name>, and the file name is the MD5 hex of the whole
        // URL, so a URL maps to a flat name without slashes.
        assertEquals(new File(new File(GBApplication.getAppContext().getFilesDir(), "settings"), CryptoHelper.toMD5(IMAGE_URL)), f);
        assertArrayEquals(image, org.apache.commons.io.FileUtils.readFileToByteArray(f));

        assertTrue(cache.saveText("1500000000", "settings_timestamp"));
        assertEquals("1500000000", cache.getText("settings_timestamp"));
        // A key never saved reads as null, not as an empty string or an exception.
        assertNull(cache.getText("http://www.example.com/never-saved.html"));
    }

    @Test
    public void savedObjectsComeBackAndAStoredNullReadsAsNull() {
        DiskCache cache = new DiskCache("items");
        List<String> ids = new ArrayList<String>(Arrays.asList("12", "13"));

        assertTrue(cache.saveObject(ids, "section_1.correspondancy"));
        assertEquals(ids, cache.getObject("section_1.correspondancy"));

        // Saving null overwrites the earlier list, so a stored null and a missing key both read
        // back as null.
        cache.saveObject(null, "section_1.correspondancy");
        assertNull(cache.getObject("section_1.correspondancy"));
        assertNull(cache.getObject("never_saved"));
    }

    @Test
    public void pluginFilesKeepTheirPathAndAreListedByIt() {
        DiskCache cache = new DiskCache("settings");

        assertTrue(cache.saveData(new byte[]{42}, "/plugins/12/index.html", false));
        assertTrue(cache.saveText("{}", "settings_json"));

        // A key with a leading slash is stored under its path rather than hashed, so the plugin
        // directory exists on disk.
        assertTrue(cache.getFile("/plugins/12/", false, false).isDirectory());
        List<String> names = cache.getAllFilesNamesInCacheRootDirectory();
        Collections.sort(names);
        // The listing mixes hashed names with relative paths that lose their leading slash, and it
        // holds files but not the directories between them; sorting fixes the order for the
        // comparison.
        assertEquals(Arrays.asList(CryptoHelper.toMD5("settings_json"), "plugins/12/index.html"), names);

        // deleteFile takes the path without the leading slash, in the form the listing returns it.
        assertTrue(cache.deleteFile("plugins/12/index.html", false));
        assertFalse(cache.getFile("/plugins/12/index.html", false, false).exists());
    }

    @Test
    public void emptyingTheCacheKeepsOnlyTheFilesAskedFor() {
        DiskCache cache = new DiskCache("items");
        cache.saveObject("fav", "favorites");
        cache.saveObject("item", "12.item");
        cache.saveObject("other", "13.item");

        // The keep list holds on-disk names, so it is built with toMD5 of each key; 13.item is not
        // in it and is deleted.
        cache.emptyCacheWithoutTheseFiles(Arrays.asList(CryptoHelper.toMD5("favorites"), CryptoHelper.toMD5("12.item")));

        assertEquals("fav", cache.getObject("favorites"));
        assertEquals("item", cache.getObject("12.item"));
        assertFalse(cache.getFile("13.item", false).exists());

        cache.emptyCache();
        // emptyCache removes every file but keeps the cache directory itself.
        assertTrue(cache.cacheExists());
        assertTrue(cache.getAllFilesNamesInCacheRootDirectory().isEmpty());
    }
}
