package com.bribedex.bribedex.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.bribedex.helpers.PreferenceWriter;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;

/**
 * Handles one push that reached the old GCM service: posts it as a notification that opens the
 * old main menu, on the screen its "CODE" picks (3, the friends' map, for a panic alert; 2, the
 * notifications, for anything else).
 */
public class PanicAlertHandler {

    private final Context context;
    private final BribedexPushNotification notification;

    private PanicAlertHandler(Context context, BribedexPushNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public static PanicAlertHandler create(Context context, BribedexPushNotification notification) {
        return new PanicAlertHandler(context, notification);
    }

    /** Panic alerts come with alert id 1004. */
    public boolean isPanicAlert() {
        // A push without an alert is not a panic alert.
        return notification.getAlert() != null && notification.getAlert().getId() == 1004;
    }

    /**
     * Expects a notification with an alert: the title, body and id below are read from it.
     */
    public void process() {
        // One shared key, so a later push overwrites the screen chosen by an earlier one.
        PreferenceWriter.saveInt(context, "CODE", isPanicAlert() ? 3 : 2);

        Intent intent = new Intent(context, MainMenuActivity.class);
        // CLEAR_TOP reuses a running main menu and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. Newer Android versions require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification posted = new NotificationCompat.Builder(context)
                .setContentTitle(notification.getAlert().getTitle())
                .setContentText(notification.getAlert().getBody())
                .setSmallIcon(R.drawable.bribedex)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert id is the notification id. A push with the same id, such as every panic alert
        // at 1004, replaces the one already shown.
        manager.notify(notification.getAlert().getId(), posted);
    }
}
