/*
 * Mirrors a Firebase query's children as a list of snapshots and reports each edit by position, so
 * a list adapter can update only the affected rows. Each callback edits the list first and
 * notifies afterwards, so the listener sees the list already changed.
 */
package com.bribedex.lifetronschatlib.adapters;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a database query, kept in query order and up to date through a child listener.
 * Each change is reported to the ChangeListener with the positions involved.
 */
class SnapshotList implements ChildEventListener {

    private final Query query;
    /**
     * Positions in this list are the same positions passed to the listener.
     */
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    /**
     * May be null; changes are still applied to the list but not reported, and none are replayed
     * when a listener is set later.
     */
    private ChangeListener listener;

    /**
     * Starts listening to the query at once; its children arrive as ADDED changes.
     */
    SnapshotList(Query query) {
        this.query = query;
        query.addChildEventListener(this);
    }

    /** Stops listening to the query. */
    public void cleanup() {
        query.removeEventListener(this);
    }

    public int size() {
        return snapshots.size();
    }

    public DataSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        // A callback for a key the list never received ends here, such as a change or removal for
        // a child that was never added.
        throw new IllegalArgumentException("Key not found: " + key);
    }

    /** The position after the child named previousChildName, or 0 when there is none. */
    private int indexAfter(String previousChildName) {
        return previousChildName == null ? 0 : indexOf(previousChildName) + 1;
    }

    private void notifyChanged(ChangeListener.ChangeType type, int index, int oldIndex) {
        if (listener != null) {
            listener.onChanged(type, index, oldIndex);
        }
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        // For [a, b, c] and a child d after "b", indexOf gives 1, so d goes in at 2 and the list
        // becomes [a, b, d, c].
        int index = indexAfter(previousChildName);
        snapshots.add(index, snapshot);
        notifyChanged(ChangeListener.ChangeType.ADDED, index, -1);
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        int index = indexOf(snapshot.getKey());
        snapshots.set(index, snapshot);
        notifyChanged(ChangeListener.ChangeType.CHANGED, index, -1);
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        int index = indexOf(snapshot.getKey());
        snapshots.remove(index);
        notifyChanged(ChangeListener.ChangeType.REMOVED, index, -1);
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        int oldIndex = indexOf(snapshot.getKey());
        // Removal must come before the new position is found, because the previous child's index
        // shifts: moving a after c in [a, b, c] removes a to give [b, c], then inserts at 2 for
        // [b, c, a]; computed before removal, the position would be 3, which is out of range.
        snapshots.remove(oldIndex);
        int index = indexAfter(previousChildName);
        snapshots.add(index, snapshot);
        notifyChanged(ChangeListener.ChangeType.MOVED, index, oldIndex);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (listener != null) {
            listener.onCancelled(error);
        }
    }

    public interface ChangeListener {

        enum ChangeType {ADDED, CHANGED, MOVED, REMOVED}

        void onChanged(ChangeType type, int index, int oldIndex);

        void onCancelled(DatabaseError error);
    }
}
