/*
 * Groups UI helpers: loading a remote image into an ImageView through the shared image cache,
 * distance and reverse-geocoded place names from coordinates, call and SMS intents, and
 * AlertDialog builders. The image, distance and geocoding methods are static synchronized, so
 * calls to them run one at a time on the class lock. The geocoding calls block while the lookup
 * runs. Empty phone numbers fall back to MessageUtils.showMessage, and showConfirmDialog delegates
 * to showAlertDialog.
 */
package com.bribedex.bribedex.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.bribedex.app.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class UiHelper{


    /**
     * Does nothing for a null view or a null or empty URL. The request goes through the singleton
     * ImageCacheManager's loader, and the listener writes only to imageView.
     */
    public static synchronized void loadImage(String imageUrl, final ImageView imageView) {

        if (null != imageView && null != imageUrl && !imageUrl.isEmpty()) {
            ImageCacheManager.getInstance().getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.logDebug("Image", "Image Load Error: " + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call onResponse at once with a null bitmap when the image is not
                    // cached, then call it again when the image arrives. This check leaves the
                    // view unchanged until a bitmap exists.
                    if ( null != response.getBitmap()) {
                        imageView.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }
    }
    /**
     * Location.distanceTo gives meters as a float. The value is divided by 1000 and formatted with
     * up to two decimals in the default locale, so 1234.5 m becomes "1.23". A zero distance, as
     * for identical points, returns null instead of "0".
     */
    public static synchronized String calculateDistanceKm(double sLat, double sLong, double eLat, double eLong) {
        Location locationA;
        Logger.logMessage("Start: lat=" + sLat + " long=" + sLong + " End lat=" + eLat + " long=" + eLong);
        locationA = new Location("Start Location");
        locationA.setLatitude(sLat);
        locationA.setLongitude(sLong);
        Location locationB = new Location("End Location");
        locationB.setLatitude(eLat);
        locationB.setLongitude(eLong);
        float distance = locationA.distanceTo(locationB);// in meters
        float distanceKm= (distance / 1000);
        return distanceKm > 0 ? new DecimalFormat("#.##").format(distanceKm) : null;
    }
    public static synchronized String getCityName(Context context,double latitude,double longitude)
    {
        String cityName =null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            // Asks for at most one result. A failed lookup throws IOException, which is printed,
            // and null is returned. Null is also returned when nothing matches or the match has no
            // locality.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0)
                cityName =  addresses.get(0).getLocality();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return cityName;
    }
    public static synchronized String getFullAddress(Context context,double latitude,double longitude)
    {
        String addressLine1 =null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                addressLine1 = addresses.get(0).getSubLocality();
                // Address line 0 is prepended only when the address has at least one line. A missing part
                // shows as the text "null".
                addressLine1 = addresses.get(0).getMaxAddressLineIndex() >= 0 ? addresses.get(0).getAddressLine(0) + ", " + addressLine1 : addressLine1;
                addressLine1 += ", " + addresses.get(0).getLocality() +
                        "\n" + addresses.get(0).getAdminArea() + ", " + addresses.get(0).getCountryName();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return addressLine1;
    }

    public static void callPhone(Context context, String number) {
        if(number!=null && !number.isEmpty()){
            try {
                // ACTION_CALL dials at once and needs the call permission. Without that permission
                // the SecurityException is printed and nothing is shown to the user.
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            } catch (SecurityException ex)
            {
                ex.printStackTrace();
            }
        }else{
            MessageUtils.showMessage(context,context.getResources().getString(R.string.phone_number_not_available));
        }
    }
    public static void sendSms(Context context, String number) {
        if(number!=null && !number.isEmpty()) {
            // ACTION_VIEW on an sms: URI opens a messaging app with the number filled in; nothing
            // is sent by this call.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
            context.startActivity(sendIntent);
        }else {
            MessageUtils.showMessage(context,context.getResources().getString(R.string.phone_number_not_available));
        }
    }
    /**
     * One listener serves every button, so it must tell them apart by its which argument
     * (BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL). The title and the neutral button are
     * skipped when null or empty, while the positive and negative buttons are always set.
     */
    public static void showAlertDialog(Context context, String title, String message, String positiveButtonTitle, String negativeButtonTitle, String neutralButtonTitle, DialogInterface.OnClickListener clickEventListener, boolean cancellable)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        if(null!=title && title.length()>0)
            alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(cancellable);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonTitle, clickEventListener);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,negativeButtonTitle, clickEventListener);
        if(null !=neutralButtonTitle && neutralButtonTitle.length()>0)
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,neutralButtonTitle, clickEventListener);
        alertDialog.show();
    }
    /**
     * The listener's which argument is the index of the tapped entry in items.
     */
    public static void showListDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener clickEventListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setItems(items, clickEventListener);
        // Create the AlertDialog object
        builder.create().show();
    }
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener clickEventListener)
    {
        // The dialog is cancellable and has no neutral button.
        showAlertDialog(context, title, message, "YES", "NO", null, clickEventListener, true);
    }
}
