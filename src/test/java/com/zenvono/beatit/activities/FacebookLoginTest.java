/*
 * Checks Facebook sign-in through the login sheet using LoginSheetTest's helpers. A cancelled
 * result carrying an error extra must toast that text. An OK result carrying an access token must
 * sign in to Firebase, store a users document and open the name screen.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Facebook sign-in through the login sheet. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void facebookErrorShowsMessageTokenSignsInAndRoutes() {
        Dialog sheet = LoginSheetTest.openSheet();
        // The answer helper also checks that the activity the sheet started used
        // LoginManager.REQUEST_CODE.
        LoginSheetTest.answer(sheet, ViewIds.btnFacebookLogin, LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "Network unreachable"));
        assertEquals("Network unreachable", ShadowToast.getTextOfLatestToast());

        LoginSheetTest.answer(sheet, ViewIds.btnFacebookLogin, LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-bob"));
        // A first-time user has no profile yet, so the route is the name screen; nextScreen skips
        // the sign-in intents, which name no component.
        assertEquals(UpdateNameActivity.class.getName(), LoginSheetTest.nextScreen());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertNotNull(FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().toObject(User.class));
    }
}
