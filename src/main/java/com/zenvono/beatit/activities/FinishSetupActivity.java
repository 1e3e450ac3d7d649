/*
 * Shows the last setup screen and sends the user on from it. The back image reopens the
 * date-selection screen and the continue button opens the home screen. Each handler starts the
 * next activity and then calls finish(), so this screen is not kept behind the one it opens. Views
 * are looked up through a map that is created on first use.
 */
package com.zenvono.beatit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import java.util.HashMap;

public final class FinishSetupActivity extends AppCompatActivity {
   private HashMap viewCache;

   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view;
      // A view that findViewById returns as null is still stored, but reading it back gives null
      // again, so that id is looked up anew on every call.
      if((view = (View)this.viewCache.get(id)) == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_finish_setup);
      ((ImageView)this.findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Intent intent = new Intent(FinishSetupActivity.this, SelectDateActivity.class);
            FinishSetupActivity.this.startActivity(intent);
            FinishSetupActivity.this.finish();
         }
      });
      ((MaterialButton)this.findCachedView(ViewIds.btnContinue)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Intent intent = new Intent(FinishSetupActivity.this, HomeActivity.class);
            FinishSetupActivity.this.startActivity(intent);
            FinishSetupActivity.this.finish();
         }
      });
   }
}
