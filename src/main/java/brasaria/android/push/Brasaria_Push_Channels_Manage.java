/*
 * Lazily creates one manager whose init starts the push pull from the application context: it
 * schedules the heartbeat alarm, then starts the guard and pull services. Every other method only
 * logs, so their order and whether they are called at all make no difference to push behaviour.
 */
package brasaria.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import brasaria.android.PushServer.Brasaria_AlarmServer_PushMsg;
import brasaria.tools.android.logs.Logs;

/**
 * The push of this build is the SDK's own pull (brasaria.android.PushServer): init schedules the
 * heartbeat alarm and starts the guard and pull services. It has no work per activity event: the
 * lifecycle calls and Channel_Spreads are only logged.
 */
public class Brasaria_Push_Channels_Manage {
	private final static String TAG = "Brasaria_Push_Channels_Manage -- ";
	private static Brasaria_Push_Channels_Manage mBrasaria_Push_Channels_Manage;

	private Brasaria_Push_Channels_Manage() {
	}

	public static Brasaria_Push_Channels_Manage getInstance() {
		if (null == mBrasaria_Push_Channels_Manage) {
			mBrasaria_Push_Channels_Manage = new Brasaria_Push_Channels_Manage();
		}
		return mBrasaria_Push_Channels_Manage;
	}

	/**
	 * The receiver is registered on the application context, so it outlives the activity; the
	 * services then reschedule the alarm themselves.
	 */
	public void init(Activity activity) {
		Logs.i("info", TAG + "init");
		// Only the application context is passed on, so nothing started here holds a reference to
		// the activity.
		Context context = activity.getApplicationContext();
		// The heartbeat interval comes from the constant in Brasaria_AlarmServer_PushMsg; the
		// alarm is scheduled before the two services start.
		Brasaria_AlarmServer_PushMsg.startAlarm(context, Brasaria_AlarmServer_PushMsg.PULLMSG_HEARTBEAT_INTERVAL);
		Brasaria_AlarmServer_PushMsg.StartGuardServer(context);
		Brasaria_AlarmServer_PushMsg.StartPullServer(context);
	}

	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", TAG + "onCreate");
	}

	public void Destroyed() {
		Logs.i("info", TAG + "Destroyed");
	}

	public void onStart() {
		Logs.i("info", TAG + "onStart");
	}

	public void onResume() {
		Logs.i("info", TAG + "onResume");
	}

	public void onPause() {
		Logs.i("info", TAG + "onPause");
	}

	public void onStop() {
		Logs.i("info", TAG + "onStop");
	}

	public void onRestart() {
		Logs.i("info", TAG + "onRestart");
	}

	public void ConfigurationChanged(Configuration newConfig) {
		Logs.i("info", TAG + "ConfigurationChanged");
	}

	public void onNewIntent(Intent intent) {
		Logs.i("info", TAG + "onNewIntent");
	}

	/**
	 * Only the request and result codes are logged; the Intent data is not read.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", TAG + "onActivityResultBrasariaPay requestCode = " + requestCode + " resultCode = " + resultCode);
	}

	/**
	 * The map is logged through its toString, so every key and value appears in the log.
	 */
	public void Channel_Spreads(HashMap<String, Object> Maps) {
		Logs.i("info", TAG + "Channel_Spreads Maps = " + Maps);
	}
}
