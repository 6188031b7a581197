/*
 * Part of the Firebase Realtime Database stand-in: a path of the in-memory tree that can be
 * written.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static long lastPush;

    DatabaseReference(List<String> path) {
        super(path, null, false, null);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(Tree.split(path));
        return new DatabaseReference(childPath);
    }

    public void setValue(Object value) {
        Tree.set(path, value);
    }

    public void removeValue() {
        Tree.set(path, null);
    }

    public void updateChildren(Map<String, Object> children) {
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            child(entry.getKey()).setValue(entry.getValue());
        }
    }

    /** A child under a new key that sorts after every key pushed before it; writes nothing. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
            return child(String.format("-%016x", lastPush));
        }
    }
}
