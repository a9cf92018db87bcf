/*
 * Users are filled from server or login-page JSON. The device's user list is kept as one JSON
 * array string under "list" in the private preferences file brasaria_userinfo. save rewrites the
 * whole array with the given user first and the other stored users after it, so the order is
 * newest first and ids stay unique. toString is the narrow form handed to the game, while toJson,
 * used only by save, also holds the password and tokens.
 */
package brasaria.android.info;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import brasaria.tools.android.logs.Logs;

/**
 * The logged-in user, and the store of the users that logged in on this device (newest first).
 */
public class Brasaria_UserInfo {
	private static final String STORE = "brasaria_userinfo";
	private static final String KEY_LIST = "list";

	private String userID;
	private String userName;
	private String userPwd;
	private String userPhone;
	private String userEmail;
	private String userToken;
	private String phoneToken;
	private String userRandomDeviceId;
	/**
	 * Starts as "" rather than null; login data without loginType also leaves it "".
	 */
	private String currentUserType = "";
	/** 0 common/phone, 1 speedy, 2 other */
	private int userType;
	/** 0 logs in by itself, 1 logged out */
	private int userLoginFlag;
	private int bindPhoneisNeed;

	/** Fills the user from a user-centre reply {"status":"1","data":{...}}. */
	public void praseToBaseInfo_Server(JSONObject response) throws JSONException {
		// Throws JSONException when "data" is missing, before any field changes.
		praseToBaseInfo_Web(response.getJSONObject("data"));
	}

	/** Fills the user from the login data that the login page hands over. */
	public void praseToBaseInfo_Web(JSONObject data) throws JSONException {
		// userId is required: getString throws when it is missing, before any field is changed.
		// Every other field keeps its old value when its key is absent.
		userID = data.getString("userId");
		userName = data.optString("userName", userName);
		userPwd = data.optString("password", userPwd);
		userPhone = data.optString("phone", userPhone);
		userEmail = data.optString("email", userEmail);
		userToken = data.optString("tokenId", userToken);
		phoneToken = data.optString("phoneToken", phoneToken);
		userRandomDeviceId = data.optString("deviceId", userRandomDeviceId);
		// A trailing Login or Register is cut off, so "quickLogin" and "quickRegister" both give
		// "quick". The regex is anchored at the end, so "LoginQuick" stays as it is.
		currentUserType = data.optString("loginType", "").replaceAll("(Login|Register)$", "");
		// Filling from login data marks the user as logged in (flag 0); fromJson restores the
		// stored flag afterwards.
		userLoginFlag = 0;
	}

	private JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("userId", userID);
		obj.put("userName", userName);
		obj.put("password", userPwd);
		obj.put("phone", userPhone);
		obj.put("email", userEmail);
		obj.put("tokenId", userToken);
		obj.put("phoneToken", phoneToken);
		obj.put("deviceId", userRandomDeviceId);
		obj.put("loginType", currentUserType);
		// praseToBaseInfo_Web does not read userType and userLoginFlag, which is why fromJson sets
		// them back itself.
		obj.put("userType", userType);
		obj.put("userLoginFlag", userLoginFlag);
		return obj;
	}

	private static Brasaria_UserInfo fromJson(JSONObject obj) throws JSONException {
		Brasaria_UserInfo info = new Brasaria_UserInfo();
		info.praseToBaseInfo_Web(obj);
		// optInt gives 0 for a missing key, which means a common user who is still logged in.
		info.userType = obj.optInt("userType");
		info.userLoginFlag = obj.optInt("userLoginFlag");
		return info;
	}

	/** The user's public data as the game gets it: userId, userName, tokenId, loginType. */
	@Override
	public String toString() {
		// Leaves out the password, phone, email and phone token. A null value drops its key,
		// because JSONObject.put removes the mapping when given null.
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userID);
			obj.put("userName", userName);
			obj.put("tokenId", userToken);
			obj.put("loginType", currentUserType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static List<Brasaria_UserInfo> getUserInfoList(Context context, boolean onlyLoggedIn,
			boolean onlyPhone) {
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		SharedPreferences sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
		try {
			// A missing list reads as "[]", so a fresh device gives an empty list. A JSONException
			// stops the loop, and the users read so far are returned.
			JSONArray array = new JSONArray(sp.getString(KEY_LIST, "[]"));
			for (int i = 0; i < array.length(); i++) {
				Brasaria_UserInfo info = fromJson(array.getJSONObject(i));
				// onlyLoggedIn keeps users with flag 0, and onlyPhone keeps users with a non-empty
				// phone; getUserPhone turns a null phone into "".
				if (onlyLoggedIn && info.userLoginFlag != 0) {
					continue;
				}
				if (onlyPhone && info.getUserPhone().length() == 0) {
					continue;
				}
				list.add(info);
			}
		} catch (JSONException e) {
			Logs.i("info", "getUserInfoList e = " + e);
		}
		return list;
	}

	public static Brasaria_UserInfo getUserInfo_id(Context context, String userId) {
		// Searches the full list in stored order, so the first match is the newest entry; returns
		// null when no user has the id.
		for (Brasaria_UserInfo info : getUserInfoList(context, false, false)) {
			if (info.userID.equals(userId)) {
				return info;
			}
		}
		return null;
	}

	/** Keeps the user first in the store, replacing the entry with the same id. */
	public static void save(Context context, Brasaria_UserInfo user) {
		try {
			JSONArray array = new JSONArray();
			// The given user goes first, and the loop copies the others without any entry that has
			// the same id. For example, stored [B, A, C] and saving A gives [A, B, C].
			array.put(user.toJson());
			for (Brasaria_UserInfo info : getUserInfoList(context, false, false)) {
				if (!info.userID.equals(user.userID)) {
					array.put(info.toJson());
				}
			}
			// The new array string replaces the old one in full, and commit writes it
			// synchronously before save returns.
			context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
					.putString(KEY_LIST, array.toString()).commit();
		} catch (JSONException e) {
			Logs.i("info", "save e = " + e);
		}
	}

	public static void savePhoneToken(Context context, String userId, String phoneToken) {
		// Reads the user, changes the token and saves it back, which also moves this user to the
		// front; an unknown id changes nothing.
		Brasaria_UserInfo info = getUserInfo_id(context, userId);
		if (info != null) {
			info.phoneToken = phoneToken;
			save(context, info);
		}
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public String getUserPhone() {
		// Null becomes "", which the onlyPhone filter in getUserInfoList relies on.
		return userPhone == null ? "" : userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getPhoneToken() {
		return phoneToken;
	}

	public String getUserRandomDeviceId() {
		return userRandomDeviceId;
	}

	public String getCurrentUserType() {
		return currentUserType;
	}

	public int getUserType() {
		return userType;
	}

	public int getUserLoginFlag() {
		return userLoginFlag;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUserLoginFlag(int userLoginFlag) {
		this.userLoginFlag = userLoginFlag;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setBindPhoneisNeed(int bindPhoneisNeed) {
		this.bindPhoneisNeed = bindPhoneisNeed;
	}

	public void setUserRandomDeviceId(String userRandomDeviceId) {
		this.userRandomDeviceId = userRandomDeviceId;
	}
}
