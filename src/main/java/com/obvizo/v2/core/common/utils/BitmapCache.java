package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of the decoded bitmaps. A bitmap is kept under its name and the size it was decoded at.
 */
public class BitmapCache {

    private static final String TAG = BitmapCache.class.getSimpleName();

    private final LruCache<String, Bitmap> mMemoryCache;

    public static class ImageCacheParams {

        private float mMemCacheSizePercent = 0.1f;

        /**
         * @param percent part of the app's maximum memory given to the cache, between 0.01 and 0.8
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            mMemCacheSizePercent = percent;
        }

        int getMemCacheSizeInKB() {
            return Math.round(mMemCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    public BitmapCache(ImageCacheParams params) {
        int size = params.getMemCacheSizeInKB();
        GBLog.d(TAG, "Memory cache created (size = " + size + " KB)");
        mMemoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                int kb = bitmap.getByteCount() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
    }

    private static String getKey(String name, int width, int height) {
        return name + "_" + width + "x" + height;
    }

    public void addBitmapToCache(String name, Bitmap bitmap, int width, int height) {
        if (name == null || bitmap == null) {
            return;
        }
        mMemoryCache.put(getKey(name, width, height), bitmap);
    }

    /**
     * @return the bitmap decoded at this size, or null if it is not in memory
     */
    public Bitmap getBitmapFromMemCache(String name, int width, int height) {
        if (name == null) {
            return null;
        }
        return mMemoryCache.get(getKey(name, width, height));
    }

    public void clearCache() {
        mMemoryCache.evictAll();
        GBLog.d(TAG, "Memory cache cleared");
    }
}
