/*
 * Binds the current session to a new user name and password: BindAccount checks both values and
 * posts them with the session id, and Response stores the returned token and bind-phone flag with
 * them in the shared userInfo, saves it and reports success. The name and password wait in
 * inherited fields between the two calls so Response can store them.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_BindAccount extends Brasaria_Account_Net{

	private static final String LOGINFLAG_Service_BingAccount = "palm.platform.ucenter.bindUser";
	
	public Brasaria_Account_Net_BindAccount(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}
	public void BindAccount(String QuickUserName,String QuickUserPwb){
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUserCore_url();
		this.QuickUserName = QuickUserName;
		this.QuickUserPwb = QuickUserPwb;
		// When IsUrl reports false the method returns with no callback at all.
		if(!IsUrl()){
			return;
		}
		if (QuickUserName != null && QuickUserName.length() > 0 
				&& QuickUserPwb != null && QuickUserPwb.length() > 0) {
			// Set before sending so that a reply Response cannot parse fails with this text and
			// code -6.
			message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
	    	JSONObject cjson_params = new JSONObject();
	    	try {
				cjson_params.put("service", LOGINFLAG_Service_BingAccount);
				cjson_params.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
				cjson_params.put("newUserName", QuickUserName);
				cjson_params.put("newUserPwd", QuickUserPwb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startGetdata(cjson_params.toString());
		}else{
			// Code 42 when either value is null or empty; no request is sent.
			mCallback.Fail(42, Brasaria_GetResId.GetString(mContext,"brasaria_tip_paramserror"));
	    }
	}
	/*
	 * 绑定账号的数据返回
	 */
	@Override
	protected boolean Response(String result) {
		Logs.i("info", "Brasaria_Account_Net_BindAccount Response 1");
		boolean DataHandle = super.Response(result);
		Logs.i("info", "Brasaria_Account_Net_BindAccount Response 2");
		// If base handling returns false this override skips its own parsing but still returns
		// true.
		if(!DataHandle){
			return true;
		}
		try {
			JSONObject res = new JSONObject(result);
			JSONObject data =res.getJSONObject("data");
			JSONObject bindPhone =data.getJSONObject("bindPhone");
			
			// Name, password and type 0 are set before bindTokenId is read, so a reply lacking
			// that key leaves them changed in memory but not saved.
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(QuickUserName);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(QuickUserPwb);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			String bindTokenId =bindPhone.getString("bindTokenId");
			Brasaria_Entry_Model.getInstance().userInfo.setUserToken(bindTokenId);
			String BindPhoneisNeed =data.getString("isNeedBindPhone");
			Brasaria_Entry_Model.getInstance().userInfo.setBindPhoneisNeed(Integer.parseInt(BindPhoneisNeed));
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			// Success reports the stored user id, not the bound name, together with the whole
			// reply.
			mCallback.Success(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), res);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
			mCallback.Fail(-6, message);
		}
		
		return true;
	}

}
