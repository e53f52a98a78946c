// Stand-in for the Facebook Audience Network SDK (an ad network): why no ad came.
package com.facebook.ads;

public final class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }
}
