package com.bribedex.bribedex.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bandsdk.core.BandOrder;
import com.bandsdk.core.entity.BandResponse;
import com.bandsdk.core.manager.BandSdk;
import com.bribedex.band.model.BandAlarm;
import com.bribedex.band.model.SitLongTimeAlert;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Bound service that talks to the band through the band SDK. Orders are queued and run one at a
 * time on the main thread; each one is answered with a local broadcast, "ACTION_ORDER_RESULT"
 * (extras "order" and "response") or "ACTION_ORDER_TIMEOUT" when the band does not answer, and
 * "ACTION_ORDER_FINISH" follows once the queue is empty. Connecting is reported with
 * "ACTION_CONN_SUCCESS" or "ACTION_CONN_FAILURE", disconnecting with "ACTION_DISCONNECT", and a
 * scan with "ACTION_START_SCAN" and "ACTION_STOP_SCAN" (extra "devices").
 */
public class FitpoloService extends Service {

    public class LocalBinder extends Binder {
        public FitpoloService getService() {
            return FitpoloService.this;
        }
    }

    /**
     * A local binder: only callers in the same process can reach the service through it.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * All band SDK calls are posted here, so they run one at a time on the main thread, which
     * waits while each call runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is {BandOrder, Object[] params}.
     */
    private final LinkedList<Object[]> orders = new LinkedList<>();
    /**
     * True from the first queued order until runNext finds the queue empty; it keeps a second
     * runNext chain from starting.
     */
    private boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Connects to the band at this address. Without an address it scans instead, so the user can
     * pick a band from the devices found.
     */
    public void connect(final String address) {
        if (TextUtils.isEmpty(address)) {
            // START_SCAN goes out at once; STOP_SCAN with the results follows after scan() returns
            // on the handler's thread.
            broadcast(new Intent("ACTION_START_SCAN"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("ACTION_STOP_SCAN");
                    intent.putExtra("devices", BandSdk.getInstance().scan());
                    broadcast(intent);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The outcome is reported only by broadcast; the caller gets nothing back.
                if (BandSdk.getInstance().connect(address)) {
                    broadcast(new Intent("ACTION_CONN_SUCCESS"));
                } else {
                    broadcast(new Intent("ACTION_CONN_FAILURE"));
                }
            }
        });
    }

    /**
     * Drops the orders still waiting and closes the link.
     */
    public void disconnect() {
        // An order already running is not affected: its result is still broadcast, then runNext
        // finds the queue empty and sends ACTION_ORDER_FINISH.
        orders.clear();
        BandSdk.getInstance().disconnect();
        broadcast(new Intent("ACTION_DISCONNECT"));
    }

    /**
     * time is "yyyy-MM-dd HH:mm"; the same for the other getNew... orders.
     */
    public void getNewDailySleeps(String time) {
        send(BandOrder.getNewDailySleepIndex, time);
    }

    public void getNewDailySteps(String time) {
        send(BandOrder.getNewDailySteps, time);
    }

    public void getNewHeartRate(String time) {
        send(BandOrder.getNewHeartRate, time);
    }

    public void getBatteryDailyStepCount() {
        send(BandOrder.getBatteryDailyStepCount);
    }

    public void setSystemTime() {
        send(BandOrder.setSystemTime);
    }

    public void setTimeFormat(int timeFormat) {
        send(BandOrder.setTimeFormat, timeFormat);
    }

    public void setUnitType(int unitType) {
        send(BandOrder.setUnitType, unitType);
    }

    public void setHeartRateInterval(int interval) {
        send(BandOrder.setHeartRateInterval, interval);
    }

    public void setShakeBand() {
        send(BandOrder.setShakeBand);
    }

    public void setSitLongTimeAlert(SitLongTimeAlert alert) {
        send(BandOrder.setSitLongTimeAlert, alert);
    }

    public void setBandAlarm(ArrayList<BandAlarm> alarms) {
        send(BandOrder.setBandAlarm, alarms);
    }

    public void setPhoneComingShake(String name, boolean enabled) {
        // The SDK receives the parameters in this order: name, then enabled.
        send(BandOrder.setPhoneComingShake, name, enabled);
    }

    public void setSmsComingShake(String name, boolean enabled) {
        send(BandOrder.setSmsComingShake, name, enabled);
    }

    private void send(BandOrder order, Object... params) {
        // The whole params array is stored as one element; runNext casts it back.
        orders.add(new Object[]{order, params});
        // The chain is started only when idle; otherwise the running chain picks up the new order.
        if (!running) {
            running = true;
            handler.post(runNext);
        }
    }

    private final Runnable runNext = new Runnable() {
        @Override
        public void run() {
            Object[] next = orders.poll();
            if (next == null) {
                running = false;
                // Sent once each time the queue drains, also when the last order timed out.
                broadcast(new Intent("ACTION_ORDER_FINISH"));
                return;
            }
            BandOrder order = (BandOrder) next[0];
            // The (Object[]) cast passes the stored array as the argument list instead of wrapping
            // it in another array.
            BandResponse response = BandSdk.getInstance().sendOrder(order, (Object[]) next[1]);
            // A null response is treated as the band not answering.
            Intent intent = new Intent(response == null ? "ACTION_ORDER_TIMEOUT" : "ACTION_ORDER_RESULT");
            intent.putExtra("order", order);
            if (response != null) {
                intent.putExtra("response", response);
            }
            broadcast(intent);
            // Posting the next step instead of looping lets other main-thread work run between
            // orders.
            handler.post(runNext);
        }
    };

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
