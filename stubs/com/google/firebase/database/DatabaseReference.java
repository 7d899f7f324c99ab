// Stand-in for Firebase Realtime Database (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final Map<String, Object> root;
    private final String[] path;

    DatabaseReference(Map<String, Object> root, String[] path) {
        this.root = root;
        this.path = path;
    }

    /** The node that holds this one, made on the way when create is true, else null if missing. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> parent(boolean create) {
        Map<String, Object> node = root;
        for (int i = 0; i < path.length - 1 && node != null; i++) {
            Object child = node.get(path[i]);
            if (!(child instanceof Map) && create) {
                child = new TreeMap<String, Object>();
                node.put(path[i], child);
            }
            node = child instanceof Map ? (Map<String, Object>) child : null;
        }
        return node;
    }

    /** Stores the value here, in place of whatever was stored under this node. */
    public void setValue(Object value) {
        parent(true).put(path[path.length - 1], value);
    }

    public void removeValue() {
        Map<String, Object> parent = parent(false);
        if (parent != null) {
            parent.remove(path[path.length - 1]);
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Map<String, Object> parent = parent(false);
        String key = path[path.length - 1];
        listener.onDataChange(new DataSnapshot(key, parent == null ? null : parent.get(key)));
    }
}
