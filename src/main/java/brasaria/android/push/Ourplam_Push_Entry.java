/*
 * Routes an Activity's lifecycle events to the push channel manager and issues push tokens.
 * Callers get one shared instance from getInstance, which also stores the Activity it is given in
 * a static field. Each lifecycle method logs the event and forwards it to
 * Brasaria_Push_Channels_Manage. Brasaria_Init passes the stored Activity to the manager and
 * starts pruning of stored push ids. Brasaria_GetPushToken resolves the device id and returns an
 * encoded token through a callback. getInstance must run first so that mActivity is set.
 */
package brasaria.android.push;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Ourplam_Push_Entry {

	protected static final String Log_MSG = "Ourplam_Push_Entry >> ";
	protected static final String Log_Tag = "our_push";

	private static Ourplam_Push_Entry mPush_Entry;
	private static Activity mActivity;
	private Brasaria_PushCallBack mCallback;

	/**
	 * Every call replaces the static Activity, even when the instance already exists, so later
	 * init and token requests use the most recently passed Activity.
	 */
	public static Ourplam_Push_Entry getInstance(Activity activity) {
		mActivity = activity;
		if (mPush_Entry == null) {
			synchronized (Ourplam_Push_Entry.class) {
				if (mPush_Entry == null) {
					mPush_Entry = new Ourplam_Push_Entry();
				}
			}
		}
		return mPush_Entry;
	}

	/**
	 * 初始化
	 */
	public void Brasaria_Init() {
		Logs.i(Log_Tag, Log_MSG+" Brasaria_Init ");
		Brasaria_Push_Channels_Manage.getInstance().init(mActivity);
		// delPushId returns at once; the pruning runs on its own thread after the manager's init.
		Ourplam_Push_Model.getInstance(mActivity).delPushId();
	}
	/**
	 * 初始化
	 */
	public void onCreate(Bundle savedInstanceState) {
		Logs.i(Log_Tag, Log_MSG+" onCreate ");
		Brasaria_Push_Channels_Manage.getInstance().onCreate(savedInstanceState);
	}
	
	/**
	 * 销毁Activity
	 */
	public void Destroyed(){
		Logs.i(Log_Tag, Log_MSG+" Destroyed ");
		Brasaria_Push_Channels_Manage.getInstance().Destroyed();
	}
	
	public void onStart() {
		Logs.i(Log_Tag, Log_MSG+" onStart ");
		Brasaria_Push_Channels_Manage.getInstance().onStart();
	}
	
	public void onResume() {
		Logs.i(Log_Tag, Log_MSG+" onResume ");
		Brasaria_Push_Channels_Manage.getInstance().onResume();
	}
	
	public void onPause() {
		Logs.i(Log_Tag, Log_MSG+" onPause ");
		Brasaria_Push_Channels_Manage.getInstance().onPause();
	}
	
	public void onStop() {
		Logs.i(Log_Tag, Log_MSG+" onStop ");
		Brasaria_Push_Channels_Manage.getInstance().onStop();
	}
	
	public void onRestart() {
		Logs.i(Log_Tag, Log_MSG+" onRestart ");
		Brasaria_Push_Channels_Manage.getInstance().onRestart();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i(Log_Tag, Log_MSG+" onConfigurationChanged ");
		Brasaria_Push_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
	}
	
	public void onNewIntent(Intent intent) {
		Logs.i(Log_Tag, Log_MSG+" onNewIntent ");
		Brasaria_Push_Channels_Manage.getInstance().onNewIntent(intent);
	}
	
	
	/**
	 * Forwards to the manager's Pay-named handler, which is also the name written to the log.
	 */
	public void onActivityResultBrasaria(int requestCode, int resultCode, Intent intent) {
		Logs.i(Log_Tag, Log_MSG+" onActivityResultBrasariaPay ");
		Brasaria_Push_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, intent);
	}
	
	
	public void Channel_Spreads(HashMap<String, Object> Maps) {
		Logs.i(Log_Tag, Log_MSG+" Channel_Spreads ");
		Brasaria_Push_Channels_Manage.getInstance().Channel_Spreads(Maps);
	}
	
	
	/**
	 * A new helper is built on each token request and kept here.
	 */
	private Brasaria_Account_GetDeviceUniqueId mBrasaria_Account_GetDeviceUniqueId;
	
	public void Brasaria_GetPushToken(Brasaria_PushCallBack callback) {
		Logs.i(Log_Tag, Log_MSG+" Brasaria_GetPushToken ");
		// The callbacks below read this field when they fire, so a second request made before the
		// first finishes sends both results to the newer callback.
		this.mCallback = callback;
		mBrasaria_Account_GetDeviceUniqueId = new Brasaria_Account_GetDeviceUniqueId(
				mActivity);
		mBrasaria_Account_GetDeviceUniqueId.GetDeviceUniqueId(new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
			@Override
			public void GetDeviceUniqueIdFail() {
				// Failure is reported with an empty string.
				mCallback.Fail("");
			}
			@Override
			public void GetDeviceUniqueId(String DeviceUniqueId) {
				JSONObject jsonObject = new JSONObject();
				try {
					// For example, opid "A1" and device id "XYZ" give "A1XYZ", which
					// Base64-encodes to "QTFYWVo=".
					String PushToken = Brasaria_Statics.get_cfg_value("opid") + DeviceUniqueId;
					jsonObject.put("pushtoken", new String(Base64.encodeBase64(PushToken.getBytes())));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success is reported even if the put failed, in which case the payload is "{}".
				mCallback.Success(jsonObject.toString());
				
			}
		});
	}
	
	
	
}
