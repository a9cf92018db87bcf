/*
 * Fetches activity notice data from the server named by the initGscUrl config value. getData
 * builds a JSON request from the user token, the local init data and the device MAC, encrypts it
 * through the JNI DES routine, and sends it on a background AsyncTask. onPostExecute decrypts the
 * reply and calls the stored listener with ishave or isnothave.
 */
package brasaria.android.activitynotice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice_Util {

	public interface Listener {
		public void ishave(JSONObject data);

		public void isnothave(JSONObject data);
	}

	/**
	 * Static and overwritten by every getInstance call, so the HTTP request uses the context of
	 * the latest caller.
	 */
	private static Context mContext;

	/**
	 * Only one listener is kept; a second getData before the first reply arrives sends both
	 * replies to the newer listener.
	 */
	private Listener mListener;

	private static final Brasaria_ActivityNotice_Util INSTANCE = new Brasaria_ActivityNotice_Util();

	private Brasaria_ActivityNotice_Util() {

	}

	public static Brasaria_ActivityNotice_Util getInstance(Context context) {
		mContext = context;
		return INSTANCE;
	}

	public void getData(Listener listener) {
		if (listener == null) {
			Logs.i("info", " listener is null !!!");
			return;
		}
		mListener = listener;
		String activityUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
		// With no configured URL this returns without calling the listener at all.
		if (TextUtils.isEmpty(activityUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + activityUrl);
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("interfaceId", "1001");
			jsonParams.put("tokenId",
					Brasaria_Statics.getNotNull(Brasaria_Entry_Model
							.getInstance().userInfo.getUserToken()));
			jsonParams.put("serviceId",
					Brasaria_Statics
							.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jsonParams.put("channelId",
					Brasaria_Statics
							.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jsonParams.put("localeId",
					Brasaria_Statics
							.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			jsonParams.put("deviceGroupId",
					Brasaria_Statics
							.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jsonParams.put("deviceMac",
					Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_mac")));
			jsonParams.put("deviceUniqueId", "");
			String jsonStr = brasaria_android_SdkJni.EncryptToDESFromKey(jsonParams.toString(),
					Brasaria_Statics.SecretKey);
			// The encrypted text is sent as a single jsonStr parameter; params[0] and params[1] in
			// doInBackground are the URL and this string.
			new ActivityTask().execute(activityUrl, "jsonStr=" + jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}

	}

	private class ActivityTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				return new Brasaria_Go_Http(mContext).Get_HttpString(params[0],
						params[1], false, true, Brasaria_Statics.getHeader(), 0);
			} catch (Exception e) {
				// Any request error becomes an empty string and is handled in onPostExecute like
				// any other reply.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logs.i("info", "result="+result);
				if (result != null) {
					String res = brasaria_android_SdkJni.DecryptByDESFromKey(result);
					Logs.i("info", "res="+res);
					JSONObject data = new JSONObject(res);
					// Only status 0 with reset 1000 counts as a notice; status 1 or any other
					// value goes to isnothave with the parsed data, and a missing status key, or a
					// missing reset key when status is 0, throws and ends in isnothave(null).
					if (data.get("status") != null
							&& data.get("status").equals("0")
							&& data.get("reset").equals("1000")) {
						Logs.i("info", "ActivityNotice  data =" + data.toString());
						mListener.ishave(data);
					} else if (data.get("status") != null
							&& data.get("status").equals("1")) {
						Logs.i("info", "ActivityNotice data =" + data.toString());
						mListener.isnothave(data);
					} else {
						Logs.i("info", "ActivityNotice data =" + data.toString());
						mListener.isnothave(data);
					}
				} else {
					mListener.isnothave(null);
				}
			} catch (Exception e) {
				// A decryption or JSON parse failure also reports no notice, with null data.
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}
	}

}
