/*
 * Builds a JSON request from the interface id and the service, channel and locale values in the
 * config asset. It encrypts the request with the static key from Brasaria_Statics, posts it with
 * the dk value to the agreement address and decrypts the reply. It reads only the config file and
 * static keys, so it does not need the entry model to be filled.
 */
package brasaria.android.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Blocking requests to the back end by request id, before init as well (the addresses and ids come
 * from assets/brasaria.cfg): 1028 asks where the agreement texts are. Call it on a worker thread.
 */
public class Brasaria_GetData {

	/** The decrypted reply ({"status":"1","data":{...}}), or null when the request fails. */
	public static String getdata(int requestId, Context context) {
		// Without the address there is nothing to send, so the call ends before building the
		// request.
		String url = Brasaria_Statics.get_cfg_value(context, "initAgreementUrl");
		if (Brasaria_Statics.IsNull(url)) {
			Logs.i("info", "Brasaria_GetData initAgreementUrl is null, requestId = " + requestId);
			return null;
		}
		JSONObject o = new JSONObject();
		try {
			// Missing config values go in as empty strings rather than null, so every key is
			// always present in the request.
			o.put("interfaceId", String.valueOf(requestId));
			o.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Statics.get_cfg_value(context, "serviceId")));
			o.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Statics.get_cfg_value(context, "channelId")));
			o.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Statics.get_cfg_value(context, "localeId")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Form body: jsonStr carries the encrypted request, and dk carries the value derived in
		// Brasaria_Statics.UpdateSecretKey.
		String body = "jsonStr=" + brasaria_android_SdkJni.EncryptToDESFromKey(o.toString(), Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK;
		String res = new Brasaria_Go_Http(context).Get_HttpString(url, body, false, true, Brasaria_Statics.getHeader(), 0);
		// A blank reply counts as failure, the same as no reply, and is never passed to
		// decryption.
		if (Brasaria_Statics.IsNull(res)) {
			return null;
		}
		res = brasaria_android_SdkJni.DecryptByDESFromKey(res);
		Logs.i("info", "Brasaria_GetData requestId = " + requestId + " res = " + res);
		return res;
	}
}
