// Stand-in for the Firebase Realtime Database client: a node of the in-process JSON tree (see
// FirebaseDatabase).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** "a/b" goes two levels down; an empty string is this same node. */
    public DatabaseReference child(String childPath) {
        List<String> full = new ArrayList<>(path);
        full.addAll(split(childPath));
        return new DatabaseReference(database, full);
    }

    /** onChildAdded for each existing child, then for each later write below this node. */
    public void addChildEventListener(final ChildEventListener listener) {
        database.childListeners.add(new Registration(path, listener));
        Object value = FirebaseDatabase.copy(valueAt(path));
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                final DataSnapshot child = new DataSnapshot((String) entry.getKey(), entry.getValue());
                database.post(() -> listener.onChildAdded(child, null));
            }
        }
    }

    /** No more child events for this listener here. */
    public void removeEventListener(ChildEventListener listener) {
        database.childListeners.removeIf(registration -> registration.listener == listener && registration.path.equals(path));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1),
                FirebaseDatabase.copy(valueAt(path)));
        database.post(() -> listener.onDataChange(snapshot));
    }

    /** Each key (a child name or a relative "a/b" path) gets its value; other children stay. */
    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> target = new ArrayList<>(path);
            target.addAll(split(entry.getKey()));
            write(target, FirebaseDatabase.copy(entry.getValue()));
        }
    }

    private void write(List<String> target, Object value) {
        List<Registration> affected = new ArrayList<>();
        List<Boolean> existed = new ArrayList<>();
        for (Registration registration : database.childListeners) {
            if (target.size() > registration.path.size() && target.subList(0, registration.path.size()).equals(registration.path)) {
                affected.add(registration);
                existed.add(valueAt(target.subList(0, registration.path.size() + 1)) != null);
            }
        }
        Map<String, Object> node = database.root;
        for (String key : target.subList(0, target.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new java.util.TreeMap<String, Object>();
                node.put(key, next);
            }
            node = castMap(next);
        }
        if (value == null) {
            node.remove(target.get(target.size() - 1));
        } else {
            node.put(target.get(target.size() - 1), value);
        }
        for (int i = 0; i < affected.size(); i++) {
            final Registration registration = affected.get(i);
            String key = target.get(registration.path.size());
            final DataSnapshot child = new DataSnapshot(key,
                    FirebaseDatabase.copy(valueAt(target.subList(0, registration.path.size() + 1))));
            if (existed.get(i)) {
                // previousChildName is always null here, whereas Firebase passes the key of the
                // preceding sibling. A direct child removed here is reported through
                // onChildChanged, where Firebase calls onChildRemoved.
                database.post(() -> registration.listener.onChildChanged(child, null));
            } else {
                database.post(() -> registration.listener.onChildAdded(child, null));
            }
        }
    }

    private Object valueAt(List<String> at) {
        Object node = database.root;
        for (String key : at) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }

    static List<String> split(String childPath) {
        List<String> parts = new ArrayList<>();
        for (String part : Arrays.asList(childPath.split("/"))) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    static final class Registration {
        final List<String> path;
        final ChildEventListener listener;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = new ArrayList<>(path);
            this.listener = listener;
        }
    }
}
