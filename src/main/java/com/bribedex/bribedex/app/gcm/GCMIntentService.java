/*
 * Handles GCM callbacks for registration, incoming messages, deleted-message notices and errors,
 * and passes text for each of these to MessageHelper.displayMessage. The registration id is saved
 * to preferences. An incoming message is parsed from JSON; when it has an alert, PanicAlertHandler
 * processes it, and a panic alert is broadcast within this app. A deleted-messages notice becomes
 * a system notification through showNotification, which reads a code from the text, picks a title
 * by that code and opens the main menu when tapped.
 */
package com.bribedex.bribedex.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bribedex.helpers.PreferenceWriter;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;
import com.bribedex.bribedex.app.entities.PushNotificationAlert;
import com.bribedex.bribedex.app.utils.AppLog;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.PanicAlertHandler;

public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

	public GCMIntentService(){
        // The base class receives this string as the sender id it registers with.
        super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device registered: regId = " + registrationId);
        MessageHelper.displayMessage(context, "Your device registred with GCM");
        // Stored under "Gcm_Reg_Id" so that other code can read the current registration id.
        PreferenceWriter.saveString(context, "Gcm_Reg_Id", registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device unregistered");
        MessageHelper.displayMessage(context, getString(R.string.gcm_unregistered));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

        // The payload is the JSON string in the "message" extra; a null payload skips all
        // processing.
        String message = intent.getExtras().getString("message");

        AppLog.log(message);

        if(message != null){
            BribedexPushNotification pushNotification = JsonUtils.fromJson(BribedexPushNotification.class, message);
            // If the parsed notification has no alert, nothing is shown or broadcast.
            PushNotificationAlert notification = pushNotification.getAlert();

            if(notification != null){

                MessageHelper.displayMessage(context, notification.getMessage());

                PanicAlertHandler panicAlertHandler = PanicAlertHandler.create(context, pushNotification);
                panicAlertHandler.process();

                if(panicAlertHandler.isPanicAlert()){
                    Intent intent2 = new Intent("com.bribedex.bribedex.app.PANIC_ALERT");
                    // Setting the package limits delivery to receivers in this app; the full push
                    // notification travels under "key_panic_alert".
                    intent2.setPackage(context.getPackageName());
                    intent2.putExtra("key_panic_alert", pushNotification);
                    context.sendBroadcast(intent2);
                }
            }
        }

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMIntentService", "Received deleted messages notification");
		// The count of deleted messages is formatted into the string resource.
		String message = getString(R.string.gcm_deleted, total);
		MessageHelper.displayMessage(context, message);

        if(message != null){
            showNotification(context, message);
        }

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
        MessageHelper.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
        Log.i("GCMIntentService", "Received recoverable error: " + errorId);
        MessageHelper.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// Whatever the base class returns is passed on unchanged.
		return super.onRecoverableError(context, errorId);
	}

    // The message has the form "<code>~<content>"
    private static void showNotification(Context context, String message){
        String[] tokens;
        String title = "";
        String content = "";
        int code = 0;

        // The first token is parsed as the integer code and the second becomes the content; any
        // further tokens are ignored. For example "2~Hello" gives code 2 and content "Hello". A
        // first token that is not a number makes parseInt throw NumberFormatException.
        if(message != null && message.split("~").length != 0){
            tokens = message.split("~");

            for(int i = 0; i < tokens.length; i++){

                switch (i){
                    case 0: code = Integer.parseInt(tokens[i]);
                        break;

                    case 1: content = tokens[i];
                        break;

                    default: break;
                }

            }
        }

        // Codes 2, 4 and 8 also send an in-app broadcast with an empty "message" extra.
        if(code == 2 || code == 4 || code == 8) {
            Intent intent = new Intent("com.bribedex.bribedex.app.NOTIFICATION_RECIEVED");
            intent.putExtra("message", "");
            context.sendBroadcast(intent);
        }

        // Maps the code to a title; any code not listed, including 0 when no number was read, gets
        // "New Notification". Code 3, for example, gives "Panic Alert".
        title = (code == 2)? "Friend Request":
                (code == 3)? "Panic Alert":
                        (code == 4)? "Org Alert":
                                (code == 5)? "Blood Request":
                                        (code == 6)? "Accepted Blood Request":
                                                (code == 8)? "School Alert": "New Notification";

        Intent mainIntent = new Intent(context, MainMenuActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The code is saved under "CODE" in preferences before the notification is shown.
        PreferenceWriter.saveInt(context, "CODE", code);

        // Tapping the notification opens the main menu, and FLAG_ACTIVITY_CLEAR_TOP clears any
        // activities stacked above it.
        PendingIntent intent = PendingIntent.getActivity(context, 0, mainIntent, 0);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The title is a fixed string; the code-based title is the body text, and the parsed
        // content appears only as the ticker.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("CareNet")
                .setTicker(content)
                .setContentText(title)
                .setSmallIcon(R.drawable.bribedex)
                .setContentIntent(intent)
                .setSound(defaultSound)
                .setVibrate(new long[] { 0, 500, 1000 })
                .setAutoCancel(true)
                .build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so each new one replaces the one shown before.
        nm.notify(0, notification);
    }

}
