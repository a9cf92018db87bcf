/*
 * Stand-in for the bilibili game SDK (init, sign-in, billing, share, agreements). It signs in the
 * account that a caller set with setStandInAccount, else fails; billing answers unpaid unless a
 * test's own call set setStandInPaid(true); share checks that the image file exists. Ids come
 * from the init arguments and the device.
 */
package com.gsc.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GSCPubCommon {
	public static final int SHARE_SUCCESS = 200;
	public static final int SHARE_FAIL = 201;
	public static final int SHARE_CANCEL = 202;

	private static GSCPubCommon INSTANCE;
	private static String standInUid;
	private static String standInUserName;
	private static boolean standInPaid;
	private static boolean standInShareCancel;

	public static Application application;
	/** What the SDK was asked to do, in order: the tests read it. */
	public final List<String> calls = new ArrayList<String>();

	private String merchantId;
	private String appId;
	private String serverId;
	private boolean inited;
	private String loggedInUid;
	private AccountCallBackListener accountListener;
	private int tradeCount;

	public static synchronized GSCPubCommon getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GSCPubCommon();
		}
		return INSTANCE;
	}

	/** Stand-in call: the account that the next login signs in; null signs in none. */
	public static void setStandInAccount(String uid, String userName) {
		standInUid = uid;
		standInUserName = userName;
	}

	/** Stand-in call for tests: whether the next payments are paid. */
	public static void setStandInPaid(boolean paid) {
		standInPaid = paid;
	}

	/** Stand-in call for tests: whether the player cancels the next shares. */
	public static void setStandInShareCancel(boolean cancel) {
		standInShareCancel = cancel;
	}

	/** Stand-in call: the SDK finds the signed-in account no longer valid. */
	public void standInAccountInvalid() {
		loggedInUid = null;
		accountListener.onAccountInvalid();
	}

	public static void applicationAttach(Application app) {
		application = app;
	}

	public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
			InitCallbackListener initListener, ExitCallbackListener exitListener) {
		calls.add("init");
		if (isEmpty(merchantId) || isEmpty(appId) || isEmpty(serverId) || isEmpty(appKey)) {
			initListener.onFailed();
			return;
		}
		this.merchantId = merchantId;
		this.appId = appId;
		this.serverId = serverId;
		inited = true;
		initListener.onSuccess();
	}

	public void setAccountListener(AccountCallBackListener listener) {
		accountListener = listener;
	}

	public void login(CallbackListener listener) {
		calls.add("login");
		// Answers at once from the account set with setStandInAccount and shows no sign-in screen,
		// unlike the bilibili SDK, which asks the player to sign in.
		if (standInUid == null) {
			listener.onFailed(new BSGameSdkError(-1, "no account signed in"));
			return;
		}
		loggedInUid = standInUid;
		Bundle bundle = new Bundle();
		bundle.putString("uid", standInUid);
		bundle.putString("username", standInUserName);
		bundle.putString("nickname", standInUserName);
		// The tokens are made up here from the uid and the clock; no server issues or checks them.
		bundle.putString("access_token", "at_" + standInUid + "_" + System.currentTimeMillis());
		bundle.putString("refresh_token", "rt_" + standInUid + "_" + System.currentTimeMillis());
		bundle.putString("expire_times", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
		listener.onSuccess(bundle);
	}

	public void logout(CallbackListener listener) {
		calls.add("logout");
		if (loggedInUid == null) {
			listener.onFailed(new BSGameSdkError(-2, "not signed in"));
			return;
		}
		loggedInUid = null;
		listener.onSuccess(new Bundle());
	}

	/** The player confirms the SDK's exit dialog. */
	public void exit(ExitCallbackListener listener) {
		calls.add("exit");
		// Calls onExit at once; no exit dialog is shown for the player to confirm.
		listener.onExit();
	}

	public void pay(long uid, String userName, String roleName, String serverId, int totalFee, int gameMoney,
			String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
			String orderSign, OrderCallbackListener listener) {
		calls.add("pay " + totalFee);
		// Answers at once, on the caller's thread, with no payment screen; the bilibili SDK
		// answers only after the player pays or leaves its payment screen.
		if (!inited || loggedInUid == null || !loggedInUid.equals(String.valueOf(uid)) || isEmpty(orderSign)) {
			listener.onError(outTradeNo, new BSGameSdkError(-3, "not ready to pay"));
		} else if (standInPaid) {
			listener.onSuccess(outTradeNo, "BS" + (++tradeCount));
		} else {
			listener.onFailed(outTradeNo, new BSGameSdkError(-4, "unpaid"));
		}
	}

	public void startHeart(Activity activity) {
		calls.add("startHeart");
	}

	public void stopHeart(Activity activity) {
		calls.add("stopHeart");
	}

	public void appDestroy(Activity activity) {
		calls.add("appDestroy");
	}

	public void appOnline(Activity activity) {
		calls.add("appOnline");
	}

	public void appOffline(Activity activity) {
		calls.add("appOffline");
	}

	public String getChannelId(Activity activity) {
		return merchantId;
	}

	public String getAdChannel(Activity activity) {
		return appId + "_" + serverId;
	}

	public String getSdkDeviceId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void createRole(String roleName, String roleId) {
		calls.add("createRole " + roleName + " " + roleId);
	}

	public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
		calls.add("notifyZone " + serverId + " " + roleId);
	}

	/** Closing the signed-in account: answers a voucher when the role JSON parses. */
	public void closeAccountWithUserInfo(String userInfo, CallbackListener listener) {
		calls.add("closeAccount");
		try {
			new JSONObject(userInfo);
			if (loggedInUid == null) {
				listener.onFailed(new BSGameSdkError(-2, "not signed in"));
				return;
			}
			JSONObject data = new JSONObject();
			data.put("enabled", true);
			data.put("voucher_no", "V" + loggedInUid + "_" + System.currentTimeMillis());
			Bundle bundle = new Bundle();
			bundle.putString("data", data.toString());
			listener.onSuccess(bundle);
		} catch (Exception e) {
			listener.onError(new BSGameSdkError(-5, "bad user info"));
		}
	}

	public void showAgreementWithLicence(CallbackListener listener) {
		calls.add("showAgreementWithLicence");
		// Succeeds at once and shows no agreement; the privacy call below does the same.
		listener.onSuccess(new Bundle());
	}

	public void showAgreementWithPrivacy(CallbackListener listener) {
		calls.add("showAgreementWithPrivacy");
		listener.onSuccess(new Bundle());
	}

	public void share(Activity activity, SharePlatform platform, BaseShareParam param, ShareLisener listener) {
		calls.add("share " + platform);
		// Only the image file is checked here; nothing is handed to the chosen platform's app.
		if (param.getShareImage() != null && !param.getShareImage().getFile().isFile()) {
			listener.onFailure(platform.name(), SHARE_FAIL, "image not found: " + param.getShareImage());
		} else if (standInShareCancel) {
			listener.onCancel(platform.name(), SHARE_CANCEL);
		} else {
			listener.onSuccess(platform.name(), SHARE_SUCCESS);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
