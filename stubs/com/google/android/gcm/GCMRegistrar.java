package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar (Google's GCM service can't be had): keeps
 * the registration id on the device; register() makes one up and broadcasts it to the app as the
 * service's registration reply, which the app's GCMBroadcastReceiver passes to its intent service.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Every device here can take GCM messages. */
    public static void checkDevice(Context context) {
    }

    /** The app's manifest is not checked. */
    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        reply.setPackage(context.getPackageName());
        reply.addCategory(context.getPackageName());
        reply.putExtra("registration_id", UUID.randomUUID().toString());
        context.sendBroadcast(reply);
    }

    /** Nothing to release: no receivers are kept. */
    public static void onDestroy(Context context) {
    }

    /** The stored registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        // No app-version check here; the GCM library returns "" after an app update.
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
