// Stand-in for Firebase Realtime Database's ServerValue: TIMESTAMP is a placeholder that the
// in-memory tree replaces with the current time in epoch milliseconds when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
