/*
 * Robolectric tests of the launcher's routing. A signed-out user goes to login. A signed-in user
 * with no profile gets a default profile written and then the name screen. A profile with
 * onboarding complete goes home; otherwise the user goes back to the name screen. routeFromSplash
 * starts the splash screen and returns the class of the next started activity. The second test
 * disables the network so the profile read fails, and checks that nothing starts and the stored
 * profile is not replaced by defaults.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The launcher screen routes by sign-in state and the stored profile. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Fails the test at once if the splash screen started nothing.
     */
    private static String routeFromSplash() {
        AppHost.start(SplashActivity.class);
        Intent next = AppHost.nextStarted();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void routesBySignInStateAndProfile() {
        FirebaseAuth.getInstance().signOut();
        assertEquals(LoginActivity.class.getName(), routeFromSplash());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("sam@example.com", "secret1");
        // Idling lets the account creation finish before the uid is read.
        AppHost.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // No profile yet: a default one is written, then the name screen opens.
        assertEquals(UpdateNameActivity.class.getName(), routeFromSplash());
        // Expected defaults: uid as id, the account email, onboarding false, the default
        // heard-from answer, relapse count zero, general notifications on and a start date set.
        User created = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().toObject(User.class);
        assertEquals(uid, created.getId());
        assertEquals("sam@example.com", created.getEmail());
        assertFalse(created.getOnBoardingCompleted());
        assertEquals("I'm new to it", created.getHeardFrom());
        assertEquals(Integer.valueOf(0), created.getRelapseCount());
        assertEquals(Boolean.TRUE, created.getGeneralNotificationEnabled());
        assertNotNull(created.getStartDate());

        Map<String, Object> done = new HashMap<>();
        done.put("onBoardingCompleted", true);
        // update merges the flag into the existing profile, so the defaults stay.
        FirebaseFirestore.getInstance().collection("users").document(uid).update(done);
        assertEquals(HomeActivity.class.getName(), routeFromSplash());

        // Flipping the flag back routes to the name screen again, so each launch reads the route
        // from the stored profile.
        done.put("onBoardingCompleted", false);
        FirebaseFirestore.getInstance().collection("users").document(uid).update(done);
        assertEquals(UpdateNameActivity.class.getName(), routeFromSplash());

        // Another account signed in later in the same process gets its own profile.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("lee@example.com", "secret2");
        AppHost.idle();
        // The new uid has no document yet, so the splash screen must create one for this account
        // rather than reuse the first account's.
        String second = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(UpdateNameActivity.class.getName(), routeFromSplash());
        User lee = FirebaseFirestore.getInstance().collection("users").document(second).get().getResult().toObject(User.class);
        assertEquals("lee@example.com", lee.getEmail());
    }

    @Test
    public void failedProfileReadKeepsTheStoredProfile() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kay@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A profile holding only a name exists before the network is disabled and the read fails.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(Collections.singletonMap("name", "Kay"));
        FirebaseFirestore.getInstance().disableNetwork();
        AppHost.start(SplashActivity.class);
        FirebaseFirestore.getInstance().enableNetwork();
        // On a failed read the splash screen starts nothing.
        assertNull(AppHost.nextStarted());
        // The name survives, so the failure did not trigger the default-profile write.
        assertEquals("Kay", FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().toObject(User.class).getName());
    }
}
