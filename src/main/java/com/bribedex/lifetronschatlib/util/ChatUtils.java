package com.bribedex.lifetronschatlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers shared by the chat screens and message senders.
 */
public class ChatUtils {

    /** Sent inside the app when a message went to a user who is not online. */
    public static final String ACTION_MESSAGE_SENT = "com.bribedex.lifetronschatlib.MESSAGE_SENT";

    /**
     * These are the extra keys of the MESSAGE_SENT intent. Null arguments are stored as null
     * extras under the same keys.
     */
    public static final String EXTRA_SENDER_UID = "SenderUid";
    public static final String EXTRA_RECEIVER_UID = "ReceiverUid";
    public static final String EXTRA_SENDER_NAME = "SenderName";
    public static final String EXTRA_MESSAGE = "Message";
    public static final String EXTRA_IMAGE_URL = "ImageUrl";

    /** The app font, in the assets folder. */
    private static final String TOOLBAR_FONT = "font/exo2medium.ttf";

    private ChatUtils() {
    }

    /**
     * Tells the receiver registered through ChatReceiverRegistrar that a message was sent, so it can
     * have the receiving user notified.
     */
    public static void broadcastMessageSent(Context context, String senderUid, String receiverUid,
                                            String senderName, String message, String imageUrl) {
        // This is a local broadcast. Only receivers in this process that are registered for
        // ACTION_MESSAGE_SENT get it, and with none registered it is simply dropped.
        Intent intent = new Intent(ACTION_MESSAGE_SENT);
        intent.putExtra(EXTRA_SENDER_UID, senderUid);
        intent.putExtra(EXTRA_RECEIVER_UID, receiverUid);
        intent.putExtra(EXTRA_SENDER_NAME, senderName);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sets the app font on the toolbar's title and subtitle views.
     */
    public static void applyToolbarFont(Activity activity, Toolbar toolbar) {
        // The font is loaded from assets on every call. A missing asset file throws at this point.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), TOOLBAR_FONT);
        // Only direct TextView children are changed. The toolbar adds its title and subtitle views
        // only once they are set, so this must run after setTitle and setSubtitle.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
