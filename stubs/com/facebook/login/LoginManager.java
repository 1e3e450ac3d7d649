// Stands in for the Facebook SDK's LoginManager (com.facebook:facebook-login), a sign-in service.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    /** Action of the login screen's Intent. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** Extra of the login Intent: the requested permissions (a String ArrayList). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    /** Extra of the result Intent: the access token of a successful login. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.ACCESS_TOKEN";
    /** Extra of the result Intent: the message of a failed login. */
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";
    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /**
     * This clears only the stub's own token field; the SDK's logOut also clears the current
     * AccessToken and Profile.
     */
    public void logOut() {
        currentAccessToken = null;
    }

    /** Called by the managers CallbackManager.Factory creates: delivers a login result to their callback. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            if (callback != null) callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            currentAccessToken = new AccessToken(token);
            if (callback != null) callback.onSuccess(new LoginResult(currentAccessToken));
        } else if (callback != null) {
            callback.onCancel();
        }
        return true;
    }
}
