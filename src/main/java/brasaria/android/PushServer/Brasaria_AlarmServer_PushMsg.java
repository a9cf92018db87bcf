/*
 * Schedules a repeating heartbeat broadcast through AlarmManager, registers one shared receiver
 * for that heartbeat and for several system and notice actions, and starts the pull and guard
 * services. startAlarm always calls init_Broadcast first, so the receiver is registered on the
 * application context before the alarm can fire. CancelAlarm builds the same PendingIntent as
 * startAlarm (same action, package and request code 0), so AlarmManager matches it and cancels the
 * alarm startAlarm set. Both service starters catch and log any exception instead of passing it
 * on.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import brasaria.tools.android.logs.Logs;

/**
 * 
 * @ClassName: Brasaria_AlarmServer_PushMsg
 * @Description: 初始化广播类
 */

public class Brasaria_AlarmServer_PushMsg {


	// 消息定时轮询
	public static String PULLMSG_ACTION_HEARTBEAT = "brasaria.pushmsg.heartbeat";

	/**
	 * One receiver object for the whole process, created lazily in init_Broadcast; the same
	 * instance is unregistered and then registered again, so repeated calls do not stack
	 * registrations.
	 */
	private static Brasaria_Alarm_BroadcastReceiver sendReceiver;

	public static long PULLMSG_HEARTBEAT_INTERVAL = 30 * 60 * 1000;


	/**
	 * 动态设置一下广播，具体可以参见Brasaria_Alarm_BroadcastReceiver类
	 */
	private static void init_Broadcast(Context context) {

		IntentFilter myIntentFilter = new IntentFilter(
				PULLMSG_ACTION_HEARTBEAT);

		IntentFilter myIntentFilter_USER_PRESENT = new IntentFilter(
				"android.intent.action.USER_PRESENT");

		IntentFilter myIntentFilter_BOOT_COMPLETED = new IntentFilter(
				"android.intent.action.BOOT_COMPLETED");
		IntentFilter myIntentFilter_ACTION_TIME_TICK = new IntentFilter(
				"android.intent.action.TIME_TICK");
		IntentFilter myIntentFilter_CONNECTIVITY_CHANGE = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");

		if (sendReceiver == null){
			sendReceiver = new Brasaria_Alarm_BroadcastReceiver();
		}
		// Registered once, on the application context, whichever context asks: a second
		// registration would pull twice per heartbeat.
		context = context.getApplicationContext();
		// Clears any earlier registration of this object; on the first call it was never
		// registered, so the exception is expected and only logged.
		try {
			context.unregisterReceiver(sendReceiver);
		} catch (Exception e) {
			Logs.i("info", "init_Broadcast, not registered yet");
		}

		// 注册广播
		context.registerReceiver(sendReceiver, myIntentFilter);

		context.registerReceiver(sendReceiver,
				myIntentFilter_USER_PRESENT);

		context.registerReceiver(sendReceiver, myIntentFilter_BOOT_COMPLETED);
		context.registerReceiver(sendReceiver, myIntentFilter_ACTION_TIME_TICK);
		context.registerReceiver(sendReceiver,
				myIntentFilter_CONNECTIVITY_CHANGE);
		// The notice action is the Brasaria_PushServer_Notice prefix plus this package name, so
		// only notice broadcasts tagged with this app's package match this filter.
		context.registerReceiver(sendReceiver, new IntentFilter(Brasaria_PushServer_Notice.Notice_Broadcast + context.getPackageName()));
	}

	/**
	 * 设置AlarmManager
	 * 
	 * @param context
	 * @param ms
	 *            毫秒,多少毫秒发送广播
	 */
	public static void startAlarm(Context context, long ms) {

		Logs.i("info", "startAlarm  startAlarm");
		// 动态设置一下广播
		init_Broadcast(context);
		// setPackage limits the heartbeat broadcast to receivers in this app's own package.
		Intent i = new Intent(PULLMSG_ACTION_HEARTBEAT).setPackage(context.getPackageName());
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Any alarm already holding this PendingIntent is cancelled, then it is re-armed: first
		// fire at now + ms, then about every ms. For example, ms = 60000 fires about a minute from
		// now and each minute after; the system may batch and shift inexact deliveries.
		mgr.cancel(pi);
		long time = System.currentTimeMillis();
		mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, time + ms, ms, pi);

	}

	public static void CancelAlarm(Context context) {

		// Must match startAlarm's action, package and request code 0 exactly, or getBroadcast
		// yields a different PendingIntent and cancel finds nothing.
		Intent i = new Intent(PULLMSG_ACTION_HEARTBEAT).setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);

	}

	public static void StartGuardServer(Context context) {
		try {
			context.startService(new Intent(context, Brasaria_PushServer_Guard.class));
		} catch (Exception e) {
			Logs.i("info", "StartGuardServer e = " + e);
		}
	}

	@SuppressLint("NewApi")
	public static void StartPullServer(Context context) {
		Intent service = new Intent(context, Brasaria_PushServer.class);
		try {
			// From API 26 a service started this way must call startForeground soon after
			// starting, which Brasaria_PushServer.onCreate does; failures such as background-start
			// limits are only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(service);
			} else {
				context.startService(service);
			}
		} catch (Exception e) {
			Logs.i("info", "StartPullServer e = " + e);
		}
	}
}
