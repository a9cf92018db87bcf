/*
 * Starts a login request for the current session: GetUserInfo sends the login service name with
 * the session id and leaves reply handling to the inherited Response, since this class does not
 * override it.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_GetUserInfo extends Brasaria_Account_Net{

	private final static String LOGINFLAG_Service_Login = "palm.platform.ucenter.login";
	public Brasaria_Account_Net_GetUserInfo(Context context, Account_Net_callback callback) {
		super(context, callback);
	}
	public void GetUserInfo(){
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// When IsUrl reports false the method returns with no callback.
		if(!IsUrl()){
			return;
		}
		// A session id is required; without one the callback gets code 12 and no request is sent.
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getSessionId())){
			message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
			
	    	JSONObject cjson_params = new JSONObject();
	    	try {
				cjson_params.put("service", LOGINFLAG_Service_Login);
				cjson_params.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	Logs.i("info", "GetUserInfo  cjson_params.toString() = " + cjson_params.toString());
	    	startGetdata(cjson_params.toString());
		}else{
			mCallback.Fail(12,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_regist_account_error", "string")));
		}
	}
}
