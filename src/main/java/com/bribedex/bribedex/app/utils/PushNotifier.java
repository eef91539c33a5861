/*
 * Turns one push payload into a posted system notification that opens an activity when tapped. A
 * caller gets an instance from create, may test the alert id with the two type checks, then calls
 * showDashboard, or notify2 with its own intent. Either path builds the PendingIntent and posts
 * the notification, and title and text always come from the payload's alert.
 */
package com.bribedex.bribedex.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;
import com.bribedex.bribedex.app.renew.dashboard.NewDashboardActivity;

/**
 * Builds and posts a system notification from a BribedexPushNotification; the alert must be
 * non-null for every method here.
 */
public class PushNotifier {
    private Context context;
    private BribedexPushNotification notification;

    private PushNotifier(Context context, BribedexPushNotification notification) {
        this.notification = notification;
        this.context = context;
    }

    public static PushNotifier create(Context context, BribedexPushNotification notification) {
        return new PushNotifier(context, notification);
    }

    public boolean isAlertOfType1004() {
        return notification.getAlert().getId() == 1004;
    }

    public boolean isAlertOfType1010() {
        return notification.getAlert().getId() == 1010;
    }


    /**
     * A position of -1 selects the dashboard activity through a comparison of fixed strings, which
     * resolves to DashboardActivity. Any other value opens MainActivity with the position as an
     * extra. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the target,
     * and passing 0 makes notify2 pick a random id.
     */
    public void showDashboard(int dashboardPosition) {
        Intent notificationIntent = null;
        if (dashboardPosition == -1) {
            if ("standard".equals("fitness"))
                notificationIntent = new Intent(context, NewDashboardActivity.class);
            else if ("standard".equals("standard"))
                notificationIntent = new Intent(context, DashboardActivity.class);
        } else {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", dashboardPosition);
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notify2(notificationIntent, 0);
    }


    public void notify2(Intent notificationIntent, int uniqueId) {
        // Zero means pick an id: Math.random() of 0.42317 gives 4231, so ids fall in 0 to 9999. An
        // id that is already showing gets that notification replaced.
        if (uniqueId == 0)
            uniqueId = (int) (Math.random() * 10000);

        String notificationTitle = notification.getAlert().getTitle();
        String notificationDetails = notification.getAlert().getBody();

        // The notification's id is the request code, so each notification keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT updates only a notification posted again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Auto-cancel removes the notification once tapped; the vibration pattern waits 0 ms,
        // vibrates 500 ms, then pauses 1000 ms.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle((CharSequence) notificationTitle)
                .setContentText(notificationDetails)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{0, 500, 1000})
                .setAutoCancel(true).build();

        ((android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE)).
                notify(uniqueId, notification);
    }

}
