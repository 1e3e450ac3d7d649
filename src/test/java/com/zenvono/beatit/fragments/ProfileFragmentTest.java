/*
 * Robolectric tests of the profile tab on a home screen opened nine days after the stored start
 * date. store writes documents with an id and string field pairs. shown lays out the friends list
 * by hand and returns the visible texts. addFriend opens the add dialog, enters an email, taps add
 * and idles. The first test checks the stats, the friend list, invalid, unknown and repeated
 * emails, restarting the clock after confirmation, and the settings link. The second disables the
 * network so the reads fail.
 */
package com.zenvono.beatit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.activities.HomeActivity;
import com.zenvono.beatit.activities.SettingsActivity;
import com.zenvono.beatit.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The profile tab's stats, friends, add friend, restart the clock and settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Always sets an id field equal to the document id, then adds the fields in pairs.
     */
    private static void store(String collection, String id, String... fields) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        for (int i = 0; i < fields.length; i += 2) map.put(fields[i], fields[i + 1]);
        FirebaseFirestore.getInstance().collection(collection).document(id).set(map);
    }

    /**
     * Counts every document in friends, not only the current user's.
     */
    private static int friendRecords() {
        return FirebaseFirestore.getInstance().collection("friends").get().getResult().getDocuments().size();
    }

    /** The visible texts, the friends list laid out first (Robolectric keeps the window GONE: no layout follows a change). */
    private static List<String> shown(View root) {
        View list = root.findViewById(R.id.rvFriends);
        // Width is exactly the root's width; a height spec of 0 is UNSPECIFIED, so the list
        // measures to its content before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, root.getWidth(), list.getMeasuredHeight());
        return AppHost.texts(root);
    }

    private static void addFriend(View root, String email) {
        root.findViewById(R.id.tvAddFriends).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(email);
        dialog.findViewById(R.id.btnAdd).performClick();
        AppHost.idle();
    }

    @Test
    public void showsProfileAddsFriendsRestartsTheClock() {
        store("users", "u-lee", "name", "Lee", "email", "lee@example.com");
        store("users", "u-ann", "name", "Ann", "email", "ann@example.com");
        store("friends", "f-lee", "userId", Tabs.uid(), "friendId", "u-lee");
        View root = Tabs.tab(Tabs.home(9), R.id.navigation_profile).requireView();
        assertEquals(Arrays.asList("Kim", "kim@example.com", "10", "Days", "3", "Stage", "2", "Relapses", "Stage Three",
                "Friends", "Add friends", "Lee", "lee@example.com", "Restart the clock"), shown(root));

        // A malformed email shows a toast and adds no record, so the count stays at the one stored
        // friend.
        addFriend(root, "ann@");
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, friendRecords());
        // An unknown email names itself in the toast and adds no record.
        addFriend(root, "nobody.here@example.org");
        assertEquals("Unable to find a user with the email nobody.here@example.org", ShadowToast.getTextOfLatestToast());
        assertEquals(1, friendRecords());
        // Adding the same friend twice leaves one record for the pair, two in total.
        addFriend(root, "ann@example.com");
        addFriend(root, "ann@example.com");
        assertEquals(2, friendRecords());
        assertTrue(shown(root).containsAll(Arrays.asList("Lee", "lee@example.com", "Ann", "ann@example.com")));
        assertEquals(1, FirebaseFirestore.getInstance().collection("friends").whereEqualTo("friendId", "u-ann")
                .whereEqualTo("userId", Tabs.uid()).get().getResult().getDocuments().size());

        // Restarting needs the confirmation dialog's positive button.
        root.findViewById(R.id.btnRestartTheClock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        User user = FirebaseFirestore.getInstance().collection("users").document(Tabs.uid()).get().getResult().toObject(User.class);
        // The relapse count rises from 2 to 3 and the start date resets to within a minute of now,
        // so the tab falls back to day 1, stage 1.
        assertEquals(Integer.valueOf(3), user.getRelapseCount());
        assertTrue(System.currentTimeMillis() - user.getStartDate().getTime() < 60_000);
        assertEquals(Arrays.asList("Kim", "kim@example.com", "1", "Days", "1", "Stage", "3", "Relapses", "Stage One"),
                shown(root).subList(0, 9));

        root.findViewById(R.id.ivSettings).performClick();
        AppHost.idle();
        assertEquals(SettingsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedReadsShowNoFriendsAndEndTheLookupWithItsError() {
        store("users", "u-lee", "name", "Lee", "email", "lee@example.com");
        store("friends", "f-lee", "userId", Tabs.uid(), "friendId", "u-lee");
        HomeActivity home = Tabs.home(9);
        // The network goes off before the tab opens, so both the friends read and the lookup fail.
        FirebaseFirestore.getInstance().disableNetwork();
        View root = Tabs.tab(home, R.id.navigation_profile).requireView();
        addFriend(root, "lee@example.com");
        FirebaseFirestore.getInstance().enableNetwork();
        assertFalse(shown(root).contains("Lee"));
        // The lookup ends with Firestore's offline error as a toast, the dialog closes, and no
        // record is added.
        assertEquals("Failed to get document because the client is offline.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, friendRecords());
    }
}
