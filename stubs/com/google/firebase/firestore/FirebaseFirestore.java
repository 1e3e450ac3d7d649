// Stand-in for Cloud Firestore's FirebaseFirestore: one in-memory database shared by the whole process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    // collection name -> document id -> fields; a stored field map is replaced on each write, never changed.
    private static final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    static final List<Registration<?>> registrations = new ArrayList<>();
    // With the network disabled, one-time reads fail as on a device with no cached copy; writes and listeners go on locally.
    private static boolean networkEnabled = true;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }

    /**
     * Does nothing here; Firestore deletes its local cache and fails while the instance is in use.
     */
    public Task<Void> clearPersistence() {
        return Tasks.forResult(null);
    }

    public Task<Void> disableNetwork() {
        networkEnabled = false;
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        networkEnabled = true;
        return Tasks.forResult(null);
    }

    static <T> Task<T> read(T snapshot) {
        if (!networkEnabled) {
            return Tasks.forException(new FirebaseFirestoreException("Failed to get document because the client is offline."));
        }
        return Tasks.forResult(snapshot);
    }

    static TreeMap<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new TreeMap<>());
    }

    static void write(String collection, String id, Map<String, Object> fields) {
        Map<String, Object> before = documents(collection).put(id, fields);
        if (Objects.equals(before, fields)) {
            return;
        }
        for (Registration<?> registration : new ArrayList<>(registrations)) {
            registration.changed(collection, id, before, fields);
        }
    }
}
