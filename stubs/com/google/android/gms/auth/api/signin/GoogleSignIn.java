// Stand-in for Google Sign-In (sign-in service stand-in): a sign-in result with an "idToken"
// extra signs that account in; one without fails with ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static GoogleSignInAccount lastSignedInAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) {
            return Task.forException(new ApiException("sign-in failed"));
        }
        lastSignedInAccount = new GoogleSignInAccount(idToken);
        return Task.forResult(lastSignedInAccount);
    }
}
