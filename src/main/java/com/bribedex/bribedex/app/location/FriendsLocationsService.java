/*
 * Bound service whose LocalBinder hands clients this instance so they can call startTimer
 * directly, which keeps a CountdownLocationTimer (3,600,000 ms total, 35,000 ms ticks) in the
 * shared timer field that onUnbind cancels.
 */
package com.bribedex.bribedex.app.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import com.bribedex.bribedex.app.utils.AppLog;

public class FriendsLocationsService extends Service {
	private final IBinder binder = new LocalBinder();
	CountDownTimer timer;

	Handler handler = new ServiceHandler(this);
	public class LocalBinder extends Binder {
		public FriendsLocationsService getService() {
			return FriendsLocationsService.this;
		}
	}

	public IBinder onBind(Intent intent) {
		AppLog.trace();
		return binder;
	}

	public void startTimer()
	{
		AppLog.trace();
		long time = (1000/*m*/ * 60/*s*/ * 60) /* hours */;
		// Runs for one hour, ticking every 35 seconds
		timer = new CountdownLocationTimer(FriendsLocationsService.this, time /* Total Time */, 1000 * 35);
		timer.start();
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		AppLog.trace();
		// timer stays null until startTimer runs, so unbinding before that skips the cancel.
		if (timer != null) {
			timer.cancel();
		}
		
		return super.onUnbind(intent);
	}
}
