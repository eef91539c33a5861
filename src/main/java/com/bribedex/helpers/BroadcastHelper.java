package com.bribedex.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the app's own broadcast receivers on a context and remembers which ones are
 * registered, so a screen can unregister only what it registered.
 */
public class BroadcastHelper {

    /**
     * Static, because getInstance returns a new helper on each call. Registration is therefore
     * tracked per receiver across all helpers and contexts.
     */
    private static final Set<BroadcastReceiver> registered = new HashSet<BroadcastReceiver>();

    private final Context context;

    private BroadcastHelper(Context context) {
        this.context = context;
    }

    public static BroadcastHelper getInstance(Context context) {
        return new BroadcastHelper(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The actions are the app's own, so the receiver is not exported to other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Recorded only after registration returns. A registration that throws is not recorded.
        synchronized (registered) {
            registered.add(receiver);
        }
    }

    public boolean isRegistered(BroadcastReceiver receiver) {
        synchronized (registered) {
            return registered.contains(receiver);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registered) {
            // Removed before unregistering, so the set forgets the receiver even if the call below
            // throws. Android throws IllegalArgumentException for a receiver that is not
            // registered.
            registered.remove(receiver);
        }
        // Must be the context the receiver was registered on.
        context.unregisterReceiver(receiver);
    }
}
