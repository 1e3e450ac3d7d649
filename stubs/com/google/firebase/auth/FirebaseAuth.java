// Stand-in for Firebase Auth's FirebaseAuth: in-memory accounts (email/password, or one per Google/Facebook token).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> emailAccounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> credentialAccounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * No input checks, unlike Firebase, which rejects passwords under six characters.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (emailAccounts.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), null, email);
        emailAccounts.put(email, user);
        passwords.put(email, password);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = emailAccounts.get(email);
        if (user == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return signIn(user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any token is accepted, so a new token for one person makes a new, email-less user;
        // Firebase verifies it and keys by the provider account.
        String key = credential.provider + ":" + credential.token;
        FirebaseUser user = credentialAccounts.get(key);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString(), null, null);
            credentialAccounts.put(key, user);
        }
        return signIn(user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }
}
