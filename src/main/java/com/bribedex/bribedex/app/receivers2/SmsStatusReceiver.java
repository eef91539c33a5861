/*
 * Shows a short toast for the result of an SMS-sent broadcast, mapping success and four SmsManager
 * error codes to fixed messages.
 */
package com.bribedex.bribedex.app.receivers2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SmsStatusReceiver  extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The result code is the one set on the broadcast by its sender; any code not listed
            // below produces no toast.
            switch (getResultCode())
            {
                // Activity.RESULT_OK is the code for a message that was sent.
                case Activity.RESULT_OK:
                    Toast.makeText(context, "SMS Sent", 
                    Toast.LENGTH_SHORT).show();
                    break;                      
                    
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE: 
                    Toast.makeText(context, "SMS generic failure", 
                    Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE: 
                    Toast.makeText(context, "SMS no service", 
                    Toast.LENGTH_SHORT).show();
                    break; 
                case SmsManager.RESULT_ERROR_NULL_PDU: 
                    Toast.makeText(context, "SMS null PDU", 
                    Toast.LENGTH_SHORT).show();
                    break; 
                case SmsManager.RESULT_ERROR_RADIO_OFF: 
                    Toast.makeText(context, "SMS radio off", 
                    Toast.LENGTH_SHORT).show();
                    break; 
                
            }
        }
    }
