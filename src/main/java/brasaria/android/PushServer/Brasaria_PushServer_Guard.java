/*
 * Keeps the push service running. On creation it schedules the heartbeat alarm, and on every start
 * command and on its own destruction it starts the push service by class name. From Android 8.0
 * (O) on, that service is started as a foreground service; before that it is a plain service.
 * Start failures are swallowed.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import brasaria.tools.android.logs.Logs;

/**
 * PUSh SERVICE
 */
public class Brasaria_PushServer_Guard extends Service {
	private final String TAG = "Brasaria_PushServer_Guard = >";
	int count = 0;

	@Override
	public void onCreate() {
		Logs.i("info", TAG + "onCreate");
		// The alarm uses the default heartbeat interval from Brasaria_AlarmServer_PushMsg.
		Brasaria_AlarmServer_PushMsg.startAlarm(this, Brasaria_AlarmServer_PushMsg.PULLMSG_HEARTBEAT_INTERVAL);
		super.onCreate();
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logs.i("info", TAG + "onStartCommand");
		Intent pushIntent = new Intent().setClassName(this, "brasaria.android.PushServer.Brasaria_PushServer");
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(pushIntent);
			} else {
				startService(pushIntent);
			}

		} catch (Exception e) {
		}
		// START_REDELIVER_INTENT asks the system to recreate this service and redeliver the last
		// intent if its process is killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		Logs.i("info", TAG + "onDestroy");
		Intent pushIntent = new Intent().setClassName(this, "brasaria.android.PushServer.Brasaria_PushServer");
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(pushIntent);
			} else {
				startService(pushIntent);
			}

		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, because null is returned for every intent.
		return null;
	}

	public class LocalBinder extends Binder {

		Brasaria_PushServer_Guard getService() {
			return Brasaria_PushServer_Guard.this;
		}
	}
}
