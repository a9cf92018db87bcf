/*
 * Brasaria_QQ_Entry.getInstance supplies both callbacks. Init reports to its login callback, while
 * sign-in and user-info answers reach its general callback through QQListener. Init has to run
 * first, because it sets the activity and the Tencent instance that every other call uses.
 * Ourpam_InvokeQQ keeps its listener in mLoginListener because the QQ app answers later, through
 * an activity result that has to reach onActivityResultBrasariaPay. The lifecycle hooks do nothing
 * for this channel.
 */
package brasaria.android.channels.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import brasaria.android.channels.qq.Info.Brasaria_Channels_Info;
import brasaria.android.qq.Brasaria_Base_QQ;
import brasaria.android.qq.Brasaria_QQ_Callback;
import brasaria.android.qq.Brasaria_QQ_Entry;
import brasaria.android.qq.Brasaria_QQ_LoginCallback;
import brasaria.tools.android.logs.Logs;

/**
 * QQ channel that maps the QQ calls onto the QQ SDK (Tencent): sign-in through the QQ app, whose
 * answer comes back through onActivityResultBrasariaPay, and the signed-in user's info. Results go
 * to the callbacks that Brasaria_QQ_Entry keeps; the tribe and web pages open in the browser.
 */
public class Brasaria_QQ_Charging extends Brasaria_Base_QQ {
	private final static String TAG = "Brasaria_QQ_Charging -- ";
	/** loginWay of Ourpam_InvokeQQ: sign in by scanning a QR code with QQ */
	public static final int LOGIN_WAY_QRCODE = 1;
	/**
	 * Brasaria_OpenBuluo appends the tribe id from Brasaria_Channels_Info after bid= to form the
	 * tribe page address.
	 */
	private static final String BULUO_URL = "https://buluo.qq.com/mobile/barindex.html?bid=";

	private Activity mActivity;
	private Tencent mTencent;
	/** the listener of the sign-in in progress, handed the QQ app's answer */
	private IUiListener mLoginListener;

	@Override
	public void Init(Activity activity) {
		mActivity = activity;
		String appId = new Brasaria_Channels_Info().getAppId();
		// A null result is the failure case below. Later calls use mTencent directly, so they
		// depend on this Init having succeeded.
		mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
		Logs.i("info", TAG + "Init appId = " + appId + " ,mTencent = " + mTencent);

		// The login callback is read from the entry built for this activity; on failure it gets -1
		// and a message naming the app id.
		Brasaria_QQ_LoginCallback callback = Brasaria_QQ_Entry.getInstance(activity).mBrasaria_QQ_LoginCallback;
		if (mTencent == null) {
			callback.onInitFail(-1, "QQ SDK init failed, appId = " + appId);
			return;
		}
		callback.onInitSuccess();
	}

	@Override
	public void Ourpam_InvokeQQ(int loginWay, Bundle params) {
		// The scope defaults to "all" when the bundle has none; params itself must not be null.
		String scope = params.getString("scope", "all");
		Logs.i("info", TAG + "Ourpam_InvokeQQ loginWay = " + loginWay + " ,scope = " + scope);
		// A fresh listener for each sign-in, bound to the callback current at this moment. It is
		// kept so that the later activity result is routed to this same sign-in.
		mLoginListener = new QQListener(callback());
		// The last argument is true only when loginWay equals LOGIN_WAY_QRCODE (1); any other
		// value, for example 0, passes false.
		mTencent.login(mActivity, scope, mLoginListener, loginWay == LOGIN_WAY_QRCODE);
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", TAG + "onActivityResultBrasariaPay requestCode = " + requestCode + " ,resultCode = " + resultCode);
		// The SDK matches the request code itself and then calls onComplete, onError or onCancel
		// on the listener from the latest Ourpam_InvokeQQ.
		Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
	}

	@Override
	public void Brasaria_GetUserInfo() {
		// Uses the token that the SDK keeps from the sign-in; the answer reaches the general
		// callback as a string through QQListener.
		new UserInfo(mActivity, mTencent.getQQToken()).getUserInfo(new QQListener(callback()));
	}

	@Override
	public void Brasaria_GetVipUserInfo() {
		Logs.i("info", TAG + "Brasaria_GetVipUserInfo: not offered by this QQ SDK");
	}

	@Override
	public void Brasaria_GetVipUserRichInfo() {
		Logs.i("info", TAG + "Brasaria_GetVipUserRichInfo: not offered by this QQ SDK");
	}

	@Override
	public void Brasaria_GetTenPayAddr() {
		Logs.i("info", TAG + "Brasaria_GetTenPayAddr: not offered by this QQ SDK");
	}

	@Override
	public void Brasaria_OpenBuluo() {
		// The tribe page is BULUO_URL followed by the tribe id, opened like any other page.
		Brasaria_OpenUrl(BULUO_URL + new Brasaria_Channels_Info().getBuluoId());
	}

	@Override
	public void Brasaria_OpenUrl(String url) {
		Logs.i("info", TAG + "Brasaria_OpenUrl url = " + url);
		try {
			// ACTION_VIEW leaves the choice of app to the system. When no app can take the
			// address, the exception is printed and the call returns without telling the game.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Destroyed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	/** The game's callback for the call in progress, as Brasaria_QQ_Entry keeps it. */
	private Brasaria_QQ_Callback callback() {
		// Looked up on every call through the entry's static mActivity, so a callback replaced
		// after Init is still the one reached.
		return Brasaria_QQ_Entry.getInstance(Brasaria_QQ_Entry.mActivity).mBrasaria_QQ_Callback;
	}

	/** Hands a QQ SDK answer to the game's callback. */
	private class QQListener implements IUiListener {
		/**
		 * Bound at creation, so an answer goes to the callback that was current when its call
		 * began, even if the entry's callback changes later.
		 */
		private final Brasaria_QQ_Callback mCallback;

		QQListener(Brasaria_QQ_Callback callback) {
			mCallback = callback;
		}

		@Override
		public void onComplete(Object response) {
			Logs.i("info", TAG + "QQ onComplete response = " + response);
			// String.valueOf gives the response's text, and "null" for a null response.
			mCallback.onSuccess(String.valueOf(response));
		}

		@Override
		public void onError(UiError error) {
			Logs.i("info", TAG + "QQ onError code = " + error.errorCode + " ,msg = " + error.errorMessage);
			mCallback.onFail(error.errorCode, error.errorMessage);
		}

		@Override
		public void onCancel() {
			Logs.i("info", TAG + "QQ onCancel");
			// A cancel is reported as a failure with CODE_CANCEL, so the game can tell it apart
			// from an SDK error only by that code.
			mCallback.onFail(Brasaria_QQ_Callback.CODE_CANCEL, "cancel");
		}
	}
}
