/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database), whose
 * server cannot be had here: the server's data tree is kept in memory for the process and shared
 * by every getInstance(). load(path) replaces the whole tree with a JSON file of sample data;
 * deny(path) refuses reads as a security rule would.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    static final Map<String, Object> root = new TreeMap<>();
    static final Set<List<String>> denied = new HashSet<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Tree.split(path));
    }

    /** Replaces the whole tree with the JSON file at path; a null path leaves it empty. */
    public static void load(String path) throws IOException, JSONException {
        synchronized (root) {
            root.clear();
            denied.clear();
            if (path != null) {
                String json = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
                root.putAll((Map<String, Object>) Tree.normalize(new JSONObject(json)));
            }
        }
    }

    /** Refuses every read at or below path, as a rule without read access does, until load(). */
    public static void deny(String path) {
        synchronized (root) {
            denied.add(Tree.split(path));
        }
    }
}
