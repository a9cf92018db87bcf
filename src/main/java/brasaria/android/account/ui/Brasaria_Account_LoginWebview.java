/*
 * Hosts the web login page and turns the page's bridge calls into SDK login results. show_webview
 * loads the page and registers two bridge handlers; when the page calls invokeSdkLoginFinished,
 * its JSON payload is parsed into the shared user info, a numeric user type is chosen, and Success
 * or Fail reports to the SDK. isSwittch decides whether the switch-account or the plain login
 * callbacks are used. A close by the user reports a cancel, while a close after a result goes
 * through close_LoginWeb so no cancel follows it.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_LoginWebview extends Brasaria_Account_Webview {

	/**
	 * Set through SetisSwittch before the page is used; when true, Success and Fail report through
	 * the switching callbacks instead of the plain login ones, and Fail then drops its code and
	 * message.
	 */
	private Boolean isSwittch = false; 
	public String Logintype = null; // 登录的类型
	private String UserToken = null;// 用户uid
	/**
	 * Second copy of the page payload, handed to Success, which strips its password key before
	 * passing it on.
	 */
	public JSONObject TempLoginData = null;

	public Brasaria_Account_LoginWebview() {
		super(Brasaria_Entry_Model.mActivity, null);
	}

	@Override
	public void show_webview(String url)
	{
		// The page is loaded first and the bridge handlers are registered right after, on the same
		// mWebView.
		super.show_webview(url);
		invokeSdkLoginSuccess();
		invokeSdkLoginFinished();
	}
	
	/**
	 * Calls the parent close directly, bypassing the closeDialog override, so closing after a
	 * success or failure does not also report a cancel.
	 */
	private void close_LoginWeb()
	{
		super.closeDialog();
	}

	// 关闭事件
	@Override
	public void closeDialog() {
		Logs.i("info", " Brasaria_Account_LoginWebview  closeDialog ");
		// Every close that reaches this override reports a cancel with code 11; paths that have
		// already reported a result use close_LoginWeb instead.
		super.closeDialog();
		/** Login_Cancel 登录取消 **/
		Fail(
				11,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginFail_Login_Cancel"));
	}


	@Deprecated
	public void invokeSdkLoginSuccess()
	{
		// Only logs the decoded payload and answers the page with encoded true; it changes no
		// login state.
		mWebView.registerHandler("invokeSdkLoginSuccess", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				 String content = Brasaria_Statics.WebViewDataDeCode(data);
				 Logs.i("info", "invokeSdkLoginSuccess  data = "	 + content);
				 function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	public void invokeSdkLoginFinished()
	{
		mWebView.registerHandler("invokeSdkLoginFinished", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				 String content = Brasaria_Statics.WebViewDataDeCode(data);
				 // 登录数据含有密码, 不写入日志
				 Logs.i("info", "invokeSdkLoginFinished invokeSdkLoginFinished");
				 JSONObject obj;
				try {
					obj = new JSONObject(content);
					// Parsed twice from the same text so Success can modify TempLoginData while
					// obj stays intact for the deviceId check below.
					TempLoginData = new JSONObject(content);
					Logintype = obj.getString("loginType");// 登录的类型
					UserToken = obj.getString("userId");
			        Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Web(obj);

				} catch (JSONException  e) {
					e.printStackTrace();
					Logs.i("info", "Brasaria_Account_Net Response e = "
							+ e.toString());
					// When the payload is not valid JSON or lacks loginType or userId, the page is
					// still answered, the dialog closes without a cancel, and the failure is
					// reported with code -6.
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
					close_LoginWeb();
					Fail(
							-6,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_http_error_nodata"));
					return;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Logs.i("info", "Brasaria_Account_Net Response e = "
							+ e.toString());
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
					close_LoginWeb();
					Fail(
							-6,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_http_error_nodata"));
					return;
				}

				Logs.i("info", "Brasaria_Account_WebviewBrasaria_Account_Webview  closeDialog");
				// Maps the current user type string to a number: speedy gives 1, common, phone and
				// phoneVerifyCode give 0, and any other string gives 2; phoneVerifyCode also saves
				// the phone token under the user id.
				if (Brasaria_Entry_Model.getInstance().userInfo
						 .getCurrentUserType().equals("speedy")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				} else if (Brasaria_Entry_Model.getInstance().userInfo
						.getCurrentUserType().equals("common")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}
				else if (Brasaria_Entry_Model.getInstance().userInfo
						.getCurrentUserType().equals("phone")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}
				else if (Brasaria_Entry_Model.getInstance().userInfo
						.getCurrentUserType().equals("phoneVerifyCode")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
					Brasaria_UserInfo.savePhoneToken(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo.getUserID(),Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken());
				}
				 else {
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
				}

				/** 闪电登陆没有deviceId时 从本地保存的账号取回设备ID **/
				if(Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 1 && !obj.has("deviceId"))
				{
				    
				    Brasaria_UserInfo userinfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				
				    if(userinfo != null)
				    {
				    	Brasaria_Entry_Model.getInstance().userInfo.setUserRandomDeviceId(userinfo.getUserRandomDeviceId());
				    }
				}
				
				Logs.i("info", " invokeSdkLoginFinished  = " + Brasaria_Entry_Model.getInstance().userInfo.toString());
				
	        	// Success runs before the page gets its answer and before the dialog closes.
	        	Success(UserToken,TempLoginData);
	        	function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
	        	close_LoginWeb();
			}
		});
	}

	public void SetisSwittch(Boolean isswittch)
	{
		isSwittch = isswittch;
	}
	
	 /**
	  * Clears the login flag to 0 and persists the user info before notifying, then shows the
	  * auto-login frame for every user type.
	  */
	 public void Success(String data,JSONObject obj)
	 {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);

			
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			
			// Removes the password key from the object passed in, so neither callback below
			// receives it.
			obj.remove("password");
			if (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 1) {
				Brasaria_Account_AutoLogin_FloatFrame.getInstance()
						.Show();
			} else {
				Brasaria_Account_AutoLogin_FloatFrame.getInstance()
						.Show();
			}
			
			if(isSwittch)
			{
				Brasaria_Statics.SwitchingLoginSuccess(
						Brasaria_Entry_Model.getInstance().netInitData.getSessionId(),
						obj.toString());
				// In switch mode the float manager is reset before the shared init and show below.
				BrasariaFloatManager.getInstance().reset();
			}
			else
			{
				Brasaria_Statics
				.LoginSuccess(
						Brasaria_Entry_Model.getInstance().netInitData.getSessionId(),
						obj.toString());
			}
			BrasariaFloatManager.getInstance().init();  
			BrasariaFloatManager.getInstance().show();

	 }
	 
	 public void Fail(int failcode,String info)
	 {
		 if(isSwittch)
		 {
				Brasaria_Statics.SwitchingLoginFail();
		 }
		 else
		 {
				Brasaria_Statics.LoginFail(failcode,info);
		 }
	 }

	@Override
	protected void closeBtnOnClick() {
		// The close button closes without reporting a cancel and opens the account-switch flow
		// instead.
		close_LoginWeb();
		Brasaria_Account.SwitchAccount(Brasaria_Entry_Model.mActivity);
	}

}
