/*
 * Opens the account screens and handles logout and login-state checks through static methods that
 * act on Brasaria_Entry_Model.mActivity. Login picks a start path: a cloud-app token, then the
 * first saved user, then a phone login screen, which may come behind a Dahan dialog.
 * SwitchAccount, Login_switch, Login_guanwang and the Dahan fallback get a view from
 * getBrasaria_Account_View, which builds it by reflection on AccountView. They give it a layout
 * name ending in Brasaria_Statics.LoginUI and show it. UserCenter_Menu shares isGoUserCenter_Menu
 * with the account web view, and shares a click guard with a Timer thread that clears it.
 */
package brasaria.android.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.ui.Brasaria_Account_Dahan_Login_Dialog;
import brasaria.android.account.ui.Brasaria_Account_Login;
import brasaria.android.account.ui.Brasaria_Account_View;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

/**
 * Static entry points for the account screens. AccountView must be set to an Brasaria_Account_View
 * subclass with a public constructor taking an Activity before any screen is shown.
 */
public class Brasaria_Account {

	public static Class<?> AccountView;

	/**
	 * Holds the last view built. Login, SwitchAccount and Login_switch always replace it with a
	 * new instance, but Login_guanwang reuses one that is already set, so it can show a view left
	 * over from an earlier call.
	 */
	public static Brasaria_Account_View mBrasaria_Account_View;

	public static final int FLAG_UI_PHONE_1 = 86001;
	public static final int FLAG_UI_PHONE_2 = 86002;
	public static final int FLAG_UI_LOGIN = 86003;
	public static final int FLAG_UI_REGIST = 86004;
	public static final int FLAG_UI_FORGOTPWD_1 = 86005;
	public static final int FLAG_UI_FORGOTPWD_2 = 86006;
	public static final int FLAG_UI_FORGOTPWD_3 = 86007;
	public static final int FLAG_UI_SWITCH_1 = 86008;
	public static final int FLAG_UI_SENDIDCARD = 86009;
	public static final int FLAG_UI_DAHAN = 86010;

	/**
	 * Tries sources in order: a cloud-app token first, then the first saved user, and only then
	 * the phone login screen. The context argument is not used; everything runs against
	 * Brasaria_Entry_Model.mActivity.
	 */
	public static void Login(Context context) {
		if (!Brasaria_Statics.IsNull(Brasaria_Statics.CloudAppLoginToken)) {
			Brasaria_Account_Login mBrasaria_Account_Login = new Brasaria_Account_Login(Brasaria_Entry_Model.mActivity);
			mBrasaria_Account_Login.Login_AutoCloudToken(Brasaria_Statics.CloudAppLoginToken);
			return;
		}
		// Only the first entry of the saved list decides which automatic login runs.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
		if (mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			// Flag 0 allows automatic login. logout stores 1 for the current user, so after a
			// logout Login shows the switch screen instead of signing in again.
			if (mUserInfo.getUserLoginFlag() == 0) {
				Brasaria_Account_Login mBrasaria_Account_Login = new Brasaria_Account_Login(Brasaria_Entry_Model.mActivity);
				// A "phone" user signs in with the stored phone number and password. A
				// "phoneVerifyCode" user signs in with its stored record alone. Any other type
				// signs in with the user name and password.
				if (mUserInfo.getCurrentUserType().equals("phone")) {
					mBrasaria_Account_Login.Login_AutoLogin(mUserInfo.getUserPhone(), mUserInfo.getUserPwd(), mUserInfo);
				} else if (mUserInfo.getCurrentUserType().equals("phoneVerifyCode")) {
					mBrasaria_Account_Login.Login_AutoPhoneToken(mUserInfo);
				} else {
					mBrasaria_Account_Login.Login_AutoLogin(mUserInfo.getUserName(), mUserInfo.getUserPwd(), mUserInfo);
				}
			} else {
				Login_switch(Brasaria_Entry_Model.mActivity);
			}
		} else {
			// The Dahan dialog is used only when the local flag is on and the server sends "1" for
			// the switch. Its listener falls back to the plain phone screen.
			if (Brasaria_Statics.isUseDaHan && "1".equals(Brasaria_Entry_Model.getInstance().netInitData.getDanHansdkSwitch())) {
				Brasaria_Account_Dahan_Login_Dialog.login(Brasaria_Entry_Model.mActivity, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Brasaria_Account_Dahan_Login_Dialog.dismiss();
						mBrasaria_Account_View = getBrasaria_Account_View();
						// The layout name is built by appending LoginUI; for example, a LoginUI of
						// 2 gives "brasaria_account_ui_phone_1_2".
						mBrasaria_Account_View.updateView("brasaria_account_ui_phone_1_" + Brasaria_Statics.LoginUI);
						mBrasaria_Account_View.show();
					}
				});
			} else {
				mBrasaria_Account_View = getBrasaria_Account_View();
				mBrasaria_Account_View.updateView("brasaria_account_ui_phone_1_" + Brasaria_Statics.LoginUI);
				mBrasaria_Account_View.show();
			}
		}
	}

	public static void Login_guanwang(Context context) {
		if (mBrasaria_Account_View == null) {
			mBrasaria_Account_View = getBrasaria_Account_View();
		}
		mBrasaria_Account_View.updateView("brasaria_account_ui_phone_1_" + Brasaria_Statics.LoginUI);
		mBrasaria_Account_View.show();
	}

	public static void SwitchAccount(Context context) {
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
		mBrasaria_Account_View = getBrasaria_Account_View();
		if (mUserList.size() > 0) {
			// SwitchAccount passes true and Login_switch passes false, so the view can tell a
			// switch the user asked for from one reached through Login.
			mBrasaria_Account_View.setIsSwitchCallback(true);
			mBrasaria_Account_View.updateView("brasaria_account_ui_switch_1_" + Brasaria_Statics.LoginUI);
		} else {
			mBrasaria_Account_View.updateView("brasaria_account_ui_phone_1_" + Brasaria_Statics.LoginUI);
		}
		mBrasaria_Account_View.show();
	}

	public static void Login_switch(Context context) {
		mBrasaria_Account_View = getBrasaria_Account_View();
		mBrasaria_Account_View.setIsSwitchCallback(false);
		mBrasaria_Account_View.updateView("brasaria_account_ui_switch_1_" + Brasaria_Statics.LoginUI);
		mBrasaria_Account_View.show();
	}

	/**
	 * Set by UserCenter_Menu, also when a missing user ID keeps the page from opening; only the
	 * page's web view sets it back to false, when it closes.
	 */
	public static boolean isGoUserCenter_Menu = false;
	private static boolean isGoUserCenter_Menu_Clicked = false;

	public static void UserCenter(Context context) {
		// Unlike UserCenter_Menu, this path has no repeat-click guard and does not touch
		// isGoUserCenter_Menu.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), 0);
		} else {
			Brasaria_Account_Webview mWebview = new Brasaria_Account_Webview(context);
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_index());
		}
	}

	/**
	 * Opens the menu page unless it is open already (Brasaria_Account_Webview clears
	 * isGoUserCenter_Menu when it closes). While the 5-second guard is up, calls show a toast and
	 * return. The guard is raised before the user ID check, so a missing-ID toast also blocks for
	 * 5 seconds.
	 */
	public static void UserCenter_Menu(Context context) {
		// The guard is checked first, so a second tap within 5 seconds shows the toast even while
		// the page is open.
		if (isGoUserCenter_Menu_Clicked) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "5秒内不允许重复点击！", 0);
			return;
		}
		// When the page is already open and the guard has expired, the call does nothing, with no
		// toast.
		if (!isGoUserCenter_Menu) {
			isGoUserCenter_Menu = true;
			isGoUserCenter_Menu_Clicked = true;
			startTimer();
			if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), 0);
			} else {
				Brasaria_Account_Webview mWebview = new Brasaria_Account_Webview(context);
				mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_MenuUrl());
			}
		}
	}

	private static Timer timer;
	private static TimerTask timerTask;

	// Clears the repeat-click guard after 5 seconds
	private static void startTimer() {
		// Cancelling the old Timer drops its pending task and stops its thread, so only the newest
		// schedule clears the guard.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own thread, not the UI thread.
				isGoUserCenter_Menu_Clicked = false;
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 5000);
	}

	public static void logout() {
		// The float window is hidden before the login check, so it is hidden even when no user is
		// signed in.
		BrasariaFloatManager.getInstance().gone();
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
		}
		// Logout success is reported in every case, whether or not a user ID was present.
		Brasaria_Statics.LogoutSuccess();
	}

	public static boolean check_UserTYPE() {
		// Returns true only when the current user's type is 0.
		return Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0;
	}

	public static boolean isLogin() {
		// Logged in means a non-empty current user ID; the saved login flag plays no part.
		return !TextUtils.isEmpty(Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
	}

	public static Brasaria_Account_View getBrasaria_Account_View() {
		Brasaria_Account_View v = null;
		try {
			// getConstructor finds public constructors only. Any reflection failure, including a
			// null AccountView, is caught, and null is returned.
			Constructor<?> c = AccountView.getConstructor(Activity.class);
			v = (Brasaria_Account_View) c.newInstance(Brasaria_Entry_Model.mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
