// Stands in for Google Sign-In: nobody can sign in here; the sign-in screen's answer is the account in the result Intent's extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The result's extras "id", "email", "displayName", "givenName", "familyName", "idToken", "photoUrl" are the account; no "id", no account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException("sign-in cancelled: the result holds no account"));
        }
        signedIn = new GoogleSignInAccount(data);
        return new Task<>(signedIn, null);
    }

    static void signOut() {
        signedIn = null;
    }

    /** Read by tests: the account signed in, null after sign-out. */
    public static GoogleSignInAccount signedInAccount() {
        return signedIn;
    }
}
