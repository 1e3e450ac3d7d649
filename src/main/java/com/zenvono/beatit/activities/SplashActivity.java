/*
 * Routes a launch to the right first screen, with no layout of its own. With no signed-in Firebase
 * user it opens LoginActivity; otherwise it reads the user's document once. A missing document is
 * created with default values and the user goes to UpdateNameActivity. An existing one goes to
 * HomeActivity if onboarding is completed and to UpdateNameActivity if not.
 */
package com.zenvono.beatit.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvono.beatit.R;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;

import java.util.Date;

public final class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each route that opens another screen also finishes this one, so Back from the next
        // screen does not return to the splash.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) {
                throw new NullPointerException();
            }
            final DocumentReference userDocument = FirebaseRepository.INSTANCE.getCurrentUserDocument();
            userDocument.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public final void onComplete(Task<DocumentSnapshot> readTask) {
                    User currentUser = null;
                    // A failed get says nothing of the stored profile, so nothing is written and
                    // the screen stays.
                    if (!readTask.isSuccessful()) {
                        return;
                    }
                    DocumentSnapshot snapshot = readTask.getResult();
                    if (snapshot != null) {
                        // toObject yields null for a snapshot whose document does not exist, which
                        // sends a first-time user to the creation branch.
                        currentUser = snapshot.toObject(User.class);
                    }
                    if (currentUser == null) {
                        // The new profile is built from the auth account's uid, display name and
                        // email, with the default answer text and the current time in three date
                        // fields. Navigation waits for the write to complete, whether it succeeds
                        // or not.
                        userDocument.set(new User(user.getUid(), user.getDisplayName(), user.getEmail(), Boolean.FALSE, SplashActivity.this.getString(R.string.i_m_new_to_it), null, new Date(), new Date(), new Date(), 0, true, true, true, null)).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public final void onComplete(Task<Void> it) {
                                SplashActivity.this.startActivity(new Intent(SplashActivity.this, UpdateNameActivity.class));
                                SplashActivity.this.finish();
                            }
                        });
                        return;
                    }
                    Boolean onBoardingCompleted = currentUser.getOnBoardingCompleted();
                    if (onBoardingCompleted == null) {
                        // A stored document without the onboarding flag throws here rather than
                        // being routed.
                        throw new NullPointerException();
                    } else if (onBoardingCompleted.booleanValue()) {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        SplashActivity.this.finish();
                    } else {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, UpdateNameActivity.class));
                        SplashActivity.this.finish();
                    }
                }
            });
        }
    }
}
