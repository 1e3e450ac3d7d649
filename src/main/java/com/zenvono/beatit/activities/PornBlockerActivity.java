/*
 * Shows the blocker screen, whose only wired control is a back image that finishes the activity
 * and returns to the screen that opened it. Views are fetched through a map filled on first
 * lookup, so a repeated id skips findViewById once a non-null view has been stored.
 */
package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import java.util.HashMap;

public final class PornBlockerActivity extends BaseActivity {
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
      this.setContentView(R.layout.activity_porn_blocker);
      ((AppCompatImageView)this.findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            PornBlockerActivity.this.finish();
         }
      });
   }
}
