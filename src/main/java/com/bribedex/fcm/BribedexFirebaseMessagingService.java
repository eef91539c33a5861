/*
 * Turns each incoming FCM message into actions inside the app. The notification title and body and
 * the numeric "id" from the data map form a PushNotificationAlert, and the body is broadcast
 * inside the app. PushNotifier then shows a notification whose target depends on the id. Ids 1012
 * and 1013 put a chat receiver into the shared ChatReceiverRegistrar singleton before opening
 * ChatActivity, and id 1014 opens HealthExpertChatActivity. Alerts the notifier reports as type
 * 1004 also get a panic broadcast that carries the whole notification.
 */
package com.bribedex.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bribedex.bribedex.app.activities.HealthExpertChatActivity;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;
import com.bribedex.bribedex.app.entities.PushNotificationAlert;
import com.bribedex.bribedex.app.entities.PushNotificationAlertData;
import com.bribedex.bribedex.app.receivers.ChatMessageReceiver;
import com.bribedex.bribedex.app.receivers.OrgChatMessageReceiver;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.PushNotifier;
import com.bribedex.lifetronschatlib.activity.ChatActivity;
import com.bribedex.lifetronschatlib.registry.ChatReceiverRegistrar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service that receives push messages from Firebase and routes them to
 * notifications and broadcasts.
 */
public class BribedexFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when there is a message pushed to this device through FCM
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleNotification(remoteMessage);
        Log.d("", "");
    }

    protected void handleNotification(final RemoteMessage message) {

        // Title, body and id are read before the try block. A message without a notification
        // payload, or whose "id" is missing or not a number, therefore fails here and never
        // reaches the catch at the end.
        final String title = message.getNotification().getTitle();
        final String body = message.getNotification().getBody();

        final Map<String, String> data = message.getData();
        final int id = Integer.parseInt(data.get("id"));

        final Context context = getApplicationContext();

        try {

            final BribedexPushNotification pushNotification = new BribedexPushNotification();
            PushNotificationAlert alert = new PushNotificationAlert();

            alert.setId(id);
            alert.setTitle(title);
            alert.setBody(body);

            pushNotification.setAlert(alert);

            if (pushNotification != null && alert != null) {

                /*
                 * Step 1: Broadcast the message body to any registered listeners.
                 */

                broadcastMessage(context, alert.getBody());

				/*
                 * Step 2: Build the notification for this alert.
                 */
                PushNotifier notifier = PushNotifier.create(context, pushNotification);

                // The notifier's type check is tested first, and the other branches compare the
                // alert id directly. An id that matches none of them falls through to
                // showDashboard(2).
                if (notifier.isAlertOfType1010()) {
                    notifier.showDashboard(5);
                } else if (pushNotification.getAlert().getId() == 1012 || pushNotification.getAlert().getId() == 1013) {
                    try {
                        // Without an "other" field the method shows showDashboard(2) and returns,
                        // which also skips the panic check further down.
                        if (!data.containsKey("other")) {
                            notifier.showDashboard(2);
                            return;
                        }

                        JSONObject json = new JSONObject(data.get("other"));

                        // uid and display_name are required and throw JSONException when absent,
                        // which the catch below handles. user_id is optional, so sender stays 0
                        // when it is missing or not an int.
                        String uid = json.getString("uid");
                        String displayName = json.getString("display_name");
                        int sender = 0;

                        try {
                            if (json.has("user_id"))
                                sender = json.getInt("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The registrar is a singleton, so the receiver chosen here replaces
                        // whatever was set before. After it is set, the clear-on-unregister flag
                        // is switched on.
                        if (pushNotification.getAlert().getId() == 1012) {
                            ChatReceiverRegistrar.getInstance().setReceiver(new ChatMessageReceiver());
                        } else if (pushNotification.getAlert().getId() == 1013) {
                            ChatReceiverRegistrar.getInstance().setReceiver(new OrgChatMessageReceiver());
                        }
                        ChatReceiverRegistrar.getInstance().setClearOnUnregister(true);

                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("ChatWithUserId", uid);
                        intent.putExtra("ChatWithUserName", displayName);

                        notifier.notify2(intent, sender);

                    } catch (NullPointerException | JSONException e) {
                        e.printStackTrace();
                        notifier.showDashboard(-1);
                    }

                } else if (pushNotification.getAlert().getId() == 1014) {
                    try {
                        if (!data.containsKey("other")) {
                            notifier.showDashboard(2);
                            return;
                        }

                        JSONObject json = new JSONObject(data.get("other"));

                        // Only sender_uid is read for this chat, and notify2 gets 0 as the sender.
                        String uid = json.getString("sender_uid");

                        Intent intent = new Intent(context, HealthExpertChatActivity.class);
                        intent.putExtra("ChatWithUserId", uid);

                        notifier.notify2(intent, 0);

                    } catch (NullPointerException | JSONException e) {
                        e.printStackTrace();
                        notifier.showDashboard(-1);
                    }

                } else {
                    notifier.showDashboard(2);
                }

                // Runs for every path above that neither returned early nor threw out to the outer
                // catch.
                if (notifier.isAlertOfType1004()) {
                    // Who needs help and where come in the push's "other" data.
                    pushNotification.setData(JsonUtils.fromJson(PushNotificationAlertData.class, data.get("other")));
                    Intent panicAlertIntent = new Intent("com.bribedex.bribedex.app.PANIC_ALERT");

                    // Embed the notification containing the alert details
					// for the panic alert
                    panicAlertIntent.putExtra("key_panic_alert",
                            pushNotification);
                    // setPackage limits delivery to receivers inside this app.
                    panicAlertIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(panicAlertIntent);
                }
            }
        } catch (Exception e) {
            // Any other failure, such as one from JsonUtils or PushNotifier, is only printed.
            e.printStackTrace();
        }
    }

    // ##########################################################################################
    // -------------------------- INTERNAL/EXTERNAL MESSAGING ------------------------------
    void broadcastMessage(Context context, String message) {

        // Send the message body to all registered listeners
        Intent pushNotificationIntent = new Intent("com.bribedex.bribedex.app.DISPLAY_MESSAGE");
        pushNotificationIntent.putExtra("message", message);
        // The body goes out under the "message" extra, and only receivers in this package for that
        // action get it.
        pushNotificationIntent.setPackage(context.getPackageName());

        context.sendBroadcast(pushNotificationIntent);
    }
}
