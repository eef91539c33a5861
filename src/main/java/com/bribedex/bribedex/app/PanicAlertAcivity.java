/*
 * Runs an emergency alert screen that counts down ten seconds, vibrating on each tick, and then
 * sends a panic alert unless the user cancels or leaves first. Tapping the panic button sends the
 * alert at once. With internet, the alert is a POST of the session location, and the reply swaps
 * the panic layout for the calm layout. Without internet, it texts every trustee flagged as an
 * emergency contact in the local database, asking for SEND_SMS first and resuming from
 * onRequestPermissionsResult. The timer is cancelled on back, on the panic tap, on any server
 * reply and on destroy.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PermissionHelper;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.activities.EmergencyInfoActivity;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.receivers2.SmsDeliveredReceiver;
import com.bribedex.bribedex.app.receivers2.SmsStatusReceiver;
import com.bribedex.bribedex.app.entities.Trustee;
import com.bribedex.bribedex.app.entities.TrusteeDao;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class PanicAlertAcivity extends BribedexBaseActivity {
    private Vibrator vibrator;
    private CountDownTimer countDownTimer;
    private CustomTextView countdownText;
    private ImageButton panicButton, cancelButton;
    /**
     * Device location read at the start of each sendPanicAlert call. The SMS text uses it, so an
     * offline send reached without that call finds it null and leaves out the map link.
     */
    private Location lastLocation;

    private LinearLayout panicButtonLayout;
    private LinearLayout calmButtonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateStub(R.layout.panic_alert_activity,R.id.layoutOuter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_close_icon);
        toolbar.setTitle("EMERGENCY ALERT !");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hides the base activity's panic button, since this screen is the alert itself.
        panicAlertFab.setVisibility(View.INVISIBLE);

        panicButtonLayout = (LinearLayout) findViewById(R.id.layoutPanicButton);
        calmButtonLayout = (LinearLayout) findViewById(R.id.layoutCalmButton);
        countdownText = (CustomTextView) findViewById(R.id.tvCountDown);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        cancelButton = (ImageButton) findViewById(R.id.btnSendCalmMessage);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without sending anything; the still-running timer is cancelled in
                // onDestroy.
                finish();
            }
        });

        panicButton = (ImageButton) findViewById(R.id.btnSendPanicAlert);
        panicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the timer first keeps onFinish from sending a second alert after this
                // tap.
                stopCountDown();
                sendPanicAlert();
            }
        });

        // The countdown starts as soon as the screen opens, so doing nothing ends in an alert
        // being sent.
        startCountDown();
    }

    private void startCountDown() {
        // Cancels any earlier timer so two countdowns never run at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        panicButtonLayout.setVisibility(View.VISIBLE);
        calmButtonLayout.setVisibility(View.INVISIBLE);

        countdownText.setVisibility(View.VISIBLE);
        // Ten seconds, ticking about once a second. The text shows whole seconds left, so 7400 ms
        // remaining shows 7, and each tick vibrates for 500 ms.
        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                countdownText.setText("" + millisUntilFinished / 1000);
                vibrator.vibrate(500);
            }

            // Reaching zero without a cancel sends the alert automatically.
            public void onFinish() {
                sendPanicAlert();
            }
        };
        countDownTimer.start();
    }

    private void stopCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countdownText.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPanicAlert() {
        lastLocation = DeviceUtils.getInstance().getLastKnownLocation(this);
        if (DeviceUtils.getInstance().isInternetOn2(this.getApplicationContext())) {
            LatLng userLocation = UserSession.getInstance().getCurrentLocation(context);
            JSONObject params;
            // With no session location, the body carries latitude and longitude 0,0 instead of
            // skipping the request.
            if (userLocation != null) {
                params = RequestBodies.locationBody(userLocation.latitude, userLocation.longitude);
            } else {
                params = RequestBodies.locationBody(0, 0);
            }
            // This activity is passed as the callback, so the reply arrives in onResponse.
            ApiClient.create(context, PanicAlertAcivity.this).post("api/user/panicalert", params);

        } else {
            // Offline: fall back to SMS, which needs the SEND_SMS permission
            if (!PermissionHelper.getInstance().hasPermission(this, Manifest.permission.SEND_SMS)) {
                // Request code 4 is matched in onRequestPermissionsResult, which sends the SMS
                // once the permission is granted.
                PermissionHelper.getInstance().requestSmsPermission(PanicAlertAcivity.this, 4);
            } else {
                sendOfflinePanicAlert();
            }
        }
    }

    @SuppressLint("NewApi")
    public void sendOfflinePanicAlert() {
        // Public so the permission callback can run it after SEND_SMS is granted.
        TrusteeDao trusteeDao = BribedexApplication.getInstance().getDaoSession().getTrusteeDao();
        if (trusteeDao == null) {
            Logger.logDebug("sendOfflinePanicAlert()", "Trustee Dao is null");
        } else {
            try {
                QueryBuilder<Trustee> qb = trusteeDao.queryBuilder();
                // Only trustees whose EmergencyContact flag is true are fetched.
                qb.where(TrusteeDao.Properties.EmergencyContact.eq(true)).list();
                List<Trustee> list = qb.list();
                if (list != null) {
                    // With no emergency contacts, the user gets a message and no SMS is sent.
                    if (list.size() == 0) {
                        MessageUtils.showMessage(context, context.getString(R.string.alertNoEmergencyContact));
                    } else {
                        for (Trustee trustee : list) {
                            String number = trustee.getMobileNumber();
                            // Trustees with a null or empty mobile number are skipped.
                            if (number != null && number.length() != 0) {
                                // The text is the first and last name from login preferences, each
                                // empty if unset, plus "needs your help!". A map link built from
                                // lastLocation's latitude and longitude is added only when a
                                // location is known.
                                String messgae = LoginPrefs.getString2(this,
                                        "FirstName", "")
                                        + " "
                                        + LoginPrefs.getString2(this,
                                        "LastName", "")
                                        + " needs your help!"
                                        + (lastLocation != null
                                        ? " View my current location https://www.google.com/maps/preview/@"
                                        + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + ",8z"
                                        : "");
                                sendSms(this, number, messgae);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception here ends the loop, so contacts after the failing one get no
                // message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the text into SMS-sized parts and sends them as one multipart message. The same sent
     * and delivered PendingIntents, which broadcast to the two receivers, are repeated once per
     * part so that each list matches the part count.
     */
    private void sendSms(Context ctx, String number, String message) {
        // ---sends an SMS message to another device---
        ArrayList<PendingIntent> sPI = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> dPI = new ArrayList<PendingIntent>();

        PendingIntent sentPI = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx,
                SmsStatusReceiver.class), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(ctx, 0,
                new Intent(ctx, SmsDeliveredReceiver.class), 0);
        try {
            SmsManager sms = SmsManager.getDefault();
            ArrayList<String> mSMSMessage = sms.divideMessage(message);
            for (int i = 0; i < mSMSMessage.size(); i++) {
                sPI.add(i, sentPI);
                dPI.add(i, deliveredPI);
            }
            sms.sendMultipartTextMessage(number, null, mSMSMessage,
                    sPI, dPI);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while dividing or sending shows a short toast instead of crashing the
            // alert screen.
            Toast.makeText(getBaseContext(), "SMS sending failed...",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(String url, String method, String requestId,
            JSONObject response, String error) {
        // Runs for every reply to this activity's requests, whatever error holds. It stops the
        // countdown and shows the calm layout in place of the panic one.
        super.onResponse(url, method, requestId, response, error);
        stopCountDown();
        panicButtonLayout.setVisibility(View.INVISIBLE);
        calmButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back stops the timer and closes the screen without sending an alert.
        stopCountDown();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once permission is granted, the SMS fallback runs straight away.
                    sendOfflinePanicAlert();
                } else {
                    // On denial, the rationale dialog asks again with code 4 only when the system
                    // says a rationale should be shown. Otherwise nothing is sent.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.SEND_SMS)) {
                        PermissionHelper.getInstance().showRationaleDialog(this,
                                4,
                                getResources().getString(R.string.send_sms_permission_msg1),
                                Manifest.permission.SEND_SMS);
                    }
                }
                // Returning here keeps code 4 from also reaching the default branch.
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void showMedicalDetails(View view) {
        Intent intent = new Intent(this, EmergencyInfoActivity.class);
        // Passes the signed-in user's id so the info screen shows this user's medical details.
        intent.putExtra("key_medical_details_user_id", UserSession.getInstance().getUserId());
        startActivity(intent);
    }

    public void cancelEmergency(View view) {
        // Takes a View so it can serve as a click handler, and exits the same way as back.
        onBackPressed();
    }
}
