// Stand-in for Cloud Firestore's DocumentReference: reads, writes and watches one document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.read(snapshot());
    }

    public Task<Void> set(Object data) {
        FirebaseFirestore.write(collection, id, fields(data));
        return Tasks.forResult(null);
    }

    /**
     * The options are ignored and every given field is merged in, where Firestore's mergeFields
     * options would write only the named fields.
     */
    public Task<Void> set(Object data, SetOptions options) {
        return merge(data);
    }

    public Task<Void> update(Map<String, Object> data) {
        if (current() == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + collection + "/" + id));
        }
        return merge(data);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return new Registration<>(collection, (docId, fields) -> docId.equals(id), this::snapshot, listener);
    }

    private Map<String, Object> current() {
        return FirebaseFirestore.documents(collection).get(id);
    }

    private Task<Void> merge(Object data) {
        Map<String, Object> merged = new HashMap<>();
        if (current() != null) {
            merged.putAll(current());
        }
        merged.putAll(fields(data));
        FirebaseFirestore.write(collection, id, merged);
        return Tasks.forResult(null);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(id, current());
    }

    // A copy of a Map's entries, or an object's declared instance fields by name.
    private static Map<String, Object> fields(Object data) {
        Map<String, Object> fields = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                fields.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return fields;
        }
        try {
            // Takes declared non-static fields, private too, but none inherited, unlike Firestore,
            // which maps public fields and getters including inherited ones.
            for (Field field : data.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field.get(data));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return fields;
    }
}
