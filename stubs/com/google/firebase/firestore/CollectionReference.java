// Stand-in for Cloud Firestore's CollectionReference: a whole collection, and its documents by given or new id.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(String name) {
        super(name, new ArrayList<>(), Long.MAX_VALUE);
    }

    public DocumentReference document() {
        // Ids here are 32 hex digits; Firestore's generated ids are 20 characters.
        return document(UUID.randomUUID().toString().replace("-", ""));
    }

    public DocumentReference document(String id) {
        return new DocumentReference(collection, id);
    }
}
