/*
 * Turns the push server's poll replies into system notifications. start creates Brasaria_Push_Net
 * with the callback below and calls PushStart. On success, the callback reschedules the alarm,
 * parses each message into a Brasaria_PushServer_Data, asks Ourplam_Push_Model whether the id was
 * already seen, and calls shownotify only for new ones. shownotify puts the message fields in a
 * Bundle inside a broadcast PendingIntent and posts the notification under an id taken from a
 * static counter that rotates.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.push.Ourplam_Push_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_PushServer_Notice {

	private Context mContext;
	private Brasaria_Push_Net mBrasaria_Push_Net;
	public static final String Notice_Broadcast = "brasaria.pushserver.notice.";
	/**
	 * Keys the click receiver uses to read the Bundle, and the fields inside it, from the
	 * broadcast intent.
	 */
	public static final String Intent_Bundle_key = "Bundle_ket";
	public static final String Intent_pushId_key = "pushId";
	public static final String Intent_pushMsg_key = "pushMsg";
	public static final String Intent_CommandContent_key = "commandContent";
	public static final String Intent_Command_key = "command";

	public Brasaria_PushServer_Notice(Context context) {
		mContext = context;
	}

	public void start() {
		mBrasaria_Push_Net = new Brasaria_Push_Net(mContext, mPush_Net_callback);
		mBrasaria_Push_Net.PushStart();
	}

	private Brasaria_Push_Net.Push_Net_callback mPush_Net_callback = new Brasaria_Push_Net.Push_Net_callback() {

		@Override
		public void Push_Success(int idx, JSONObject json) {
			try {
				// status, errorCode, errorDesc and data are all required; a missing one throws
				// JSONException, which is caught below, so the alarm is not rescheduled for that
				// reply.
				String status = json.getString("status");
				String errorCode = json.getString("errorCode");
				String errorDesc = json.getString("errorDesc");
				JSONObject dataJson = json.getJSONObject("data");
				if (dataJson.has("pushInterval")) {
					String pushInterval = dataJson.getString("pushInterval");
					// The server interval is in seconds and is converted to milliseconds, so "300"
					// becomes 300000; without it, the default heartbeat interval is used.
					Brasaria_AlarmServer_PushMsg.startAlarm(mContext, Integer.parseInt(pushInterval) * 1000);
				} else {
					Brasaria_AlarmServer_PushMsg.startAlarm(mContext,
							Brasaria_AlarmServer_PushMsg.PULLMSG_HEARTBEAT_INTERVAL);
				}
				// Messages are processed only when status is "1"; any other status is only logged.
				if(status.equals("1")){
					JSONArray mJSONArray = new JSONArray();
					int size = 0;
					if(dataJson.has("messages")){
						mJSONArray = dataJson.getJSONArray("messages");
						size = mJSONArray.length();
					}
					Logs.i("info", "info "+"获取成功  消息条数为 size = "+size);
					
					if(size>0){
					for (int i = 0; i < size; i++) {
						
						JSONObject toJson = mJSONArray.getJSONObject(i);
						
						Brasaria_PushServer_Data mData = new Brasaria_PushServer_Data();
						mData.praseToBaseInfo(toJson);
						
						
						Ourplam_Push_Model mBrasaria_Push_Model = Ourplam_Push_Model.getInstance(mContext);
						// A message whose id the model already knows is not shown again, but the
						// push log below is still sent for every message in the array.
						boolean pushIdFlag = mBrasaria_Push_Model.CheckPushId(mData.getPushMsgId());
						Logs.i("info", "info "+"pushIdFlag = "+pushIdFlag);
						if(!pushIdFlag){
							shownotify(mData);
						}else{
							Logs.i("info", "info "+"pushid is exit, don't showNotification");
						}
						
						Brasaria_Push_Statics.SendPushLog(mContext, 70001, "210143010014000051014300", mData.getPushMsgId(), "0", "1",
								mData.getContent(), "0");
					}
					}
					return;
				}else{
					Logs.i("info", "info "+"失败 ，返回状态为 status = "+status+" errorCode = "+errorCode+" errorDesc = "+errorDesc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void Push_Fail() {
			Logs.i("info", "Push_Fail ");
		}
	};
	/**
	 * Shared counter for notification ids and PendingIntent request codes, starting at 100 and
	 * shared by all instances.
	 */
	static int pushid = 100;
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void shownotify(Brasaria_PushServer_Data data) {
		// The counter is incremented before the null check, so calls that are rejected still
		// advance it.
		pushid++;
		if (mContext == null || data == null) {
			Logs.i("info", "shownotify   null ");
			return;
		}
		// Messages with empty content, as judged by IsNull, are dropped without a notification; a
		// missing title is replaced by the app name.
		if (!Brasaria_PushServer_Statics.IsNull(data.getContent())) {
			if (Brasaria_PushServer_Statics.IsNull(data.getTitle())) {
				data.setTitle(Brasaria_PushServer_Statics.getAppName(mContext));
			}

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai = null;
			try {
				// The application info supplies both the large icon drawable and the small icon
				// resource id used below.
				ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			
			
			Bundle bundle = new Bundle();
			
			
			bundle.putString(Intent_pushId_key, data.getPushMsgId());
			bundle.putString(Intent_pushMsg_key, data.getContent());
			bundle.putString(Intent_Command_key, data.getCommand());
			bundle.putString(Intent_CommandContent_key, data.getCommandContent());
			
			// The click broadcast action is the prefix plus this app's package name, e.g.
			// brasaria.pushserver.notice.com.example.game, so each app gets its own action.
			Intent intent = new Intent(Notice_Broadcast + mContext.getPackageName());
			intent.setPackage(mContext.getPackageName());
			intent.putExtra(Intent_Bundle_key, bundle);
			// 绑定PendingIntent
			if (pushid > 60000) {
				pushid = 100;
			}
			// A distinct request code for each notification keeps every PendingIntent separate, so
			// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification;
			// FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, pushid, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			Logs.i("info", "shownotify sdk version="+Build.VERSION.SDK_INT);
			// From Android O a channel is required; creating a channel that already exists with
			// the same id only updates its name, so this runs on every notification.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("brasaria_pushid", "message",
						NotificationManager.IMPORTANCE_LOW);
				notificationManager.createNotificationChannel(channel);
				Logs.i("info", "shownotify sdk createNotificationChannel");
				Notification.Builder mBuilder = new Notification.Builder(mContext, "brasaria_pushid");
				mBuilder.setContentTitle(data.getTitle());//设置标题  
				mBuilder.setContentIntent(pendingIntent);//PendingIntent  
				mBuilder.setContentText(data.getContent());//消息内容  
				mBuilder.setTicker(data.getTitle());//第一次提示消息的时候显示在通知栏上  
				mBuilder.setLargeIcon(drawableToBitmap(ai.loadIcon(pm)));//设置大图标  
				mBuilder.setWhen(System.currentTimeMillis());//发送时间  
				mBuilder.setSmallIcon(ai.icon);//设置小图标  
				mBuilder.setChannelId("brasaria_pushid");
				Notification mNotification =  mBuilder.build();
				// Values set after build override the builder's: auto-cancel makes a tap dismiss
				// the notification, and defaults ends as DEFAULT_ALL.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.defaults = Notification.DEFAULT_SOUND;
				mNotification.defaults = Notification.DEFAULT_ALL;
				//通过通知管理器来发起通知。如果id不同，则每click，在statu那里增加一个提示
				notificationManager.notify(pushid, mNotification);
			}else{
				Notification.Builder mBuilder = new Notification.Builder(mContext);
				mBuilder.setContentTitle(data.getTitle());//设置标题  
				mBuilder.setContentIntent(pendingIntent);//PendingIntent  
				mBuilder.setContentText(data.getContent());//消息内容  
				mBuilder.setTicker(data.getTitle());//第一次提示消息的时候显示在通知栏上  
				mBuilder.setLargeIcon(drawableToBitmap(ai.loadIcon(pm)));//设置大图标  
				mBuilder.setWhen(System.currentTimeMillis());//发送时间  
				mBuilder.setPriority(Notification.PRIORITY_DEFAULT);//设置该通知优先级  
				// The DEFAULT_VIBRATE set here is replaced after build by the DEFAULT_ALL
				// assignment below.
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				mBuilder.setSmallIcon(ai.icon);//设置小图标  

				Notification mNotification = mBuilder.build();
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.defaults = Notification.DEFAULT_SOUND;
				mNotification.defaults = Notification.DEFAULT_ALL;
				//通过通知管理器来发起通知。如果id不同，则每click，在statu那里增加一个提示
				notificationManager.notify(pushid, mNotification);
			}
			

		}
	}
	

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap for the large icon; drawables
	 * that are not opaque get ARGB_8888 to keep alpha, and opaque ones get the smaller RGB_565.
	 */
	private Bitmap drawableToBitmap(Drawable drawable)
	// drawable转换成bitmap
	{
		int width = drawable.getIntrinsicWidth();// 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;// 取drawable的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap
		Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
		// Bounds must match the bitmap before drawing, or the drawable would draw into whatever
		// bounds it held before.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);// 把drawable内容画到画布中
		return bitmap;
	}
	
}
