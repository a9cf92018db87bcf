package brasaria.tools.android.thinkinganalytics;

import org.json.JSONObject;

// TODO(issue 6): written by the analytics job
public class Brasaria_ThinkingAnalytics_Entry {
	public static void track(String eventName, JSONObject properties) {
		throw new UnsupportedOperationException("issue 6");
	}

	public static void login(String accountId) {
		throw new UnsupportedOperationException("issue 6");
	}

	public static void logout() {
		throw new UnsupportedOperationException("issue 6");
	}

	public static void timeEventStart(String eventName) {
		throw new UnsupportedOperationException("issue 6");
	}

	public static void timeEventEnd(String eventName, JSONObject properties) {
		throw new UnsupportedOperationException("issue 6");
	}
}
