/*
 * Shows the settings screen and keeps currentUser in step with the signed-in user's Firestore
 * document through a snapshot listener registered in onCreate. For each snapshot that has a start
 * date, it works out the days since that date and their duration bucket. The other handlers sign
 * out, open a mail chooser, open the terms or notification screens, or open the system language
 * settings, and the back arrow finishes the screen. findCachedView memoises findViewById results
 * by id.
 */
package com.zenvono.beatit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.facebook.login.LoginManager;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.ktx.FirestoreKt;
import com.google.firebase.ktx.Firebase;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.utils.DateUtils;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;

import java.util.Date;
import java.util.HashMap;

public final class SettingsActivity extends BaseActivity {
    private HashMap viewCache;
    /**
     * Kept so that onDestroy can remove the snapshot listener.
     */
    private ListenerRegistration userListener;
    /**
     * The latest user document mapped to User; null before the first snapshot, when the document
     * does not exist, or when an event carries an error and no value.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        DocumentReference currentUserDocument = FirebaseRepository.INSTANCE.getCurrentUserDocument();
        // The snapshot listener is attached in onCreate and removed in onDestroy, so it follows
        // the user document for as long as the screen exists.
        this.userListener = currentUserDocument.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public final void onEvent(DocumentSnapshot value, FirebaseFirestoreException error) {
                // An error event delivers a null snapshot, which clears currentUser rather than
                // keeping the previous value.
                SettingsActivity.this.setCurrentUser(value != null ? value.toObject(User.class) : null);
                User user = SettingsActivity.this.getCurrentUser();
                if (user != null) {
                    Date startDate = user.getStartDate();
                    // A user document without a start date has no stage.
                    if (startDate == null) {
                        return;
                    }
                    // Days elapsed since the stored start date, which DateUtils then maps to a
                    // bucket.
                    long days = DateUtils.INSTANCE.getDaysSince(startDate);
                    switch (DateUtils.INSTANCE.getDurationBucket(days)) {
                        default:
                            break;
                    }
                }
            }
        });

        ((MaterialButton) findCachedView(ViewIds.btnLogout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Signs out of both the Facebook LoginManager and Firebase Auth, so neither
                // session survives.
                LoginManager.getInstance().logOut();
                FirebaseAuth.getInstance().signOut();
                // The local Firestore cache is cleared before leaving; onComplete runs whether the
                // clearing succeeded or failed, so Splash opens in both cases.
                FirestoreKt.getFirestore(Firebase.INSTANCE).clearPersistence().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public final void onComplete(Task<Void> task) {
                        // Clearing the task drops every screen of the signed-in session;
                        // SplashActivity then finds no current user and routes to login.
                        SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                });

            }
        });

        ((RelativeLayout) findCachedView(ViewIds.rlContactUs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Sending ACTION_SEND through a chooser lets the user pick any app that handles
                // the intent; the subject and body are fixed strings.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Text");
                SettingsActivity.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        });

        ((RelativeLayout) findCachedView(ViewIds.rlTerms)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, TermsActivity.class));
            }
        });

        ((RelativeLayout) findCachedView(ViewIds.rlChangeLanguage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The language is changed in the system settings rather than inside the app, so
                // the app follows the device locale.
                SettingsActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_LOCALE_SETTINGS));
            }
        });

        ((RelativeLayout) findCachedView(ViewIds.rlNotifications)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, NotificationActivity.class));
            }
        });

        ((AppCompatImageView) findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SettingsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the Firestore listener so it does not outlive the screen.
        super.onDestroy();
        ListenerRegistration registration = this.userListener;
        if (registration != null) {
            registration.remove();
        }
    }

    /**
     * Read by the snapshot listener right after setCurrentUser; it reflects only the most recent
     * snapshot.
     */
    public final User getCurrentUser() {
        return this.currentUser;
    }

    public final void setCurrentUser(User user) {
        this.currentUser = user;
    }

    /**
     * The same lazy id-to-View cache as the other screens; null lookups are stored but treated as
     * misses.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
