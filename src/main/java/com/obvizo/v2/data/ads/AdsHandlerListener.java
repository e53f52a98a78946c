/*
 * Callbacks a provider handler uses to report a banner, native ad, splash, failure or close back
 * to its manager.
 */
package com.obvizo.v2.data.ads;

import android.view.View;

public interface AdsHandlerListener {

    void didGetBanner(View pView);
    
    void didGetNativeAd(GBNativeAd gbNativeAd);

    void didGetSplash(View pView, boolean neddCloseButton, boolean needTimer, AbstractAdHandler handler);

    void didFailGetSplash();

    void didFailGetBanner();
    
    void didClosed();

}
