/*
 * Part of the back-end stand-in: the user centre's services (see BackEndStandIn) and its pages.
 * Stands in for the official account back end: users signed in through a channel, by name and
 * password, by device (speedy), by phone number (DaHan one-key) or by token; registration,
 * binding a speedy user to a name; the user-centre pages at /account/. Users are kept in memory.
 * Failure codes: 12 empty input, 13 wrong name, password or token, 14 no user on the session,
 * 22 empty registration, 23 name taken, 41 nothing to bind, 42 empty binding, 43 name taken,
 * 51 DaHan login without a phone number.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class BackEnd_UserCentre {

	/** A user of the official account. */
	static class User {
		String id, name, pwd, type, tokenId, phoneToken;
		String phone = "", deviceId = "";
	}

	static final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The user signed in on each session. */
	static final Map<String, String> sessionUsers = new HashMap<String, String>();
	private static int nextId = 10001;

	static void register() {
		BackEndStandIn.addService("palm.platform.ucenter.channelLogin", BackEnd_UserCentre::channelLogin);
		BackEndStandIn.addService("palm.platform.ucenter.login", BackEnd_UserCentre::login);
		BackEndStandIn.addService("palm.platform.ucenter.register", BackEnd_UserCentre::register);
		BackEndStandIn.addService("palm.platform.ucenter.speedyLogin", BackEnd_UserCentre::speedyLogin);
		BackEndStandIn.addService("palm.platform.ucenter.bindUser", BackEnd_UserCentre::bindUser);
		BackEndStandIn.addService("palm.platform.ucenter.dahanLogin", BackEnd_UserCentre::dahanLogin);
		BackEndStandIn.addContext("/account/", pages);
	}

	/** The SDK user of a channel login: its id made from the platform and the channel uid. */
	static JSONObject channelLogin(JSONObject req) throws Exception {
		String uid = req.optString("uid");
		if (uid.length() == 0 || req.optString("accessToken").length() == 0) {
			return BackEndStandIn.status("21", "channel login missing");
		}
		JSONObject data = new JSONObject();
		data.put("userId", req.optString("userPlatformId") + uid);
		data.put("userName", "bili_" + uid);
		data.put("tokenId", BackEndStandIn.md5(req.getString("accessToken")));
		data.put("loginType", "channelLogin");
		return BackEndStandIn.ok(data);
	}

	/** By name (or phone) and password, by cloud token, by phone token, or the session's user. */
	static synchronized JSONObject login(JSONObject req) throws Exception {
		User user = null;
		String way;
		if (req.has("userName") || req.has("password")) {
			String name = req.optString("userName");
			if (name.length() == 0 || req.optString("password").length() == 0) {
				return BackEndStandIn.status("12", "user name or password empty");
			}
			for (User u : users.values()) {
				if (name.equals(u.name) || name.equals(u.phone)) {
					user = u;
				}
			}
			if (user == null || !user.pwd.equals(req.getString("password"))) {
				return BackEndStandIn.status("13", "user name or password wrong");
			}
			way = name.equals(user.phone) ? "phone" : user.type;
		} else if (req.has("cloudToken") || req.has("phoneToken")) {
			for (User u : users.values()) {
				if (u.tokenId.equals(req.optString("cloudToken")) || u.id.equals(req.optString("userId"))
						&& u.phoneToken.equals(req.optString("phoneToken"))) {
					user = u;
				}
			}
			if (user == null) {
				return BackEndStandIn.status("13", "token wrong");
			}
			way = req.has("phoneToken") ? "phoneVerifyCode" : user.type;
		} else {
			user = users.get(sessionUsers.get(req.getString("sessionId")));
			if (user == null) {
				return BackEndStandIn.status("14", "no user on this session");
			}
			way = user.type;
		}
		return signedIn(req, user, way + "Login", false);
	}

	static synchronized JSONObject register(JSONObject req) throws Exception {
		String name = req.optString("userName");
		if (name.length() == 0 || req.optString("password").length() == 0) {
			return BackEndStandIn.status("22", "user name or password empty");
		}
		if (byName(name) != null) {
			return BackEndStandIn.status("23", "user name taken");
		}
		User user = newUser("common", name, req.getString("password"));
		return signedIn(req, user, "commonRegister", false);
	}

	/** The user of this device's random id, made on its first login with a name and password. */
	static synchronized JSONObject speedyLogin(JSONObject req) throws Exception {
		String deviceId = req.optString("deviceId");
		if (deviceId.length() == 0) {
			return BackEndStandIn.status("12", "device id empty");
		}
		for (User u : users.values()) {
			if (deviceId.equals(u.deviceId)) {
				return signedIn(req, u, "speedyLogin", true);
			}
		}
		User user = newUser("speedy", "speedy" + nextId, UUID.randomUUID().toString().substring(0, 8));
		user.deviceId = deviceId;
		return signedIn(req, user, "speedyRegister", true);
	}

	/** Gives the session's user a name and password of its own, and a new token. */
	static synchronized JSONObject bindUser(JSONObject req) throws Exception {
		User user = users.get(sessionUsers.get(req.getString("sessionId")));
		String name = req.optString("newUserName");
		if (user == null) {
			return BackEndStandIn.status("41", "no user on this session");
		}
		if (name.length() == 0 || req.optString("newUserPwd").length() == 0) {
			return BackEndStandIn.status("42", "user name or password empty");
		}
		if (byName(name) != null && byName(name) != user) {
			return BackEndStandIn.status("43", "user name taken");
		}
		user.name = name;
		user.pwd = req.getString("newUserPwd");
		user.type = "common";
		user.tokenId = UUID.randomUUID().toString().replace("-", "");
		JSONObject bindPhone = new JSONObject();
		bindPhone.put("bindTokenId", user.tokenId);
		JSONObject data = new JSONObject();
		data.put("bindPhone", bindPhone);
		data.put("isNeedBindPhone", user.phone.length() == 0 ? "1" : "0");
		return BackEndStandIn.ok(data);
	}

	/** The user of the phone number in the one-key login's dahanjson, made on its first login. */
	static synchronized JSONObject dahanLogin(JSONObject req) throws Exception {
		String phone = new JSONObject(req.getString("dahanjson")).optString("phone");
		if (phone.length() == 0) {
			return BackEndStandIn.status("51", "no phone number");
		}
		for (User u : users.values()) {
			if (phone.equals(u.phone)) {
				return signedIn(req, u, "dahanLogin", false);
			}
		}
		User user = newUser("dahan", "dahan" + nextId, UUID.randomUUID().toString().substring(0, 8));
		user.phone = phone;
		return signedIn(req, user, "dahanRegister", false);
	}

	private static User byName(String name) {
		for (User u : users.values()) {
			if (name.equals(u.name)) {
				return u;
			}
		}
		return null;
	}

	private static User newUser(String type, String name, String pwd) {
		User user = new User();
		user.id = String.valueOf(nextId++);
		user.type = type;
		user.name = name;
		user.pwd = pwd;
		user.tokenId = UUID.randomUUID().toString().replace("-", "");
		user.phoneToken = UUID.randomUUID().toString().replace("-", "");
		users.put(user.id, user);
		return user;
	}

	/** The user's data, and the public part of it as "userInfo"; the session now has this user. */
	private static JSONObject signedIn(JSONObject req, User user, String loginType, boolean withPwd)
			throws Exception {
		sessionUsers.put(req.getString("sessionId"), user.id);
		JSONObject info = new JSONObject();
		info.put("userId", user.id);
		info.put("userName", user.name);
		info.put("tokenId", user.tokenId);
		info.put("loginType", loginType);
		JSONObject data = new JSONObject(info.toString());
		data.put("phone", user.phone);
		data.put("deviceId", user.deviceId);
		data.put("phoneToken", user.phoneToken);
		if (withPwd) {
			data.put("password", user.pwd);
		}
		JSONObject reply = BackEndStandIn.ok(data);
		reply.put("userInfo", info);
		return reply;
	}

	/** The user-centre pages: they ask the SDK for the device id through the JS bridge. */
	private static final HttpHandler pages = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			String path = ex.getRequestURI().getPath();
			String title = path.equals("/account/index.html") ? "用户中心" : path.equals("/account/menu.html") ? "菜单" : null;
			if (title == null) {
				BackEndStandIn.send(ex, 404, "no page");
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			BackEndStandIn.send(ex, 200, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
					+ "<h1>" + title + "</h1><p id=\"device\"></p><script>"
					+ "window.BrasariaBridge_callback = function(id, data) {"
					+ " document.getElementById('device').textContent = JSON.parse(atob(data)).deviceId; };"
					+ "if (window.BrasariaBridge) BrasariaBridge.send('invokeSdkGetDeviceId', '', '1');"
					+ "</script></body></html>");
		}
	};
}
