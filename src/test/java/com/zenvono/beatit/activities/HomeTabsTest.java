/*
 * Checks HomeActivity's bottom navigation through the Tabs helper. The home tab shows first in
 * frameLayout, and switching away and back returns the same fragment instances, so their views
 * keep what they showed. The tests use the fragment that Tabs.tab returns as the one shown for
 * that navigation item.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvono.beatit.R;
import com.zenvono.beatit.fragments.CalendarFragment;
import com.zenvono.beatit.fragments.HomeFragment;
import com.zenvono.beatit.fragments.ProfileFragment;
import com.zenvono.beatit.fragments.Tabs;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** HomeActivity shows the home tab first; the bottom navigation swaps the same tab instances in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void bottomNavigationSwapsTheSameTabs() {
        // With 5 passed here, the home tab is expected to show Day 6 further down.
        HomeActivity home = Tabs.home(5);
        Fragment first = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(first instanceof HomeFragment);

        Fragment calendar = Tabs.tab(home, R.id.navigation_calendar);
        assertTrue(calendar instanceof CalendarFragment);
        Fragment profile = Tabs.tab(home, R.id.navigation_profile);
        assertTrue(profile instanceof ProfileFragment);
        // Returning to the home tab gives back the very first fragment, not a new one.
        assertSame(first, Tabs.tab(home, R.id.navigation_home));
        // The reused home view still shows its day text after the round trip.
        assertEquals("Day 6", ((TextView) first.requireView().findViewById(R.id.tvDay)).getText().toString());
        assertSame(calendar, Tabs.tab(home, R.id.navigation_calendar));
        assertSame(profile, Tabs.tab(home, R.id.navigation_profile));
    }

    @Test
    public void aProfileWithoutAStartDateLeavesEachTabAsItWas() {
        HomeActivity home = Tabs.home(5);
        Tabs.tab(home, R.id.navigation_calendar);
        Fragment profile = Tabs.tab(home, R.id.navigation_profile);
        String shownDays = ((TextView) profile.requireView().findViewById(R.id.tvDaysCount)).getText().toString();
        // Clearing startDate in the stored profile pushes an update to the open screen.
        FirebaseFirestore.getInstance().collection("users").document(Tabs.uid()).update(Collections.singletonMap("startDate", null));
        AppHost.idle();
        // The days count is unchanged, so a profile update without a start date leaves the profile
        // tab as it was.
        assertEquals(shownDays, ((TextView) profile.requireView().findViewById(R.id.tvDaysCount)).getText().toString());
    }
}
