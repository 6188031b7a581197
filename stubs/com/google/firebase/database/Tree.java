/*
 * Part of the Firebase Realtime Database stand-in: the in-memory tree's paths, values and copies.
 * Whole numbers are kept as Long, maps as nodes, plain objects as their bean properties; null
 * and empty nodes do not exist.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Tree {

    /**
     * Any character is accepted in a key here, whereas Firebase rejects paths containing ., #, $,
     * [ or ] with a DatabaseException.
     */
    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof JSONObject) {
            value = fromJson((JSONObject) value);
        } else if (!(value instanceof Map)) {
            // A List or array has no such getters, so here it normalizes to null and a write of
            // one deletes the path. Firebase instead stores a list's items as children keyed 0, 1,
            // 2 and so on.
            value = toMap(value);
        }
        Map<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = normalize(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** The value at path, or null. Callers hold the root's lock. */
    static Object get(List<String> path) {
        Object node = FirebaseDatabase.root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    static void set(List<String> path, Object value) {
        value = normalize(value);
        synchronized (FirebaseDatabase.root) {
            if (path.isEmpty()) {
                FirebaseDatabase.root.clear();
                if (value instanceof Map) {
                    FirebaseDatabase.root.putAll((Map<String, Object>) value);
                }
                return;
            }
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = FirebaseDatabase.root;
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    child = new TreeMap<String, Object>();
                    node.put(key, child);
                }
                node = (Map<String, Object>) child;
            }
            if (value != null) {
                node.put(path.get(path.size() - 1), value);
                return;
            }
            node.remove(path.get(path.size() - 1));
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** A plain object's bean properties: what its public getters return. */
    static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new TreeMap<>();
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                    && method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers())) {
                try {
                    map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(bean));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /** A new bean of type whose setters take the node's children; other children are skipped. */
    static <T> T toBean(Map<String, Object> node, Class<T> type) {
        try {
            T bean = type.getConstructor().newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1) {
                    continue;
                }
                Object value = node.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                Class<?> param = method.getParameterTypes()[0];
                // Only long and Long setters take a number here; an int, Integer or double setter
                // given a Long is skipped. Public fields are never set. Firebase converts between
                // number types and also fills public fields.
                if (value instanceof Number && (param == long.class || param == Long.class)) {
                    method.invoke(bean, ((Number) value).longValue());
                } else if (value != null && param.isInstance(value)) {
                    method.invoke(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map to " + type.getName(), e);
        }
    }

    private static Map<String, Object> fromJson(JSONObject json) {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!json.isNull(key)) {
                map.put(key, json.opt(key));
            }
        }
        return map;
    }
}
