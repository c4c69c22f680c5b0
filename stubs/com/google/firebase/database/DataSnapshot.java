// Stand-in for the Firebase Realtime Database client: a copy of one node of the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The stored value (a map, list, String, Long, Double or Boolean), or null where nothing is stored. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** A copy of the node as the indicated map type, or null for a node that is not a map. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> type) {
        return value instanceof Map ? (T) new HashMap<>(FirebaseDatabase.copyMap((Map<?, ?>) value)) : null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String name = key;
        for (String part : DatabaseReference.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            name = part;
        }
        return new DataSnapshot(name, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
