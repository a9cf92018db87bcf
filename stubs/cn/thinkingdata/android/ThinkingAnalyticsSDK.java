/*
 * Stand-in for the ThinkingData analytics SDK (ThinkingAnalyticsSDK), which Maven Central does not
 * serve: the members the SDK calls, with the same names. It sends nothing; it records each event
 * it is asked to track as the SDK would report it ({"#type", "#event_name", "#account_id",
 * "properties"}, a timed event with "#duration" in seconds) in events, for the tests to read.
 */
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThinkingAnalyticsSDK {
	public static final List<JSONObject> events = new ArrayList<JSONObject>();
	private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<String, ThinkingAnalyticsSDK>();

	private final String appId;
	private final String serverUrl;
	private String accountId;
	private final Map<String, Long> timedEvents = new HashMap<String, Long>();

	private ThinkingAnalyticsSDK(String appId, String serverUrl) {
		this.appId = appId;
		this.serverUrl = serverUrl;
	}

	/** One instance per app id; null without an app id or a server URL, as the SDK does. */
	public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
		if (context == null || appId == null || appId.length() == 0 || serverUrl == null || serverUrl.length() == 0) {
			return null;
		}
		ThinkingAnalyticsSDK sdk = instances.get(appId);
		if (sdk == null) {
			sdk = new ThinkingAnalyticsSDK(appId, serverUrl);
			instances.put(appId, sdk);
		}
		return sdk;
	}

	public synchronized void track(String eventName, JSONObject properties) {
		try {
			JSONObject props = new JSONObject();
			if (properties != null) {
				for (Iterator<String> it = properties.keys(); it.hasNext();) {
					String key = it.next();
					props.put(key, properties.get(key));
				}
			}
			Long start = timedEvents.remove(eventName);
			if (start != null) {
				props.put("#duration", (System.currentTimeMillis() - start) / 1000.0);
			}
			// Events here get no "#time" or "#distinct_id" and no preset properties such as "#os",
			// unlike the ThinkingData SDK, which stamps every tracked event with its time, a
			// distinct id and the preset properties it collects.
			JSONObject event = new JSONObject();
			event.put("#type", "track");
			event.put("#event_name", eventName);
			event.put("#app_id", appId);
			if (accountId != null) {
				event.put("#account_id", accountId);
			}
			event.put("properties", props);
			synchronized (events) {
				events.add(event);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void login(String loginId) {
		accountId = loginId;
	}

	public synchronized void logout() {
		accountId = null;
	}

	public synchronized void timeEvent(String eventName) {
		timedEvents.put(eventName, System.currentTimeMillis());
	}
}
