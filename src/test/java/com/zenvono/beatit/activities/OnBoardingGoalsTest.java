/*
 * Tests the onboarding goals screen, which lists six fixed suggestions and then the user's stored
 * goals. Its add-goals button stores the suggestions as goal documents when the user has none,
 * then opens SelectDateActivity. listed reads names from the adapter's items, so rows that are not
 * laid out count too. saved queries the current user's goals and sorts them, because the query
 * order is not asserted. With the network off, the screen lists only the suggestions and stores
 * nothing.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.adapters.OnboardingGoalAdapter;
import com.zenvono.beatit.models.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Onboarding goals list suggestions and saved goals, add goals, and sync the list for a user without goals. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingGoalsTest {
    /**
     * The order here is the order the screen lists the suggestions in.
     */
    private static final List<String> SUGGESTED = Arrays.asList("Download Beat It", "Introduce healthier activities",
            "Improve confidence levels", "Control your impulses", "Improve sleeping routine", "Overcome stress");

    private static List<String> listed(Activity screen) {
        List<String> names = new ArrayList<>();
        RecyclerView list = screen.findViewById(ViewIds.rvGoals);
        for (Goal goal : ((OnboardingGoalAdapter) list.getAdapter()).getItems()) names.add(goal.getName());
        return names;
    }

    private static List<String> saved() {
        List<String> names = new ArrayList<>();
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection("goals")
                .whereEqualTo("userId", FirebaseAuth.getInstance().getCurrentUser().getUid()).get().getResult().getDocuments()) {
            names.add(doc.toObject(Goal.class).getName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Sorts a copy, so neither the constant nor the subList views taken from the listed names are
     * reordered for the assertions that follow.
     */
    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void listsSuggestionsAndSavedGoalsAddsGoalAndSyncsWhenNoneSaved() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("di@example.com", "secret4");
        Activity screen = AppHost.start(OnBoardingGoalsActivity.class);
        assertEquals(SUGGESTED, listed(screen));
        screen.findViewById(ViewIds.btnAddGoals).performClick();
        AppHost.idle();
        assertEquals(SelectDateActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // The first tap stored all six suggestions for this user, who had no goals before.
        assertEquals(sorted(SUGGESTED), saved());

        screen = AppHost.start(OnBoardingGoalsActivity.class);
        List<String> names = listed(screen);
        // On reopening, the list holds 12 entries: the six suggestions in fixed order, then the
        // six stored copies in whatever order the read returned them.
        assertEquals(SUGGESTED, names.subList(0, 6));
        assertEquals(sorted(SUGGESTED), sorted(names.subList(6, 12)));

        screen.findViewById(ViewIds.ivAddNewGoal).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with the field still empty gives a toast and adds nothing.
        dialog.findViewById(ViewIds.btnSave).performClick();
        assertEquals("Please enter a goal.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(ViewIds.etGoal)).setText(" Walk daily ");
        dialog.findViewById(ViewIds.btnSave).performClick();
        AppHost.idle();
        // The new goal is appended after the 12 entries already listed, at index 12, with its
        // spaces trimmed.
        assertEquals("Walk daily", listed(screen).get(12));
        // The total of 7 is the six stored suggestions plus the one new goal.
        assertEquals(7, saved().size());
        assertEquals(true, saved().contains("Walk daily"));
    }

    @Test
    public void failedReadsListTheSuggestionsAndSyncNothing() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ed@example.com", "secret4");
        // The network stays off from before the screen starts until after the tap, so both the
        // list read and the read behind the sync fail.
        FirebaseFirestore.getInstance().disableNetwork();
        Activity screen = AppHost.start(OnBoardingGoalsActivity.class);
        screen.findViewById(ViewIds.btnAddGoals).performClick();
        AppHost.idle();
        FirebaseFirestore.getInstance().enableNetwork();
        assertEquals(SUGGESTED, listed(screen));
        assertEquals(SelectDateActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // Nothing was stored, yet the route to SelectDateActivity still happened.
        assertEquals(Collections.emptyList(), saved());
    }
}
