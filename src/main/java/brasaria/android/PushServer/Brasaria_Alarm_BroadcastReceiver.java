/*
 * Dispatches every action registered by Brasaria_AlarmServer_PushMsg. Connectivity, unlock, boot
 * and time-tick events, and any unmatched action, restart the pull and guard services. The
 * heartbeat runs one Brasaria_PushServer_Notice pull. A notice-tap broadcast is handed to the
 * static handler, which opens a link, opens a URI or launches the app, then reports the tap
 * through Brasaria_Push_Statics.SendPushLog. The handler uses the Context saved by the latest
 * onReceive call, so it depends on onReceive having run first.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Alarm_BroadcastReceiver extends BroadcastReceiver {
	/**
	 * Counts heartbeats received in this process for logging only; it starts again from 0 when the
	 * process restarts.
	 */
	private static int index=0;
	/**
	 * Overwritten on every onReceive; handleMessage reads it later, so it holds whichever context
	 * delivered the most recent broadcast.
	 */
	private static Context mContext;
	private static final String TAG = "BroadcastReceiver = >";

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		mContext = context;

		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
				|| action.equals("android.intent.action.USER_PRESENT")
				|| action.equals("android.intent.action.BOOT_COMPLETED")
				|| action.equals("android.intent.action.TIME_TICK")) {

			Logs.i("info", TAG + "PULLMSG_ACTION_HEARTBEAT++++++++++++++++++++++++++++" + action);
			Brasaria_AlarmServer_PushMsg.StartPullServer(context);
			Brasaria_AlarmServer_PushMsg.StartGuardServer(context);

		} else if (action
				.equals(Brasaria_AlarmServer_PushMsg.PULLMSG_ACTION_HEARTBEAT)) {

			Logs.i("info", TAG + "PULLMSG_ACTION_HEARTBEAT+"+index++ +" 包名 = "+context.getPackageName());

			new Brasaria_PushServer_Notice(context).start();

		} else if (action.equals(Brasaria_PushServer_Notice.Notice_Broadcast + mContext.getPackageName())) {
			Logs.i("info", TAG + "brasaria.pushserver.notice. 点击了  "+ action);
			Bundle bundle = intent.getBundleExtra(Brasaria_PushServer_Notice.Intent_Bundle_key);
			// The tap is passed to the handler rather than handled inline; what = 1 is the only
			// code handleMessage acts on, and the bundle carries the command, content, push id and
			// message.
			Message msg = new Message();
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);

		} else {

			Logs.i("info", TAG + "PULLMSG_ACTION_HEARTBEAT++++++++++++++++++++++++++++" + action);
			Brasaria_AlarmServer_PushMsg.StartPullServer(context);
			Brasaria_AlarmServer_PushMsg.StartGuardServer(context);
		}
	}

	@SuppressLint("NewApi")
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {

				Bundle bundle = msg.getData();
				// Missing keys default to "1", so a notice without a command falls through to the
				// launch-app branch.
				String command = bundle.getString(Brasaria_PushServer_Notice.Intent_Command_key, "1");
				String commandContent = bundle.getString(Brasaria_PushServer_Notice.Intent_CommandContent_key, "1");

				if (command.equals("2")) {
					// 点击了推送的消息(浏览器)1:直接启动游戏(默认)2:网络链接地址3:跳转谷歌商城
					Logs.i("info", TAG + "浏览器 ");
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri
							.parse(commandContent);
					intent.setData(content_url);
					// NEW_TASK is needed because mContext is not an Activity; without it
					// startActivity would throw.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
				} else if (command.equals("3")) {

					// Sets only the data URI and no action, so the system resolves the target
					// activity from the URI alone.
					Intent intent = new Intent();
					Uri content_url = Uri.parse(commandContent);
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);

				} else {
					// 不设置command 默认
					// 点击了推送的消息(启动程序)
					PackageManager packageManager = mContext.getPackageManager();
					Logs.i("info", TAG
							+ " handleMessage  mContext.getPackageName() ++++++++++++++++++++++++++++"
							+ mContext.getPackageName());

					// If an entry activity is recorded, its class is launched as a launcher MAIN
					// intent so the existing task comes forward; otherwise the package's default
					// launch intent is used.
					if (null != Brasaria_Entry_Model.mActivity){
						String className = Brasaria_Entry_Model.mActivity.getClass().getName();
						try {
							Intent appIntent = new Intent(Intent.ACTION_MAIN);
							appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(mContext.getPackageName(), className);
							appIntent.setComponent(cn);
							appIntent.setAction(Intent.ACTION_MAIN);
							appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(appIntent);
						} catch (Exception e) {
							Logs.i("info", TAG + " handleMessage  Exception ="
									+ e);

							// If launching the recorded class throws, the class name is read from
							// the manifest meta-data and the launch is tried once more.
							String currentActivityName = getCurrentActivityName(mContext);
							Intent appIntent = new Intent(Intent.ACTION_MAIN);
							appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(
									mContext.getPackageName(), currentActivityName);
							appIntent.setComponent(cn);
							appIntent.setAction(Intent.ACTION_MAIN);
							appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(appIntent);

						}
					}else{
						Intent LaunchIntent = packageManager
								.getLaunchIntentForPackage(mContext.getPackageName());
						LaunchIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(LaunchIntent);
					}

				}
				// Runs after every command branch, so each handled tap is reported once, with the
				// push id and message defaulting to "0" when absent.
				Brasaria_Push_Statics.SendPushLog(mContext, 70002,
						"210143010014000051014300",
						bundle.getString(Brasaria_PushServer_Notice.Intent_pushId_key, "0"), "0", "2",
						bundle.getString(Brasaria_PushServer_Notice.Intent_pushMsg_key, "0"), "0");
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Reads the activity class name from the application meta-data key brasaria_class_name.
	 * Returns "" if the lookup throws, including when the app has no meta-data block (a null
	 * metaData throws and is caught). Returns null when the block exists but lacks the key.
	 */
	private static String getCurrentActivityName(Context context) {
		String className = "";
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			className = metaData.getString("brasaria_class_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("info", TAG + " handleMessage  getCurrentActivityName ="
				+ className);
		return className;
	}
}
