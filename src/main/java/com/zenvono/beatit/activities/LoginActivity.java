/*
 * Shows the login landing screen. Tapping the get-started button opens a login bottom sheet on top
 * of it rather than starting another activity. Views are read through an id-to-view map that is
 * built on first use and filled one id at a time.
 */
package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.fragments.LoginBottomSheet;

import java.util.HashMap;

public final class LoginActivity extends BaseActivity {
   private HashMap viewCache;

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
      this.setContentView(R.layout.activity_login);
      ((MaterialButton)this.findCachedView(ViewIds.btnGetStarted)).setOnClickListener(new View.OnClickListener() {
         // Each tap builds a new sheet and shows it through the support fragment manager, using
         // the sheet's simple class name as its tag.
         public final void onClick(View view) {
            (new LoginBottomSheet()).show(LoginActivity.this.getSupportFragmentManager(), LoginBottomSheet.class.getSimpleName());
         }
      });
   }
}
