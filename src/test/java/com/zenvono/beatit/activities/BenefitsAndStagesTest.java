/*
 * Checks the benefit cards and stage header that the benefits screen shows for a user's day count,
 * the stages screen reached from home, and that each info screen closes on back. A day is set by
 * writing a startDate into the user's document. The tests then open screens through AppHost and
 * read the visible CardView id names and texts. Days 1, 5, 10, 16, 25 and 40 give stages one to
 * six in turn.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Benefits per stage, the stages screen and the info screens, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class BenefitsAndStagesTest {

    /** Signs in (one user for the class) whose start date makes today day number {@code day}. */
    private static void userOnDay(int day) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("max@example.com", "secret1");
        // Start lies day-1 whole days plus one hour before now. For day 10 that is 9 × 86400000 +
        // 3600000 ms back, so the elapsed time is nine days and an hour rather than exactly nine
        // days.
        Date start = new Date(System.currentTimeMillis() - (day - 1) * 86400000L - 3600000L);
        // set without merge replaces the whole document, so only startDate is stored.
        FirebaseFirestore.getInstance().collection("users").document(auth.getCurrentUser().getUid())
                .set(Collections.singletonMap("startDate", start));
    }

    /**
     * Returns the intent the click asked for without starting it, so the caller chooses when to
     * start it.
     */
    private static Intent clickOnHome(int day, int id) {
        userOnDay(day);
        Activity home = AppHost.start(HomeActivity.class);
        home.findViewById(id).performClick();
        return AppHost.nextStarted();
    }

    private static void collectCards(View view, Set<String> names) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Names come from the resource entry names of the card ids, so a visible card without an
        // id would throw here.
        if (view instanceof CardView) names.add(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectCards(((ViewGroup) view).getChildAt(i), names);
        }
    }

    /** The names of the visible cards, sorted. */
    private static String shownCards(Activity activity) {
        // The TreeSet sorts and de-duplicates the names, so the joined string can be compared as
        // is.
        Set<String> names = new TreeSet<>();
        collectCards(activity.getWindow().getDecorView(), names);
        return String.join(" ", names);
    }

    /**
     * The header's drawable resource id tells which stage the screen chose.
     */
    private static int header(Activity benefits) {
        return shadowOf(((ImageView) benefits.findViewById(ViewIds.ivBenefits)).getDrawable()).getCreatedFromResId();
    }

    private static void closesOnBack(Activity screen) {
        screen.findViewById(ViewIds.ivBack).performClick();
        // The screen's name is the assertion message, so a failure says which screen stayed open.
        assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
    }

    @Test
    public void benefitsCardShowsOnlyTheStagesCards() {
        // The layout shows all nineteen cards; only the stage's cards stay once the profile has loaded.
        Activity benefits = AppHost.start(clickOnHome(10, ViewIds.cvBenefits));
        // Day 10 is stage three, the same cards as the third entry in benefitCardsPerStage.
        assertEquals("cvDopamineLevels cvHealthier cvHigherEnergy cvHigherTestosterone cvIncreasedConfidence cvProlactin cvSocialDesire", shownCards(benefits));
        assertEquals(R.drawable.ic_stage_3, header(benefits));
        closesOnBack(benefits);
    }

    @Test
    public void benefitCardsPerStage() {
        // The i-th entries of days, headers and cards belong together, one per stage.
        int[] days = {1, 5, 10, 16, 25, 40};
        int[] headers = {R.drawable.ic_stage_1, R.drawable.ic_stage_2, R.drawable.ic_stage_3, R.drawable.ic_stage_4, R.drawable.ic_stage_5, R.drawable.ic_stage_6};
        String[] cards = {
                "cvDopamineLevels cvEyeContact cvFeelingGuildReduced cvSocialDesire",
                "cvDopamineLevels cvEyeContact cvFeelingGuildReduced cvHigherEnergy cvNewFoundConfidence cvSocialDesire",
                "cvDopamineLevels cvHealthier cvHigherEnergy cvHigherTestosterone cvIncreasedConfidence cvProlactin cvSocialDesire",
                "cvClarity cvEmotional cvHigherEnergy cvImprovedDopamine cvProlactin cvSocialDesire",
                "cvCravings cvImprovedDopamine cvMoreTime cvRewiringOldNeuralPath",
                "cvDeeperVoice cvHigherTestosterone cvIncreasedConfidence cvIncreasedWillPower cvMoreAttention"};
        for (int i = 0; i < days.length; i++) {
            userOnDay(days[i]);
            // Started directly rather than through home, with userOnDay having rewritten the start
            // date first.
            Activity benefits = AppHost.start(BenefitsActivity.class);
            assertEquals("day " + days[i], cards[i], shownCards(benefits));
            assertEquals(headers[i], header(benefits));
        }
    }

    @Test
    public void cardsStayHiddenWithoutAStartDateOrWhenTheReadFails() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("nia@example.com", "secret1");
        DocumentReference profile = FirebaseFirestore.getInstance().collection("users").document(auth.getCurrentUser().getUid());
        profile.set(Collections.singletonMap("name", "Nia"));
        // A profile with a name but no startDate shows no cards.
        assertEquals("", shownCards(AppHost.start(BenefitsActivity.class)));

        profile.set(Collections.singletonMap("startDate", new Date()));
        // With the network off the profile read fails. No card shows, and the header is stage one.
        FirebaseFirestore.getInstance().disableNetwork();
        Activity benefits = AppHost.start(BenefitsActivity.class);
        FirebaseFirestore.getInstance().enableNetwork();
        assertEquals("", shownCards(benefits));
        assertEquals(R.drawable.ic_stage_1, header(benefits));
    }

    @Test
    public void learnMoreOpensTheStagesScreenWithTheStagesTexts() {
        // Day 10 again gives stage three, so the stages screen gets stage three's texts.
        Activity stages = AppHost.start(clickOnHome(10, ViewIds.btnLearnMore));
        // Reading from the content view keeps the window's other texts out. The order is title,
        // number, caps, then the learn-more resource text.
        assertEquals(Arrays.asList("Stage three", "3", "STAGE THREE", stages.getString(R.string.stage_three_know_more)), AppHost.texts(stages.findViewById(android.R.id.content)));
        closesOnBack(stages);
    }

    @Test
    public void infoScreensOpenFromTheirCardsAndCloseOnBack() {
        // Day 40 gives stage six, and the home screen is reused for every card.
        userOnDay(40);
        Activity home = AppHost.start(HomeActivity.class);
        List<String> opened = new ArrayList<>();
        int[] cards = {ViewIds.cvResource2, ViewIds.cvResource3, ViewIds.cvResource4, ViewIds.cvResource5, ViewIds.cvResource6, ViewIds.cvResource7, ViewIds.cvResource8, ViewIds.cvResource9};
        for (int card : cards) {
            home.findViewById(card).performClick();
            // Each card's intent is started here, and that screen is closed before the next card
            // is clicked.
            Activity screen = AppHost.start(AppHost.nextStarted());
            opened.add(screen.getClass().getSimpleName());
            closesOnBack(screen);
        }
        assertEquals(Arrays.asList("JournalActivity", "TriggersActivity", "ControlActivity", "ResistanceActivity", "ColdShowersActivity",
                "StayConnectedActivity", "TestYourConfidenceActivity", "MaintenanceActivity"), opened);
        // No card reaches this at a stage the day count can give (see HomeFragment); Terms opens from settings.
        closesOnBack(AppHost.start(PornBlockerActivity.class));
        closesOnBack(AppHost.start(TermsActivity.class));
    }
}
