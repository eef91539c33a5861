// Stand-in for Firebase Realtime Database's DatabaseError: a code and message. The in-memory tree
// has no permissions or network, so its writes and listeners never fail with one.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
