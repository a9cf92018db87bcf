/*
 * Stand-in for the QQ SDK (Tencent Open SDK, QQ Connect): createInstance, sign-in through the QQ
 * app and the hand-back of its activity result. The QQ app's answer (standInQQAnswer) signs in the
 * account that a caller set with setStandInAccount, with a new access token, else fails. What it is
 * asked is kept in calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Tencent {
	/** Request code of the QQ app's sign-in activity. */
	public static final int REQUEST_LOGIN = 11101;
	/** What the SDK was asked to do, in order: the tests read it. */
	public static final List<String> calls = new ArrayList<String>();

	private static String standInOpenId;
	private static String standInNickname;
	private static Tencent current;

	private final String appId;
	private QQToken token;

	private Tencent(String appId) {
		this.appId = appId;
		this.token = new QQToken(appId, null, null);
	}

	/** Stand-in call: the QQ account that the QQ app signs in; null signs in none. */
	public static void setStandInAccount(String openId, String nickname) {
		standInOpenId = openId;
		standInNickname = nickname;
	}

	/** Stand-in call: the nickname of the signed-in account that token belongs to, else null. */
	public static String standInNickname(QQToken token) {
		if (current == null || current.token != token || token.getAccessToken() == null) {
			return null;
		}
		return standInNickname;
	}

	/** Stand-in call: the data that the QQ app hands back to the sign-in it was asked for. */
	public static Intent standInQQAnswer() {
		Intent data = new Intent();
		if (standInOpenId == null) {
			return data.putExtra("key_error_code", -1).putExtra("key_error_msg", "no QQ account signed in");
		}
		try {
			JSONObject response = new JSONObject().put("ret", 0).put("openid", standInOpenId)
					.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase())
					.put("expires_in", 7776000);
			return data.putExtra("key_response", response.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		calls.add("createInstance " + appId);
		if (appId == null || appId.length() == 0) {
			return null;
		}
		current = new Tencent(appId);
		return current;
	}

	/** Opens the QQ app's sign-in; its answer comes back through onActivityResultData. */
	public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
		calls.add("login " + scope + (qrcode ? " qrcode" : ""));
		Intent qq = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
				.putExtra("client_id", appId).putExtra("scope", scope).putExtra("qrcode", qrcode);
		activity.startActivityForResult(qq, REQUEST_LOGIN);
	}

	public QQToken getQQToken() {
		return token;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		calls.add("onActivityResultData " + requestCode + " " + resultCode);
		// Only the sign-in request code is handled here; the QQ SDK's onActivityResultData also
		// takes its share results.
		if (requestCode != REQUEST_LOGIN || listener == null) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (!data.hasExtra("key_response")) {
			listener.onError(new UiError(data.getIntExtra("key_error_code", -6), data.getStringExtra("key_error_msg"), null));
		} else {
			try {
				JSONObject response = new JSONObject(data.getStringExtra("key_response"));
				current.token = new QQToken(current.appId, response.getString("openid"), response.getString("access_token"));
				listener.onComplete(response);
			} catch (JSONException e) {
				listener.onError(new UiError(-4, "bad response", e.toString()));
			}
		}
		return true;
	}
}
