package com.obvizo.v2.core.common.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.obvizo.v2.GBApplication;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the app's files dir (files/&lt;name&gt;), where settings, items, images, fonts and plugin files are kept.
 *
 * A file is found by its name (most of the time an URL): hashed, the file name is the MD5 of the name
 * (CryptoHelper.toMD5); not hashed, the name is the file's path inside the folder (e.g. "/plugins/12/index.html").
 * Unless told otherwise, names are hashed.
 *
 * On first launch, initCache copies the assets' folder cache/&lt;name&gt; (files already named as in the cache) into it.
 */
public class DiskCache {

    private static final String TAG = DiskCache.class.getSimpleName();

    private static final String ASSETS_CACHE_FOLDER = "cache";

    private final String mName;
    private final File mCacheDir;

    public DiskCache(String name) {
        mName = name;
        mCacheDir = new File(GBApplication.getAppContext().getFilesDir(), name);
    }

    /**
     * @return true if the cache folder was already created (by a save, emptyCache or initCache)
     */
    public boolean cacheExists() {
        return mCacheDir.isDirectory();
    }

    /**
     * Copies the files of the assets' folder cache/&lt;name&gt; (and its sub folders) into the cache
     */
    public void initCache() {
        mCacheDir.mkdirs();
        copyAssetFolder(GBApplication.getAppAssetManager(), ASSETS_CACHE_FOLDER + "/" + mName, mCacheDir);
    }

    private void copyAssetFolder(AssetManager assetManager, String assetFolder, File target) {
        try {
            String[] assets = assetManager.list(assetFolder);
            if (assets == null) {
                return;
            }
            for (String asset : assets) {
                String assetName = assetFolder + "/" + asset;
                String[] children = assetManager.list(assetName);
                if (children != null && children.length > 0) {
                    File dir = new File(target, asset);
                    dir.mkdirs();
                    copyAssetFolder(assetManager, assetName, dir);
                } else {
                    saveStream(assetManager.open(assetName), new File(target, asset));
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Failed to copy asset folder " + assetFolder, e);
        }
    }

    /**
     * Deletes every file of the cache, leaving it empty
     */
    public void emptyCache() {
        try {
            FileUtils.deleteDirectory(mCacheDir);
        } catch (Exception e) {
            GBLog.e(TAG, "Failed to empty cache " + mName, e);
        }
        mCacheDir.mkdirs();
    }

    /**
     * Deletes the files of the cache's root folder, but the ones named (file names, already hashed) in filesToKeep
     */
    public void emptyCacheWithoutTheseFiles(List<String> filesToKeep) {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!filesToKeep.contains(f.getName())) {
                FileUtils.deleteQuietly(f);
            }
        }
    }

    /**
     * @return the paths, relative to the cache folder, of all the files it holds (sub folders included)
     */
    public ArrayList<String> getAllFilesNamesInCacheRootDirectory() {
        ArrayList<String> names = new ArrayList<String>();
        listFiles(mCacheDir, "", names);
        return names;
    }

    private void listFiles(File dir, String prefix, ArrayList<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listFiles(f, prefix + f.getName() + "/", names);
            } else {
                names.add(prefix + f.getName());
            }
        }
    }

    public File getFile(String name, boolean createFolders) {
        return getFile(name, createFolders, true);
    }

    /**
     * @param name the name (or URL) of the file
     * @param createFolders create the folders that lead to the file
     * @param hashName the file name is the MD5 of the name, else the name is the path inside the cache
     */
    public File getFile(String name, boolean createFolders, boolean hashName) {
        File f = new File(mCacheDir, String.valueOf(hashName ? CryptoHelper.toMD5(name) : name));
        if (createFolders) {
            f.getParentFile().mkdirs();
        }
        return f;
    }

    public boolean deleteFile(String name, boolean hashName) {
        return getFile(name, false, hashName).delete();
    }

    public boolean saveObject(Object o, String name) {
        return saveObject(o, name, true);
    }

    /**
     * Serializes the object in the file
     */
    public boolean saveObject(Object o, String name, boolean hashName) {
        File f = getFile(name, true, hashName);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(o);
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to save object " + name, e);
            IOUtils.closeQuietly(out);
            f.delete();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public Object getObject(String name) {
        return getObject(name, true);
    }

    /**
     * @return the object serialized in the file, or null if there is none
     */
    public Object getObject(String name, boolean hashName) {
        File f = getFile(name, false, hashName);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            return in.readObject();
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to read object " + name, e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public boolean saveText(String text, String name) {
        return saveText(text, name, true);
    }

    public boolean saveText(String text, String name, boolean hashName) {
        try {
            FileUtils.writeStringToFile(getFile(name, true, hashName), text, "UTF-8");
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to save text " + name, e);
            return false;
        }
    }

    public String getText(String name) {
        return getText(name, true);
    }

    /**
     * @return the content of the file, or null if there is none
     */
    public String getText(String name, boolean hashName) {
        File f = getFile(name, false, hashName);
        if (!f.exists()) {
            return null;
        }
        try {
            return FileUtils.readFileToString(f, "UTF-8");
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to read text " + name, e);
            return null;
        }
    }

    /**
     * @return the content of a data file (a plugin's saved request) as text, or null if there is none
     */
    public String getData(String name, boolean hashName) {
        return getText(name, hashName);
    }

    public boolean saveData(byte[] data, String name) {
        return saveData(data, name, true);
    }

    public boolean saveData(byte[] data, String name, boolean hashName) {
        try {
            FileUtils.writeByteArrayToFile(getFile(name, true, hashName), data);
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to save data " + name, e);
            return false;
        }
    }

    public boolean saveDataStream(InputStream is, String name) {
        return saveDataStream(is, name, true);
    }

    /**
     * Copies the stream in the file, and closes it
     */
    public boolean saveDataStream(InputStream is, String name, boolean hashName) {
        return saveStream(is, getFile(name, true, hashName));
    }

    private boolean saveStream(InputStream is, File f) {
        if (is == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            IOUtils.copy(is, out);
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to save stream in " + f.getName(), e);
            f.delete();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * @return the image saved under this name (hashed), decoded at the given size
     */
    public Bitmap getBitmap(String name, int decodedWidth, int decodedHeight) {
        File f = getFile(name, false);
        if (!f.exists()) {
            return null;
        }
        return ImageResizer.decodeSampledBitmapFromFile(f.getAbsolutePath(), decodedWidth, decodedHeight);
    }
}
