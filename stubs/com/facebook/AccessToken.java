// Stand-in for the Facebook SDK (sign-in service): a user's token; no login ever succeeds, so none is made.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }
}
