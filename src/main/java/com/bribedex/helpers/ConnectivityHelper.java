package com.bribedex.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.bribedex.common.DeviceUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import org.json.JSONObject;

/**
 * Device helpers of the old screens: network and location state, device identifiers, bitmap
 * shaping for avatars, the spinner animation of their progress bars, and a yes/no dialog.
 */
public class ConnectivityHelper {

    private static ConnectivityHelper instance;

    public static synchronized ConnectivityHelper getInstance() {
        if (instance == null) {
            instance = new ConnectivityHelper();
        }
        return instance;
    }

    /** The form passwords are sent in: the lowercase hex MD5 the sign-in screens also send. */
    public static String encrypt(String text) {
        return DeviceUtils.md5(text);
    }

    public boolean isNetworkAvailable(Context context) {
        return DeviceUtils.getInstance().isInternetOn2(context);
    }

    /**
     * Same check as isNetworkAvailable.
     */
    public boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean isLocationEnabled(Context context) {
        return DeviceUtils.getInstance().isLocationEnabled(context);
    }

    /** "Country", "State", "City" and "address" of the last known location ("" when unknown). */
    public JSONObject getLocationDetails(Context context) {
        return DeviceUtils.getInstance().getUserLocationJson(context);
    }

    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        return DeviceUtils.getInstance().isServiceRunning(context, serviceClass);
    }

    public String getDeviceId(Context context) {
        return DeviceUtils.getInstance().getAndroidId(context);
    }

    public String getImeiOne(Context context) {
        return getImei(context, 0);
    }

    public String getImeiTwo(Context context) {
        return getImei(context, 1);
    }

    /** The IMEI of the given SIM slot, or "" where the device has none or withholds it. */
    private String getImei(Context context, int slot) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // From Android 10, ordinary apps get a SecurityException here, so "" is returned.
                imei = telephonyManager.getImei(slot);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Never returns null.
        return imei != null ? imei : "";
    }

    /** Signs the user out on this device: clears the stored session, settings and local tables. */
    public void clearUserData(Context context) {
        UserSession.getInstance().logout(context);
    }

    public void showConfirmDialog(Activity activity, String message, String positiveText, String negativeText,
                                  DialogInterface.OnClickListener listener) {
        DeviceUtils.getInstance().showDialog(activity, message, positiveText, negativeText, listener);
    }

    /** The bitmap scaled to size x size pixels and cut to a circle. */
    public Bitmap getRoundedBitmap(Bitmap bitmap, int size) {
        // Scaled to a square first, so a 100x50 image at size 48 is stretched to 48x48, not
        // cropped.
        Bitmap scaled = resizeBitmap(bitmap, size);
        // ARGB_8888 keeps the corners outside the circle transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle must be drawn first. SRC_IN then keeps bitmap pixels only where the circle
        // already is.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, size, size);
        // The full source rect is mapped onto the full output, because scaled is already size x
        // size.
        canvas.drawBitmap(scaled, rect, rect, paint);
        return output;
    }

    /** The bitmap scaled to size x size pixels. */
    public Bitmap resizeBitmap(Bitmap bitmap, int size) {
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public Animation getProgressAnimation(ProgressBar progressBar) {
        // Returns a new animation on each call.
        return createProgressAnimation(progressBar);
    }

    public Animation getLoadingAnimation(ProgressBar progressBar) {
        return createProgressAnimation(progressBar);
    }

    /** An endless turn around the progress bar's centre, one turn a second. */
    public Animation createProgressAnimation(ProgressBar progressBar) {
        // The 0.5 relative pivots put the centre of rotation at the middle of the view.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        // Runs until clearAnimation is called, as the tabs do when their reply arrives.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        return rotation;
    }
}
