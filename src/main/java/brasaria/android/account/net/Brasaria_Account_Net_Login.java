/*
 * Sends login requests. Each entry point fills its own params and calls send, which sets Url,
 * remembers the name and password, adds service and sessionId, and starts the request. The
 * overridden Response acts only on a status-"1" reply. It updates the shared Brasaria_Entry_Model
 * userInfo, saves it, counts a register or a login by the reply's loginType, and calls Success
 * with the user id. Token logins pass no name or password, so for them the saved password falls
 * back to null unless the reply has one.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Signs a user in at the user centre (by name or phone and password, or by a token) and keeps
 * the user as the current and first saved one.
 */
public class Brasaria_Account_Net_Login extends Brasaria_Account_Net {

	private final static String LOGINFLAG_Service_Login = "palm.platform.ucenter.login";

	public Brasaria_Account_Net_Login(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void Login(String userName, String pwd) {
		JSONObject cjson_params = new JSONObject();
		try {
			cjson_params.put("userName", userName);
			cjson_params.put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(LOGINFLAG_Service_Login, userName, pwd, cjson_params);
	}

	/** The token that a cloud game hands over for its user. */
	public void Login_CloudToken(String cloudToken) {
		JSONObject cjson_params = new JSONObject();
		try {
			cjson_params.put("cloudToken", cloudToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(LOGINFLAG_Service_Login, null, null, cjson_params);
	}

	/** The phone token that a phone verify-code login left for this user. */
	public void Login_PhoneToken(String userId, String phoneToken) {
		JSONObject cjson_params = new JSONObject();
		try {
			cjson_params.put("userId", userId);
			cjson_params.put("phoneToken", phoneToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(LOGINFLAG_Service_Login, null, null, cjson_params);
	}

	protected void send(String service, String userName, String pwd, JSONObject cjson_params) {
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		this.QuickUserName = userName;
		this.QuickUserPwb = pwd;
		// IsUrl can report a bad address before message is set below, so that failure carries the
		// earlier message.
		if (!IsUrl()) {
			return;
		}
		// The login-fail text, used for every failure after this point, including a reply that
		// gives no message.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
		try {
			cjson_params.put("service", service);
			cjson_params.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", "Brasaria_Account_Net_Login service = " + service);
		startGetdata(cjson_params.toString());
	}

	/*
	 * 登陆的数据返回: the reply's user becomes the current user, saved with the password it was
	 * signed in with.
	 */
	@Override
	protected boolean Response(String result) {
		boolean DataHandle = super.Response(result);
		if (!DataHandle) {
			// super has already reported the failure to mCallback.
			return true;
		}
		try {
			JSONObject res = new JSONObject(result);
			// loginType is read first, so a reply without data.loginType fails here before
			// userInfo is touched.
			String loginType = res.getJSONObject("data").getString("loginType");
			Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
			userInfo.praseToBaseInfo_Server(res);
			// The reply's password takes precedence; otherwise the one that was sent is kept,
			// which is null for token logins.
			userInfo.setUserPwd(res.getJSONObject("data").optString("password", QuickUserPwb));
			Brasaria_UserInfo.save(mContext, userInfo);
			// Any loginType ending in "Register" counts as a registration; every other type counts
			// as a login.
			if (loginType.endsWith("Register")) {
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
			} else {
				Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			}
			mCallback.Success(userInfo.getUserID(), res);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
			// A status-"1" reply with a malformed body is reported as -6 with the login-fail text,
			// and userInfo may already be partly updated.
			mCallback.Fail(-6, message);
		}
		return true;
	}
}
