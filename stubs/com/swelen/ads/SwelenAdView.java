/* Stand-in for the Swelen ads SDK (not served): the network answers that it has no ad to serve. */
package com.swelen.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** The ad of a slot is asked for on creation; the answer (no ad) reaches the listener on the main looper. */
public class SwelenAdView extends FrameLayout {

    private static final int ERROR_NO_AD = 1;

    private final String slotId;
    private SwelenAdListener listener;
    private boolean autoRefresh;

    public SwelenAdView(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(SwelenAdView.this, ERROR_NO_AD);
                }
            }
        });
    }

    public void setAdListener(SwelenAdListener listener) {
        this.listener = listener;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
