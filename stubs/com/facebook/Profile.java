// Stand-in for the Facebook SDK (sign-in service): the logged-in user's profile; nobody is logged in.
package com.facebook;

public final class Profile {

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }
}
