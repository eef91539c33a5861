package com.bribedex.bribedex.app.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Passes GCM status texts on to the open screens: broadcasts them under DISPLAY_MESSAGE, which
 * MainMenuActivity listens for.
 */
public class MessageHelper {

    public static final String DISPLAY_MESSAGE_ACTION = "com.bribedex.bribedex.app.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // Limits the broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
