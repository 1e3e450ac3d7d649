// Stand-in for Firebase Storage's FirebaseStorage: files in the local folder named by beatit.storage.dir (default <tmpdir>/beatit-storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        String folder = System.getProperty("beatit.storage.dir", new File(System.getProperty("java.io.tmpdir"), "beatit-storage").getPath());
        return new StorageReference(new File(folder));
    }
}
