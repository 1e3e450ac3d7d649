/*
 * Robolectric tests of the home tab on a home screen opened a given number of days after the
 * stored start date. homeTab takes the fragment in frameLayout. click taps a view, idles and
 * returns the next started intent. cards lists the one-based numbers of the visible resource
 * cards. sheet reads and dismisses the milestone bottom sheet if there is one. Tabs.profile
 * changes the stored start date while the tab is live. The tests then check that the day, stage,
 * ring, description, cards, learn-more button and milestone sheet follow the change.
 */
package com.zenvono.beatit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab, from the stored start date; its cards per stage and the milestone sheet. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Resource card ids in order; index i reports as card i + 1 in cards, and only the first nine
     * are tapped.
     */
    private static final int[] CARDS = {R.id.cvResource1, R.id.cvResource2, R.id.cvResource3, R.id.cvResource4,
            R.id.cvResource5, R.id.cvResource6, R.id.cvResource7, R.id.cvResource8, R.id.cvResource9, R.id.cvResource10};
    /**
     * Audio card ids in order; the card at position i should open AudioActivity with the file (i +
     * 1).mp3.
     */
    private static final int[] AUDIO = {R.id.cv6YearNoFap, R.id.cvPornPandemic, R.id.cvChoosing, R.id.cvChange,
            R.id.cvJourney, R.id.cvCondition, R.id.cvInspiration};

    private static Fragment homeTab(int daysBack) {
        return Tabs.home(daysBack).getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the intent the app started. */
    private static Intent click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle();
        return AppHost.nextStarted();
    }

    private static String opened(View root, int id) {
        // Strips the package segment, so ".activities.GoalsActivity" compares as "GoalsActivity".
        return click(root, id).getComponent().getShortClassName().replace(".activities.", "");
    }

    /** The numbers of the visible resource cards. */
    private static List<Integer> cards(View root) {
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < CARDS.length; i++) {
            if (root.findViewById(CARDS[i]).getVisibility() == View.VISIBLE) shown.add(i + 1);
        }
        return shown;
    }

    private static String sheet(Fragment home) {
        // Null when no sheet was added under this tag. After its text is read the sheet is
        // dismissed and idled away, so the next call starts clean.
        DialogFragment sheet = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("StageBottomSheet");
        if (sheet == null) return null;
        String shown = text(sheet.requireView(), R.id.tvStage);
        sheet.dismiss();
        AppHost.idle();
        return shown;
    }

    @Test
    public void showsDayStageAndCardsThatOpenTheirScreens() {
        Fragment home = homeTab(40);
        View root = home.requireView();
        // Forty days back shows as day 41, counting the start day as day 1.
        assertEquals("Day 41", text(root, R.id.tvDay));
        assertEquals("Stage 6", text(root, R.id.tvStage));
        // Stage 6 of 7 fills the ring to 600/7, about 85.71 percent.
        assertEquals(600f / 7, ((ColorfulRingProgressView) root.findViewById(R.id.spvProgress)).getPercent(), 0.01);
        assertEquals(home.getString(R.string.exiting_time), text(root, R.id.tvDescription));

        List<String> screens = new ArrayList<>();
        for (int i = 0; i < 9; i++) screens.add(opened(root, CARDS[i]));
        assertEquals(Arrays.asList("GoalsActivity", "JournalActivity", "TriggersActivity", "ControlActivity",
                "ResistanceActivity", "ColdShowersActivity", "StayConnectedActivity", "TestYourConfidenceActivity",
                "MaintenanceActivity"), screens);
        for (int i = 0; i < AUDIO.length; i++) {
            Intent audio = click(root, AUDIO[i]);
            assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
            // Each audio card passes its file name under the AudioActivity url key.
            assertEquals((i + 1) + ".mp3", audio.getStringExtra(AudioActivity.Companion.getUrl()));
        }
        assertEquals("BenefitsActivity", opened(root, R.id.cvBenefits));
        // Donate starts an ACTION_VIEW intent rather than an app screen.
        assertEquals(Intent.ACTION_VIEW, click(root, R.id.btnDonate).getAction());

        Intent stages = click(root, R.id.btnLearnMore);
        assertEquals(StagesActivity.class.getName(), stages.getComponent().getClassName());
        // Learn more carries the stage title, a string resource for its text, the stage number and
        // the title in capitals.
        assertEquals("Stage six", stages.getStringExtra(StagesActivity.Companion.getTitleKey()));
        assertEquals(R.string.stage_six_know_more, stages.getIntExtra(StagesActivity.Companion.getLearnMoreKey(), 0));
        assertEquals("6", stages.getStringExtra(StagesActivity.Companion.getNumberKey()));
        assertEquals("STAGE SIX", stages.getStringExtra(StagesActivity.Companion.getCapsKey()));

        // Once the tab is gone, later profile changes must not reach it (the listener is removed).
        home.getParentFragmentManager().beginTransaction().remove(home).commitNow();
        // No assertion follows; the test fails only if this profile change makes the removed tab
        // throw.
        Tabs.profile(3);
    }

    @Test
    public void cardsDescriptionAndLearnMoreFollowTheStage() {
        Fragment home = homeTab(30);
        View root = home.requireView();
        int[] descriptions = {R.string.its_begining, R.string.congo_kicking, R.string.spillover,
                R.string.brain_experiencing, R.string.flatline, R.string.exiting_time};
        List<List<Integer>> expected = Arrays.asList(Arrays.asList(1, 2), Arrays.asList(1, 2, 3),
                Arrays.asList(1, 2, 3, 4), Arrays.asList(1, 2, 3, 4, 5, 6), Arrays.asList(1, 2, 3, 4, 5, 6, 7),
                Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
        // Days back that put the profile in stages 1 to 6. For example, 14 days back is expected
        // to show stage 4 with cards 1 to 6.
        int[] daysBack = {0, 3, 7, 14, 21, 30};
        // From stage 6 down, so each stage also hides the cards of the one before.
        for (int stage = 6; stage >= 1; stage--) {
            Tabs.profile(daysBack[stage - 1]);
            assertEquals("Stage " + stage, text(root, R.id.tvStage));
            assertEquals(expected.get(stage - 1), cards(root));
            assertEquals(home.getString(descriptions[stage - 1]), text(root, R.id.tvDescription));
            // Learn more stays hidden in stages 1 and 2 only.
            assertEquals(stage < 3 ? View.GONE : View.VISIBLE, root.findViewById(R.id.btnLearnMore).getVisibility());
        }
    }

    @Test
    public void milestoneSheetShowsOncePerMilestoneDay() {
        // Two days back is a milestone day, so the sheet shows as soon as the tab opens.
        Fragment home = homeTab(2);
        assertEquals("Great work! Stage 2 unlocked", sheet(home));
        // The same day again shows no sheet. Four days back is not a milestone day, so no sheet
        // shows until the six-day stage 3 milestone.
        Tabs.profile(2);
        assertNull(sheet(home));
        Tabs.profile(4);
        assertNull(sheet(home));
        Tabs.profile(6);
        assertEquals("Great work! Stage 3 unlocked", sheet(home));
    }
}
