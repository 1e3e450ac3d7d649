/*
 * Drives the email login screen against the Firebase auth and Firestore instances, checking the
 * input toasts, a rejected password, a failed profile read and the routing after a successful
 * sign-in. Each test first creates a user, may seed its users document, and then signs out, so the
 * screen starts signed out. The tests treat a null from AppHost.nextStarted as meaning no screen
 * was opened.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Email login checks its input, shows the sign-in error, and routes by the stored profile. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    /**
     * Fills both fields and taps login, then calls AppHost.idle so the sign-in and profile-read
     * callbacks have finished before the caller asserts on toasts or started screens.
     */
    private static void logIn(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(ViewIds.etEmail)).setText(email);
        ((EditText) screen.findViewById(ViewIds.etPassword)).setText(password);
        screen.findViewById(ViewIds.btnLogin).performClick();
        AppHost.idle();
    }

    @Test
    public void checksInputShowsErrorAndRoutesByProfile() {
        // The stored profile has onBoardingCompleted set to true, so a successful login further
        // down is expected to open HomeActivity and not the onboarding screens.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bo@example.com", "pass123");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseFirestore.getInstance().collection("users").document(uid).set(Collections.singletonMap("onBoardingCompleted", true));
        FirebaseAuth.getInstance().signOut();

        Activity screen = AppHost.start(EmailLoginActivity.class);
        // The address has nothing after the at sign, so it fails the email check and no sign-in is
        // attempted.
        logIn(screen, "bo@", "pass123");
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        logIn(screen, "bo@example.com", "");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        // The toast repeats the auth failure's message word for word.
        logIn(screen, "bo@example.com", "wrong");
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        // None of the three failed attempts opened a screen.
        assertEquals(null, AppHost.nextStarted());

        logIn(screen, "bo@example.com", "pass123");
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedProfileReadShowsItsErrorAndAMissingProfileIsWritten() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cy@example.com", "pass123");
        FirebaseAuth.getInstance().signOut();
        Activity screen = AppHost.start(EmailLoginActivity.class);
        // The network is off only while the login runs. The sign-in still succeeds, but the
        // profile read fails with the offline error, and the network is back on before the later
        // reads.
        FirebaseFirestore.getInstance().disableNetwork();
        logIn(screen, "cy@example.com", "pass123");
        FirebaseFirestore.getInstance().enableNetwork();
        assertEquals("Failed to get document because the client is offline.", ShadowToast.getTextOfLatestToast());
        // The progress dialog is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, AppHost.nextStarted());

        // No profile document: the launcher screen writes one and opens the name screen.
        logIn(screen, "cy@example.com", "pass123");
        assertEquals(UpdateNameActivity.class, AppHost.follow(screen).getClass());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Reading the stored profile back shows it was created with the login email.
        assertEquals("cy@example.com", FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().toObject(com.zenvono.beatit.models.User.class).getEmail());
    }
}
