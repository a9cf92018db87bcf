/*
 * Long-running service that keeps the heartbeat alarm armed and runs in the foreground. onCreate
 * re-arms the alarm through startAlarm, which also registers the shared receiver again. On API 26+
 * it then posts an empty notification on a high-importance channel and calls startForeground, as
 * startForegroundService requires. START_STICKY and the self-start in onDestroy both start the
 * service again after it stops.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import brasaria.tools.android.logs.Logs;

@SuppressLint("Registered")
public class Brasaria_PushServer extends Service {
	private final String TAG = "Brasaria_PushServer = >";

	@Override
	public IBinder onBind(Intent intent) {

		Logs.i("info", TAG + "onBind");
		return null;
	}

	@Override
	public void onCreate() {

		Logs.i("info", TAG + "onCreate");
		// 60000 ms gives a heartbeat about once a minute and replaces any schedule set earlier.
		Brasaria_AlarmServer_PushMsg.startAlarm(this, 60000);
		super.onCreate();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// 创建通知通道，并规定这个通道的优先级
				NotificationChannel channel = new NotificationChannel("brasaria_pushid", "message", NotificationManager.IMPORTANCE_HIGH);
				// 获取通知管理器，这个是用来创建通知通道和创建通知消息的
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(channel);//创建通道
				Notification build = new Notification.Builder(getApplicationContext(), "brasaria_pushid").build();
				// Exceptions from creating the channel or calling startForeground are caught and
				// dropped, so onCreate finishes even if the service cannot enter the foreground.
				startForeground(1, build);
			}
		} catch (Exception e) {
		}

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Logs.i("info", TAG + "onStartCommand");

		return Service.START_STICKY;
	}
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		Logs.i("info", TAG + "onDestroy");
		Intent service = new Intent();
		// The service is addressed by a class-name string, so moving or renaming the class means
		// changing this literal too.
		service.setClassName(this, "brasaria.android.PushServer.Brasaria_PushServer");
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(service);
			}else{
				startService(service);
			}
		} catch (Exception e) {}

		super.onDestroy();
	}

	public class LocalBinder extends Binder {

		Brasaria_PushServer getService() {

			return Brasaria_PushServer.this;
		}

	}

	int count = 0;
}
