/*
 * Shows the user's three notification preferences as check or uncheck icons and lets the user
 * change them: general, stage progression, and quotes and motivation. Each flag starts true.
 * onCreate reads the current user's document asynchronously and, when a user object comes back,
 * overwrites the three flags and their icons with the stored values. Each icon tap flips only its
 * own flag, redraws that icon and writes the new value through the repository singleton. The icons
 * and the flags are kept in step by always deriving the drawable from the flag.
 */
package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;

import java.util.HashMap;

public final class NotificationActivity extends BaseActivity {
   /**
    * Local copies of the three settings. They stay true until stored values load, and they decide
    * both the icon shown and the value written on each toggle.
    */
   private boolean generalEnabled = true;
   private boolean stageProgressionEnabled = true;
   private boolean quotesMotivationEnabled = true;
   /**
    * Assigned only in the load callback. It stays null until then, and stays null when the read
    * fails or yields no user.
    */
   private User currentUser;
   private HashMap viewCache;

   /**
    * Maps a flag to its icon: true gives the check drawable and false the uncheck one.
    */
   private final int getIconResource(boolean enabled) {
      return enabled?R.drawable.ic_check:R.drawable.ic_uncheck;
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
      this.setContentView(R.layout.activity_notification);
      ((AppCompatImageView)this.findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            NotificationActivity.this.finish();
         }
      });
      // Load the stored notification settings of the current user and show them
      FirebaseRepository.INSTANCE.getCurrentUserDocument().get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
         public final void onComplete(Task<DocumentSnapshot> task) {
            // A failed read or a null snapshot leaves currentUser null, so the stored settings are
            // skipped and the defaults stay on screen.
            DocumentSnapshot snapshot = task.isSuccessful()?task.getResult():null;
            currentUser = snapshot != null?snapshot.toObject(User.class):null;
            User user;
            if((user = currentUser) != null) {
               // booleanValue() unboxes each stored flag, so a user whose field is null throws
               // here instead of keeping the default.
               generalEnabled = user.getGeneralNotificationEnabled().booleanValue();
               quotesMotivationEnabled = user.getQuotesAndMotivationNotificationEnabled().booleanValue();
               stageProgressionEnabled = user.getStageProgressionNotificationEnabled().booleanValue();
               ((AppCompatImageView)NotificationActivity.this.findCachedView(ViewIds.ivGeneralNotification)).setImageDrawable(ContextCompat.getDrawable(NotificationActivity.this, getIconResource(generalEnabled)));
               ((AppCompatImageView)NotificationActivity.this.findCachedView(ViewIds.ivQuotesMotivation)).setImageDrawable(ContextCompat.getDrawable(NotificationActivity.this, getIconResource(quotesMotivationEnabled)));
               ((AppCompatImageView)NotificationActivity.this.findCachedView(ViewIds.ivStageProgression)).setImageDrawable(ContextCompat.getDrawable(NotificationActivity.this, getIconResource(stageProgressionEnabled)));
            }

         }
      });
      ((AppCompatImageView)this.findCachedView(ViewIds.ivGeneralNotification)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            // Flipping first means the icon and the repository write both use the new value. For
            // example, true becomes false, ic_uncheck is shown and false is sent.
            generalEnabled = !generalEnabled;
            ((AppCompatImageView)NotificationActivity.this.findCachedView(ViewIds.ivGeneralNotification)).setImageDrawable(ContextCompat.getDrawable(NotificationActivity.this, getIconResource(generalEnabled)));
            // The call's outcome is not used here, so the icon already shows the new state
            // whatever happens to the write.
            FirebaseRepository.INSTANCE.setGeneralNotificationEnabled(generalEnabled);
         }
      });
      ((AppCompatImageView)this.findCachedView(ViewIds.ivStageProgression)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            // Same flip, redraw and store steps as the general toggle, applied to the
            // stage-progression flag and stored through setStageNotificationEnabled.
            stageProgressionEnabled = !stageProgressionEnabled;
            ((AppCompatImageView)NotificationActivity.this.findCachedView(ViewIds.ivStageProgression)).setImageDrawable(ContextCompat.getDrawable(NotificationActivity.this, getIconResource(stageProgressionEnabled)));
            FirebaseRepository.INSTANCE.setStageNotificationEnabled(stageProgressionEnabled);
         }
      });
      ((AppCompatImageView)this.findCachedView(ViewIds.ivQuotesMotivation)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            // Same flip, redraw and store steps again, this time for the quotes and motivation
            // flag, stored through setQuotesNotificationEnabled.
            quotesMotivationEnabled = !quotesMotivationEnabled;
            ((AppCompatImageView)NotificationActivity.this.findCachedView(ViewIds.ivQuotesMotivation)).setImageDrawable(ContextCompat.getDrawable(NotificationActivity.this, getIconResource(quotesMotivationEnabled)));
            FirebaseRepository.INSTANCE.setQuotesNotificationEnabled(quotesMotivationEnabled);
         }
      });
   }
}
