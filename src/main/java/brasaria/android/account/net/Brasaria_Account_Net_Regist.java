/*
 * Sends a register request with the same params as a name login. The inherited send and Response
 * handle the reply, so the new user is signed in, saved and counted as a register or a login by
 * the reply's loginType.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a user name and password at the user centre; the new user is signed in and saved as
 * Brasaria_Account_Net_Login does.
 */
public class Brasaria_Account_Net_Regist extends Brasaria_Account_Net_Login {

	private final static String LOGINFLAG_Service_Regist = "palm.platform.ucenter.register";

	public Brasaria_Account_Net_Regist(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void Regist(String userName, String pwd) {
		JSONObject cjson_params = new JSONObject();
		try {
			cjson_params.put("userName", userName);
			cjson_params.put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(LOGINFLAG_Service_Regist, userName, pwd, cjson_params);
	}
}
