/*
 * Hosts the main screen, with bottom navigation that swaps one of three fragments into the frame
 * layout. onCreate builds the home, calendar and profile fragments once and shows home first. The
 * navigation listener reuses those same instances on each selection, so each fragment object
 * outlives tab switches even though it is swapped out of the frame. Views come from an id-to-view
 * map that is filled as ids are requested.
 */
package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.fragments.CalendarFragment;
import com.zenvono.beatit.fragments.HomeFragment;
import com.zenvono.beatit.fragments.ProfileFragment;

import java.util.HashMap;

public final class HomeActivity extends BaseActivity {
   private HashMap viewCache;

   /**
    * Swaps the current occupant of frameLayout for the given fragment and commits. No back-stack
    * entry is added, so Back leaves the activity instead of returning to an earlier tab.
    */
   private final void replaceFragment(Fragment fragment) {
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.frameLayout, fragment);
      transaction.commit();
   }

   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view;
      if((view = (View)this.viewCache.get(id)) == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_home);
      final HomeFragment homeFragment = new HomeFragment();
      final CalendarFragment calendarFragment = new CalendarFragment();
      final ProfileFragment profileFragment = new ProfileFragment();
      // Runs before the listener is attached, so the home tab's content appears on launch without
      // any selection event.
      this.replaceFragment(homeFragment);
      ((BottomNavigationView)this.findCachedView(ViewIds.bottomNav)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
         public final boolean onNavigationItemSelected(MenuItem item) {
            Fragment fragment;
            switch(item.getItemId()) {
            case R.id.navigation_calendar:
               fragment = calendarFragment;
               break;
            case R.id.navigation_home:
               fragment = homeFragment;
               break;
            case R.id.navigation_profile:
               fragment = profileFragment;
               break;
            default:
               // An item id outside the three cases leaves the frame unchanged but still returns
               // true, which lets the navigation view show that item as selected.
               return true;
            }

            HomeActivity.this.replaceFragment(fragment);
            return true;
         }
      });
   }
}
