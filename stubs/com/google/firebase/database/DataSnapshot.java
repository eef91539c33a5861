// Stand-in for Firebase Realtime Database's DataSnapshot: the value at one location of the
// in-memory tree as it was when the snapshot was taken.
package com.google.firebase.database;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The value as String, Long, Double, Boolean or a Map of those, or null when there is none. */
    public Object getValue() {
        // Never a List in this stub; Firebase gives a List for mostly integer-keyed children.
        return ValueMapper.plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }
}
