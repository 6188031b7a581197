/*
 * Stand-in for Firebase Storage (com.google.firebase.storage), whose server cannot be had here:
 * uploaded bytes are kept as files in a local folder of the app, one folder per bucket, and a
 * file's download URL is its file: address.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** url is gs://bucket[/path]. */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url.replaceFirst("^gs://", ""));
    }
}
