/*
 * Callbacks a manager uses to hand a loaded ad view, a native ad or a failure to the screen. The
 * nested interface covers splash ads.
 */
package com.obvizo.v2.data.ads;

import android.view.View;

public interface AdsManagerListener {

    void onAdExists(View pView);
    
    void onAdExists(GBNativeAd gbNativeAd);

    void onAdFailed();

    interface AdsSplashManagerListener {
        void onSplashExists(View pView, boolean neddCloseButton, boolean needTimer, AbstractAdHandler handler);

        void onSplashFailed();

        void onClosedAd();
    }
}
