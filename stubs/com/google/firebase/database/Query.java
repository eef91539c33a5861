// Stand-in for Firebase Realtime Database's Query: a location of the in-memory tree that listeners
// can watch. The app's queries are plain locations, read in key order.
package com.google.firebase.database;

public class Query {

    final Repo repo;
    final String path;

    Query(Repo repo, String path) {
        this.repo = repo;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(new DatabaseReference(repo, path), listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addValueListener(new DatabaseReference(repo, path), listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(new DatabaseReference(repo, path), listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(path, listener);
    }

    /** The whole tree is kept in memory, so every location is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }
}
