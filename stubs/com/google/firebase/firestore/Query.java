// Stand-in for Cloud Firestore's Query: equality filters (AND-ed) and a limit over one collection, in id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final String collection;
    private final List<Object[]> filters;
    private final long limit;

    Query(String collection, List<Object[]> filters, long limit) {
        this.collection = collection;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(collection, more, limit);
    }

    /**
     * Any limit is kept; Firestore rejects one below 1.
     */
    public Query limit(long limit) {
        return new Query(collection, filters, limit);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.read(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return new Registration<>(collection, (id, fields) -> matches(fields), this::snapshot, listener);
    }

    private boolean matches(Map<String, Object> fields) {
        if (fields == null) {
            return false;
        }
        for (Object[] filter : filters) {
            // Objects.equals tells Integer 2 from Long 2 or 2.0, so filters can miss where
            // Firestore, comparing numbers by value, matches.
            if (!fields.containsKey(filter[0]) || !Objects.equals(fields.get(filter[0]), filter[1])) {
                return false;
            }
        }
        return true;
    }

    private QuerySnapshot snapshot() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : FirebaseFirestore.documents(collection).entrySet()) {
            if (documents.size() < limit && matches(entry.getValue())) {
                documents.add(new DocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return new QuerySnapshot(documents);
    }
}
