/*
 * Base class of the user-centre requests. A subclass sets Url and message, builds its JSON params
 * and calls startGetdata(String). That method encrypts the params, sends them on a new thread and
 * posts the decrypted reply to Response on the main looper. Response turns any status other than
 * "1" into mCallback.Fail, and subclasses override it to read a successful reply. message is the
 * failure text used when the reply gives none.
 */
package brasaria.android.account.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * A request to the user centre: the JSON params go DES-encrypted to Url on a worker thread, and
 * the decrypted reply comes back to Response on the main thread.
 */
public class Brasaria_Account_Net {
	protected Context mContext;
	protected Account_Net_callback mCallback;
	protected String Url;
	protected String message = "";
	protected String RandomDeviceId;
	protected String QuickUserName;
	protected String QuickUserPwb;

	public interface Account_Net_callback {
		void Success(String data, JSONObject obj);

		void Fail(int code, String msg);
	}

	public Brasaria_Account_Net(Context context, Account_Net_callback callback) {
		mContext = context;
		mCallback = callback;
	}

	/** false, and the failure reported, when Url is no http(s) address. */
	protected boolean IsUrl() {
		if (URLUtil.isNetworkUrl(Url)) {
			return true;
		}
		Logs.i("info", "Brasaria_Account_Net Url error, Url = " + Url);
		if (mCallback != null) {
			// Code -5 means the address is unusable; message is whatever has been set so far,
			// which is "" on a new object.
			mCallback.Fail(-5, message);
		}
		return false;
	}

	protected void startGetdata(final String jsonParams) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = new Brasaria_Go_Http(mContext).Get_HttpString(Url,
						brasaria_android_SdkJni.EncryptToDESFromKey(jsonParams, Brasaria_Statics.SecretKey),
						false, true, Brasaria_Statics.getHeader(), 0);
				// A null reply stays null, and Response reports it as a failure with code -1.
				final String result = res == null ? null : brasaria_android_SdkJni.DecryptByDESFromKey(res);
				// Posting to the main looper makes Response and the callbacks run on the main
				// thread, where they may touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Response(result);
					}
				});
			}
		}).start();
	}

	/** 1015: the DaHan one-key login with the params in Brasaria_Statics.mHashMap_GW_Login. */
	protected void startGetdata(int requestId) {
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		if (!IsUrl()) {
			return;
		}
		JSONObject cjson_params = new JSONObject();
		try {
			// Only id 1015 adds a service; any other id sends the sessionId alone.
			if (requestId == 1015) {
				cjson_params.put("service", "palm.platform.ucenter.dahanLogin");
				cjson_params.put("dahanjson", Brasaria_Statics.mHashMap_GW_Login.get("dahanjson"));
			}
			cjson_params.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startGetdata(cjson_params.toString());
	}

	/**
	 * true when the user centre answered status "1"; otherwise the failure is reported to
	 * mCallback (the reply's status as the code) and false returned.
	 */
	protected boolean Response(String result) {
		// Default for a null reply: Fail(-1, message).
		int code = -1;
		String msg = message;
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				if ("1".equals(status)) {
					return true;
				}
				// A numeric status becomes the failure code, e.g. {"status":"3","message":"taken"}
				// gives Fail(3, "taken"); a non-numeric or missing status lands in the catch below
				// as -6.
				code = Integer.parseInt(status);
				msg = json.optString("message", message);
			} catch (Exception e) {
				Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
				code = -6;
			}
		}
		if (mCallback != null) {
			mCallback.Fail(code, msg);
		}
		return false;
	}
}
