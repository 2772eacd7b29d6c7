// Stand-in for Google Play services' API error (sign-in service stand-in).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
