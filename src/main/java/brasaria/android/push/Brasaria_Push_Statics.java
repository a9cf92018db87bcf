/*
 * Builds and sends the push service's log records, and supplies the clock that the push-id store
 * runs on. SendPushLog puts its arguments into a JSON request for the service
 * palm.platform.push.pushLog. It then DES-encrypts the request with the session's SecretKey
 * through DK_CreateSecret and posts it from a new thread through Brasaria_Go_Http to the URL
 * stored as initPushUrl. Nothing is returned to the caller; the reply only reaches the log.
 */
package brasaria.android.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.PushServer.Brasaria_PushServer_Statics;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Helpers of the push: the time of the push-id store and the push logs (70001 received, 70002
 * clicked), which also run in the push service without the game's activity.
 */
public class Brasaria_Push_Statics {

	/** Seconds: the push-id store keeps PushTime in seconds and drops ids older than 60*60*24. */
	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Sends one push log to the push back end (initPushUrl) on a worker thread, encrypted as the
	 * pull request is (Brasaria_Push_Net); the answer is only logged.
	 */
	public static void SendPushLog(final Context context, int logId, String logKey, String pushId,
			String status, String type, String msg, String extend) {
		// Every field is sent as a string, so logId is turned into text first, for example 70001
		// becomes "70001".
		final JSONObject req = new JSONObject();
		try {
			req.put("service", "palm.platform.push.pushLog");
			req.put("logId", String.valueOf(logId));
			req.put("logKey", logKey);
			req.put("pushId", pushId);
			req.put("status", status);
			req.put("type", type);
			req.put("msg", msg);
			req.put("extend", extend);
		} catch (JSONException e) {
			// A JSONException here is only printed; the fields put before it stay in the request,
			// and the log is still sent.
			e.printStackTrace();
		}
		Logs.i("info", "SendPushLog req = " + req.toString());
		// The HTTP call blocks, so it runs on its own thread, and the caller never waits for it or
		// learns its outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL is read inside the thread, at send time; with no initPushUrl stored, the
				// log is dropped without a trace.
				String url = Brasaria_PushServer_Statics.parseLocalData(context, "initPushUrl");
				if (Brasaria_PushServer_Statics.IsNull(url)) {
					return;
				}
				String upStr = DK_CreateSecret.EncryptByDESFromStringKey(req.toString(), Brasaria_Statics.SecretKey);
				// SecretDK is appended to the hex cipher text. Because the body is non-null,
				// Brasaria_Go_Http sends a POST. A null reply, which means failure, is only
				// logged.
				String res = new Brasaria_Go_Http(context).Get_HttpString(url, upStr + Brasaria_Statics.SecretDK,
						false, true, null, 0);
				Logs.i("info", "SendPushLog res = " + res);
			}
		}).start();
	}
}
