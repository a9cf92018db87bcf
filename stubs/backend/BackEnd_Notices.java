/*
 * Part of the back-end stand-in (see BackEndStandIn): the game service centre that initGscUrl names
 * (/gsc) and the notice of the init data. A POST "jsonStr=<DES hex>" asks by interfaceId: 1001 the
 * latest notice ({"status":"0","reset":"1000","notice":"{noticeUrl, latestTime}"}, status "1" when
 * there is none), 1002 whether a user's customer-service questions have unread replies (status "0"
 * + reset "1000" yes, "1" no, "2" no user). GET /gsc/notice?id= is a notice's page, GET
 * /gsc/service?userId= the customer-service page (it shows the replies, which are read then).
 * Notices and replies are the ones that addNotice and addReply gave it.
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

public class BackEnd_Notices {
	private static final List<String[]> notices = new ArrayList<String[]>();
	private static final Map<String, List<String>> unread = new HashMap<String, List<String>>();
	private static final Map<String, List<String>> read = new HashMap<String, List<String>>();
	private static long lastTime;

	static void register() {
		BackEndStandIn.addContext("/gsc", handler);
	}

	/** Publishes a notice, newer than every earlier one; returns its page. */
	public static synchronized String addNotice(String title, String text) {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		notices.add(new String[] { title, text, String.valueOf(lastTime) });
		return noticeUrl();
	}

	/** Customer service answers one of the user's questions. */
	public static synchronized void addReply(String userId, String text) {
		list(unread, userId).add(text);
	}

	/** The latest notice's page, "" when there is none (the init data's noticeUrl). */
	static synchronized String noticeUrl() {
		return notices.isEmpty() ? "" : BackEndStandIn.BASE + "/gsc/notice?id=" + (notices.size() - 1);
	}

	private static List<String> list(Map<String, List<String>> map, String userId) {
		List<String> l = map.get(userId);
		if (l == null) {
			l = new ArrayList<String>();
			map.put(userId, l);
		}
		return l;
	}

	private static synchronized JSONObject answer(JSONObject req) throws Exception {
		String interfaceId = req.optString("interfaceId");
		if ("1001".equals(interfaceId)) {
			if (notices.isEmpty()) {
				return BackEndStandIn.status("1", "no notice");
			}
			JSONObject notice = new JSONObject();
			notice.put("noticeUrl", noticeUrl());
			notice.put("latestTime", notices.get(notices.size() - 1)[2]);
			JSONObject reply = BackEndStandIn.status("0", "ok");
			reply.put("reset", "1000");
			reply.put("notice", notice.toString());
			return reply;
		}
		if ("1002".equals(interfaceId)) {
			String userId = req.optString("userId");
			if (userId.length() == 0) {
				return BackEndStandIn.status("2", "no user");
			}
			if (list(unread, userId).isEmpty()) {
				return BackEndStandIn.status("1", "no new reply");
			}
			JSONObject reply = BackEndStandIn.status("0", "ok");
			reply.put("reset", "1000");
			reply.put("replyCount", String.valueOf(list(unread, userId).size()));
			return reply;
		}
		return BackEndStandIn.status("404", "unknown interfaceId " + interfaceId);
	}

	private static synchronized String page(HttpExchange ex) throws Exception {
		Map<String, String> q = BackEndStandIn.form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
		StringBuilder html = new StringBuilder("<html><body>");
		if (ex.getRequestURI().getPath().endsWith("/notice")) {
			String[] notice = notices.get(Integer.parseInt(q.get("id")));
			html.append("<h2>").append(notice[0]).append("</h2><p>").append(notice[1]).append("</p>");
		} else {
			String userId = q.get("userId");
			List<String> replies = list(read, userId);
			replies.addAll(list(unread, userId));
			list(unread, userId).clear();
			html.append("<h2>Customer service</h2>");
			for (String r : replies) {
				html.append("<p>").append(r).append("</p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static final HttpHandler handler = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				if ("GET".equals(ex.getRequestMethod())) {
					ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
					BackEndStandIn.send(ex, 200, page(ex));
					return;
				}
				String jsonStr = BackEndStandIn.form(BackEndStandIn.readBody(ex)).get("jsonStr");
				JSONObject req = new JSONObject(BackEndStandIn.decrypt(jsonStr, BackEndStandIn.KEY));
				BackEndStandIn.send(ex, 200,
						DK_CreateSecret.EncryptByDESFromStringKey(answer(req).toString(), BackEndStandIn.KEY));
			} catch (Exception e) {
				e.printStackTrace();
				BackEndStandIn.send(ex, 400, "bad request");
			}
		}
	};
}
