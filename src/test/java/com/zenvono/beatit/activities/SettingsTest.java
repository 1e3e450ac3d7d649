/*
 * Robolectric tests drive the settings screen and the notification settings screen for a signed-in
 * account whose profile document is written before each test. Every tap goes through click, which
 * taps the view, lets queued work run and returns the next started intent, so navigation is
 * checked by that intent's action or target class. The notification checks read each icon back as
 * the drawable resource it was built from, and they reload the stored profile to see which flag a
 * tap wrote. The shared userDoc ties the setup, the flag checks and the missing-start-date case to
 * one document.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The settings screen and the notification settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Profile document of the signed-in user; signIn sets it, stored reads it back and the failure
     * test updates it.
     */
    private DocumentReference userDoc;

    /**
     * Runs before each test. It creates and signs in the account, then writes a profile with a
     * start date and three flags: general on, stage progression off, quotes on. These are the
     * starting values the icon assertions expect.
     */
    @Before
    public void signIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("kim@example.com", "secret1");
        auth.signInWithEmailAndPassword("kim@example.com", "secret1");
        Map<String, Object> user = new HashMap<>();
        user.put("startDate", new Date());
        user.put("generalNotificationEnabled", true);
        user.put("stageProgressionNotificationEnabled", false);
        user.put("quotesAndMotivationNotificationEnabled", true);
        // The document id is the signed-in uid, so this line must follow sign-in or getCurrentUser
        // would be null.
        userDoc = FirebaseFirestore.getInstance().collection("users").document(auth.getCurrentUser().getUid());
        userDoc.set(user);
    }

    /**
     * AppHost.idle lets the click's asynchronous handlers finish before the next started intent is
     * taken. A null result means nothing was started, which the back-button check relies on.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
        return AppHost.nextStarted();
    }

    /**
     * Compares icons by the resource id the drawable was created from, read through the
     * Robolectric shadow, rather than by drawable instance.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes getResult straight away, so it relies on the read having completed by the time it is
     * called.
     */
    private User stored() {
        return userDoc.get().getResult().toObject(User.class);
    }

    @Test
    public void entriesOpenTheirScreensAndLogoutRestartsAtLogin() {
        Activity settings = AppHost.start(SettingsActivity.class);
        // Contact is expected to wrap an email intent in a chooser; the inner intent comes from
        // EXTRA_INTENT.
        Intent chooser = click(settings, ViewIds.rlContactUs);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(TermsActivity.class.getName(), click(settings, ViewIds.rlTerms).getComponent().getClassName());
        // Language opens the system locale settings by action string, not an app screen.
        assertEquals("android.settings.LOCALE_SETTINGS", click(settings, ViewIds.rlChangeLanguage).getAction());
        assertEquals(NotificationActivity.class.getName(), click(settings, ViewIds.rlNotifications).getComponent().getClassName());

        // The mask check below passes only when both NEW_TASK and CLEAR_TASK are set, and extra
        // flags are allowed. Sign-out must already have taken effect when the intent is returned.
        Intent restart = click(settings, ViewIds.btnLogout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, restart.getFlags() & newTask);
        // Started while signed out, the splash screen should route on to login.
        AppHost.start(restart);
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // Back starts nothing and finishes the screen.
        assertNull(click(settings, ViewIds.ivBack));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void notificationIconsShowStoredFlagsAndATapFlipsAndSavesOne() {
        Activity screen = AppHost.start(NotificationActivity.class);
        assertEquals(R.drawable.ic_check, icon(screen, ViewIds.ivGeneralNotification));
        assertEquals(R.drawable.ic_uncheck, icon(screen, ViewIds.ivStageProgression));
        assertEquals(R.drawable.ic_check, icon(screen, ViewIds.ivQuotesMotivation));

        // Stage progression starts off, so one tap should turn both its icon and its stored flag
        // on.
        click(screen, ViewIds.ivStageProgression);
        assertEquals(R.drawable.ic_check, icon(screen, ViewIds.ivStageProgression));
        assertEquals(Boolean.TRUE, stored().getStageProgressionNotificationEnabled());
    }

    @Test
    public void screensOpenWhenTheSettingsCannotBeReadOrLackAStartDate() {
        // With the network off the profile read fails, yet the screen must not finish. The network
        // is turned back on before later reads.
        FirebaseFirestore.getInstance().disableNetwork();
        Activity screen = AppHost.start(NotificationActivity.class);
        FirebaseFirestore.getInstance().enableNetwork();
        assertFalse(screen.isFinishing());
        // A null start date checks that the settings screen still opens without one.
        userDoc.update(Collections.singletonMap("startDate", null));
        assertFalse(AppHost.start(SettingsActivity.class).isFinishing());
    }

    @Test
    public void eachToggleWritesOnlyItsOwnFlagAndKeepsTheRest() {
        Activity screen = AppHost.start(NotificationActivity.class);
        click(screen, ViewIds.ivGeneralNotification);
        click(screen, ViewIds.ivQuotesMotivation);
        // Turning off general and quotes leaves all three flags false. Stage progression keeps its
        // own false and startDate survives, so each tap writes only its own field and does not
        // replace the document.
        User user = stored();
        assertEquals(Boolean.FALSE, user.getGeneralNotificationEnabled());
        assertEquals(Boolean.FALSE, user.getQuotesAndMotivationNotificationEnabled());
        assertEquals(Boolean.FALSE, user.getStageProgressionNotificationEnabled());
        assertNotNull(user.getStartDate());

        // A second tap on general turns it back on, while quotes keeps the off state from its
        // earlier tap.
        click(screen, ViewIds.ivGeneralNotification);
        assertEquals(R.drawable.ic_check, icon(screen, ViewIds.ivGeneralNotification));
        assertEquals(Boolean.TRUE, stored().getGeneralNotificationEnabled());
        assertEquals(R.drawable.ic_uncheck, icon(screen, ViewIds.ivQuotesMotivation));
    }
}
