package com.bribedex.lifetronschatlib.registry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bribedex.lifetronschatlib.util.ChatUtils;

/**
 * Process-wide holder of the one receiver that handles the chat screen's "message sent" broadcasts
 * (see {@link ChatUtils#broadcastMessageSent}). Screens that lead to a chat set the receiver; the
 * chat screen registers it while it is open and unregisters it when it closes.
 */
public class ChatReceiverRegistrar {

    private static final ChatReceiverRegistrar instance = new ChatReceiverRegistrar();

    /** The receiver the next chat screen registers; a later setReceiver replaces it. */
    private BroadcastReceiver receiver;
    /** The receiver registered now, kept so unregister removes it even after setReceiver or clearReceiver. */
    private BroadcastReceiver registeredReceiver;
    /** When true, unregister also clears the receiver (once), as for a chat opened from a push. */
    private boolean clearOnUnregister = false;

    private ChatReceiverRegistrar() {
    }

    public static ChatReceiverRegistrar getInstance() {
        return instance;
    }

    public synchronized void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public synchronized void clearReceiver() {
        this.receiver = null;
    }

    public synchronized void setClearOnUnregister(boolean clearOnUnregister) {
        this.clearOnUnregister = clearOnUnregister;
    }

    /**
     * Registers the current receiver for the chat broadcasts; nothing happens when none is set.
     */
    public synchronized void register(Activity activity) {
        // Calling register before setReceiver does nothing. A receiver set later takes effect only
        // on the next register.
        if (receiver == null) {
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        // This drops the earlier registration, so at most one receiver is registered at a time,
        // even if register runs twice without unregister.
        if (registeredReceiver != null) {
            manager.unregisterReceiver(registeredReceiver);
        }
        // The registered receiver is remembered separately, so unregister removes this exact one
        // even if setReceiver replaces receiver in the meantime.
        registeredReceiver = receiver;
        manager.registerReceiver(registeredReceiver, new IntentFilter(ChatUtils.ACTION_MESSAGE_SENT));
    }

    public synchronized void unregister(Activity activity) {
        if (registeredReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }
        // This runs even when nothing was registered. The flag is reset, so it affects only one
        // unregister.
        if (clearOnUnregister) {
            receiver = null;
            clearOnUnregister = false;
        }
    }
}
