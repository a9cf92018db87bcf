package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.util.HashMap;

import brasaria.android.PushServer.Brasaria_PushServer_DK_GetPhoneInfo;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.Brasaria_LocalInitData;
import brasaria.android.info.Brasaria_NetInitData;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's entry for the game: init against the back end, the channel adapter that
 * Brasaria_Channels_Info names, and the game's calls and activity lifecycle handed on to it.
 */
public class Brasaria_Entry {
	private static Brasaria_Entry INSTANCE;

	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_Entry();
		}
		if (activity != null) {
			Brasaria_Entry_Model.mActivity = activity;
		}
		return INSTANCE;
	}

	private Brasaria_Base_Charging getCharging() {
		return Brasaria_Entry_Model.getInstance().mCharging;
	}

	public void Brasaria_attchBassContext(Context context) {
		Logs.i("info", "Brasaria_attchBassContext");
	}

	/**
	 * Reads the local ids and the device, asks the back end for the init data on a worker thread,
	 * then creates the channel adapter and runs its Init, which reports to the listener.
	 */
	public void Brasaria_Init(String type, String gameVer, String gameResVer, Brasaria_CallBackListener listener) {
		Logs.i("info", "Brasaria_Init type = " + type + " gameVer = " + gameVer + " gameResVer = " + gameResVer);
		Brasaria_Statics.mCallBackListener = listener;
		final Activity activity = Brasaria_Entry_Model.mActivity;
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("game_version", gameVer)
				.putString("gameres_version", gameResVer).commit();
		Brasaria_LocalInitData local = new Brasaria_LocalInitData();
		local.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		local.channelId = Brasaria_Statics.get_cfg_value("channelId");
		local.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		local.localeId = Brasaria_Statics.get_cfg_value("localeId");
		local.opid = Brasaria_Statics.get_cfg_value("opid");
		Brasaria_Entry_Model.getInstance().localInitData = local;
		initMapPhoneInfo(activity);

		final JSONObject req = new JSONObject();
		try {
			req.put("service", "palm.platform.init");
			req.put("serviceId", Brasaria_Statics.getNotNull(local.serviceId));
			req.put("channelId", Brasaria_Statics.getNotNull(local.channelId));
			req.put("deviceGroupId", Brasaria_Statics.getNotNull(local.deviceGroupId));
			req.put("localeId", Brasaria_Statics.getNotNull(local.localeId));
			req.put("gameVersion", gameVer);
			req.put("deviceUdid", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -2;
				try {
					String res = new Brasaria_Go_Http(activity).Get_HttpString(Brasaria_Statics.get_cfg_value("initUrl"),
							brasaria_android_SdkJni.EncryptToDESFromKey(req.toString(), Brasaria_Statics.SecretKey),
							false, true, Brasaria_Statics.getHeader(), 0);
					if (!Brasaria_Statics.IsNull(res)) {
						JSONObject json = new JSONObject(brasaria_android_SdkJni.DecryptByDESFromKey(res));
						if ("1".equals(json.getString("status"))) {
							Brasaria_Entry_Model.getInstance().netInitData = new Brasaria_NetInitData(json.getJSONObject("data"));
							PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("init_sessionId",
									Brasaria_Entry_Model.getInstance().netInitData.getSessionId()).commit();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initChannel();
								}
							});
							return;
						}
						code = Integer.parseInt(json.getString("status"));
					}
				} catch (Exception e) {
					Logs.i("info", "Brasaria_Init e = " + e);
				}
				final int failCode = code;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Brasaria_Statics.mCallBackListener.Brasaria_InitFail(failCode);
					}
				});
			}
		}).start();
	}

	private void initMapPhoneInfo(Context context) {
		Brasaria_PushServer_DK_GetPhoneInfo phone = Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("p_info_os", phone.getFirmwareOS());
		map.put("p_info_model", phone.getPhoneModel());
		map.put("p_info_brand", phone.getPhoneBrand());
		map.put("p_info_mac", phone.getPhoneMAC());
		map.put("p_info_udid", phone.getDeviceUdid());
		map.put("p_info_number", phone.getPhoneNumber());
		Brasaria_Statics.mMapPhoneInfo = map;
	}

	private void initChannel() {
		try {
			Brasaria_Channels_Info info = new Brasaria_Channels_Info();
			Brasaria_Base_Charging charging = (Brasaria_Base_Charging) Class
					.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
			Brasaria_Entry_Model.getInstance().mCharging = charging;
			charging.Init();
		} catch (Exception e) {
			Logs.i("info", "initChannel e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
	}

	public void Brasaria_onStart() {
		if (getCharging() != null) {
			getCharging().onStart();
		}
	}

	public void Brasaria_onResume() {
		if (getCharging() != null) {
			getCharging().onResume();
		}
	}

	public void Brasaria_onPause() {
		if (getCharging() != null) {
			getCharging().onPause();
		}
	}

	public void Brasaria_onStop() {
		if (getCharging() != null) {
			getCharging().onStop();
		}
	}

	public void Brasaria_onRestart() {
		if (getCharging() != null) {
			getCharging().onRestart();
		}
	}

	public void Brasaria_onDestroy() {
		if (getCharging() != null) {
			getCharging().Destroyed();
		}
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		if (getCharging() != null) {
			getCharging().onConfigurationChanged(newConfig);
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "Brasaria_onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
	}

	public void Brasaria_onNewIntent(Intent intent) {
		Logs.i("info", "Brasaria_onNewIntent");
	}

	public void onSaveInstanceState(Bundle outState) {
		Logs.i("info", "onSaveInstanceState");
	}

	public void SetLogs(boolean isOpen) {
		Logs.isOpen = isOpen;
	}

	public void Brasaria_Login() {
		getCharging().Login();
	}

	public void Brasaria_Logout() {
		getCharging().logout();
	}

	public void Brasaria_SwitchAccount() {
		getCharging().SwitchAccount();
	}

	public void Brasaria_GoCenter() {
		getCharging().Goto_UserCenter();
	}

	/** The channel's exit; when it cannot run, the game exits at once. */
	public void Brasaria_ExitGame(boolean usetip) {
		Logs.i("info", "Brasaria_ExitGame usetip = " + usetip);
		if (!getCharging().Exit()) {
			Brasaria_Statics.exitGame();
		}
	}

	public String Brasaria_GetEnableInterface() {
		return getCharging().GetEnableInterface();
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
		Brasaria_Statics.mSpreadsCallBack = callBack;
	}

	/** "bi_channelid" is answered here with the channel id of this build; the rest go to the channel. */
	public void Brasaria_Channel_Spreads(String... data) {
		if ("bi_channelid".equals(data[0])) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("bi_channelid", getChannelId());
			return;
		}
		getCharging().Channel_Spreads(data);
	}

	public String getServiceId() {
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId;
	}

	public String getChannelId() {
		return Brasaria_Entry_Model.getInstance().localInitData.channelId;
	}

	public String getDeviceGroupId() {
		return Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId;
	}

	public String getLocaleId() {
		return Brasaria_Entry_Model.getInstance().localInitData.localeId;
	}

	public String getOpId() {
		return Brasaria_Entry_Model.getInstance().localInitData.opid;
	}

	// TODO(issue 4): SetGameInfo, Pay, GiftExchange, SendGameInfoLog
	public void Brasaria_SetGameInfo(int gameId, String gameName, String gameVersion, String serverId,
			String serverName, String roleId, String roleName) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void Brasaria_Pay(String orderPriceUnit, String payCode, String orderPrice, String orderName,
			String extendParams, String orderDes, String noticeurl, String extendParam2,
			Brasaria_PaymentCallBack callBack, String extendParam3, String gamecurrent) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void Brasaria_GiftExchange(String giftCode, String url, String extendParams,
			Brasaria_GiftExchangeCallBack callBack) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void Brasaria_SendGameInfoLog(String logId, String logName, HashMap<String, Object> params) {
		throw new UnsupportedOperationException("issue 4");
	}

	// TODO(issue 6): OpenSpecificWebView, showNotice
	public void Brasaria_OpenSpecificWebView(String url) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void showNotice() {
		throw new UnsupportedOperationException("issue 6");
	}
}
