/*
 * Starts logins that have no screen of their own; every path builds a Brasaria_Account_Net_Login
 * with mCallback. On success, the callback shows the welcome frame, reports a login or a switch
 * with the session id and the current user, then builds and shows the float window. On failure, it
 * reports a plain login failure with code and message, or a switch failure without them.
 */
package brasaria.android.account.ui;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Signs in without a screen: with a cloud-app token, or as a saved user. A login shows the
 * welcome frame and the float window and is reported as a login, or as an account switch when
 * built for one.
 */
public class Brasaria_Account_Login {

	private Activity mActivity;
	private boolean isSwitch;

	public Brasaria_Account_Login(Activity activity) {
		this(activity, false);
	}

	public Brasaria_Account_Login(Activity activity, boolean isSwitch) {
		this.mActivity = activity;
		this.isSwitch = isSwitch;
	}

	public void Login_AutoCloudToken(String token) {
		new Brasaria_Account_Net_Login(mActivity, mCallback).Login_CloudToken(token);
	}

	public void Login_AutoLogin(String name, String pwd, Brasaria_UserInfo userInfo) {
		Logs.i("info", "Login_AutoLogin userId = " + userInfo.getUserID());
		// userInfo is only logged; the request itself uses name and pwd.
		new Brasaria_Account_Net_Login(mActivity, mCallback).Login(name, pwd);
	}

	public void Login_AutoPhoneToken(Brasaria_UserInfo userInfo) {
		new Brasaria_Account_Net_Login(mActivity, mCallback).Login_PhoneToken(userInfo.getUserID(), userInfo.getPhoneToken());
	}

	/**
	 * isSwitch is read when the reply arrives, so it always holds the value given to the
	 * constructor.
	 */
	final Brasaria_Account_Net.Account_Net_callback mCallback = new Brasaria_Account_Net.Account_Net_callback() {
		@Override
		public void Success(String userId, JSONObject obj) {
			String sessionId = Brasaria_Entry_Model.getInstance().netInitData.getSessionId();
			Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
			if (isSwitch) {
				Brasaria_Statics.SwitchingLoginSuccess(sessionId, Brasaria_Entry_Model.getInstance().userInfo.toString());
				// Detaches the float window so the init below builds it anew for the new user
				// instead of reusing the attached one.
				BrasariaFloatManager.getInstance().reset();
			} else {
				Brasaria_Statics.LoginSuccess(sessionId, Brasaria_Entry_Model.getInstance().userInfo.toString());
			}
			BrasariaFloatManager.getInstance().init();
			BrasariaFloatManager.getInstance().show();
		}

		@Override
		public void Fail(int code, String msg) {
			if (isSwitch) {
				Brasaria_Statics.SwitchingLoginFail();
			} else {
				Brasaria_Statics.LoginFail(code, msg);
			}
		}
	};
}
