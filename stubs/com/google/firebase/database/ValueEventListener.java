// Stand-in for Firebase Realtime Database's ValueEventListener: told the whole value at its
// location, once when added and again on each change at or below it (on the main thread).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
