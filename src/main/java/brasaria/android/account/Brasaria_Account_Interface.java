/*
 * Runs account login, quick device login, registration and account binding by passing input to
 * network helpers. It turns their results into Brasaria_Statics success or failure reports. The
 * login, quick and registration helpers are built lazily into static fields, and their callbacks
 * clear those fields so the next call builds a fresh one. The shared mLoginFlag is read when a
 * response arrives: with the implicit flag, quick-login results are dropped silently. Binding
 * results go to the caller's callback, which is stored in Brasaria_Statics.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_BindAccount;
import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.account.net.Brasaria_Account_Net_Regist;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_Interface {

	private static Brasaria_Account_Net_Regist mBrasaria_Account_Net_Regist;
	private static Brasaria_Account_Net mLoginAuthority_Net;
	private static Brasaria_Account_Net_Login_Quick mLoginAuthority_Net_Quick;
	private static Brasaria_Account_Net_Login mLoginAuthority_Net_login;
	private static Brasaria_Account_Net_BindAccount mLoginAuthority_Net_BindAccount;

	/**
	 * mLoginFlag starts as 0 (Login_Flag); Brasaria_Quicklogin_Implicit sets 1, and the other
	 * login and registration calls set it back to 0. The result callbacks below act on its value.
	 */
	private final static int Login_Flag = 0;
	private final static int Login_Implicit_Flag = 1;

	private static int mLoginFlag;

	private static void init() {
		mLoginAuthority_Net = new Brasaria_Account_Net(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
	}

	private static void Login_Quick() {
		// The quick callback nulls the helper, so init and a new helper run again on the next
		// quick login.
		if (mLoginAuthority_Net_Quick == null) {
			init();
			mLoginAuthority_Net_Quick = new Brasaria_Account_Net_Login_Quick(Brasaria_Entry_Model.mActivity, mLogin_Net_callback_Quick);
		}
		// The stored device ID is sent as is and may be null when none has been saved.
		String DeviceId = Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId(Brasaria_Entry_Model.mActivity);
		mLoginAuthority_Net_Quick.Login_Quick(DeviceId);
	}

	public static void Brasaria_login(String username, String pwd) {
		mLoginFlag = Login_Flag;
		if (mLoginAuthority_Net_login == null) {
			mLoginAuthority_Net_login = new Brasaria_Account_Net_Login(Brasaria_Entry_Model.mActivity, mLogin_Net_callback_login);
		}
		if (!Brasaria_Statics.IsNull(username) && !Brasaria_Statics.IsNull(pwd)) {
			// On Android the default charset is UTF-8, so lengths match only when every char is
			// one byte. "abc" gives 3 and 3 and is sent, while "ab中" gives 3 and 5 and fails with
			// code 12.
			if (username.length() == username.getBytes().length && pwd.length() == pwd.getBytes().length) { // 验证密码是否含有中文
				mLoginAuthority_Net_login.Login(username, pwd);
			} else {
				Brasaria_Statics.LoginFail(12, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
			}
		} else {
			Brasaria_Statics.LoginFail(12, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
		}
	}

	public static void Brasaria_Quicklogin() {
		mLoginFlag = Login_Flag;
		Login_Quick();
	}

	public static void Brasaria_Quicklogin_Implicit() {
		mLoginFlag = Login_Implicit_Flag;
		Login_Quick();
	}

	public static void Brasaria_Regist(String username, String pwd) {
		mLoginFlag = Login_Flag;
		if (mBrasaria_Account_Net_Regist == null) {
			mBrasaria_Account_Net_Regist = new Brasaria_Account_Net_Regist(Brasaria_Entry_Model.mActivity, mLogin_Net_callback_Regist);
		}
		if (!Brasaria_Statics.IsNull(username) && !Brasaria_Statics.IsNull(pwd)) {
			// The same one-byte-per-char test applies, but registration failures report code 22.
			if (username.length() == username.getBytes().length && pwd.length() == pwd.getBytes().length) {
				mBrasaria_Account_Net_Regist.Regist(username, pwd);
			} else {
				Brasaria_Statics.LoginFail(22, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
			}
		} else {
			Brasaria_Statics.LoginFail(22, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
		}
	}

	public static void Brasaria_BindAccount(String username, String pwd, Brasaria_AuthorityCallBack mBingAccountResult) {
		// A null callback ends the call with no report of any kind.
		if (mBingAccountResult == null) {
			return;
		}
		// The callback is stored globally so mLogin_Net_callback can reach it; a second bind
		// replaces the first one's receiver.
		Brasaria_Statics.mBingAccountResult = mBingAccountResult;
		if (mLoginAuthority_Net_BindAccount == null) {
			// This helper is built once and reused, because no callback clears it.
			mLoginAuthority_Net_BindAccount = new Brasaria_Account_Net_BindAccount(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
		}
		if (!Brasaria_Statics.IsNull(username) && !Brasaria_Statics.IsNull(pwd)) {
			mLoginAuthority_Net_BindAccount.BindAccount(username, pwd);
		} else {
			// Empty input is reported as code 42; binding input skips the one-byte-char check.
			Brasaria_Statics.mBingAccountResult.Brasaria_Fail(42);
		}
	}

	/**
	 * Each result clears its helper field so the next call builds a new one. A response without
	 * "userInfo" only logs the JSONException and reports userInfo as "null".
	 */
	public static Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_Regist = new Brasaria_Account_Net.Account_Net_callback() {
		@Override
		public void Success(String token, JSONObject object) {
			JSONObject userInfo = null;
			mBrasaria_Account_Net_Regist = null;
			try {
				userInfo = object.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// mLoginFlag is read when the response arrives, so a later call that changes it
			// decides whether this result is reported.
			if (mLoginFlag == Login_Flag) {
				BrasariaFloatManager.getInstance().init();
				BrasariaFloatManager.getInstance().show();
				// The token argument is not used; the session ID comes from netInitData, and the
				// float window is set up before success is reported.
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), String.valueOf(userInfo));
			}
		}

		@Override
		public void Fail(int status_code, String message) {
			mBrasaria_Account_Net_Regist = null;
			if (mLoginFlag == Login_Flag) {
				Brasaria_Statics.LoginFail(status_code, message);
			}
		}
	};
	public static Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_Quick = new Brasaria_Account_Net.Account_Net_callback() {
		@Override
		public void Success(String cloudToken, JSONObject object) {
			JSONObject userInfo = null;
			// When the flag is Login_Implicit_Flag, this clears the helper and reports nothing,
			// whether the login succeeded or failed.
			mLoginAuthority_Net_Quick = null;
			try {
				userInfo = object.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mLoginFlag == Login_Flag) {
				BrasariaFloatManager.getInstance().init();
				BrasariaFloatManager.getInstance().show();
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), String.valueOf(userInfo));
			}
		}

		@Override
		public void Fail(int status_code, String message) {
			mLoginAuthority_Net_Quick = null;
			if (mLoginFlag == Login_Flag) {
				Brasaria_Statics.LoginFail(status_code, message);
			}
		}
	};
	public static Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login = new Brasaria_Account_Net.Account_Net_callback() {
		@Override
		public void Success(String cloudToken, JSONObject object) {
			JSONObject userInfo = null;
			// Clearing the helper first means a second Brasaria_login call builds a new helper,
			// even while a login is still under way.
			mLoginAuthority_Net_login = null;
			try {
				userInfo = object.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mLoginFlag == Login_Flag) {
				BrasariaFloatManager.getInstance().init();
				BrasariaFloatManager.getInstance().show();
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), String.valueOf(userInfo));
			}
		}

		@Override
		public void Fail(int status_code, String message) {
			mLoginAuthority_Net_login = null;
			if (mLoginFlag == Login_Flag) {
				Brasaria_Statics.LoginFail(status_code, message);
			}
		}
	};

	/**
	 * Reports the account binding to Brasaria_Statics.mBingAccountResult, which
	 * Brasaria_BindAccount sets before it sends.
	 */
	public static Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback = new Brasaria_Account_Net.Account_Net_callback() {
		@Override
		public void Success(String token, JSONObject object) {
			// The Brasaria_Account_Net that init builds also reports here, so its results reach
			// the last stored bind callback.
			Brasaria_Statics.mBingAccountResult.Brasaria_Success();
		}

		@Override
		public void Fail(int status_code, String message) {
			Brasaria_Statics.mBingAccountResult.Brasaria_Fail(status_code);
		}
	};

}
