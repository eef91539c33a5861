package com.bribedex.bribedex.app.location;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;

import java.util.ArrayList;
import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService
{
	public GeofenceTransitionsIntentService()
	{
		// use the superclass constructor to set a tag for worker thread.
		super("GeofenceTransitionsIntentService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	// Handles an incoming geofence transition event

	@Override
	protected void onHandleIntent(Intent intent)
	{
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		// Error events carry no transition or geofences, so they are dropped without a
		// notification.
		if (geofencingEvent.hasError())
		{
			return;
		}

		// Only enter and exit transitions are reported; any other type returns without notifying.
		switch (geofencingEvent.getGeofenceTransition())
		{
		case Geofence.GEOFENCE_TRANSITION_ENTER:
		case Geofence.GEOFENCE_TRANSITION_EXIT:
			break;
		default:
			return;
		}

		// Get the geofences that were triggered
		List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();

		// Send notification
		String notificationDetails = buildNotificationText(this, geofencingEvent.getGeofenceTransition(), triggeredGeofences);
		sendNotification(notificationDetails);

		// Log text for debugging
		Log.i("GeofenceTransitionsIntentService", notificationDetails);
	}

	private String buildNotificationText(Context context, int transition, List<Geofence> triggeredGeofences)
	{
		String transitionName = transitionName(transition);

		ArrayList<String> triggeredGeofencesId = new ArrayList<String>();
		// Ids are joined in the order the event lists them, e.g. two fences "home" and "work" give
		// "Entered: home, work".
		for (Geofence geofence : triggeredGeofences)
		{
			triggeredGeofencesId.add(geofence.getRequestId());
		}
		String triggeredGeofencesAsString = TextUtils.join(", ", triggeredGeofencesId);

		return (transitionName + ": " + triggeredGeofencesAsString);
	}

	private void sendNotification(String notificationText)
	{
		// Create explicit content Intent that starts the main Activity
		Intent notificationIntent = new Intent(getApplicationContext(), MainMenuActivity.class);

		// Construct a task stack
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		// Adds the main Activity to the task stack as the parent
		stackBuilder.addParentStack(MainMenuActivity.class);

		// Push the content Intent onto the stack
		stackBuilder.addNextIntent(notificationIntent);

		// Get a PendingIntent containing the entire back stack
		PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Prepare the notification with all of its features
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.bribedex)
		.setContentTitle(notificationText)
		.setContentText("Geofence transaction text")
		.setContentIntent(notificationPendingIntent)
		.setSound(uri)
		.setVibrate(new long[]
		{ 0, 500, 1000 });
		builder.setAutoCancel(true);

		// Get an instance of the Notification Manager
		NotificationManager notifyManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Build the notification and post it
		notifyManager.notify(0, builder.build());
	}

	private String transitionName(int transitionType)
	{
		switch (transitionType)
		{
		case Geofence.GEOFENCE_TRANSITION_ENTER:
			return "Entered";
		case Geofence.GEOFENCE_TRANSITION_EXIT:
			return "Exited";
		default:
			return "Unknown";
		}
	}
}
