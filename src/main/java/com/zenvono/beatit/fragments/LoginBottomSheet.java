/*
 * Shows a bottom sheet of sign-in choices and sends the user on once signed in. The Google and
 * Facebook buttons start a provider login whose result returns through onActivityResult. The
 * provider token is then exchanged for a Firebase credential, and handleFirebaseUser reads the
 * user's Firestore document to create a profile for a new user or pick the next screen by its
 * onboarding flag. The email and create-account links just open their own screens. Fields are set
 * in onViewCreated, so every other method depends on that having run first, and each successful
 * route starts an activity and finishes the host activity.
 */
package com.zenvono.beatit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.activities.CreateAccountActivity;
import com.zenvono.beatit.activities.EmailLoginActivity;
import com.zenvono.beatit.activities.HomeActivity;
import com.zenvono.beatit.activities.UpdateNameActivity;
import com.zenvono.beatit.ui.ProgressDialogHelper;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.HashMap;

public final class LoginBottomSheet extends BottomSheetDialogFragment {
    /**
     * Created in onViewCreated. Shown when a Firebase sign-in starts and hidden when that sign-in
     * task completes, which is before the Firestore read in handleFirebaseUser finishes.
     */
    private ProgressDialogHelper progress;
    private FirebaseAuth auth;
    /**
     * Receives Facebook login results. onActivityResult forwards every result to it, so it must
     * exist before any activity result arrives.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * Maps view ids to views found under getView(). It is emptied in onDestroyView so views of a
     * destroyed layout are not handed back.
     */
    private HashMap viewCache;

    static {
        // Initializes the getTag function reference.
        GetTagReference tagReference = GetTagReference.INSTANCE;
    }

    /**
     * Starts the Facebook login asking for the profile and email read permissions, then registers
     * a callback on the shared LoginManager. The outcome reaches that callback only after
     * onActivityResult passes the result to callbackManager.
     */
    private final void loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, CollectionsKt.listOf("public_profile", "email"));
        LoginManager loginManager = LoginManager.getInstance();
        CallbackManager callbackManager = this.callbackManager;

        // Unset until onViewCreated runs; this throws instead of proceeding with a null manager.
        if (callbackManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callbackManager");
            throw null;
        }

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
            }

            // A cancel does nothing; an error shows its message, which is null when no exception
            // is passed.
            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(LoginBottomSheet.this.requireContext(), exception != null ? exception.getMessage() : null, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                LoginBottomSheet.this.progress.showProgress();
                LoginBottomSheet.this.firebaseAuthWithFacebook(loginResult != null ? loginResult.getAccessToken() : null);
            }
        });
    }

    /**
     * Launches the Google account picker. Request code 9001 is what onActivityResult matches to
     * recognise the Google result.
     */
    private final void startGoogleSignIn() {
        GoogleSignInClient googleClient = this.googleSignInClient;

        if (googleClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignInClient");
            throw null;
        }

        Intent signInIntent = googleClient.getSignInIntent();

        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Signs in to Firebase with the Google ID token. Only the ID token is supplied; the
     * access-token argument is null.
     */
    private final void firebaseAuthWithGoogle(String idToken) {
        ProgressDialogHelper progressDialogHelper = this.progress;

        if (progressDialogHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }

        progressDialogHelper.showProgress();

        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

        FirebaseAuth firebaseAuth = this.auth;

        if (firebaseAuth != null) {
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public final void onComplete(Task<AuthResult> task) {
                    // On success the signed-in user is read back from auth rather than from the
                    // task result and passed on for routing. On failure the exception message is
                    // shown.
                    if (task.isSuccessful()) { // login successful
                        FirebaseUser firebaseUser = LoginBottomSheet.this.auth.getCurrentUser();

                        LoginBottomSheet.this.handleFirebaseUser(firebaseUser);
                    } else {
                        Context context = LoginBottomSheet.this.requireContext();

                        Exception exception = task.getException();

                        Toast.makeText(context, exception != null ? exception.getMessage() : null, Toast.LENGTH_SHORT).show();
                    }

                    // Runs on both outcomes, so the dialog closes even on failure. Routing
                    // continues afterwards in handleFirebaseUser's own asynchronous read.
                    LoginBottomSheet.this.progress.hideProgress();
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
            throw null;
        }
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in. A null token, or
     * a token with a null string, throws NullPointerException before any sign-in starts.
     */
    private final void firebaseAuthWithFacebook(AccessToken token) {
        String accessToken = token != null ? token.getToken() : null;

        if (accessToken == null) {
            throw new NullPointerException();
        }

        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken);

        FirebaseAuth firebaseAuth = this.auth;

        if (firebaseAuth != null) {
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public final void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) { // login successful
                        FirebaseUser user = LoginBottomSheet.this.auth.getCurrentUser();

                        LoginBottomSheet.this.handleFirebaseUser(user);
                    } else {
                        // Unlike the Google path, failure shows a fixed string resource rather
                        // than the exception message.
                        Toast.makeText(LoginBottomSheet.this.requireContext(), LoginBottomSheet.this.getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show();
                    }

                    LoginBottomSheet.this.progress.hideProgress();
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
            throw null;
        }
    }

    /**
     * Sends a signed-in user on according to their Firestore profile. A null user does nothing, so
     * onStart can call this when nobody is signed in. The document comes from FirebaseRepository's
     * current-user reference, while a new profile takes its uid from firebaseUser.
     */
    private final void handleFirebaseUser(final FirebaseUser firebaseUser) {
        if (firebaseUser != null) {
            DocumentReference userDoc = FirebaseRepository.INSTANCE.getCurrentUserDocument();

            userDoc.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public final void onComplete(Task<DocumentSnapshot> readTask) {
                    // A failed read says nothing of the stored profile, so nothing is written; once
                    // the sheet is dismissed there is nothing left to route from.
                    if (!readTask.isSuccessful() || !LoginBottomSheet.this.isAdded()) {
                        return;
                    }

                    // Safe to read here because the success check above passed.
                    DocumentSnapshot snapshot = readTask.getResult();

                    // An empty read gives a null snapshot or object and is treated as a new user.
                    User user = snapshot != null ? snapshot.toObject(User.class) : null;

                    if (user == null) {
                        // A new profile starts with the onboarding flag false, so after the write
                        // it goes to the name screen, the same screen an existing user with a
                        // false flag gets. Each of the three Date arguments takes the current
                        // time.
                        User newUser = new User(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getEmail(), Boolean.FALSE, LoginBottomSheet.this.getString(R.string.i_m_new_to_it), null, new Date(), new Date(), new Date(), 0, true, true, true, null);

                        // Navigation waits for the write; a failed write shows its error and the
                        // sheet stays, so sign-in can be tried again.
                        userDoc.set(newUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public final void onComplete(Task<Void> task) {
                                // The write may finish after the sheet is gone. Without this
                                // check, requireContext would throw IllegalStateException on a
                                // detached fragment.
                                if (!LoginBottomSheet.this.isAdded()) {
                                    return;
                                }

                                if (!task.isSuccessful()) {
                                    Exception exception = task.getException();
                                    Toast.makeText(LoginBottomSheet.this.requireContext(), exception != null ? exception.getMessage() : null, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Starting the next screen and then finishing the host activity
                                // takes the login screen off the back stack.
                                LoginBottomSheet.this.startActivity(new Intent(LoginBottomSheet.this.requireContext(), UpdateNameActivity.class));

                                Activity activity = LoginBottomSheet.this.getActivity();

                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        });
                    } else {
                        // A stored document with no onboarding flag throws NullPointerException.
                        // True goes to HomeActivity and false to UpdateNameActivity.
                        Boolean onBoardingCompleted = user.getOnBoardingCompleted();

                        if (onBoardingCompleted != null) {
                            if (onBoardingCompleted.booleanValue()) {
                                LoginBottomSheet.this.startActivity(new Intent(LoginBottomSheet.this.requireContext(), HomeActivity.class));
                            } else {
                                LoginBottomSheet.this.startActivity(new Intent(LoginBottomSheet.this.requireContext(), UpdateNameActivity.class));
                            }

                            Activity activity = LoginBottomSheet.this.getActivity();

                            if (activity != null) {
                                activity.finish();
                            }
                        } else {
                            throw new NullPointerException();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Sends on at once a user who already has a Firebase session. auth is set in
        // onViewCreated, which runs before onStart.
        super.onStart();

        FirebaseAuth firebaseAuth = this.auth;

        if (firebaseAuth != null) {
            handleFirebaseUser(firebaseAuth.getCurrentUser());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
            throw null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Created first, since both the Facebook callback registration and onActivityResult need
        // it.
        this.callbackManager = CallbackManager.Factory.create();

        this.progress = new ProgressDialogHelper(requireActivity());

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Requests an ID token for this web client ID; without it account.getIdToken() below returns null
        // and the Google path throws.
        builder.requestIdToken(getString(R.string.default_web_client_id));

        builder.requestEmail();

        GoogleSignInOptions gso = builder.build();

        // Client built from the options above; startGoogleSignIn takes its sign-in intent from it.
        this.googleSignInClient = GoogleSignIn.getClient(requireContext(), gso);

        this.auth = FirebaseAuth.getInstance();

        // getViewById returns null when the layout has no such id, in which case the control
        // simply gets no click listener.
        MaterialButton btnGoogleLogin = (MaterialButton) getViewById(ViewIds.btnGoogleLogin);

        if (btnGoogleLogin != null) {
            btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    LoginBottomSheet.this.startGoogleSignIn();
                }
            });
        }

        MaterialButton btnFacebookLogin = (MaterialButton) getViewById(ViewIds.btnFacebookLogin);

        if (btnFacebookLogin != null) {
            btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    LoginBottomSheet.this.loginWithFacebook();
                }
            });
        }


        AppCompatTextView tvCreateAccount = (AppCompatTextView) getViewById(ViewIds.tvCreateAccount);

        if (tvCreateAccount != null) {
            tvCreateAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both text links finish the host activity after opening their screen, as the
                    // sign-in routes do.
                    LoginBottomSheet.this.startActivity(new Intent(LoginBottomSheet.this.requireContext(), CreateAccountActivity.class));

                    LoginBottomSheet.this.requireActivity().finish();
                }
            });
        }

        MaterialButton btnEmailLogin = (MaterialButton) getViewById(ViewIds.btnEmailLogin);

        if (btnEmailLogin != null) {
            btnEmailLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    LoginBottomSheet.this.startActivity(new Intent(LoginBottomSheet.this.requireContext(), EmailLoginActivity.class));

                    LoginBottomSheet.this.requireActivity().finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CallbackManager callbackManager = this.callbackManager;

        if (callbackManager != null) {
            // Every result is forwarded to Facebook's callbackManager first, whatever the request
            // code. The Google result is parsed only for 9001.
            callbackManager.onActivityResult(requestCode, resultCode, intent);

            if (requestCode == 9001) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

                try {

                    // getResult rethrows a failed Google sign-in as ApiException, which is shown
                    // as a toast. A null account or ID token instead throws NullPointerException,
                    // which is not caught here.
                    GoogleSignInAccount result = task.getResult(ApiException.class);

                    if (result != null) {
                        String idToken = result.getIdToken();

                        if (idToken != null) {
                            firebaseAuthWithGoogle(idToken);
                        } else {
                            throw new NullPointerException();
                        }
                    } else {
                        throw new NullPointerException();
                    }
                } catch (ApiException exception) {

                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("callbackManager");
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment places the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_bottom_sheet_login, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops cached views tied to the destroyed layout, so a later layout is not looked up
        // through stale entries.
        clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Checks the cache first and otherwise searches under getView(). For example, a first call for
     * btnGoogleLogin searches the root and stores the view, and a second call returns it without
     * searching. Before the view exists this returns null without caching.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);

        View result;

        if (view == null) {
            View root = getView();

            if (root == null) {
                return null;
            }

            result = root.findViewById(id);

            // A null lookup result is stored as well, but a null entry counts as a miss, so the
            // next call searches again.
            this.viewCache.put(id, result);
        } else {
            result = view;
        }

        return result;
    }
}
