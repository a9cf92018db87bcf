/*
 * Part of the back-end stand-in: the agreements (see BackEndStandIn). It holds the user agreement
 * and the privacy policy with a version that a stand-in call raises. Request 1028 (form post
 * "jsonStr=<DES(JSON)>&dk=<SecretDK>" to /agreement, JSON {"interfaceId":"1028","serviceId",...})
 * answers DES({"status":"1","data":{"url"}}); the user-centre service
 * palm.platform.ucenter.agreementVersion answers the version and the same url; the url (GET)
 * serves the texts as plain JSON {"data":{"privacyAgreementContent","userAgreementContent"}}.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.util.Map;

import brasaria.tools.android.secret.DK_CreateSecret;

public class BackEnd_Agreement {
	static final String TEXTS_URL = BackEndStandIn.BASE + "/agreement/texts";
	private static int version = 1;
	private static String userText = "用户协议（第1版）：本协议是您与游戏运营方之间关于使用游戏服务的约定。";
	private static String privacyText = "隐私政策（第1版）：我们仅为提供游戏服务收集必要的设备信息和账号信息。";

	static void register() {
		BackEndStandIn.addService("palm.platform.ucenter.agreementVersion", BackEnd_Agreement::version);
		BackEndStandIn.addContext("/agreement", request);
		BackEndStandIn.addContext("/agreement/texts", texts);
	}

	/** Stand-in call: the back end publishes new texts, under the next version; returns it. */
	public static synchronized int publish(String user, String privacy) {
		userText = user;
		privacyText = privacy;
		return ++version;
	}

	static synchronized JSONObject version(JSONObject req) throws Exception {
		JSONObject data = new JSONObject();
		data.put("privacyAgreementContentVersion", version);
		data.put("url", TEXTS_URL);
		return BackEndStandIn.ok(data);
	}

	private static final HttpHandler request = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				Map<String, String> form = BackEndStandIn.form(BackEndStandIn.readBody(ex));
				JSONObject req = new JSONObject(BackEndStandIn.decrypt(form.get("jsonStr"), BackEndStandIn.KEY));
				JSONObject reply;
				if (req.optString("serviceId").length() == 0) {
					reply = BackEndStandIn.status("2", "serviceId missing");
				} else if ("1028".equals(req.optString("interfaceId"))) {
					reply = BackEndStandIn.ok(new JSONObject().put("url", TEXTS_URL));
				} else {
					reply = BackEndStandIn.status("404", "unknown interfaceId " + req.optString("interfaceId"));
				}
				BackEndStandIn.send(ex, 200, DK_CreateSecret.EncryptByDESFromStringKey(reply.toString(), BackEndStandIn.KEY));
			} catch (Exception e) {
				e.printStackTrace();
				BackEndStandIn.send(ex, 400, "bad request");
			}
		}
	};

	private static final HttpHandler texts = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				JSONObject data = new JSONObject();
				synchronized (BackEnd_Agreement.class) {
					data.put("privacyAgreementContent", privacyText);
					data.put("userAgreementContent", userText);
				}
				BackEndStandIn.send(ex, 200, new JSONObject().put("data", data).toString());
			} catch (Exception e) {
				BackEndStandIn.send(ex, 500, "error");
			}
		}
	};
}
