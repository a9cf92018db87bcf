/*
 * Both calls read the activity, init data, signed-in user and local ids from Brasaria_Entry_Model,
 * so Brasaria_Init and sign-in have to come first. EnterServiceQuestion builds the page address
 * with the user and service ids as query parameters and shows it on the UI thread. GetNewReplyInfo
 * posts an encrypted request from a new thread, maps the decrypted reply to a result code and
 * delivers that code on the UI thread.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import brasaria.android.activitynotice.Brasaria_ActivityNotice_Webview;
import brasaria.android.info.Brasaria_NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Customer service: its page (the init data's service_url) in the SDK's web view, and the
 * question whether the signed-in user's questions have a new reply (the game service centre,
 * initGscUrl, interfaceId 1002, asked like the notices).
 */
public class Brasaria_OpService_Entry {
	/** 0 a new reply, 1 none, anything else an error. */
	public interface BrasariaOpServiceCallBack {
		void Brasaria_OpServiceResult(int result);
	}

	private static Brasaria_OpService_Entry INSTANCE;

	public static synchronized Brasaria_OpService_Entry getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_OpService_Entry();
		}
		return INSTANCE;
	}

	/** Opens the customer-service page for the signed-in user. */
	public void EnterServiceQuestion() {
		final Activity activity = Brasaria_Entry_Model.mActivity;
		Brasaria_NetInitData netInitData = Brasaria_Entry_Model.getInstance().netInitData;
		// Without an activity, init data or a service address it only logs and returns; the game
		// gets no answer.
		if (activity == null || netInitData == null || Brasaria_Statics.IsNull(netInitData.getService_url())) {
			Logs.i("info", "EnterServiceQuestion: no init data");
			return;
		}
		// appendQueryParameter encodes each value and keeps any query that the service address
		// already has.
		final String url = Uri.parse(netInitData.getService_url()).buildUpon()
				.appendQueryParameter("userId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()))
				.appendQueryParameter("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()))
				.appendQueryParameter("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId))
				.build().toString();
		// The dialog is a view, so it is built on the UI thread even when the call comes from the
		// game's thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Brasaria_ActivityNotice_Webview(activity,
						Brasaria_GetResId.GetId(activity, "brasaria_LoginDialog", "style")).show_webview(url);
			}
		});
	}

	/** Asks the back end on a worker thread; the callback gets the result on the UI thread. */
	public void GetNewReplyInfo(final BrasariaOpServiceCallBack callBack) {
		// Read once, before the thread starts; both the HTTP helper and the final post to the UI
		// thread use it.
		final Activity activity = Brasaria_Entry_Model.mActivity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when there is no answer, the request fails or the reply is not
				// recognised.
				int code = -1;
				try {
					JSONObject o = new JSONObject();
					o.put("interfaceId", "1002");
					o.put("userId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
					o.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
					o.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
					o.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
					// The JSON is DES-encrypted through brasaria_android_SdkJni and sent as the
					// jsonStr form value to the initGscUrl address from the config.
					String res = new Brasaria_Go_Http(activity).Get_HttpString(Brasaria_Statics.get_cfg_value("initGscUrl"),
							"jsonStr=" + brasaria_android_SdkJni.EncryptToDESFromKey(o.toString(), Brasaria_Statics.SecretKey),
							false, true, Brasaria_Statics.getHeader(), 0);
					Logs.i("info", "GetNewReplyInfo result = " + res);
					if (!Brasaria_Statics.IsNull(res)) {
						JSONObject data = new JSONObject(brasaria_android_SdkJni.DecryptByDESFromKey(res));
						// Status "0" with reset "1000" gives 0, and status "1" gives 1. For
						// example, status "0" with reset "2001" leaves -1.
						if ("0".equals(data.optString("status")) && "1000".equals(data.optString("reset"))) {
							code = 0;
						} else if ("1".equals(data.optString("status"))) {
							code = 1;
						}
					}
				} catch (Exception e) {
					Logs.i("info", "GetNewReplyInfo e = " + e);
				}
				// Copied into a final local because the inner Runnable can only capture final
				// variables.
				final int result = code;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.Brasaria_OpServiceResult(result);
					}
				});
			}
		}).start();
	}
}
