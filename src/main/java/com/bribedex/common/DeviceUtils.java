/*
 * Groups stateless device helpers, each working only on the Context or Activity passed in: soft
 * keyboard, links, connectivity, battery, location, dialogs, running services and hashing. No
 * fields are kept, so getInstance just returns a fresh object and the methods can be called in any
 * order. getUserLocationJson builds on getLastKnownLocation, which asks PermissionHelper before it
 * touches the location service. Several helpers catch their own exceptions and return a default
 * instead of throwing.
 */
package com.bribedex.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.bribedex.bribedex.app.utils.Logger;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
        This class does all the utilities that need to be done that are for the device/phone,
        like checking internet connection, showing alert dialogs, getting location and more...
*/

public class DeviceUtils {

    /**
     * Each call builds a new object; since the class holds no state, any instance behaves the
     * same.
     */
    public static DeviceUtils getInstance() {
        return new DeviceUtils();
    }

    public DeviceUtils() {
        super();
    }

    public void hideKeyboard(Activity context) {
        // With no focused view there is no window token to target, so the keyboard is left as it
        // is.
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void openUrl(String url, Context context) {
        try {
            // Any failure, such as no app able to handle the VIEW intent, is printed and
            // swallowed, so the caller gets no sign that nothing opened.
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isInternetOn2(Context context) {

        // connected tracks Wi-Fi and connected2 tracks mobile data; either one being connected
        // counts as online.
        boolean connected = false, connected2 = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] connectionDetec = connectivityManager
                    .getAllNetworkInfo();

            for (NetworkInfo netInfo : connectionDetec) {
                // Type names are matched case-insensitively, and network types other than WIFI and
                // MOBILE are ignored.
                if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (netInfo.isConnected())
                        connected = true;
                if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (netInfo.isConnected())
                        connected2 = true;
            }
            if (connected || connected2)
                return true;
            else
                return false;

        } catch (Exception ex) {
            Logger.logDebug("Internet Connection Check", "[ConnectionVerifier] inside isInternetOn() Exception is : " + ex.toString());

            // connections found before the failure still count
            return connected || connected2;
        }

    }

    public boolean isValidEmail(String email) {

        return Boolean.valueOf(email.matches(
                "^((\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*)\\s*[,]{0,1}\\s*)+$"));
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getDeviceToken(Context context) {
        return "";
    }

    public String getPushToken(Context context) {
        return "";
    }

    public double toFahrenheitScale(float in_CentigradeValue) {
        // Computed in float and widened to double; for example, 100 gives 100 * 9 / 5 + 32 = 212.
        return (in_CentigradeValue * 9 / 5 + 32);
    }

    /* Get the current battery level */
    public int getBatteryLevel(Context context) {
        int batteryLevel = 0;
        try {
            // Registering a null receiver for the sticky battery broadcast just returns its last
            // Intent without subscribing to updates.
            Intent batteryIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // EXTRA_LEVEL is returned as reported, without scaling. A missing extra yields -1, and
            // a null intent throws inside the try, so the result stays 0.
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,
                    -1);
            batteryLevel = level;
        } catch (Exception e) {
            // battery level stays 0
        }
        return batteryLevel;
    }

    public Location getLastKnownLocation(Context mContext) {

        Location result = null;
        try {
            // Without location permission it returns null before any LocationManager call.
            if (!PermissionHelper.getInstance().hasLocationPermission(mContext)) return result;
            LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (null == mLocationManager)
                return null;
            try {
                // The first choice is the best currently enabled provider for a default Criteria;
                // a SecurityException here returns null at once.
                String locationProvider = mLocationManager.getBestProvider(new Criteria(), true);
                if (locationProvider != null) {
                    result = mLocationManager.getLastKnownLocation(locationProvider);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                return result;
            }
            // When that provider has no cached fix, GPS is tried before network, each only if its
            // provider is enabled.
            if (result != null)
                return result;

            else {

                mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (mLocationManager == null)
                    return result;

                boolean network_enabled = false, gps_enabled = false;
                try {
                    gps_enabled = mLocationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    network_enabled = mLocationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    // With both providers disabled, the empty statement leaves result null.
                    if (network_enabled == false && gps_enabled == false)
                        ;
                    else {
                        if (gps_enabled && mLocationManager != null) {

                            result = mLocationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                        if (result != null)
                            return result;
                        // Network is asked only when GPS gave nothing, so a GPS fix wins whenever
                        // both exist.
                        if (network_enabled && mLocationManager != null) {
                            result = mLocationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }catch (Exception ex){
        }
        // Any other exception is swallowed by the outer catch, so the method returns whatever was
        // found so far, possibly null.
        return result;
    }


    //check if Location is enabled in gps settings
    public boolean isLocationEnabled(Context context) {
        boolean gps_enabled, network_enabled;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as enabled if either the GPS or the network provider is on.
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps_enabled || network_enabled)
            return true;
        else
            return false;
    }


    public JSONObject getUserLocationJson(Context context) {
        // Reuses getLastKnownLocation, so missing permission or no fix leads to the else branch
        // with blank fields.
        Location location = getLastKnownLocation(context);
        JSONObject jsonobject = new JSONObject();
        if (location != null) {

            try {

                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // At most one match is requested, and only the first entry is read.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                // If geocoding returns no addresses or throws, the object comes back with no keys
                // at all, unlike the blank-field record built when there is no location.
                if (addresses != null && addresses.size() > 0) {
                    // "$id" holds what LoginPrefs returns for "UserID", with 0 passed as its
                    // default.
                    jsonobject.put("$id", LoginPrefs.getInt(context, "UserID", 0));
                    jsonobject.put("City", addresses.get(0).getLocality());
                    jsonobject.put("State", addresses.get(0).getAdminArea());
                    jsonobject.put("Country", addresses.get(0).getCountryName());
                    jsonobject.put("address", addresses.get(0).getAddressLine(0));
                    jsonobject.put("Zip", addresses.get(0).getPostalCode());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                jsonobject.put("$id", LoginPrefs.getInt(context, "UserID", 0));
                jsonobject.put("City", "");
                jsonobject.put("State", "");
                jsonobject.put("Country", "");
                jsonobject.put("address", "");
                jsonobject.put("Zip", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonobject;
    }

    public void showDialog(Context humanSpeed, String message,
                           String positiveButtonText, String negativeButtonText,
                           DialogInterface.OnClickListener onClickListener) {

        // The dialog cannot be dismissed by the back key or an outside tap, so the user must press
        // one of the two buttons.
        AlertDialog ab = new AlertDialog.Builder(humanSpeed).create();
        ab.setMessage(message);
        ab.setCancelable(false);
        // One listener serves both buttons; it tells them apart by the which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ab.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
                onClickListener);
        ab.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText,
                onClickListener);
        ab.show();
    }

    public void showTitledDialog(Context humanSpeed, String title, String message,
                                 String positiveButtonText, String negativeButtonText,
                                 DialogInterface.OnClickListener onClickListener) {

        AlertDialog ab = new AlertDialog.Builder(humanSpeed).create();
        // Same as showDialog, with a title added.
        ab.setTitle(title);
        ab.setMessage(message);
        ab.setCancelable(false);
        ab.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
                onClickListener);
        ab.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText,
                onClickListener);
        ab.show();
    }

    public void showAlertDialog(Context humanSpeed, String title,
                                String message, String positiveButtonText,
                                String negativeButtonText,
                                DialogInterface.OnClickListener positiveButtonClick,
                                DialogInterface.OnClickListener negativeButtonClick) {
        // Unlike the two dialogs above, this one keeps the builder's default cancelable setting,
        // so dismissing it with back runs neither button callback.
        new AlertDialog.Builder(humanSpeed).setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveButtonClick)
                .setNegativeButton(negativeButtonText, negativeButtonClick)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name against every entry the system
        // reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static final String md5(final String s){
        final String MD5 = "MD5";
        try{
            //Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest){
                // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes 255 and "ff".
                // Single digits get a leading zero, so 10 becomes "0a", and the result is always
                // 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    public boolean isGooglePlayAvailable(Context context){
        // True only when the availability check reports SUCCESS; every other status, such as an
        // outdated or missing install, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

}
