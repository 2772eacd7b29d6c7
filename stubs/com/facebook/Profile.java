// Stand-in for the Facebook SDK's user profile (sign-in service stand-in): there is no Graph API
// here to load a profile from, so there is never a current one.
package com.facebook;

public class Profile {
    public static Profile getCurrentProfile() {
        return null;
    }
}
