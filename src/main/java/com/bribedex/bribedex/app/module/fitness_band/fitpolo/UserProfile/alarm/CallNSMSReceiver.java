/*
 * Listens for phone-state and incoming-SMS broadcasts. When the matching reminder is on and the
 * band is supported, it makes the band shake with the caller's or sender's contact name, or with
 * the raw number when no contact matches. The reminder flags are read under the same keys the
 * settings screen writes.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;

public class CallNSMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Action names are compared without regard to case, and any other action is ignored.
        if( intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")) {

            String phoneState = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String phoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                // line idle: nothing to do
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // call in progress: nothing to do
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                // Of the three phone states, only ringing can trigger a shake; true is passed
                // here, just as the settings switch passes it.
                if (PeoplePrefs.getBoolean2(context, "phoneCallReminder", true)) {
                    if (WearableBandPresenter.isSupported()) {

                        // The number is replaced by a contact name before it is handed to the
                        // band.
                        phoneNumber = resolveContactName(phoneNumber, context);
                        WearableBandPresenter.getInstance(context).setPhoneComingShake(phoneNumber, true);
                    }
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                try {
                    // Retrieve the SMS Messages received
                    Object[] pdus = (Object[]) bundle.get("pdus");

                    // For every SMS message received
                    for (int i = 0; i < pdus.length; i++) {

                        // Convert Object array
                        SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        // Each PDU is handled on its own, so a message that arrives split across
                        // several PDUs triggers one shake per PDU.
                        String phoneNumber  = sms.getDisplayOriginatingAddress();
                        sms.getDisplayMessageBody();

                        if ( PeoplePrefs.getBoolean2( context, "SMSReminder", true) ) {
                            if (WearableBandPresenter.isSupported()) {

                                phoneNumber = resolveContactName(phoneNumber, context);
                                WearableBandPresenter.getInstance(context).setSmsComingShake(phoneNumber, true);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /** Returns the contact's display name for the number, or the number itself if none is found. */
    public String resolveContactName(String phoneNumber, Context context){

        // Uri.encode stops characters such as '+' or '#' in the number from being read as URI
        // syntax in the appended path segment.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] mPhoneNumberProjection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);

        if (cur != null) {
            // When several contacts share the number, only the first row returned is used.
            if (cur.moveToFirst()) {
                phoneNumber = cur.getString(0);
            }
            // The cursor is closed whether or not a row was found.
            cur.close();
        }

        return phoneNumber;
    }

}
