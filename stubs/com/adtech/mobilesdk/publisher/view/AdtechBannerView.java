/* Stand-in for the ADTECH mobile publisher SDK (not served): the network answers that it has no ad to serve. */
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechBannerView extends FrameLayout {

    private AdtechAdConfiguration configuration;
    private AdtechBannerViewCallback callback;

    public AdtechBannerView(Context context) {
        super(context);
    }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setViewCallback(AdtechBannerViewCallback callback) {
        this.callback = callback;
    }

    /** Answers the callback, on the main looper, that there is no ad. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdFailure(ErrorCause.NO_AD);
                }
            }
        });
    }

    /** Nothing is loaded or refreshing: nothing to stop. */
    public void stop() {
    }
}
