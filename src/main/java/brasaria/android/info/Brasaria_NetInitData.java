/*
 * Brasaria_Init builds it from the data object of a successful init reply, and it then lives in
 * Brasaria_Entry_Model. From there, every billing request takes the billing address, customer
 * service takes the service page, and showNotice takes the notice page.
 */
package brasaria.android.info;

import org.json.JSONObject;

/**
 * What the back end's init answers: the session and the addresses of its services.
 */
public class Brasaria_NetInitData {
	private String sessionId;
	private String user_url;
	private String userCore_url;
	private String billing_Url;
	private String account_index;
	private String account_MenuUrl;
	private String danHansdkSwitch;
	private String activateTokenId;
	private String noticeUrl;
	private String service_url;

	public Brasaria_NetInitData(JSONObject data) {
		// optString with a null default gives null for a missing key, so these getters can return
		// null. danHansdkSwitch falls back to "0", and the token and notice fall back to "".
		sessionId = data.optString("sessionId", null);
		user_url = data.optString("user_url", null);
		userCore_url = data.optString("userCore_url", null);
		// The reply key here is "billing_url" in lower case, although the field and its getter are
		// spelled billing_Url.
		billing_Url = data.optString("billing_url", null);
		account_index = data.optString("account_index", null);
		account_MenuUrl = data.optString("account_MenuUrl", null);
		danHansdkSwitch = data.optString("danHansdkSwitch", "0");
		activateTokenId = data.optString("activateTokenId", "");
		noticeUrl = data.optString("noticeUrl", "");
		service_url = data.optString("service_url", null);
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUser_url() {
		return user_url;
	}

	public String getUserCore_url() {
		return userCore_url;
	}

	public String getBilling_Url() {
		return billing_Url;
	}

	public String getAccount_index() {
		return account_index;
	}

	public String getAccount_MenuUrl() {
		return account_MenuUrl;
	}

	public String getDanHansdkSwitch() {
		return danHansdkSwitch;
	}

	public String getActivateTokenId() {
		return activateTokenId;
	}

	/** The page of the notice waiting for the player, "" when there is none. */
	public String getNoticeUrl() {
		return noticeUrl;
	}

	/** The customer-service page. */
	public String getService_url() {
		return service_url;
	}
}
