// Stand-in for the Facebook SDK (sign-in service): the answer to a Graph request.
package com.facebook;

public final class GraphResponse {

    private final FacebookRequestError mError;

    GraphResponse(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
