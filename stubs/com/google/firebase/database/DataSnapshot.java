/*
 * Part of the Firebase Realtime Database stand-in: a copy of one place of the in-memory tree, as
 * a listener gets it.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final List<DataSnapshot> ordered;

    DataSnapshot(String key, Object value, List<DataSnapshot> ordered) {
        this.key = key;
        this.value = value;
        this.ordered = ordered;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        // Here a value of another type fails with IllegalArgumentException, even a Long read as
        // Integer. Firebase converts between number types and reports a failed conversion as
        // DatabaseException.
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Cannot convert " + value + " to " + type.getName());
        }
        return Tree.toBean((Map<String, Object>) value, type);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        List<String> keys = Tree.split(path);
        for (String part : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return new DataSnapshot(keys.get(keys.size() - 1), node, null);
    }

    public Iterable<DataSnapshot> getChildren() {
        if (ordered != null) {
            return ordered;
        }
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue(), null));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return ordered != null ? ordered.size() : value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
