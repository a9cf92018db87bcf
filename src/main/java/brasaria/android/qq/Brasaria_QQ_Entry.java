/*
 * Gives the host a single object through which the QQ features are driven. getInstance stores the
 * given activity in a static field and returns one shared instance. init stores the login callback
 * and triggers reflective loading in Brasaria_QQ_Channels_Manage. The other methods forward to
 * that manager, and two of them first store a callback. getInstance should be called before the
 * other methods, since the manager's init and its fallback dialogs use mActivity.
 */
package brasaria.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Public entry point; every call is forwarded to Brasaria_QQ_Channels_Manage.
 */
public class Brasaria_QQ_Entry {
	// ============================================对外接口========================================

	private static Brasaria_QQ_Entry mBrasaria_QQ_Entry = null;
	/**
	 * Overwritten on each getInstance call, so the most recent activity wins; the manager reads
	 * this field directly.
	 */
	public static Activity mActivity = null;

	public static Brasaria_QQ_Entry getInstance(Activity activity) {
		mActivity = activity;

		if (mBrasaria_QQ_Entry == null) {
			mBrasaria_QQ_Entry = new Brasaria_QQ_Entry();
		}

		return mBrasaria_QQ_Entry;
	}

	/**
	 * Stored by init and never read in this class.
	 */
	public Brasaria_QQ_LoginCallback mBrasaria_QQ_LoginCallback;
	/**
	 * invokeQQ and getUserInfo each replace this field, so only the latest callback is kept. It is
	 * never read in this class.
	 */
	public Brasaria_QQ_Callback mBrasaria_QQ_Callback;

	// ============================================初始化========================================
	public void init(Brasaria_QQ_LoginCallback mInitCallback) {
		mBrasaria_QQ_LoginCallback = mInitCallback;
		// Passes the activity stored by the latest getInstance call.
		Brasaria_QQ_Channels_Manage.getInstance().init(mActivity);
	}

	// ============================================QQ登录========================================
	public void invokeQQ(int loginWay, Bundle params,
			Brasaria_QQ_Callback mLoginCallback) {
		this.mBrasaria_QQ_Callback = mLoginCallback;

		Brasaria_QQ_Channels_Manage.getInstance()
				.Ourpam_InvokeQQ(loginWay, params);
	}

	// ============================================获取QQ用户信息========================================
	public void getUserInfo(Brasaria_QQ_Callback mLoginCallback) {
		this.mBrasaria_QQ_Callback = mLoginCallback;

		Brasaria_QQ_Channels_Manage.getInstance().Brasaria_GetUserInfo();
	}

	// ============================================打开部落========================================
	public void openBuluo() {
		Brasaria_QQ_Channels_Manage.getInstance().Brasaria_OpenBuluo();
	}

	// ============================================打开网页========================================
	public void openUrl(String url_) {
		Brasaria_QQ_Channels_Manage.getInstance().Brasaria_OpenUrl(url_);
	}

	// ============================================生命周期========================================
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards to the manager's onActivityResultBrasariaPay.
		Brasaria_QQ_Channels_Manage.getInstance()
				.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
}
