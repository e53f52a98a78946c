/* Stand-in for the Smaato SOMA ad SDK (not served): the network answers that it has no ad to serve. */
package com.smaato.soma;

import android.content.Context;

public class BannerView extends BaseView {
    public BannerView(Context context) {
        super(context);
    }
}
