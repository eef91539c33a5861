// Stand-in for Firebase Realtime Database's OnDisconnect: writes to make when the client loses
// its connection. The in-memory tree lives in the process and never disconnects, so they are
// taken (and checked) but only held.
package com.google.firebase.database;

import java.util.Map;

public class OnDisconnect {

    private final Repo repo;
    private final String path;

    OnDisconnect(Repo repo, String path) {
        this.repo = repo;
        this.path = path;
    }

    public void setValue(Object value) {
        repo.holdForDisconnect(path, value);
    }

    public void updateChildren(Map<String, Object> children, final DatabaseReference.CompletionListener listener) {
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            repo.holdForDisconnect(Repo.join(path, entry.getKey()), entry.getValue());
        }
        if (listener != null) {
            Repo.post(() -> listener.onComplete(null, new DatabaseReference(repo, path)));
        }
    }
}
