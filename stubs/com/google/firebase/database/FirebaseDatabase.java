// Stand-in for Firebase Realtime Database, which no registry serves: one tree in this process's
// memory, with nodes named by "/"-separated paths. It keeps nothing across runs of the app.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, path.split("/"));
    }
}
