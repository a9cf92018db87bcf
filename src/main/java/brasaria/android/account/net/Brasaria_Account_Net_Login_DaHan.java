/*
 * Logs in with a parameter string from the caller: Login puts it in a static map in
 * Brasaria_Statics and starts request 1015 through the base class, and Response fills userInfo,
 * sends register or login statistics and posts an "sdk-act" event log carrying
 * Brasaria_Statics.loginUUID. Success is reported with an empty user id and the full reply.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;

public class Brasaria_Account_Net_Login_DaHan extends Brasaria_Account_Net {

	
	public Brasaria_Account_Net_Login_DaHan(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void Login(String Login_Parameters){
		// Parameters that IsNull rejects fail with code 12 before any map or request is touched.
		if(Brasaria_Statics.IsNull(Login_Parameters)){
			mCallback.Fail(12,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_regist_pwd_error", "string")));
		}else{
			message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
			// A fresh map replaces any earlier one, so only this call's "dahanjson" entry is
			// present when startGetdata(1015) runs.
			Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, String>();
			Brasaria_Statics.mHashMap_GW_Login.put("dahanjson", Login_Parameters);
			startGetdata(1015);
		}
		
	}
	
	/*
	 * 登陆的数据返回
	 */
	@Override
	protected boolean Response(String result) {
		boolean DataHandle = super.Response(result);
			
			// When base handling fails, only the SdkLoginFail event is sent; this method does not
			// call mCallback on that path.
			if(!DataHandle){
				try {
				JSONObject json = new JSONObject();
				json.put("message", "大汉一键登录失败");
				json.put("loginUUID", Brasaria_Statics.loginUUID);
				
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				hashmap.put("eventKey", "SdkLoginFail");
				hashmap.put("eventParams", json.toString());
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act", hashmap);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				try {
					JSONObject res = new JSONObject(result);
					JSONObject data =res.getJSONObject("data");
					String logintype = data.getString("loginType");
					 
					// userInfo is filled from the whole reply before the statistics and callback
					// run.
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(res);
					// The type is matched by suffix only: one ending in "Register" sends a
					// registration, one ending in "Login" a login, and any other type sends no
					// statistics or event but still reaches Success.
					if (logintype.endsWith("Register")) {
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
						try {
							JSONObject json = new JSONObject();
							json.put("message", "大汉一键注册成功");
							json.put("loginUUID", Brasaria_Statics.loginUUID);
							
							HashMap<String, Object> hashmap = new HashMap<String, Object>();
							hashmap.put("eventKey", "SdkRegisterSuccess");
							hashmap.put("eventParams", json.toString());
							
							Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act", hashmap);
							}catch(Exception e){
								e.printStackTrace();
							}
					} else if(logintype.endsWith("Login")) {
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
						try {
							JSONObject json = new JSONObject();
							json.put("message", "大汉一键登录成功");
							json.put("loginUUID", Brasaria_Statics.loginUUID);
							
							HashMap<String, Object> hashmap = new HashMap<String, Object>();
							hashmap.put("eventKey", "SdkLoginSuccess");
							hashmap.put("eventParams", json.toString());
							
							Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act", hashmap);
							}catch(Exception e){
								e.printStackTrace();
							}
					}
					mCallback.Success("", res);
					} catch (JSONException e) {
					// A missing data or data.loginType key lands here and fails with code -6 and
					// the login-fail text set in Login.
					mCallback.Fail(-6, message);
					}
			}
			
		return true;
	}
	
	
	
	public interface Login_Net_callback {
		void Data_Response(String result);
	};
}
