/*
 * Part of the back-end stand-in: the billing (see BackEndStandIn). One address,
 * <billing_url>/gameClient/main.do, takes form posts "jsonStr=<DES(JSON)>&dk=<SecretDK>" whose
 * JSON is {"common":{"interfaceId",...,"tokenId"},"options":{...}} and answers DES(JSON) with
 * {"common":{"status":0|1,"reset":<code>},"data":{...}}. interfaceId 0005 creates an order (new
 * order id and its order_sign), 0007 takes the report of a paid order (reset 21000 when taken),
 * 0009 keeps an event log, 0011 exchanges a gift code that a stand-in call added, once.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brasaria.tools.android.secret.DK_CreateSecret;

public class BackEnd_Billing {
	/** The orders created, by order id. */
	public static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	/** The paid-order reports taken, and the event logs kept, in order. */
	public static final List<JSONObject> reports = new ArrayList<JSONObject>();
	public static final List<JSONObject> logs = new ArrayList<JSONObject>();
	/** Gift codes not exchanged yet, with their package, and those exchanged. */
	private static final Map<String, String> giftCodes = new HashMap<String, String>();
	private static final Map<String, String> usedGiftCodes = new HashMap<String, String>();
	private static int orderCount;

	static void register() {
		BackEndStandIn.addContext("/billing/gameClient/main.do", handler);
	}

	/** Stand-in call: the back end is given a gift code for a package. */
	public static synchronized void addGiftCode(String code, String packageId) {
		giftCodes.put(code, packageId);
	}

	private static final HttpHandler handler = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				Map<String, String> form = BackEndStandIn.form(BackEndStandIn.readBody(ex));
				if (!DK_CreateSecret.EncryptByDESFromStringKey(BackEndStandIn.KEY, BackEndStandIn.KKEY)
						.equals(form.get("dk"))) {
					BackEndStandIn.send(ex, 400, "bad dk");
					return;
				}
				JSONObject req = new JSONObject(BackEndStandIn.decrypt(form.get("jsonStr"), BackEndStandIn.KEY));
				JSONObject reply = answer(req.getJSONObject("common"), req.getJSONObject("options"));
				BackEndStandIn.send(ex, 200, DK_CreateSecret.EncryptByDESFromStringKey(reply.toString(), BackEndStandIn.KEY));
			} catch (Exception e) {
				e.printStackTrace();
				BackEndStandIn.send(ex, 400, "bad request");
			}
		}
	};

	static synchronized JSONObject answer(JSONObject common, JSONObject options) throws Exception {
		String interfaceId = common.optString("interfaceId");
		if ("0007".equals(interfaceId)) {
			return report(options);
		}
		if ("0009".equals(interfaceId)) {
			logs.add(options);
			return result(0, 1000, null);
		}
		if (common.optString("tokenId").length() == 0) {
			return result(1, 1001, null);
		}
		if ("0005".equals(interfaceId)) {
			return order(options);
		}
		if ("0011".equals(interfaceId)) {
			return gift(options);
		}
		return result(1, 1404, null);
	}

	/** A new order for a positive price and an item: its id and the sign the channel pays it with. */
	private static JSONObject order(JSONObject options) throws Exception {
		double price;
		try {
			price = Double.parseDouble(options.optString("chargeCash"));
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0) {
			return result(1, 1002, null);
		}
		if (options.optString("propId").length() == 0) {
			return result(1, 1003, null);
		}
		String orderId = "SS" + System.currentTimeMillis() + String.format("%04d", ++orderCount);
		orders.put(orderId, options);
		JSONObject data = new JSONObject();
		data.put("orderId", orderId);
		data.put("order_sign", BackEndStandIn.md5(orderId + options.optString("chargeCash")
				+ options.optString("userId") + BackEndStandIn.KKEY));
		return result(0, 1000, data);
	}

	/** The report of a paid order it created, signed as the client signs it. */
	private static JSONObject report(JSONObject options) throws Exception {
		String sign = BackEndStandIn.md5(options.optString("sdkVersion") + options.optString("sdkOrderId")
				+ options.optString("chargeUnitId") + options.optString("userId")
				+ options.optString("virtualCoinUnit") + options.optString("orderId"));
		if (!orders.containsKey(options.optString("sdkOrderId")) || !sign.equals(options.optString("sign"))) {
			return result(1, 21001, null);
		}
		reports.add(options);
		return result(0, 21000, null);
	}

	private static JSONObject gift(JSONObject options) throws Exception {
		String code = options.optString("giftCode");
		if (usedGiftCodes.containsKey(code)) {
			return result(1, 1102, null);
		}
		String packageId = giftCodes.remove(code);
		if (packageId == null) {
			return result(1, 1101, null);
		}
		usedGiftCodes.put(code, options.optString("userId"));
		JSONObject data = new JSONObject();
		data.put("packageId", packageId);
		data.put("extendParams", options.optString("extendParams"));
		return result(0, 1000, data);
	}

	private static JSONObject result(int status, int reset, JSONObject data) throws Exception {
		JSONObject common = new JSONObject();
		common.put("status", status);
		common.put("reset", reset);
		JSONObject reply = new JSONObject();
		reply.put("common", common);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}
}
