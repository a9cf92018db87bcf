/*
 * Asks the server for a random device id and keeps it: CreateRandomDeviceId posts the request with
 * the session id, and Response reads data.randomDeviceId into the inherited RandomDeviceId field,
 * writes it to storage and passes it to the callback as the first Success argument.
 * Brasaria_Account_Net_Login_Quick uses this to get an id when none is given.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_CreateRandomDeviceId extends Brasaria_Account_Net {

	private final static String LOGINFLAG_Service_CreateRandomDeviceId = "palm.platform.ucenter.createRandomDeviceId";
	
	/**
	 * Holds the same callback given to the base constructor; every use below checks it for null
	 * first.
	 */
	private Account_Net_callback mCallback = null;
	public Brasaria_Account_Net_CreateRandomDeviceId(Context context,
			Account_Net_callback callback) {
		super(context, callback);
		mCallback = callback;
	}
	public void CreateRandomDeviceId(){
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// When IsUrl reports false the method returns without any callback.
		if(!IsUrl()){
			return;
		}
		
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
    	JSONObject cjson_params = new JSONObject();
    	try {
			cjson_params.put("service", LOGINFLAG_Service_CreateRandomDeviceId);
			cjson_params.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	startGetdata(cjson_params.toString());
	}
	/*
	 * 生成RandomDeviceId的数据返回
	 */
	@Override
	protected boolean Response(String result) {
		boolean DataHandle = super.Response(result);
		if(!DataHandle){
			return true;
		}
		try {
			JSONObject res = new JSONObject(result);
			JSONObject data =res.getJSONObject("data");
			
			RandomDeviceId = data.getString("randomDeviceId");
			
			SaveQuickUserToSDcar(RandomDeviceId);
				
			if(mCallback != null){
				// The second Success argument is always null here; the id is the only result.
				mCallback.Success(RandomDeviceId, null);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
			if(mCallback != null){
				// Missing data or data.randomDeviceId lands here and nothing is saved.
				mCallback.Fail(-6, message);
			}
		}
		
		return true;
	}

	
	/*--------------------------------------------------------------------------
	 * 保存RandomDeviceId到SD卡中，失败时保存到手机
	 */
	private void SaveQuickUserToSDcar(String RandomDeviceId){
			JSONObject cjson_params = new JSONObject();
	    	try {
	    		cjson_params.put("RandomDeviceId", RandomDeviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Writes the JSON {"RandomDeviceId": id} under the name RandomDeviceId, using phone
			// storage only when SaveDataToSD returns false; GetUserRandomDeviceId reads the same
			// name back, SD first, then phone.
			if(!Brasaria_Statics.SaveDataToSD(cjson_params.toString().getBytes(), "RandomDeviceId")){
				Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity, cjson_params.toString().getBytes(), "RandomDeviceId");
			}
	}
}
