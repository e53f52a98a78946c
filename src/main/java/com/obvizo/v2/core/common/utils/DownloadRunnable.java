package com.obvizo.v2.core.common.utils;

import java.util.Comparator;

/**
 * A download job of the DataManager's executor: it knows the URL it fetches and a weight.
 * The executor's queue runs the heaviest jobs first; other runnables weigh 0.
 */
public abstract class DownloadRunnable implements Runnable {

    protected String mUrl;
    protected int mWeight;

    public static final Comparator<Runnable> COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            return Integer.compare(weightOf(rhs), weightOf(lhs));
        }
    };

    private static int weightOf(Runnable r) {
        return r instanceof DownloadRunnable ? ((DownloadRunnable) r).mWeight : 0;
    }

    public DownloadRunnable(int weight, String url) {
        mWeight = weight;
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
