/*
 * Stand-in for the QQ SDK (Tencent Open SDK): the signed-in QQ account's user info. It answers
 * the nickname of the account that Tencent signed in with this token, else fails.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		Tencent.calls.add("getUserInfo " + token.getOpenId());
		// Answers at once, on the caller's thread, unlike the QQ SDK, which fetches the user info
		// over the network.
		String nickname = Tencent.standInNickname(token);
		if (nickname == null) {
			listener.onError(new UiError(100030, "not signed in to QQ", null));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("msg", "").put("nickname", nickname));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad response", e.toString()));
		}
	}
}
