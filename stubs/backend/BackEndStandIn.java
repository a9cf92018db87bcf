/*
 * Stand-in for the SDK's back end (init, user centre, billing, push, notices, logs, gift codes,
 * customer service): one small HTTP server on 127.0.0.1 speaking the client's wire format. The
 * example and the tests start it in-process; main starts it alone. Answers are computed from each
 * request and kept in memory.
 *
 * Wire format: request bodies are DES-encrypted (DK_CreateSecret) with the key derived from
 * "brasaria^" (the first 8 hex characters of its MD5); the user centre answers
 * {"status":"1","data":{...}} encrypted with the same key, any other status being a failure code.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import brasaria.tools.android.secret.DK_CreateSecret;

public class BackEndStandIn {
	/** The port that src/main/assets/brasaria.cfg names. */
	public static final int PORT = 18765;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	public static final String KKEY = "brasaria^";
	public static final String KEY = md5(KKEY).substring(0, 8);

	/** Answers one user-centre service: the decrypted request in, the reply out. */
	public interface Service {
		JSONObject answer(JSONObject req) throws Exception;
	}

	private static final Map<String, Service> services = new HashMap<String, Service>();
	static final Set<String> sessions = new HashSet<String>();
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("back end stand-in on " + BASE);
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		// Another test run on this machine may hold the port for a while: wait for it.
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (BindException e) {
				if (i == 1200) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		services.put("palm.platform.init", BackEndStandIn::init);
		BackEnd_UserCentre.register();
		BackEnd_Notices.register();
		BackEnd_Push.register();
		BackEnd_Billing.register();
		BackEnd_Agreement.register();
		server.createContext("/init", ucenter);
		server.createContext("/ucenter", ucenter);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Used by the areas of the stand-in to add their services and pages. */
	public static void addService(String name, Service service) {
		services.put(name, service);
	}

	public static void addContext(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	private static JSONObject init(JSONObject req) throws Exception {
		if (req.optString("serviceId").length() == 0) {
			return status("2", "serviceId missing");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.add(sessionId);
		JSONObject data = new JSONObject();
		data.put("sessionId", sessionId);
		data.put("user_url", BASE + "/ucenter");
		data.put("userCore_url", BASE + "/ucenter");
		data.put("billing_url", BASE + "/billing");
		data.put("account_index", BASE + "/account/index.html");
		data.put("account_MenuUrl", BASE + "/account/menu.html");
		data.put("danHansdkSwitch", "0");
		data.put("activateTokenId", "");
		data.put("noticeUrl", BackEnd_Notices.noticeUrl());
		data.put("service_url", BASE + "/gsc/service");
		return ok(data);
	}

	private static final HttpHandler ucenter = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				JSONObject req = new JSONObject(decrypt(readBody(ex), KEY));
				Service service = services.get(req.optString("service"));
				JSONObject reply;
				if (service == null) {
					reply = status("404", "unknown service " + req.optString("service"));
				} else if (!"palm.platform.init".equals(req.getString("service"))
						&& !sessions.contains(req.optString("sessionId"))) {
					reply = status("3", "session invalid");
				} else {
					reply = service.answer(req);
				}
				send(ex, 200, DK_CreateSecret.EncryptByDESFromStringKey(reply.toString(), KEY));
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 400, "bad request");
			}
		}
	};

	public static JSONObject ok(JSONObject data) throws Exception {
		JSONObject reply = status("1", "ok");
		reply.put("data", data);
		return reply;
	}

	public static JSONObject status(String status, String message) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("status", status);
		reply.put("message", message);
		return reply;
	}

	public static String decrypt(String hex, String key) {
		String text = DK_CreateSecret.DecryptByDESFromStringKey(hex, key);
		if (text == null) {
			throw new IllegalArgumentException("not encrypted with the protocol key");
		}
		return text;
	}

	public static String readBody(HttpExchange ex) throws Exception {
		InputStream is = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toString("UTF-8");
	}

	/** The form fields of a body such as "jsonStr=...&dk=...". */
	public static Map<String, String> form(String body) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	public static void send(HttpExchange ex, int code, String body) {
		try {
			byte[] out = body.getBytes("UTF-8");
			ex.sendResponseHeaders(code, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
