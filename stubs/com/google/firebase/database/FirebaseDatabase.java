// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
// served by the registry): the database is a JSON tree held in this process, loaded on first use
// from the file named by the system property "firebase.database" (default stubs/database.json).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root;
    final List<DatabaseReference.Registration> childListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(load(new File(System.getProperty("firebase.database", "stubs/database.json"))));
        }
        return instance;
    }

    private static Map<String, Object> load(File file) {
        if (!file.isFile()) {
            return new TreeMap<>();
        }
        try {
            Map<String, Object> tree = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, Object>>(){}.getType());
            return tree == null ? new TreeMap<>() : copyMap(tree);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(path));
    }

    /** Callbacks arrive later on the main thread, as with the real client. */
    void post(Runnable callback) {
        mainHandler.post(callback);
    }

    /** A deep copy, maps sorted by key as the real database orders children. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }

    static TreeMap<String, Object> copyMap(Map<?, ?> map) {
        TreeMap<String, Object> result = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                result.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
        }
        return result;
    }
}
