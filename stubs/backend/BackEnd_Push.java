/*
 * Part of the back-end stand-in (see BackEndStandIn): the push back end at /push (the pull
 * palm.platform.push.androidPollData, answered with the push messages given by addMessage, and the
 * push logs, kept in logs) and the user centre's createRandomDeviceId, whose id makes the push token.
 * Push wire format (Brasaria_Push_Net): the body is DES(request, key) followed by DES(key, "brasaria^");
 * the reply is DES(json, k) followed by DES(k, "brasaria^") in its last 16 characters, k being a new
 * key of 7 characters for each reply.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import brasaria.tools.android.secret.DK_CreateSecret;

public class BackEnd_Push {
	private static final List<JSONObject> messages = new ArrayList<JSONObject>();
	private static final List<JSONObject> logs = new ArrayList<JSONObject>();
	private static String pushInterval;

	static void register() {
		BackEndStandIn.addContext("/push", BackEnd_Push::handle);
		BackEndStandIn.addService("palm.platform.ucenter.createRandomDeviceId", BackEnd_Push::createRandomDeviceId);
	}

	/** A push message that every later pull answers with. */
	public static synchronized void addMessage(String pushId, String title, String content, String command,
			String commandContent) throws Exception {
		JSONObject message = new JSONObject();
		message.put("pushId", pushId);
		message.put("title", title);
		message.put("content", content);
		message.put("command", command);
		message.put("commandContent", commandContent);
		messages.add(message);
	}

	/** The pull interval in seconds that the replies carry; null leaves it out. */
	public static synchronized void setPushInterval(String seconds) {
		pushInterval = seconds;
	}

	/** The push logs received, in order (logId 70001 received, 70002 clicked). */
	public static synchronized List<JSONObject> logs() {
		return new ArrayList<JSONObject>(logs);
	}

	public static synchronized void clear() {
		messages.clear();
		logs.clear();
		pushInterval = null;
	}

	private static void handle(HttpExchange ex) {
		try {
			String body = BackEndStandIn.readBody(ex);
			int split = body.length() - 32;
			String key = BackEndStandIn.decrypt(body.substring(split), BackEndStandIn.KKEY);
			JSONObject req = new JSONObject(BackEndStandIn.decrypt(body.substring(0, split), key));
			JSONObject reply = answer(req);
			String k = UUID.randomUUID().toString().substring(0, 7);
			BackEndStandIn.send(ex, 200, DK_CreateSecret.EncryptByDESFromStringKey(reply.toString(), k)
					+ DK_CreateSecret.EncryptByDESFromStringKey(k, BackEndStandIn.KKEY));
		} catch (Exception e) {
			e.printStackTrace();
			BackEndStandIn.send(ex, 400, "bad request");
		}
	}

	private static synchronized JSONObject answer(JSONObject req) throws Exception {
		String service = req.optString("service");
		JSONObject data = new JSONObject();
		if ("palm.platform.push.androidPollData".equals(service)) {
			if (req.optString("pCode").length() == 0) {
				return reply("0", "1", "pCode missing", data);
			}
			if (pushInterval != null) {
				data.put("pushInterval", pushInterval);
			}
			data.put("messages", new JSONArray(messages));
			return reply("1", "0", "", data);
		}
		if ("palm.platform.push.pushLog".equals(service)) {
			if (req.optString("logId").length() == 0 || req.optString("pushId").length() == 0) {
				return reply("0", "2", "log missing", data);
			}
			logs.add(req);
			return reply("1", "0", "", data);
		}
		return reply("0", "404", "unknown service " + service, data);
	}

	private static JSONObject reply(String status, String errorCode, String errorDesc, JSONObject data) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("status", status);
		reply.put("errorCode", errorCode);
		reply.put("errorDesc", errorDesc);
		reply.put("data", data);
		return reply;
	}

	/** A new random device id for the session's device. */
	static JSONObject createRandomDeviceId(JSONObject req) throws Exception {
		JSONObject data = new JSONObject();
		data.put("randomDeviceId", UUID.randomUUID().toString().replace("-", ""));
		return BackEndStandIn.ok(data);
	}
}
