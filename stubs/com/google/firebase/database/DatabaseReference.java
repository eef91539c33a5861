// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the one in-memory tree of
// the process, with its writes (set, update, remove), child paths and push keys.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, String path) {
        super(repo, Repo.normalize(path));
    }

    public DatabaseReference child(String pathString) {
        // Keys with '.', '#', '$', '[' or ']' are accepted in this stub; Firebase throws on them.
        return new DatabaseReference(repo, Repo.join(path, pathString));
    }

    /** A child with a new key that sorts after all keys pushed before it; nothing is written yet. */
    public DatabaseReference push() {
        return child(repo.nextPushKey());
    }

    /** The last segment of the path, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Replaces the value here; null removes it. */
    public void setValue(Object value) {
        repo.set(path, value);
    }

    public void removeValue() {
        repo.set(path, null);
    }

    /** Writes each value at its relative path under this one, all as one change. */
    public void updateChildren(Map<String, Object> children, final CompletionListener listener) {
        repo.update(path, children);
        if (listener != null) {
            Repo.post(() -> listener.onComplete(null, this));
        }
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(repo, path);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
