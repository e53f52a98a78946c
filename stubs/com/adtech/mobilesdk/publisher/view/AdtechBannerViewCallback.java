/* Stand-in for the ADTECH mobile publisher SDK (not served): the network answers that it has no ad to serve. */
package com.adtech.mobilesdk.publisher.view;

import com.adtech.mobilesdk.publisher.ErrorCause;

public interface AdtechBannerViewCallback {
    void onAdSuccess();

    void onAdFailure(ErrorCause cause);

    void onAdLeave();

    void onAdSuspend();

    void onAdResume();
}
