// Stands in for Google sign-in's GoogleSignIn (play-services-auth), a sign-in service.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra of the sign-in Intent: the server client id the id token is requested for. */
    public static final String EXTRA_CLIENT_ID = "com.google.android.gms.auth.CLIENT_ID";
    /** Extra of the result Intent: the id token of the signed-in account. */
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data != null ? data.getStringExtra(EXTRA_ID_TOKEN) : null;
        // Any result without an id token fails as CANCELED here; real sign-in reports a user
        // cancel as SIGN_IN_CANCELLED.
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
