/*
 * Runs on a worker thread to ask the user-center service for the current privacy-agreement
 * version, using the session id. On the first run it only records that version. When the server's
 * version is higher, it downloads the agreement, then stores the new version and content and sets
 * the protocol flag to "needshow" so the activity prompts again. A failure logs the error and
 * leaves the stored values as they were.
 */
package brasaria.android.account.prompt;

import android.util.Log;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;

/**
 * 检测Protocol版本号
 */
class Brasaria_Prompt_Protocol_Version_Check implements Runnable{
	
	@Override
	public void run() {
		// A stored version of "-2" stops the check before any request is made.
		if ("-2".equals(Brasaria_Prompt_Protocol_Activity.getProtocolVersion(Brasaria_Entry_Model.mActivity))) {
			Log.i("msg", "未使用BASE SDK隐私协议Activity...");
			return ;
		}
		String out = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("service", "palm.platform.ucenter.agreementVersion");
			// The caller starts this thread only when netInitData is non-null.
			jsonObject.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			// 请求参数加密后发送
			out = brasaria_android_SdkJni.EncryptToDESFromKey(jsonObject.toString(), Brasaria_Statics.SecretKey);
			String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), out, false, true, Brasaria_Statics.getHeader(), 0);
			if(Brasaria_Statics.IsNull(res)){
				return;
			}
			res = brasaria_android_SdkJni.DecryptByDESFromKey(res);
			Log.i("msg", "getAllInfoFromUserCenter, res == " + res);
			JSONObject jsonObj = new JSONObject(res);
			String status = jsonObj.getString("status");
			// Only status "1" is acted on; any other status ends the run without changes.
			if("1".equals(status)){
				JSONObject dataJObj = jsonObj.getJSONObject("data");
				String privacyAgreementContentVersion = String.valueOf(dataJObj.getInt("privacyAgreementContentVersion"));
				// First run: the server version becomes the baseline and no prompt is forced.
				if("-1".equals(Brasaria_Prompt_Protocol_Activity.getProtocolVersion(Brasaria_Entry_Model.mActivity))){
					Brasaria_Prompt_Protocol_Activity.saveProtocolVersion(Brasaria_Entry_Model.mActivity, privacyAgreementContentVersion);
				}else {
					// Example: stored "3" and server 4 triggers a download; server 3 or 2 does
					// nothing. A non-numeric stored value makes parseInt throw, which the catch
					// below handles.
					if(Integer.parseInt(privacyAgreementContentVersion)>Integer.parseInt(Brasaria_Prompt_Protocol_Activity.getProtocolVersion(Brasaria_Entry_Model.mActivity))){
						String url = dataJObj.getString("url");
						String agreementRes = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, null, false, false, null, 0);
						JSONObject agreementJson = new JSONObject(agreementRes);
						JSONObject agreementData = agreementJson.getJSONObject("data");
						String privacyAgreementContent = agreementData.getString("privacyAgreementContent");
						// The three writes happen only for non-empty content, so a blank agreement
						// never resets the flag; each write commits separately.
						if(!Brasaria_Statics.IsNull(privacyAgreementContent)){
							Brasaria_Prompt_Protocol_Activity.saveProtocolVersion(Brasaria_Entry_Model.mActivity, privacyAgreementContentVersion);
							Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(Brasaria_Entry_Model.mActivity, "needshow");
							Brasaria_Prompt_Protocol_Activity.saveConcealProtocolContent(Brasaria_Entry_Model.mActivity, privacyAgreementContent);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", "getAllInfoFromUserCenter is error, e == " + e);
		}
	}
	
}
