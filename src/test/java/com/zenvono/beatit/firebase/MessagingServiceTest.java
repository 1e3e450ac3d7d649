/*
 * Robolectric tests of MyFirebaseMessagingService for a signed-in user with general on, stage
 * progression off and quotes on. deliver builds a RemoteMessage from a title, a body and key/value
 * data pairs. It clears posted notifications, passes the message to a fresh service, idles, and
 * returns the first notification held by the shadow manager, so null means nothing was posted. The
 * tests check that a message is posted when any data flag equals the stored setting, and that
 * notification-payload text beats data text. They also check that a failed settings read posts
 * nothing, and that onNewToken saves a token only while signed in.
 */
package com.zenvono.beatit.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Push messages reach the user as notifications per their settings; new tokens are saved. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    /**
     * Profile document of the signed-in user, read back to check the saved token.
     */
    private DocumentReference userDoc;

    @Before
    public void signIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("lee@example.com", "secret1");
        auth.signInWithEmailAndPassword("lee@example.com", "secret1");
        Map<String, Object> user = new HashMap<>();
        user.put("generalNotificationEnabled", true);
        user.put("stageProgressionNotificationEnabled", false);
        user.put("quotesAndMotivationNotificationEnabled", true);
        userDoc = FirebaseFirestore.getInstance().collection("users").document(auth.getCurrentUser().getUid());
        userDoc.set(user);
    }

    /**
     * Creates a new service instance on each call through Robolectric's service controller.
     */
    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a message with the given data pairs (key, value, ...) and returns the notification posted, or null. */
    private static Notification deliver(String title, String body, String... data) {
        Map<String, String> map = new HashMap<>();
        // Data is read in pairs; an odd count would throw on the last key's missing value.
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        // Clearing first makes getNotification(0) reflect only this delivery.
        notifications().cancelAll();
        service().onMessageReceived(new RemoteMessage(map, title, body));
        AppHost.idle();
        return shadowOf(notifications()).getNotification(0);
    }

    /**
     * Joins title and text with a slash so one assertion covers both, for example "Day 5/Keep
     * going".
     */
    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE) + "/" + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void matchingMessageIsPostedOnTheChannelAndNewTokensAreSavedWhenSignedIn() {
        Notification posted = deliver(null, null, "generalNotificationEnabled", "true", "title", "Day 5", "message", "Keep going");
        assertEquals("Day 5/Keep going", text(posted));
        // The notification must use the channel named by the app's channel_id string.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.zenvono.beatit.R.string.channel_id), posted.getChannelId());

        service().onNewToken("token-1");
        AppHost.idle();
        assertEquals("token-1", userDoc.get().getResult().toObject(User.class).getToken());
        // After sign-out a new token must not be written, so the stored token stays token-1.
        FirebaseAuth.getInstance().signOut();
        service().onNewToken("token-2");
        AppHost.idle();
        assertEquals("token-1", userDoc.get().getResult().toObject(User.class).getToken());
    }

    @Test
    public void flagMatchingAndPayloadChoice() {
        // Any one flag equal to the stored setting is enough.
        assertEquals("a/b", text(deliver(null, null, "stageProgressionNotificationEnabled", "false", "generalNotificationEnabled", "false", "title", "a", "message", "b")));
        // A quotes flag of true matches the stored true, so this message posts.
        assertEquals("c/d", text(deliver(null, null, "quotesAndMotivationNotificationEnabled", "true", "title", "c", "message", "d")));
        // None equal: nothing is posted.
        assertNull(deliver(null, null, "generalNotificationEnabled", "false", "stageProgressionNotificationEnabled", "true", "title", "e"));
        // With no data flags at all there is nothing to match, so even a message with a title and
        // body posts nothing.
        assertNull(deliver("Hi", "There"));
        // A notification payload wins over the data's title and message.
        assertEquals("Hi/There", text(deliver("Hi", "There", "generalNotificationEnabled", "true", "title", "f", "message", "g")));
        // The settings cannot be read: nothing is posted.
        FirebaseFirestore.getInstance().disableNetwork();
        // The network is off only for this delivery and is turned back on so the test leaves
        // Firestore usable.
        assertNull(deliver(null, null, "generalNotificationEnabled", "true", "title", "h"));
        FirebaseFirestore.getInstance().enableNetwork();
    }
}
