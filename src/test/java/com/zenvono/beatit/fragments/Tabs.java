package com.zenvono.beatit.fragments;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.activities.HomeActivity;
import com.zenvono.beatit.activities.SplashActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The home tabs' test setup: one signed-in user (kim) whose stored profile says onboarding is done. */
public final class Tabs {
    private Tabs() {
    }

    public static String uid() {
        // kim is created only once; later calls reuse the signed-in user. The current user is read
        // at once, without waiting on the task.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("kim@example.com", "secret1");
        }
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Now, less the given days and a minute. */
    public static Date ago(int days) {
        // The extra minute keeps the elapsed time above daysBack whole days, so truncating day
        // counts give daysBack. The L suffix keeps the product in long.
        return new Date(System.currentTimeMillis() - days * 86_400_000L - 60_000L);
    }

    /** Stores kim's profile with a start date the given days back (any snapshot listener fires). */
    public static void profile(int daysBack) {
        Map<String, Object> p = new HashMap<>();
        p.put("id", uid());
        p.put("name", "Kim");
        p.put("email", "kim@example.com");
        // With onboarding marked done, the launcher flow goes on to HomeActivity.
        p.put("onBoardingCompleted", true);
        p.put("relapseCount", 2);
        p.put("startDate", ago(daysBack));
        // set replaces the whole document, so every call stores all of these fields again.
        FirebaseFirestore.getInstance().collection("users").document(uid()).set(p);
        // Idling lets snapshot listeners update the views before the caller asserts.
        AppHost.idle();
    }

    /** Stores the profile and runs the app from its launcher screen to HomeActivity. */
    public static HomeActivity home(int daysBack) {
        profile(daysBack);
        return (HomeActivity) AppHost.follow(AppHost.start(SplashActivity.class));
    }

    /** Picks a bottom navigation item and returns the fragment shown. */
    public static Fragment tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(item);
        // Idling commits the tab's fragment transaction before the fragment is looked up.
        AppHost.idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }
}
