/*
 * Walks the onboarding screens one at a time, starting each directly as a signed-in user: the
 * name, intro, questionnaire, days, goals, start date and finish screens. Each test asserts the
 * next screen started and, where the screen saves something, the value read back from the user's
 * Firestore document through profile. The before hook creates the user only when nobody is signed
 * in.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.models.Goal;
import com.zenvono.beatit.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The onboarding screens, and the questionnaire's routes and goal syncing rules. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * ROWS and CHECKS are parallel arrays in on-screen order, so index i is the row and the check
     * icon of the same answer. The routes and saved arrays further down rely on the same order.
     */
    private static final int[] ROWS = {ViewIds.rlIamNewToIt, ViewIds.rlIHaveHeardOfItBefore, ViewIds.rlIamCurrentlyDoingNoFap};
    private static final int[] CHECKS = {ViewIds.ivIamNewToIt, ViewIds.ivIHaveHeardOfItBefore, ViewIds.ivIamCurrentlyDoingNoFap};
    /**
     * Expected dates are formatted with this pattern and the default locale so they can be
     * compared with the text in tvDate.
     */
    private static final SimpleDateFormat SHOWN = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

    @Before
    public void signIn() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("cy@example.com", "secret3");
        }
    }

    /**
     * Points at the users document keyed by the current user's uid.
     */
    private static DocumentReference userDoc() {
        return FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    private static User profile() {
        return userDoc().get().getResult().toObject(User.class);
    }

    /** Clicks the view and returns the class name of the screen the app starts next. */
    private static String click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.idle();
        return AppHost.nextStarted().getComponent().getClassName();
    }

    /** Per answer: B/w = blue or white chip, C/u = check or uncheck icon. */
    private static String highlights(Activity screen) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // getCreatedFromResId gives the resource each background was loaded from.
            int chip = shadowOf(screen.findViewById(ROWS[i]).getBackground()).getCreatedFromResId();
            int check = shadowOf(screen.findViewById(CHECKS[i]).getBackground()).getCreatedFromResId();
            shown.append(chip == R.drawable.ic_chip_blue ? 'B' : chip == R.drawable.ic_chip_white ? 'w' : '?');
            shown.append(check == R.drawable.ic_check ? 'C' : check == R.drawable.ic_uncheck ? 'u' : '?');
        }
        return shown.toString();
    }

    @Test
    public void nameScreenLoadsValidatesAndSavesName() {
        // Merging keeps any fields the user document already has while setting the name the screen
        // should load.
        userDoc().set(Collections.singletonMap("name", "Cy Dee"), SetOptions.merge());
        Activity screen = AppHost.start(UpdateNameActivity.class);
        EditText name = screen.findViewById(ViewIds.etName);
        assertEquals("Cy Dee", name.getText().toString());
        // A name made only of spaces is rejected with a toast.
        name.setText("  ");
        screen.findViewById(ViewIds.btnUpdateName).performClick();
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());

        // The trimmed name is passed on in the NAME extra and saved to the profile.
        name.setText(" Cyra ");
        screen.findViewById(ViewIds.btnUpdateName).performClick();
        AppHost.idle();
        Intent next = AppHost.nextStarted();
        assertEquals(AmazingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cyra", next.getStringExtra("NAME"));
        assertEquals("Cyra", profile().getName());

        // A failed read leaves the field empty.
        FirebaseFirestore.getInstance().disableNetwork();
        screen = AppHost.start(UpdateNameActivity.class);
        FirebaseFirestore.getInstance().enableNetwork();
        assertEquals("", ((EditText) screen.findViewById(ViewIds.etName)).getText().toString());
    }

    @Test
    public void amazingOpensWebsiteQuestionnaireAndGoesBack() {
        Activity screen = AppHost.start(AmazingActivity.class);
        // Know more opens a VIEW intent for the website, not an app screen.
        screen.findViewById(ViewIds.tvKnowMore).performClick();
        Intent web = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://website.example", web.getDataString());
        assertEquals(QuestionnaireActivity.class.getName(), click(screen, ViewIds.btnContinue));
        assertEquals(UpdateNameActivity.class.getName(), click(screen, ViewIds.ivBack));
    }

    @Test
    public void questionnaireHighlightsOneAnswerAndSavesItsText() {
        Activity screen = AppHost.start(QuestionnaireActivity.class);
        // The first answer is highlighted before anything is tapped.
        assertEquals("BCwuwu", highlights(screen));
        // Tapping an answer's check icon selects it just as tapping its row does, and the other
        // two answers are cleared.
        screen.findViewById(ViewIds.ivIamCurrentlyDoingNoFap).performClick();
        assertEquals("wuwuBC", highlights(screen));
        screen.findViewById(ViewIds.rlIHaveHeardOfItBefore).performClick();
        assertEquals("wuBCwu", highlights(screen));
        assertEquals(FappingDaysActivity.class.getName(), click(screen, ViewIds.btnUpdateHeardFrom));
        // The stored value is the answer's text, not its position.
        assertEquals("I've heard of it before", profile().getHeardFrom());
    }

    @Test
    public void questionnaireRoutesOnlyHeardOfItToDays() {
        // Only the middle answer leads to the days screen; the other two go straight to the goals
        // screen.
        String[] routes = {OnBoardingGoalsActivity.class.getName(), FappingDaysActivity.class.getName(), OnBoardingGoalsActivity.class.getName()};
        String[] saved = {"I'm new to it", "I've heard of it before", "I am currently doing NoFap"};
        for (int i = 0; i < 3; i++) {
            Activity screen = AppHost.start(QuestionnaireActivity.class);
            screen.findViewById(ROWS[i]).performClick();
            assertEquals(routes[i], click(screen, ViewIds.btnUpdateHeardFrom));
            assertEquals(saved[i], profile().getHeardFrom());
        }
    }

    @Test
    public void daysScreenOffersChoicesAndSavesChosenText() {
        Activity screen = AppHost.start(FappingDaysActivity.class);
        Spinner days = screen.findViewById(ViewIds.spinnerNoOfDays);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < days.getAdapter().getCount(); i++) offered.add(days.getAdapter().getItem(i).toString());
        assertEquals(Arrays.asList(screen.getResources().getStringArray(R.array.no_of_days)), offered);
        // Position 3 is chosen, so the saved value must be the text offered at position 3.
        days.setSelection(3);
        assertEquals(OnBoardingGoalsActivity.class.getName(), click(screen, ViewIds.btnUpdateNoOfDays));
        assertEquals(offered.get(3), profile().getNoOfDays());
    }

    @Test
    public void goalSyncWritesNothingWhenUserHasGoals() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // An existing goal for this user means the sync must add no suggestions.
        FirebaseFirestore.getInstance().collection("goals").document("g1").set(new Goal("g1", "Read daily", uid, false, null, null));
        Activity screen = AppHost.start(OnBoardingGoalsActivity.class);
        assertEquals(SelectDateActivity.class.getName(), click(screen, ViewIds.btnAddGoals));
        // Still exactly one goal, so nothing was written.
        assertEquals(1, FirebaseFirestore.getInstance().collection("goals").whereEqualTo("userId", uid).get().getResult().getDocuments().size());
    }

    @Test
    public void startDateIsTodayThenPickedAndContinueCompletesOnboarding() {
        Activity screen = AppHost.start(SelectDateActivity.class);
        TextView date = screen.findViewById(ViewIds.tvDate);
        String today = SHOWN.format(new Date());
        assertEquals(today, date.getText().toString());
        // Opening the screen already stores today as the start date, before anything is picked.
        assertEquals(today, SHOWN.format(profile().getStartDate()));

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 5);
        // Confirming the picker updates both the label and the stored start date to the picked
        // day.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("Mar 05, 2024", date.getText().toString());
        assertEquals("Mar 05, 2024", SHOWN.format(profile().getStartDate()));

        screen.findViewById(ViewIds.btnContinue).performClick();
        AppHost.idle();
        Intent next = AppHost.nextStarted();
        assertEquals(FinishSetupActivity.class.getName(), next.getComponent().getClassName());
        // The finish screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Continuing marks onboarding as completed in the profile.
        assertTrue(profile().getOnBoardingCompleted());
    }

    @Test
    public void finishSetupGoesHomeOrBack() {
        Activity screen = AppHost.start(FinishSetupActivity.class);
        // Continue leads to the home screen, and back returns to the start date screen.
        assertEquals(HomeActivity.class.getName(), click(screen, ViewIds.btnContinue));
        assertEquals(SelectDateActivity.class.getName(), click(screen, ViewIds.ivBack));
    }
}
