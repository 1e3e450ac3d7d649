// Part of the Cloud Firestore stand-in: one snapshot listener, told of every change it watches on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

final class Registration<T> implements ListenerRegistration {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String collection;
    private final BiPredicate<String, Map<String, Object>> watches;
    private final Supplier<T> snapshot;
    private final EventListener<T> listener;
    private boolean removed;

    Registration(String collection, BiPredicate<String, Map<String, Object>> watches, Supplier<T> snapshot, EventListener<T> listener) {
        this.collection = collection;
        this.watches = watches;
        this.snapshot = snapshot;
        this.listener = listener;
        FirebaseFirestore.registrations.add(this);
        deliver();
    }

    void changed(String collection, String id, Map<String, Object> before, Map<String, Object> after) {
        if (this.collection.equals(collection) && (watches.test(id, before) || watches.test(id, after))) {
            deliver();
        }
    }

    private void deliver() {
        T value = snapshot.get();
        handler.post(() -> {
            if (!removed) {
                // The error argument is always null here, whereas Cloud Firestore passes an
                // exception to the listener when a listen fails.
                listener.onEvent(value, null);
            }
        });
    }

    @Override
    public void remove() {
        removed = true;
        FirebaseFirestore.registrations.remove(this);
    }
}
