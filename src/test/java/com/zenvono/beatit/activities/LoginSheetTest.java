/*
 * Covers the login bottom sheet opened from LoginActivity and Google sign-in through it, and
 * supplies the helpers FacebookLoginTest reuses. openSheet returns the dialog of the fragment
 * tagged LoginBottomSheet. answer taps a sign-in button, takes the activity-for-result the sheet's
 * owner started, checks its request code and feeds a result back. nextScreen drains started
 * intents until one names a component. A sign-in result either toasts the error or signs in and
 * opens the next screen, while a failed profile read or a sheet dismissed before the result
 * arrives must open no screen.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The login sheet's entries, and Google sign-in through it. */
@RunWith(RobolectricTestRunner.class)
public class LoginSheetTest {

    /** Signs out, starts LoginActivity and taps "get started"; returns the sheet's dialog. */
    static Dialog openSheet() {
        // Signing out first gives every caller the same starting point, even after an earlier
        // sign-in in the same test.
        FirebaseAuth.getInstance().signOut();
        FragmentActivity login = (FragmentActivity) AppHost.start(LoginActivity.class);
        login.findViewById(ViewIds.btnGetStarted).performClick();
        AppHost.idle();
        // The tag must match the one the app uses when it shows the sheet, or the lookup returns
        // null.
        return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginBottomSheet")).getDialog();
    }

    /** Taps the sheet's button, checks the request code, and answers the started sign-in with the result. */
    static void answer(Dialog sheet, int button, int requestCode, int resultCode, Intent data) {
        sheet.findViewById(button).performClick();
        ShadowActivity host = shadowOf(sheet.getOwnerActivity());
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        // When a fragment starts an activity for result, the host activity packs a fragment index
        // into the upper bits of the request code. Masking with 0xffff recovers the code the
        // fragment passed, so for example 9001 is compared as 9001.
        assertEquals(requestCode, started.requestCode & 0xffff);
        // The result goes to the owner activity, which hands it to the sheet's fragment, and
        // idling lets the sign-in callbacks finish.
        host.receiveResult(started.intent, resultCode, data);
        AppHost.idle();
    }

    /** The next intent the app started that names a screen (sign-in intents name none). */
    static String nextScreen() {
        Intent next;
        // Sign-in intents have no component and are skipped. If the queue runs out first, the null
        // from nextStarted makes the call throw and the test fails.
        while ((next = AppHost.nextStarted()).getComponent() == null) { }
        return next.getComponent().getClassName();
    }

    @Test
    public void sheetOffersEntriesAndOpensCreateAccountAndEmailLogin() {
        Dialog sheet = openSheet();
        // The texts under the sheet's root view are the four entries, in this order.
        assertEquals(Arrays.asList("Continue with Google", "Continue with Facebook", "Continue with email", "Create an account"),
                AppHost.texts(sheet.findViewById(ViewIds.btnGoogleLogin).getRootView()));
        sheet.findViewById(ViewIds.tvCreateAccount).performClick();
        assertEquals(CreateAccountActivity.class.getName(), nextScreen());
        // Opening account creation also finishes the LoginActivity that hosted the sheet.
        assertTrue(sheet.getOwnerActivity().isFinishing());

        // A fresh sheet is opened because the first one's activity is finishing.
        openSheet().findViewById(ViewIds.btnEmailLogin).performClick();
        assertEquals(EmailLoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void googleSignInCancelShowsErrorTokenSignsInAndRoutes() {
        Dialog sheet = openSheet();
        answer(sheet, ViewIds.btnGoogleLogin, 9001, Activity.RESULT_CANCELED, new Intent());
        // A cancelled result with no data shows the sign-in failure's status code and message in
        // the toast.
        assertEquals("16: Sign-in cancelled", ShadowToast.getTextOfLatestToast());

        answer(sheet, ViewIds.btnGoogleLogin, 9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-ann"));
        // A first Google sign-in has no stored profile, so a profile is written with
        // onBoardingCompleted false and the name screen opens.
        assertEquals(UpdateNameActivity.class.getName(), nextScreen());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User profile = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().toObject(User.class);
        assertFalse(profile.getOnBoardingCompleted());
    }

    /**
     * Drains every started intent and fails if any one of them names a screen; sign-in intents
     * without a component are allowed.
     */
    private static void noScreenStarted() {
        Intent next;
        while ((next = AppHost.nextStarted()) != null) assertNull(next.getComponent());
    }

    @Test
    public void failedProfileReadOrAClosedSheetRoutesNowhereAndKeepsTheProfile() {
        Intent signedIn = new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-bo");
        answer(openSheet(), ViewIds.btnGoogleLogin, 9001, Activity.RESULT_OK, signedIn);
        assertEquals(UpdateNameActivity.class.getName(), nextScreen());
        DocumentReference profile = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // A name is merged into the profile so the test can tell later whether a failed read
        // caused it to be replaced.
        profile.set(Collections.singletonMap("name", "Bo"), SetOptions.merge());

        Dialog sheet = openSheet();
        // The network is off only while this result is handled, so the sign-in succeeds but the
        // profile read fails.
        FirebaseFirestore.getInstance().disableNetwork();
        answer(sheet, ViewIds.btnGoogleLogin, 9001, Activity.RESULT_OK, signedIn);
        FirebaseFirestore.getInstance().enableNetwork();
        noScreenStarted();
        // The merged name survives, so a failed read was not treated as a missing profile and
        // nothing was written over it.
        assertEquals("Bo", profile.get().getResult().toObject(User.class).getName());

        // The sheet is closed while the sign-in is still on its way.
        sheet = openSheet();
        sheet.findViewById(ViewIds.btnGoogleLogin).performClick();
        ShadowActivity host = shadowOf(sheet.getOwnerActivity());
        // The result is delivered but not yet processed, because the idle only comes after the
        // dismissal.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, signedIn);
        FragmentManager fragments = ((FragmentActivity) sheet.getOwnerActivity()).getSupportFragmentManager();
        ((DialogFragment) fragments.findFragmentByTag("LoginBottomSheet")).dismiss();
        // Running the pending transactions removes the sheet before idle runs the sign-in
        // callbacks, which then must open no screen.
        fragments.executePendingTransactions();
        AppHost.idle();
        noScreenStarted();
    }
}
