/*
 * Part of the Firebase Realtime Database stand-in: a read of one path of the in-memory tree,
 * optionally ordered by a child's value and filtered to one value. Listeners answer on the main
 * thread, with the data as it is when they run.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final Object equal;

    Query(List<String> path, String orderBy, boolean filtered, Object equal) {
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equal = equal;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, filtered, equal);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, true, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (denied()) {
                    listener.onCancelled(new DatabaseError("Permission denied"));
                } else {
                    listener.onDataChange(snapshot());
                }
            }
        });
    }

    private boolean denied() {
        synchronized (FirebaseDatabase.root) {
            for (List<String> rule : FirebaseDatabase.denied) {
                if (path.size() >= rule.size() && path.subList(0, rule.size()).equals(rule)) {
                    return true;
                }
            }
        }
        return false;
    }

    private DataSnapshot snapshot() {
        Object value;
        synchronized (FirebaseDatabase.root) {
            value = Tree.copy(Tree.get(path));
        }
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (!(value instanceof Map) || (orderBy == null && !filtered)) {
            return new DataSnapshot(key, value, null);
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            DataSnapshot child = new DataSnapshot(entry.getKey(), entry.getValue(), null);
            // Values are matched by their string forms here, so equalTo("5") also keeps a child
            // whose value is the number 5. Firebase's equalTo matches only values of the same
            // type.
            if (!filtered || Objects.equals(String.valueOf(ordered(child)), String.valueOf(equal))) {
                children.add(child);
            }
        }
        children.sort(Comparator.comparingInt((DataSnapshot child) -> rank(ordered(child))).thenComparing(this::compare));
        if (filtered) {
            Map<String, Object> kept = new TreeMap<>();
            for (DataSnapshot child : children) {
                kept.put(child.getKey(), child.getValue());
            }
            value = kept.isEmpty() ? null : kept;
        }
        return new DataSnapshot(key, value, children);
    }

    private Object ordered(DataSnapshot child) {
        return orderBy == null ? child.getValue() : child.child(orderBy).getValue();
    }

    /** Children without the value come first, then numbers, then strings, then nodes. */
    private static int rank(Object value) {
        // Booleans rank with nodes in this stub, unlike Firebase, which sorts false and then true
        // right after children without the value.
        return value == null ? 0 : value instanceof Number ? 1 : value instanceof String ? 2 : 3;
    }

    private int compare(DataSnapshot a, DataSnapshot b) {
        Object x = ordered(a);
        Object y = ordered(b);
        int byValue = 0;
        if (x instanceof Number && y instanceof Number) {
            byValue = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        } else if (x instanceof String && y instanceof String) {
            byValue = ((String) x).compareTo((String) y);
        }
        // Ties fall back to plain string order of keys. Firebase instead puts keys that parse as
        // 32-bit integers first, in numeric order.
        return byValue != 0 ? byValue : a.getKey().compareTo(b.getKey());
    }
}
