/*
 * Parses parts of a JSON response into model objects through JsonUtils, and checks whether the
 * device has a connection. Both parse methods return null instead of throwing, so callers must
 * treat null as missing or unparseable data. Two connectivity checks scan every network the
 * ConnectivityManager reports and accept any connected Wi-Fi or mobile one. The third looks only
 * at the active network, and only isInternetOn3 can show a message to the user.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bribedex.bribedex.app.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {


    /**
     * Returns null when key is null, when the key is absent, or when reading or conversion fails.
     * A null jsonObject also gives null, because the generic catch absorbs its
     * NullPointerException. The array is turned back into a string so JsonUtils can map it to the
     * element type given as an array class.
     */
    public static <T> ArrayList<T> parseJsonArray(JSONObject jsonObject, String key, Class<T[]> clazz) {
        ArrayList<T> items = null;

        if (key != null) {
            try {
                if (jsonObject.has(key))
                    items = JsonUtils.fromJsonArrayList(clazz, jsonObject.getJSONArray(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * A null key parses the whole object, and an absent key returns null at once. A value under
     * the key that is not a JSON object throws JSONException, which is caught, so the result stays
     * null.
     */
    public static <T> T parseJsonObject(JSONObject jsonObject, String key, Class<T> clazz) {
        T item = null;
        String itemString = null;

        try {
            if (key != null) {
                if (jsonObject.has(key))
                    itemString = jsonObject.getJSONObject(key).toString();
                else
                    return item;
            } else
                itemString = jsonObject.toString();

            item = JsonUtils.fromJson(clazz, itemString);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Any failure while querying, such as a null service, is logged and leaves both flags false,
     * so it counts as no connection and can trigger the message.
     */
    public static boolean isInternetOn3(Context ctx, boolean displayMessage) {
        ConnectivityManager cm = null;
        NetworkInfo networkInfo[] = null;
        boolean wifiConnected = false, mobileConnected = false;
        boolean isInternetAvailable = false;
        try {
            cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : networkInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        wifiConnected = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        mobileConnected = true;
            }
        } catch (Exception ex) {
            Logger.logDebug("Internet Connection Check",
                    "[ConnectionVerifier] inside isInternetOn() Exception is : "
                            + ex.toString());
        }

        if (wifiConnected || mobileConnected) {
            isInternetAvailable = true;
        }
        if (!isInternetAvailable && displayMessage) {
            MessageUtils.showMessage(ctx, ctx.getString(R.string.internet_is_not_available));
        }

        return isInternetAvailable;
    }

    /**
     * Same scan as isInternetOn3 without the message: the result is true when a Wi-Fi or mobile
     * network reported connected before any failure.
     */
    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager cm = null;
        NetworkInfo networkInfo[] = null;
        boolean wifiConnected = false, mobileConnected = false;
        boolean isInternetAvailable = true;
        try {
            cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : networkInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        wifiConnected = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        mobileConnected = true;
            }
        } catch (Exception ex) {
            Logger.logDebug("Internet Connection Check",
                    "[ConnectionVerifier] inside isInternetOn() Exception is : "
                            + ex.toString());
        }

        if (!wifiConnected && !mobileConnected)
            return false;
        return isInternetAvailable;
    }

    /**
     * Unlike the scans above, this checks only the network the system reports as active; no active
     * network, or an active one of another type, yields false.
     */
    public static boolean isNetworkActive(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }
        return false;
    }

}
