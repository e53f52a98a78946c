/* Stand-in for the ADTECH mobile publisher SDK (not served): the network answers that it has no ad to serve. */
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechInterstitialView extends FrameLayout {

    private AdtechAdConfiguration configuration;
    private AdtechInterstitialViewCallback callback;

    public AdtechInterstitialView(Context context) {
        super(context);
    }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setViewCallback(AdtechInterstitialViewCallback callback) {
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
}
