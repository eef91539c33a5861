// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory tree per process,
// reached through references to its paths.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Repo repo = new Repo();
    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, path);
    }

    /** Kept as a flag only: the tree lives in memory for the life of the process either way. */
    public synchronized void setPersistenceEnabled(boolean isEnabled) {
        // Never throws in this stub; Firebase throws once the database is already in use.
        persistenceEnabled = isEnabled;
    }
}
