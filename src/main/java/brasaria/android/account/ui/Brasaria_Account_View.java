/*
 * updateView loads the named layout into the dialog, wires each button of BUTTONS that the layout
 * contains, and shows the first saved user's name. onClick maps the clicked view back to its
 * resource name. "other" swaps the layout and keeps the dialog open; every other button closes it
 * and starts a login, a registration, a quick login or a saved-user login. Looking views up by
 * name lets several layouts share one dialog and one click handler.
 */
package brasaria.android.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.List;

import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The official account screens, a dialog showing the layout that updateView names. The buttons
 * it finds there by id: brasaria_account_btn_login / _regist / _quick (name and password in
 * brasaria_account_edit_name / _pwd, through Brasaria_Account_Interface), brasaria_account_btn_enter
 * (signs in as the first saved user, shown in brasaria_account_text_user; reported as an account
 * switch when setIsSwitchCallback(true)) and brasaria_account_btn_other (the phone login screen).
 * Brasaria_Account builds the subclass that Brasaria_Account.AccountView names.
 */
public class Brasaria_Account_View extends Dialog implements View.OnClickListener {

	/**
	 * Names rather than ids, resolved for each layout in updateView; a layout may leave any of
	 * them out.
	 */
	private static final String[] BUTTONS = { "brasaria_account_btn_login", "brasaria_account_btn_regist",
			"brasaria_account_btn_quick", "brasaria_account_btn_enter", "brasaria_account_btn_other" };

	protected Activity mActivity;
	protected boolean isSwitchCallback = false;

	public Brasaria_Account_View(Activity activity) {
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setIsSwitchCallback(boolean isSwitchCallback) {
		this.isSwitchCallback = isSwitchCallback;
	}

	public void updateView(String name) {
		setContentView(Brasaria_GetResId.GetId(mActivity, name, "layout"));
		for (String button : BUTTONS) {
			View view = findView(button);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
		TextView user = (TextView) findView("brasaria_account_text_user");
		// Read again on every updateView, so a newly saved user appears once the layout is
		// reloaded.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(mActivity, false, false);
		if (user != null && mUserList.size() > 0) {
			user.setText(mUserList.get(0).getUserName());
		}
	}

	protected View findView(String idName) {
		int id = Brasaria_GetResId.GetId(mActivity, idName, "id");
		// An id of 0 is taken as no such resource; findViewById also gives null when the layout
		// lacks the view.
		return id == 0 ? null : findViewById(id);
	}

	private String getInput(String idName) {
		return ((TextView) findView(idName)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Button ids come from resources, so their entry names match the strings in BUTTONS.
		String name = mActivity.getResources().getResourceEntryName(v.getId());
		if ("brasaria_account_btn_other".equals(name)) {
			// The layout name ends with Brasaria_Statics.LoginUI; a value of "1" gives
			// brasaria_account_ui_phone_1_1.
			updateView("brasaria_account_ui_phone_1_" + Brasaria_Statics.LoginUI);
			return;
		}
		if ("brasaria_account_btn_login".equals(name)) {
			// Each path closes the dialog before starting its request, so the dialog is gone by
			// the time the result is reported.
			dismiss();
			Brasaria_Account_Interface.Brasaria_login(getInput("brasaria_account_edit_name"), getInput("brasaria_account_edit_pwd"));
		} else if ("brasaria_account_btn_regist".equals(name)) {
			dismiss();
			Brasaria_Account_Interface.Brasaria_Regist(getInput("brasaria_account_edit_name"), getInput("brasaria_account_edit_pwd"));
		} else if ("brasaria_account_btn_quick".equals(name)) {
			dismiss();
			Brasaria_Account_Interface.Brasaria_Quicklogin();
		} else if ("brasaria_account_btn_enter".equals(name)) {
			dismiss();
			loginSavedUser();
		}
	}

	private void loginSavedUser() {
		// Takes the first saved user; the enter button needs at least one saved user to exist.
		Brasaria_UserInfo mUserInfo = Brasaria_UserInfo.getUserInfoList(mActivity, false, false).get(0);
		Brasaria_Account_Login mBrasaria_Account_Login = new Brasaria_Account_Login(mActivity, isSwitchCallback);
		// A phoneVerifyCode user signs in with the stored phone token, a phone user with phone
		// number and saved password, and any other type with user name and saved password.
		if (mUserInfo.getCurrentUserType().equals("phoneVerifyCode")) {
			mBrasaria_Account_Login.Login_AutoPhoneToken(mUserInfo);
		} else if (mUserInfo.getCurrentUserType().equals("phone")) {
			mBrasaria_Account_Login.Login_AutoLogin(mUserInfo.getUserPhone(), mUserInfo.getUserPwd(), mUserInfo);
		} else {
			mBrasaria_Account_Login.Login_AutoLogin(mUserInfo.getUserName(), mUserInfo.getUserPwd(), mUserInfo);
		}
	}
}
