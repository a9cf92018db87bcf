/*
 * Quick login by device id: Login_Quick uses an id it is given, or first fetches one through
 * Brasaria_Account_Net_CreateRandomDeviceId and continues in that success callback;
 * Login_Quick_net posts the speedy-login request, and Response fills userInfo, sends statistics,
 * saves the id after a speedy registration and calls back with the user id. GetUserRandomDeviceId
 * reads the saved id back from a static cache, then SD, then phone storage.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_Login_Quick extends Brasaria_Account_Net {

	private final static String LOGINFLAG_Service_Login_Quick = "palm.platform.ucenter.speedyLogin";
	/**
	 * When set, Response hands it the raw reply and skips all of its own parsing, saving and
	 * callbacks.
	 */
	private Login_Quick_Net_callback mLogin_Net_callback = null;
	public Brasaria_Account_Net_Login_Quick(Context context, Account_Net_callback callback) {
		super(context, callback);
	}
	public void setLogin_Net_callback(Login_Quick_Net_callback callback){
		mLogin_Net_callback = callback;
	}
	public void Login_Quick(String RandomDeviceId){
		// A present id goes straight to the request; otherwise the request waits on id creation,
		// so this call returns before the login is sent.
		if(!Brasaria_Statics.IsNull(RandomDeviceId)){
			Login_Quick_net(RandomDeviceId);
			return;
		}
		Brasaria_Account_Net_CreateRandomDeviceId mNet_CreateRandomDeviceId = new Brasaria_Account_Net_CreateRandomDeviceId(mContext, 
				new Account_Net_callback() {
					@Override
					public void Success(String deviceId, JSONObject jsonCallBack) {
						Logs.i("info", "Brasaria_Account_Net_CreateRandomDeviceId Success token = " + deviceId);
						Login_Quick_net(deviceId);
					}
					
					@Override
					public void Fail(int code, String msg) {
						Logs.i("info", "Brasaria_Account_Net_CreateRandomDeviceId Response msg = " + msg);
						// A failed id creation reaches the caller as code -6 with the creation
						// message, and no login request is made.
						mCallback.Fail(-6, msg);
						return;
					}
				});
		mNet_CreateRandomDeviceId.CreateRandomDeviceId();
	}
	
	/*
	 * 快速注册登陆
	 */
	public void Login_Quick_net(String RandomDeviceId){
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// Kept on the object because Response needs it to save the id after a speedy registration.
		this.RandomDeviceId = RandomDeviceId;
		if(!IsUrl()){
			return;
		}
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
		
    	JSONObject cjson_params = new JSONObject();
    	try {
			cjson_params.put("service", LOGINFLAG_Service_Login_Quick);
			cjson_params.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			cjson_params.put("activateTokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().netInitData.getActivateTokenId()));
			cjson_params.put("deviceId", RandomDeviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	Logs.i("info", "Login  cjson_params.toString() = " + cjson_params.toString());
    	startGetdata(cjson_params.toString());
	}
	/*
	 * 登陆的数据返回
	 */
	@Override
	protected boolean Response(String result) {
		boolean DataHandle = super.Response(result);
		
		// Checked before the base result, so a set raw callback gets the reply even when base
		// handling fails.
		if(mLogin_Net_callback != null){
			mLogin_Net_callback.Data_Response(result);
			return true;
		}
		
		if(!DataHandle){
			return true;
		}
		try {
			JSONObject res = new JSONObject(result);
			JSONObject data =res.getJSONObject("data");
			String userNameId = data.getString("userId");
			String LoginTypevalue =data.getString("loginType");
			
			// Saved before userInfo is updated; only "speedyRegister" writes anything.
			SaveQuickUserToSDcar(LoginTypevalue, RandomDeviceId);
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(res);
			// Exact names are tested before the suffix rules, so "commonRegister" sends only a
			// registration although the later suffix branch would add a login; a type matching
			// neither suffix sends nothing but still reaches Success.
			if ("commonRegister".equals(LoginTypevalue)) {
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
			} else if ("speedyRegister".equals(LoginTypevalue)) {
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			} else if ("speedyLogin".equals(LoginTypevalue) || "commonLogin".equals(LoginTypevalue)
					|| "phoneLogin".equals(LoginTypevalue) || "emailLogin".equals(LoginTypevalue)) {
				Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			} else if (LoginTypevalue.endsWith("Register")) {
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			} else if (LoginTypevalue.endsWith("Login")) {
				Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			}
			mCallback.Success(userNameId, res);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
			// Missing data, userId or loginType keys end here with code -6 and the login-fail
			// text.
			mCallback.Fail(-6, message);
		}
		
		return true;
	}
	
	
	/*--------------------------------------------------------------------------
	 * 快速注册时保存RandomDeviceId到SD卡中，失败时保存到手机
	 */
	private void SaveQuickUserToSDcar(String LoginTypevalue,String RandomDeviceId){
		if(LoginTypevalue != null){
			if(LoginTypevalue.equals("speedyRegister")){
				
				JSONObject cjson_params = new JSONObject();
		    	try {
		    		cjson_params.put("RandomDeviceId", RandomDeviceId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(!Brasaria_Statics.SaveDataToSD(cjson_params.toString().getBytes(), "RandomDeviceId")){
					Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity, cjson_params.toString().getBytes(), "RandomDeviceId");
				}
			}
		}
	}
	public static String GetUserRandomDeviceId(Context context) {
		// A cached non-empty static id wins and no storage is read.
		if(!Brasaria_Statics.IsNull(Brasaria_Statics.RandomDeviceId))
			return Brasaria_Statics.RandomDeviceId;
		
		byte[] mbyte_quickuserinfo = Brasaria_Statics.GetDataFromSD("RandomDeviceId");
		String Quickuserinfo = null;
		if(mbyte_quickuserinfo != null){
			Quickuserinfo = new String(mbyte_quickuserinfo);
		}
		// Phone storage is tried only when SD gave no bytes; SD bytes that are not valid JSON
		// return null without trying the phone.
		if(Quickuserinfo == null){
			mbyte_quickuserinfo = Brasaria_Statics.GetDataFromPhone(context, "RandomDeviceId");
			if(mbyte_quickuserinfo != null){
				Quickuserinfo = new String(mbyte_quickuserinfo);
			}
		}
		if (Quickuserinfo != null) {
			try {
				JSONObject cjson_info = new JSONObject(Quickuserinfo);
				// The parsed id is cached in the static field so later calls skip storage.
				Brasaria_Statics.RandomDeviceId = cjson_info.getString("RandomDeviceId");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
		return Brasaria_Statics.RandomDeviceId;
	}
	public interface Login_Quick_Net_callback {
		void Data_Response(String result);
	};
}
