/* Stand-in for the Smaato SOMA ad SDK (not served): the network answers that it has no ad to serve. */
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK view, nothing is fetched or shown: settings, reload frequency and banner
 * state listener are only stored, and no reload or landing-page callback ever happens.
 */
public class BaseView extends RelativeLayout {

    private final AdSettings adSettings = new AdSettings();
    private final List<AdListenerInterface> adListeners = new ArrayList<>();
    private final AdDownloaderInterface downloader = new AdDownloaderInterface() {
    };
    private BannerStateListener bannerStateListener;
    private int autoReloadFrequency;

    public BaseView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setAutoReloadFrequency(int seconds) {
        autoReloadFrequency = seconds;
    }

    public void addAdListener(AdListenerInterface listener) {
        adListeners.add(listener);
    }

    public void setBannerStateListener(BannerStateListener listener) {
        bannerStateListener = listener;
    }

    /** Answers every listener, on the main looper, with an error banner: no ad available. */
    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReceivedBannerInterface noAd = new ReceivedBannerInterface() {
                    @Override
                    public BannerStatus getStatus() {
                        return BannerStatus.ERROR;
                    }

                    @Override
                    public ErrorCode getErrorCode() {
                        return ErrorCode.NO_AD_AVAILABLE;
                    }

                    @Override
                    public String getErrorMessage() {
                        return "No ad available";
                    }
                };
                for (AdListenerInterface listener : new ArrayList<>(adListeners)) {
                    listener.onReceiveAd(downloader, noAd);
                }
            }
        });
    }
}
