/*
 * Drives the create-account screen through its form and checks the outcome through the next
 * started intent, the latest toast and dialog, and the users document named by the signed-in
 * user's uid. Each call to create starts a fresh screen, so one test can chain several attempts.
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
import com.zenvono.beatit.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create account, and the order of its input checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The idle after the click lets posted callbacks and completed tasks run before the caller
     * inspects results.
     */
    private static Activity create(String name, String email, String password) {
        Activity screen = AppHost.start(CreateAccountActivity.class);
        ((EditText) screen.findViewById(ViewIds.etName)).setText(name);
        ((EditText) screen.findViewById(ViewIds.etEmail)).setText(email);
        ((EditText) screen.findViewById(ViewIds.etPassword)).setText(password);
        screen.findViewById(ViewIds.btnCreateAccount).performClick();
        AppHost.idle();
        return screen;
    }

    @Test
    public void createsAccountWithProfileThenRefusesTakenEmail() {
        // The name has spaces on both sides, and the stored profile name is expected trimmed.
        create(" Ann Lee ", "ann@example.com", "secret1");
        assertEquals(UpdateNameActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User profile = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().toObject(User.class);
        assertEquals("Ann Lee", profile.getName());
        assertEquals("ann@example.com", profile.getEmail());

        // The same email a second time makes sign-up fail. The failure toast shows, and the
        // loading dialog must already be hidden.
        create("Other", "ann@example.com", "secret2");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedProfileReadAfterSignUpStillWritesTheProfile() {
        // With Firestore's network off during sign-up the profile read fails, yet the screen still
        // moves on and the profile is still written.
        FirebaseFirestore.getInstance().disableNetwork();
        create("Bea", "bea@example.com", "secret1");
        FirebaseFirestore.getInstance().enableNetwork();
        assertEquals(UpdateNameActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Bea", FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().toObject(User.class).getName());
    }

    @Test
    public void checksNameThenEmailThenPassword() {
        // Each attempt corrects only the earlier fields, so the toast always names the first
        // failing check: a blank name beats a bad email, an email with no dot after the @ is
        // refused, and a password of one space counts as empty.
        create(" ", "bad", "");
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
        create("Ann", "", "");
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        create("Ann", "ann@example", "");
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        create("Ann", "ann@example.com", " ");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        // No attempt passed every check, so nothing was started.
        assertEquals(null, AppHost.nextStarted());
    }
}
