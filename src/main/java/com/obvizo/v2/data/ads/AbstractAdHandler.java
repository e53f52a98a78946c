/*
 * Base for provider handlers, which can refresh a shown banner for an activity and stop.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;

public abstract class AbstractAdHandler {

    protected abstract void refreshAdViewBanner(Activity activity);

    public abstract void stop();

}
