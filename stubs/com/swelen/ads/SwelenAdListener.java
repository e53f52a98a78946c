/* Stand-in for the Swelen ads SDK (not served): the network answers that it has no ad to serve. */
package com.swelen.ads;

public interface SwelenAdListener {
    void onAdClick(SwelenAdView view);

    void onAdClose(SwelenAdView view);

    void onAdError(SwelenAdView view, int code);

    boolean onAdLoaded(SwelenAdView view);

    void onAdShow(SwelenAdView view);
}
