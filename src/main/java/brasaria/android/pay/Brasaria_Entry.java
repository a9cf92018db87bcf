/*
 * The game calls getInstance(activity) first, which records the activity in Brasaria_Entry_Model,
 * and then Brasaria_Init. Most later calls read state from that model: local ids, init data, user,
 * game info and the channel adapter. Network work runs on new threads that post their results back
 * with runOnUiThread. Billing calls share one request format built in BillingRequest and judged in
 * BillingResult. Lifecycle calls go to the push entry and, once it exists, to the adapter.
 */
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
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.activitynotice.Brasaria_ActivityNotice_Webview;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.Brasaria_ChargeInfo;
import brasaria.android.info.Brasaria_LocalInitData;
import brasaria.android.info.Brasaria_NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.push.Ourplam_Push_Entry;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's entry for the game: init against the back end, the channel adapter that
 * Brasaria_Channels_Info names, and the game's calls and activity lifecycle handed on to it.
 */
public class Brasaria_Entry {
	private static Brasaria_Entry INSTANCE;

	/**
	 * The instance is created once, but every call with a non-null activity replaces the shared
	 * activity, so all later calls use the latest one.
	 */
	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_Entry();
		}
		if (activity != null) {
			Brasaria_Entry_Model.mActivity = activity;
		}
		return INSTANCE;
	}

	/**
	 * Null until initChannel has run after a successful init.
	 */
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
		// The listener is kept statically, and later init, login and channel results are reported
		// to it.
		Brasaria_Statics.mCallBackListener = listener;
		final Activity activity = Brasaria_Entry_Model.mActivity;
		// Both versions are stored in the default preferences before the request; commit writes
		// them synchronously.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("game_version", gameVer)
				.putString("gameres_version", gameResVer).commit();
		Brasaria_LocalInitData local = new Brasaria_LocalInitData();
		local.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		local.channelId = Brasaria_Statics.get_cfg_value("channelId");
		local.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		local.localeId = Brasaria_Statics.get_cfg_value("localeId");
		local.opid = Brasaria_Statics.get_cfg_value("opid");
		Brasaria_Entry_Model.getInstance().localInitData = local;
		// Fills Brasaria_Statics.mMapPhoneInfo, which the request below reads for the device udid,
		// so this call has to come first.
		initMapPhoneInfo(activity);
		Ourplam_Push_Entry.getInstance(activity).Brasaria_Init();

		// Built on the calling thread and captured by the worker. A put failure is printed, and
		// the request goes out with the fields added so far.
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
				// -2 stands for no answer or an error; a readable reply with another status
				// replaces it with that status as a number.
				int code = -2;
				try {
					// The body is the DES-encrypted JSON from brasaria_android_SdkJni, posted to
					// the initUrl from the config; the reply is decrypted the same way.
					String res = new Brasaria_Go_Http(activity).Get_HttpString(Brasaria_Statics.get_cfg_value("initUrl"),
							brasaria_android_SdkJni.EncryptToDESFromKey(req.toString(), Brasaria_Statics.SecretKey),
							false, true, Brasaria_Statics.getHeader(), 0);
					if (!Brasaria_Statics.IsNull(res)) {
						JSONObject json = new JSONObject(brasaria_android_SdkJni.DecryptByDESFromKey(res));
						// Status "1" is success: the data object becomes netInitData, and its
						// sessionId is kept in preferences before the channel is set up.
						if ("1".equals(json.getString("status"))) {
							Brasaria_Entry_Model.getInstance().netInitData = new Brasaria_NetInitData(json.getJSONObject("data"));
							PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("init_sessionId",
									Brasaria_Entry_Model.getInstance().netInitData.getSessionId()).commit();
							// initChannel is posted to the UI thread, so the adapter's Init and
							// the listener's answer happen there.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initChannel();
								}
							});
							// Returns so that the failure report below is skipped.
							return;
						}
						// For example, status "3" gives Brasaria_InitFail(3). A non-numeric status
						// throws, is caught, and leaves -2.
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
		// Each p_info_ key holds one value read from the device helper; the udid is the value the
		// init request sends.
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
			// The name joins package and class from Brasaria_Channels_Info with a dot, and
			// newInstance needs a public no-argument constructor. Any failure here, including a
			// wrong name or a class that is not a Brasaria_Base_Charging, reports
			// Brasaria_InitFail(-1).
			Brasaria_Base_Charging charging = (Brasaria_Base_Charging) Class
					.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
			// Stored before Init, so the adapter can already be reached through getCharging while
			// its Init runs and reports.
			Brasaria_Entry_Model.getInstance().mCharging = charging;
			charging.Init();
		} catch (Exception e) {
			Logs.i("info", "initChannel e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
	}

	public void Brasaria_onStart() {
		// Each lifecycle call goes to the push entry first and then to the adapter if it exists.
		// The null check lets these calls arrive before init has finished.
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStart();
		if (getCharging() != null) {
			getCharging().onStart();
		}
	}

	public void Brasaria_onResume() {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onResume();
		if (getCharging() != null) {
			getCharging().onResume();
		}
	}

	public void Brasaria_onPause() {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onPause();
		if (getCharging() != null) {
			getCharging().onPause();
		}
	}

	public void Brasaria_onStop() {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStop();
		if (getCharging() != null) {
			getCharging().onStop();
		}
	}

	public void Brasaria_onRestart() {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onRestart();
		if (getCharging() != null) {
			getCharging().onRestart();
		}
	}

	public void Brasaria_onDestroy() {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Destroyed();
		if (getCharging() != null) {
			getCharging().Destroyed();
		}
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onConfigurationChanged(newConfig);
		if (getCharging() != null) {
			getCharging().onConfigurationChanged(newConfig);
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "Brasaria_onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
		// Activity results and new intents are handed to the push entry only; the adapter does not
		// receive them here.
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onActivityResultBrasaria(requestCode, resultCode, data);
	}

	public void Brasaria_onNewIntent(Intent intent) {
		Logs.i("info", "Brasaria_onNewIntent");
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onNewIntent(intent);
	}

	public void onSaveInstanceState(Bundle outState) {
		Logs.i("info", "onSaveInstanceState");
	}

	public void SetLogs(boolean isOpen) {
		Logs.isOpen = isOpen;
	}

	public void Brasaria_Login() {
		// Login, logout, account switching and the user centre go straight to the adapter, so they
		// need init to have completed.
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
		// A true from Exit means the channel takes over the exit itself, and nothing more happens
		// here.
		if (getCharging() == null || !getCharging().Exit()) {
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
		// For example, ("bi_channelid") gets the config channelId back at once through the spreads
		// callback, without reaching the adapter. The spreads callback has to be set first.
		if ("bi_channelid".equals(data[0])) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("bi_channelid", getChannelId());
			return;
		}
		getCharging().Channel_Spreads(data);
	}

	public String getServiceId() {
		// These return the config ids that Brasaria_Init stored, so they need Brasaria_Init to
		// have been called.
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

	/**
	 * Keeps the game and role that the game entered, tells the channel the role entered its server,
	 * and reports again on a worker thread the paid orders whose report failed before.
	 */
	public void Brasaria_SetGameInfo(int gameId, String gameName, String gameVersion, String serverId,
			String serverName, String roleId, String roleName) {
		Logs.i("info", "Brasaria_SetGameInfo gameId = " + gameId + " serverId = " + serverId + " roleId = " + roleId);
		// Replaces any earlier game info, so later orders, gift exchanges and logs use this role
		// and server.
		Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo(gameVersion, serverId, roleId, roleName);
		// Passes the fixed type 2 with server, role name and role id, in the adapter's argument
		// order.
		getCharging().sendRoleInfo(2, serverId, roleName, roleId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread so that resending the earlier failed reports does not block
				// the caller.
				new Brasaria_SSID_Info().QuerySSID(Brasaria_Entry_Model.mActivity);
			}
		}).start();
	}

	/**
	 * Creates the order on the back end's billing, reports it to the game, then hands it with its
	 * order_sign to the channel, which pays and reports through Brasaria_Statics. A paid order is
	 * reported to the billing (kept on the phone when that fails) before the game hears of it.
	 */
	public void Brasaria_Pay(String orderPriceUnit, String payCode, String orderPrice, String orderName,
			String extendParams, String orderDes, String noticeurl, String extendParam2,
			final Brasaria_PaymentCallBack callBack, String extendParam3, String gamecurrent) {
		Logs.i("info", "Brasaria_Pay payCode = " + payCode + " orderPrice = " + orderPrice + " orderName = " + orderName);
		final Activity activity = Brasaria_Entry_Model.mActivity;
		// The price fills both combinePrice and currencyPrice, and gamecurrent is stored as the
		// prop count. For example, orderPrice "6" with gamecurrent "60" gives combinePrice 6,
		// currencyPrice 6 and propCount 60.
		final Brasaria_ChargeInfo chargeInfo = new Brasaria_ChargeInfo(orderPriceUnit, payCode, orderPrice,
				orderName, gamecurrent, orderDes, orderPrice);
		Brasaria_Entry_Model.getInstance().mChargeInfo = chargeInfo;
		// mSSID is cleared until this order's id arrives, and mPBID holds the payCode for every
		// report of this order.
		Brasaria_Statics.mSSID = "";
		Brasaria_Statics.mPBID = payCode;
		// The game's callback is wrapped: failure and order creation pass straight through, while
		// success first reports the paid order to the billing.
		Brasaria_Statics.mPaymentCallBack = new Brasaria_PaymentCallBack() {
			@Override
			public void Brasaria_PaymentSuccess(final int code, final String ssid, final String pbid) {
				// The user is read when success arrives, not when the order started.
				final Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A blocking network report, so it runs on its own thread. The game hears
						// of the success afterwards, whatever isok is.
						boolean isok = new Brasaria_SSID_Info().SynSSID(chargeInfo.getCombinePrice(),
								chargeInfo.getCurrencyType(), chargeInfo.getPropId(), chargeInfo.getPropName(),
								user.getUserID(), chargeInfo.getPropName(), chargeInfo.getPropCount(), ssid, ssid,
								Brasaria_Statics.getTimeDate(), pbid, true);
						Logs.i("info", "Brasaria_Pay SynSSID isok = " + isok);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callBack.Brasaria_PaymentSuccess(code, ssid, pbid);
							}
						});
					}
				}).start();
			}

			@Override
			public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
				callBack.Brasaria_PaymentFail(code, ssid, pbid);
			}

			@Override
			public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
				callBack.Brasaria_OrderSuccess(code, ssid, pbid);
			}
		};
		final GameInfo gameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
		// Without game info no order is created, and the payment fails with -1 before any request.
		if (gameInfo == null) {
			Logs.i("info", "Brasaria_Pay no game info set");
			Brasaria_Statics.PaymentFail(-1);
			return;
		}
		final JSONObject options = new JSONObject();
		try {
			options.put("chargeCash", Brasaria_Statics.getNotNull(orderPrice));
			options.put("currencyType", Brasaria_Statics.getNotNull(orderPriceUnit));
			options.put("propId", Brasaria_Statics.getNotNull(payCode));
			options.put("propName", Brasaria_Statics.getNotNull(orderName));
			options.put("propCount", Brasaria_Statics.getNotNull(gamecurrent));
			options.put("propDes", Brasaria_Statics.getNotNull(orderDes));
			options.put("noticeUrl", Brasaria_Statics.getNotNull(noticeurl));
			options.put("extendParams", Brasaria_Statics.getNotNull(extendParams));
			options.put("extendParam2", Brasaria_Statics.getNotNull(extendParam2));
			options.put("extendParam3", Brasaria_Statics.getNotNull(extendParam3));
			options.put("userId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
			options.put("roleId", Brasaria_Statics.getNotNull(gameInfo.getRoleId()));
			options.put("roleName", Brasaria_Statics.getNotNull(gameInfo.getRoleName()));
			options.put("gameServerId", Brasaria_Statics.getNotNull(gameInfo.getGameServerId()));
			options.put("gameClientVersion", Brasaria_Statics.getNotNull(gameInfo.getGameVersion()));
			options.put("sdkVersion", Brasaria_Statics.SDKVER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Interface "0005" creates the order. The request runs here and the reply is
				// judged on the UI thread.
				final JSONObject res = BillingRequest("0005", options);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int code = BillingResult(res);
						// Any non-zero result, such as -2 for no reply, fails the payment with
						// that code.
						if (code != 0) {
							Brasaria_Statics.PaymentFail(code);
							return;
						}
						try {
							// An accepted reply without data or orderId throws here, and the
							// payment fails with -2.
							JSONObject data = res.getJSONObject("data");
							chargeInfo.setOrderId(data.getString("orderId"));
							// The order id becomes mSSID, which the order log, the game's
							// Brasaria_OrderSuccess and the later payment reports carry.
							Brasaria_Statics.mSSID = chargeInfo.getOrderId();
							new Brasaria_SendOrderLog().SendOrderLog();
							Brasaria_Statics.mPaymentCallBack.Brasaria_OrderSuccess(0, Brasaria_Statics.mSSID,
									Brasaria_Statics.mPBID);
							// The adapter reads the order data before Pay starts the channel's
							// payment; this order of calls has to be kept.
							getCharging().Analysis_ChargrInfo(data);
							getCharging().Pay();
						} catch (Exception e) {
							Logs.i("info", "Brasaria_Pay e = " + e);
							Brasaria_Statics.PaymentFail(-2);
						}
					}
				});
			}
		}).start();
	}

	/** Exchanges a gift code on the back end's billing for the signed-in user and role. */
	public void Brasaria_GiftExchange(String giftCode, String url, final String extendParams,
			final Brasaria_GiftExchangeCallBack callBack) {
		Logs.i("info", "Brasaria_GiftExchange giftCode = " + giftCode);
		// A code that IsNull rejects fails with -1 and sends no request.
		if (Brasaria_Statics.IsNull(giftCode)) {
			callBack.Brasaria_Fail(-1);
			return;
		}
		final Activity activity = Brasaria_Entry_Model.mActivity;
		final JSONObject options = new JSONObject();
		try {
			// The code is trimmed, so surrounding spaces do not reach the billing.
			options.put("giftCode", giftCode.trim());
			options.put("url", Brasaria_Statics.getNotNull(url));
			options.put("extendParams", Brasaria_Statics.getNotNull(extendParams));
			options.put("userId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
			// Role and server are added only when game info has been set.
			PutGameInfo(options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Interface "0011" is the exchange request, sent from this new thread.
				final JSONObject res = BillingRequest("0011", options);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int code = BillingResult(res);
						// For example, an accepted reply without a data object fails with -2, and
						// a refusal with reset 1005 fails with 1005.
						JSONObject data = res == null ? null : res.optJSONObject("data");
						if (code != 0 || data == null) {
							callBack.Brasaria_Fail(code != 0 ? code : -2);
							return;
						}
						// A missing packageId gives "", and a missing extendParams falls back to
						// the value the game passed in.
						callBack.Brasaria_Success(data.optString("packageId"), data.optString("extendParams", extendParams));
					}
				});
			}
		}).start();
	}

	/** Sends one event log of the game (its id, name and values, with the role in hand) to the back end. */
	public void Brasaria_SendGameInfoLog(String logId, String logName, HashMap<String, Object> params) {
		Logs.i("info", "Brasaria_SendGameInfoLog logId = " + logId + " logName = " + logName);
		final JSONObject options = new JSONObject();
		try {
			options.put("logId", logId);
			options.put("logName", logName);
			options.put("params", new JSONObject(params));
			options.put("userId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
			PutGameInfo(options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Interface "0009". The result code is only logged, and the game gets no answer.
				Logs.i("info", "Brasaria_SendGameInfoLog result = " + BillingResult(BillingRequest("0009", options)));
			}
		}).start();
	}

	/**
	 * Without game info nothing is added, and the request goes out without role or server.
	 */
	private void PutGameInfo(JSONObject options) throws Exception {
		GameInfo gameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
		if (gameInfo != null) {
			options.put("roleId", Brasaria_Statics.getNotNull(gameInfo.getRoleId()));
			options.put("roleName", Brasaria_Statics.getNotNull(gameInfo.getRoleName()));
			options.put("gameServerId", Brasaria_Statics.getNotNull(gameInfo.getGameServerId()));
			options.put("gameClientVersion", Brasaria_Statics.getNotNull(gameInfo.getGameVersion()));
		}
	}

	/**
	 * One request to the back end's billing: {"common":{interfaceId, ids, tokenId},"options":...}
	 * posted as jsonStr (DES) and dk. Blocking; returns the decrypted reply or null.
	 */
	private JSONObject BillingRequest(String interfaceId, JSONObject options) {
		try {
			// Needs localInitData, the user and netInitData to be set. Any exception, including
			// one from a missing piece, ends in a null return.
			Brasaria_LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
			JSONObject common = new JSONObject();
			common.put("interfaceId", interfaceId);
			common.put("serviceId", Brasaria_Statics.getNotNull(local.serviceId));
			common.put("channelId", Brasaria_Statics.getNotNull(local.channelId));
			common.put("deviceGroupId", Brasaria_Statics.getNotNull(local.deviceGroupId));
			common.put("localeId", Brasaria_Statics.getNotNull(local.localeId));
			// The tokenId is the signed-in user's token, the same for every interface.
			common.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			JSONObject req = new JSONObject();
			req.put("common", common);
			req.put("options", options);
			// jsonStr is the DES-encrypted request, and dk is appended after it as it is.
			String urlParams = "jsonStr=" + brasaria_android_SdkJni.EncryptToDESFromKey(req.toString(),
					Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK;
			// Every billing interface posts to the same path under the billing address from init;
			// only interfaceId and the options differ.
			String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
					Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do",
					urlParams, false, true, Brasaria_Statics.getHeader(), 0);
			if (!Brasaria_Statics.IsNull(res)) {
				// A reply that fails to decrypt or parse throws, which gives null.
				return new JSONObject(brasaria_android_SdkJni.DecryptByDESFromKey(res));
			}
		} catch (Exception e) {
			Logs.i("info", "BillingRequest interfaceId = " + interfaceId + " e = " + e);
		}
		return null;
	}

	/** 0 when the billing accepted the request, its reset code when it refused, -2 without an answer. */
	private int BillingResult(JSONObject res) {
		JSONObject common = res == null ? null : res.optJSONObject("common");
		if (common == null) {
			return -2;
		}
		// For example, status 0 with reset 1000 gives 0, and status 0 with reset 2001 gives 2001.
		// A common object without reset gives -2.
		if (common.optInt("status", -1) == 0 && common.optInt("reset") == 1000) {
			return 0;
		}
		return common.optInt("reset", -2);
	}

	/** Shows the page in the SDK's web view dialog, on the UI thread (the game calls from its own). */
	public void Brasaria_OpenSpecificWebView(final String url) {
		Logs.i("info", "Brasaria_OpenSpecificWebView url = " + url);
		final Activity activity = Brasaria_Entry_Model.mActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Brasaria_ActivityNotice_Webview(activity,
						Brasaria_GetResId.GetId(activity, "brasaria_LoginDialog", "style")).show_webview(url);
			}
		});
	}

	/** Shows the notice page that the init data names (HasNotice tells whether there is one). */
	public void showNotice() {
		// Brasaria_Prompt_Webview.CheckOpenPrompt decides whether the page opens; when it returns
		// false, only a log line is written.
		if (!Brasaria_Prompt_Webview.CheckOpenPrompt()) {
			Logs.i("info", "showNotice: no notice");
			return;
		}
		Brasaria_OpenSpecificWebView(Brasaria_Entry_Model.getInstance().netInitData.getNoticeUrl());
	}
}
