/*
 * Forwards game analytics calls to the ThinkingData SDK through one instance created on first use.
 * Each public method logs the call, asks getSdk for the instance and drops the call when there is
 * none. getSdk builds the instance once Brasaria_Entry_Model has an activity and caches it; while
 * it stays null, every later call tries again. Events sent before the activity is set are lost
 * rather than queued.
 */
package brasaria.tools.android.thinkinganalytics;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * The game's analytics events, handed to the ThinkingData SDK with the app id and the receiving
 * server of assets/brasaria.cfg (taAppId, taServerUrl).
 */
public class Brasaria_ThinkingAnalytics_Entry {
	private static ThinkingAnalyticsSDK mSdk;

	/** The SDK's instance, null (and the event dropped) while the activity or the settings are missing. */
	private static synchronized ThinkingAnalyticsSDK getSdk() {
		if (mSdk != null) {
			return mSdk;
		}
		if (Brasaria_Entry_Model.mActivity == null) {
			Logs.i("info", "ThinkingAnalytics: no activity");
			return null;
		}
		// The method is synchronized, so concurrent first calls create only one instance. Both
		// settings are read from brasaria.cfg at that moment.
		mSdk = ThinkingAnalyticsSDK.sharedInstance(Brasaria_Entry_Model.mActivity,
				Brasaria_Statics.get_cfg_value("taAppId"), Brasaria_Statics.get_cfg_value("taServerUrl"));
		if (mSdk == null) {
			Logs.i("info", "ThinkingAnalytics: taAppId or taServerUrl missing");
		}
		return mSdk;
	}

	public static void track(String eventName, JSONObject properties) {
		Logs.i("info", "ThinkingAnalytics track " + eventName + " " + properties);
		ThinkingAnalyticsSDK sdk = getSdk();
		if (sdk != null) {
			sdk.track(eventName, properties);
		}
	}

	public static void login(String accountId) {
		Logs.i("info", "ThinkingAnalytics login " + accountId);
		ThinkingAnalyticsSDK sdk = getSdk();
		if (sdk != null) {
			sdk.login(accountId);
		}
	}

	public static void logout() {
		Logs.i("info", "ThinkingAnalytics logout");
		ThinkingAnalyticsSDK sdk = getSdk();
		if (sdk != null) {
			sdk.logout();
		}
	}

	/** Starts timing the event; timeEventEnd tracks it with its duration. */
	public static void timeEventStart(String eventName) {
		Logs.i("info", "ThinkingAnalytics timeEventStart " + eventName);
		ThinkingAnalyticsSDK sdk = getSdk();
		if (sdk != null) {
			sdk.timeEvent(eventName);
		}
	}

	public static void timeEventEnd(String eventName, JSONObject properties) {
		// Ending is a plain track under the same name, so the start and end must use identical
		// event names; the pairing itself is left to the SDK.
		track(eventName, properties);
	}
}
