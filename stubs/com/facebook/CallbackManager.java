// Stand-in for the Facebook SDK (sign-in service): routes activity results to login callbacks; the stand-in login
// starts no activity, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public final class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static final class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
