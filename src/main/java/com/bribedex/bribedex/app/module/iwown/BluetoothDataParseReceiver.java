package com.bribedex.bribedex.app.module.iwown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes the band broadcasts of BaseActionUtils on to EventBus subscribers as Events.
 */
public class BluetoothDataParseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is passed on; the intent's extras are dropped, so subscribers cannot
        // read data from the Event.
        EventBus.getDefault().post(new Event(intent.getAction()));
    }
}
