/*
 * Exercises the goals screen reached from the home tab's first card. It lists only the signed-in
 * user's goals, follows later Firestore writes live, adds a trimmed goal from a dialog, toggles a
 * goal's completed flag and stops following once destroyed. addGoal writes goal documents straight
 * to the goals collection; save types into the add dialog and taps save; row finds a list child by
 * its text. Lists are sorted before comparing wherever the test does not assert the on-screen
 * order.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.models.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The goals screen from the home tab's first card. */
@RunWith(RobolectricTestRunner.class)
public class GoalsActivityTest {

    /**
     * The document id and the id field are the same value, and the userId field decides which
     * user's list may show the goal.
     */
    private static void addGoal(String id, String name, String userId) {
        Map<String, Object> goal = new HashMap<>();
        goal.put("id", id);
        goal.put("name", name);
        goal.put("userId", userId);
        goal.put("completed", false);
        FirebaseFirestore.getInstance().collection("goals").document(id).set(goal);
        // Idling lets any live listener on the goals collection deliver this write before the
        // caller asserts.
        AppHost.idle();
    }

    private static void save(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(ViewIds.etGoal)).setText(text);
        dialog.findViewById(ViewIds.btnSave).performClick();
        AppHost.idle();
    }

    /**
     * Sorts in place and returns the same list, so the call can sit directly inside an
     * assertEquals.
     */
    private static List<String> sorted(List<String> texts) {
        Collections.sort(texts);
        return texts;
    }

    /**
     * Only the children currently laid out are searched, so the named goal must be on screen. If
     * no child carries the name, it throws an AssertionError with that name.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void listsGoalsLiveAddsThemAndTogglesCompleted() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Gives the user a profile document with a start date before the home screen opens.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(Collections.singletonMap("startDate", new Date()));
        addGoal("g1", "Read a book", uid);
        // This goal belongs to another user and must never appear in the list.
        addGoal("g0", "Not mine", "someone-else");

        Activity home = AppHost.start(HomeActivity.class);
        home.findViewById(ViewIds.cvResource1).performClick();
        Activity goals = AppHost.follow(home);
        RecyclerView list = goals.findViewById(ViewIds.rvGoals);
        assertEquals(Collections.singletonList("Read a book"), AppHost.texts(list));

        // This goal is written after the screen opened and shows up without reopening it, so the
        // list follows the collection live.
        addGoal("g2", "Swim", uid);
        assertEquals(Arrays.asList("Read a book", "Swim"), AppHost.texts(list));

        goals.findViewById(ViewIds.ivAddNewGoal).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Text made only of spaces is rejected with a toast, and the dialog stays open.
        save(dialog, "   ");
        assertEquals(goals.getString(R.string.enter_valid_goal), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The surrounding spaces are trimmed, so the goal is shown and stored as the bare text,
        // and the dialog closes.
        save(dialog, " Run 5k ");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Read a book", "Run 5k", "Swim"), sorted(AppHost.texts(list)));
        CollectionReference stored = FirebaseFirestore.getInstance().collection("goals");
        // Exactly one stored document matches, so saving wrote the goal once.
        assertEquals(1, stored.whereEqualTo("userId", uid).whereEqualTo("name", "Run 5k").get().getResult().getDocuments().size());

        // Tapping the row's check should store completed as true and set updatedDate on that
        // goal's document.
        row(list, "Read a book").findViewById(ViewIds.ivCheck).performClick();
        AppHost.idle();
        Goal read = stored.document("g1").get().getResult().toObject(Goal.class);
        assertEquals(Boolean.TRUE, read.getCompleted());
        assertNotNull(read.getUpdatedDate());
        // Each stored goal still shows once, with its current check.
        assertEquals(Arrays.asList("Read a book", "Run 5k", "Swim"), sorted(AppHost.texts(list)));
        ImageView shown = row(list, "Read a book").findViewById(ViewIds.ivCheck);
        // The row's icon is now the check drawable, which confirms it was rebuilt from the updated
        // document.
        assertEquals(R.drawable.ic_check, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aClosedGoalsScreenNoLongerFollowsTheGoals() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eve@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The screen is fully created and then torn down before any goal exists.
        ActivityController<GoalsActivity> controller = Robolectric.buildActivity(GoalsActivity.class).setup();
        controller.pause().stop().destroy();
        addGoal("g3", "Walk", uid);
        // The goal written after destroy never reached the adapter, so the screen stopped
        // listening when it was destroyed.
        assertTrue(controller.get().getGoalAdapter().getItems().isEmpty());
    }
}
