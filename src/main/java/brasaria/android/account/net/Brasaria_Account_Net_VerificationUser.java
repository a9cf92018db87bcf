/*
 * Sends a request with service "0002" through the base class after checking the URL and that
 * Login_Parameters is non-empty; the reply goes to the inherited Response, as this class does not
 * override it.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Account_Net_VerificationUser extends Brasaria_Account_Net {

	public Brasaria_Account_Net_VerificationUser(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void Verification(String Login_Parameters){
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// When IsUrl reports false the method returns with no callback.
		if(!IsUrl()){
			return;
		}
		// Null or empty parameters fail with code 12 and the account-error text; nothing is sent.
		if(Login_Parameters == null || Login_Parameters.length() <= 0){
			mCallback.Fail(12,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_regist_account_error", "string")));
		}else{
			if(Login_Parameters == null || Login_Parameters.length() <= 0){
				mCallback.Fail(12,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_regist_pwd_error", "string")));
			}else{
				message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_regist_error", "string"));
				
		    	JSONObject cjson_params = new JSONObject();
		    	try {
					cjson_params.put("service", "0002");
				} catch (JSONException e) {
					e.printStackTrace();
				}

		    	startGetdata(cjson_params.toString());
			}
			
		}
	}
}
