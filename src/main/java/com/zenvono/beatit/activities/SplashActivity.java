package com.zenvono.beatit.activities;

import android.content.Intent;
import android.os.Bundle;

import c.c.a.d.j.c_2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.q;
import com.google.firebase.firestore.g_2;
import com.zenvono.beatit.R;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;

import g.j.c.h_2;

import java.util.Date;

/**
 * Entry router: a signed-out user goes to login, a signed-in user without a profile document gets
 * one created, and others are routed by their onboarding flag.
 */
public final class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAuth auth = FirebaseAuth.getInstance();
        h_2.b(auth, "FirebaseAuth.getInstance()");
        if (auth.e() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            FirebaseAuth auth2 = FirebaseAuth.getInstance();
            h_2.b(auth2, "FirebaseAuth.getInstance()");
            // Read again after the null check above; the throw only fires if sign-in state changed
            // in between.
            final q user = auth2.e();
            if (user == null) {
                h_2.f();
                throw null;
            }
            h_2.b(user, "FirebaseAuth.getInstance().currentUser!!");
            final g_2 userDocument = FirebaseRepository.INSTANCE.getCurrentUserDocument();
            c.c.a.d.j.h_2<com.google.firebase.firestore.h_2> task = userDocument.h();
            task.c(new c_2<com.google.firebase.firestore.h_2>() {
                @Override
                public final void a(c.c.a.d.j.h_2<com.google.firebase.firestore.h_2> documentSnapshot) {
                    h_2.c(documentSnapshot, "documentSnapshot");
                    User currentUser = null;
                    // A failed get leaves the snapshot null and is treated exactly like a missing
                    // profile, so a new default profile is written over the stored document.
                    com.google.firebase.firestore.h_2 snapshot = documentSnapshot.m();
                    if (snapshot != null) {
                        currentUser = (User) snapshot.g(User.class);
                    }
                    User currentUser2 = currentUser;
                    if (currentUser2 == null) {
                        // A new profile starts with onboarding not completed, "new to it" as
                        // heard-from text in the current locale, and the creation time used for
                        // all three dates.
                        c.c.a.d.j.h_2<Void> task2 = userDocument.s(new User(user.I(), user.s(), user.t(), Boolean.FALSE, SplashActivity.this.getString(R.string.i_m_new_to_it), null, new Date(), new Date(), new Date(), 0, true, true, true, null));
                        task2.c(new c_2<Void>() {
                            @Override
                            public final void a(c.c.a.d.j.h_2<Void> it) {
                                h_2.c(it, "it");
                                // Navigation happens on completion regardless of whether the write
                                // succeeded.
                                SplashActivity.this.startActivity(new Intent(SplashActivity.this, UpdateNameActivity.class));
                                SplashActivity.this.finish();
                            }
                        });
                        h_2.b(task2, "docRef.set(newUser).addO…h()\n                    }");
                        return;
                    }
                    Boolean onBoardingCompleted = currentUser2.getOnBoardingCompleted();
                    // A stored profile without the onboarding flag throws instead of being routed.
                    if (onBoardingCompleted == null) {
                        h_2.f();
                        throw null;
                    } else if (onBoardingCompleted.booleanValue()) {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        SplashActivity.this.finish();
                    } else {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, UpdateNameActivity.class));
                        SplashActivity.this.finish();
                    }
                }
            });
            h_2.b(task, "docRef.get().addOnComple…          }\n            }");
        }
    }
}
