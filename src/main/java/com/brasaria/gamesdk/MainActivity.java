/*
 * A Unity player activity that owns the Brasaria SDK session for the game. In onCreate it stores
 * itself in a static field and initialises the Brasaria_Entry singleton with one listener. That
 * listener turns init, login, logout, account-switch and exit events into game messages. Every
 * lifecycle callback calls super first and then forwards the same event to Brasaria_Entry. The
 * public methods are the game-facing calls: login, payment, gift codes, customer service,
 * analytics, channel extras and ID getters. Some of them post their work to the main looper, while
 * others run on whatever thread calls them. The openBrasariaLog flag only decides whether debug
 * toasts appear beside the messages.
 */
package com.brasaria.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * Bridges the Unity game and the Brasaria SDK. Results go back to the game as "cmd:key=value,..."
 * strings through SendMessageToGame.
 */
public class MainActivity  extends UnityPlayerActivity{

    /**
     * Holds the most recently created instance. getActivity returns null until onCreate has run,
     * and most public methods reach the SDK through it.
     */
    private static MainActivity mainActivity;
    private static Context mainContext;
    /**
     * gameVer and gameResVer are read by Brasaria_Init during onCreate, so the defaults are what
     * init sees unless they are changed earlier.
     */
    private	String gameVer       = "1.0.0";
    private	String gameResVer       = "";
    /**
     * Read at callback time, not at registration, so SetLogs also affects toasts from listeners
     * that were already registered.
     */
    private boolean openBrasariaLog = false;
    
    public static MainActivity getActivity()
	{
		return mainActivity;
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// The window flags and the SDK init below run after super.onCreate, once the Unity player
    	// has been created.
    	super.onCreate(savedInstanceState);
    	Logs.i("info", "onCreate");
    	// Must be set before BrasariaSDKInit, which calls getActivity().
    	mainActivity = this;
    	mainContext = this;
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    	        WindowManager.LayoutParams.FLAG_FULLSCREEN);//强制为全屏 
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止锁屏
    	
    	BrasariaSDKInit();
	};
	/**
	 * Every lifecycle override below follows one pattern: call super, log, then forward the same
	 * event to the Brasaria_Entry singleton.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logs.i("info", "onPause");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("info", "onRestart");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("info", "onResume");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logs.i("info", "onStart");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logs.i("info", "onStop");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logs.i("info", "onDestroy");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onDestroy();
		// Kills the whole process right after the SDK sees onDestroy, so any code that would run
		// after this activity is destroyed never runs. This also means finish() from
		// Brasaria_ExitGame ends the app rather than only the activity.
		android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("info", "onActivityResult");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logs.i("info", "onConfigurationChanged");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logs.i("info", "onNewIntent");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onNewIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logs.i("info", "onSaveInstanceState");
		Brasaria_Entry.getInstance(MainActivity.this).onSaveInstanceState(outState);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Runs before onCreate, so it uses MainActivity.this directly; the static mainActivity
		// field is still unset here.
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_attchBassContext(newBase);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is always consumed here. The activity is not finished at this point; it finishes
	    // only when the SDK later calls Brasaria_ExitGame.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        ExitGame(true);//调融合退出接口
	         return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
    /**
     * sdk初始化
     */
    public void BrasariaSDKInit()
	{
    	Logs.i("info", "BrasariaSDKInit");
    	// The callbacks report through SendMessageToGame under the commands init, login, logout
    	// and switching. Exit finishes the activity. Inventory recovery only shows a toast.
    	// Example: a login with session "abc" and userInfo {"userId":"7","userName":"Ann"} sends
    	// "login:result=1,tokenId=abc,userId=7,userName=Ann".
    	Brasaria_Entry.getInstance(getActivity()).Brasaria_Init("1", gameVer, gameResVer, new Brasaria_CallBackListener(){

			@Override
			public void Brasaria_LogoutSuccess() {
				//注销成功
				if (openBrasariaLog) {
					Toast.makeText(MainActivity.this, "注销成功", Toast.LENGTH_LONG).show();
				}
			
				MainActivity.this.SendMessageToGame("logout", String.format("result=%s", 1));
			}

			@Override
			public void Brasaria_LogoutFail(int code) {
				//注销失败
				if (openBrasariaLog) {
					Toast.makeText(MainActivity.this, "注销失败, code == "+code, Toast.LENGTH_LONG).show();
				}
				
				MainActivity.this.SendMessageToGame("logout", String.format("result=%s,code=%s", 0,code));
			}

			@Override
			public void Brasaria_LoginSuccess(String session, String userInfo) {
				// The empty defaults survive a parse failure. If userInfo is not JSON, or lacks
				// userId, the JSONException is caught and both values stay "". If only userName is
				// missing, userId is kept. In every case the success message is still sent.
				String Brasaria_UserName = "";
				String Brasaria_UserId = "";
				
				Logs.i("info", "MainActivity, user data == " + userInfo);
				try {
					JSONObject json = new JSONObject(userInfo);
					Brasaria_UserId = json.getString("userId");
					Brasaria_UserName= json.getString("userName");
				
					Logs.i("info", "Brasaria_UserName == " + Brasaria_UserName + ", Brasaria_UserId == "
							+ Brasaria_UserId);
				
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				//登录成功回调
				if(openBrasariaLog)
				{
					Toast.makeText(MainActivity.this, "登陆成功", Toast.LENGTH_LONG).show();	
				}	
				MainActivity.this.SendMessageToGame("login", String.format("result=%s,tokenId=%s,userId=%s,userName=%s", 1,session,Brasaria_UserId,Brasaria_UserName));
			}

			@Override
			public void Brasaria_LoginFail(int errorCode) {
				//登录失败回调
				if(openBrasariaLog)
				{
					Toast.makeText(MainActivity.this, "登陆失败, code == "+errorCode, Toast.LENGTH_LONG).show();
				}					
				
				MainActivity.this.SendMessageToGame("login", String.format("result=%s,code=%s", 0,errorCode));
			}

			@Override
			public void Brasaria_InitSuccess() {
				//初始化成功回调
				Logs.i("info", "");
				if (openBrasariaLog) {
					Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_LONG).show();	
				}	
				
				MainActivity.this.SendMessageToGame("init", String.format("result=%s", 1));
			}

			@Override
			public void Brasaria_InitFail(int errorCode) {
				//初始化失败回调
				Logs.i("info", "code= "+errorCode);
				if (openBrasariaLog) {
					Toast.makeText(MainActivity.this, "登陆失败 code= "+errorCode, Toast.LENGTH_LONG).show();
				}	
				
				MainActivity.this.SendMessageToGame("init", String.format("result=%s,code=%s", 0,errorCode));
			}

			@Override
			public void Brasaria_ExitGame() {
				//通用退出接口
				MainActivity.getActivity().finish();
			}

			@Override
			public void Brasaria_SwitchingAccount(boolean isSuccess,String session, String userInfo) {
				//切换账号回调
				if(isSuccess)
				{
					String Brasaria_UserName = "";
					String Brasaria_UserId = "";
					
					Logs.i("info", "MainActivity, userInfo == " + userInfo);
					
					try {
						// Same parsing and empty-default behaviour as in Brasaria_LoginSuccess.
						JSONObject json = new JSONObject(userInfo);
						Brasaria_UserId = json.getString("userId");
						Brasaria_UserName = json.getString("userName");
					
						Logs.i("info", "Brasaria_UserName == " + Brasaria_UserName + ", Brasaria_UserId == "
								+ Brasaria_UserId);
					
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					if(openBrasariaLog)
					{
						Toast.makeText(MainActivity.this, "切换账号成功", Toast.LENGTH_LONG).show();
					}			
					
					MainActivity.this.SendMessageToGame("switching", String.format("result=%s,tokenId=%s,userId=%s,userName=%s", 1,session,Brasaria_UserId,Brasaria_UserName));
				}else {
					if(openBrasariaLog)
					{
						Toast.makeText(MainActivity.this, "切换账号失败", Toast.LENGTH_LONG).show();
					}		
					
					MainActivity.this.SendMessageToGame("switching", String.format("result=%s", 0));
					
				}		
			}

			@Override
			public void Brasaria_PayInventorySuccess(String ssid, String pbid) {
				//补单回调
				if(openBrasariaLog)
				{
					Toast.makeText(MainActivity.this, "补单成功 ssid= "+ssid+"  pbid= "+pbid, Toast.LENGTH_LONG).show();
				}			
				
			}
    		
    	});
	}
    
    /**
     * 设置是否日志输出
     * @param isOpen 是否需要显示日志信息
     */
    public void SetLogs(boolean isOpen) {
    	Logs.i("info", "SetLogs");
    	openBrasariaLog = isOpen;
    	// The same flag is also handed to the SDK, so one call switches both the toasts here and
    	// the SDK's own logging setting.
    	Brasaria_Entry.getInstance(MainActivity.getActivity()).SetLogs(openBrasariaLog);
    }
    
    /**
     * 登陆/授权/申请TOKEN
     */
	public void Login() {
		Logs.i("info", "Login");
		// Posting to the main looper makes Login return at once and run the SDK call later on the
		// UI thread. The outcome arrives through the listener's login callbacks, not as a return
		// value.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
           public void run() {
           	Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_Login();
           }
		});
		
	}
	
	/**
	 * 注销/取消授权/销毁TOKEN
	 */
	public void Logout() {
		Logs.i("info", "Logout");
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
           public void run() {
           	Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_Logout();
           }
		});
	}
	
	/**
	 * 切换账号
	 */
	public void SwitchAccount()
	{
		Logs.i("info", "SwitchAccount");
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
           public void run() {
           	Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_SwitchAccount();
           }
		});
	}
	
	/**
	 * 设置游戏信息
	 * @param gameId 游戏Id
	 * @param gameName 游戏名字
	 * @param gameVersion 游戏版本号
	 * @param serverId 服务器Id
	 * @param serverName 服务器名称
	 * @param roleId 角色Id
	 * @param roleName 角色名称
	 *
	 */
	public void SetGameInfo(String gameId,String gameName,String gameVersion,String serverId,String serverName,String roleId,String roleName) {
		Logs.i("info", "SetGameInfo=");
		// gameId must be a decimal integer string. For example, "12a" throws NumberFormatException
		// before the SDK is reached. The call runs on the caller's thread.
		Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_SetGameInfo(Integer.parseInt(gameId), gameName, gameVersion, serverId, serverName, roleId, roleName);
	}
	
	/**
	 * 开启融合个人中心页面
	 */
	public void GoCenter() {
		Logs.i("info", "Brasaria_GoCenter");
		Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_GoCenter();
	}
	
	/**
	 * 根据渠道id的不同，支持的接口也是不一样的，该接口返回渠道支持的接口信息
	 * 该接口返回的String字符串，返回的接口就是表示渠道可以支持的接口
	 */
	public String GetEnableInterface() {
		String temp = Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_GetEnableInterface();
		Logs.i("info", "GetEnableInterface == "+temp);
		return temp;
	}
	
	/**
	 * 支付
	 * @param orderPriceUnit 货币单位
	 * @param payCode CP商（甲方）端自定义支付计费点code
	 * @param orderPrice 订单价格
	 * @param orderName 价格名称
	 * @param extendParams 扩展字段
	 * @param orderDes 订单描述
	 *
	 */
	public void Pay(String orderPriceUnit,String payCode,String orderPrice,String orderName,
			String extendParams,String orderDes,String noticeurl,String extendParam2,String extendParam3,String gamecurrent){		
		Logs.i("info", "Pay");	
	
		// The SDK takes extendParam3 and gamecurrent after the callback, in a different argument
		// order from this method's own. Example: success with code 0, ssid "s1" and pbid "p1"
		// sends "payment:result=1,code=0,ssid=s1,pbid=p1". An order creation sends "payment_order"
		// with the same fields.
		Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_Pay(orderPriceUnit, payCode, orderPrice, orderName, 
				extendParams, orderDes, noticeurl, extendParam2, new Brasaria_PaymentCallBack(){

					@Override
					public void Brasaria_PaymentSuccess(int code, String ssid,
							String pbid) {
						Logs.i("info", "Brasaria_PaymentSuccess, code = "+code+ " ,ssid = "+ ssid + " ,pbid = "+pbid);
			
						if (openBrasariaLog) {
							Toast.makeText(MainActivity.this, "DEMO,花钱成功了。。。*_*", Toast.LENGTH_SHORT).show();	
						}
						
						/** 通知unity支付成功 */
						MainActivity.this.SendMessageToGame("payment", String.format("result=%s,code=%s,ssid=%s,pbid=%s", 1,code,ssid,pbid));
					}

					@Override
					public void Brasaria_PaymentFail(int code, String ssid,
							String pbid) {
						Logs.i("info", "Brasaria_PaymentFail, code = "+code+ " ,ssid = "+ ssid + " ,pbid = "+pbid);
				
						if (openBrasariaLog) {
							Toast.makeText(MainActivity.this, "DEMO,支付失败了", Toast.LENGTH_SHORT).show();	
						}
						
						/** 通知unity支付失败	*/
						MainActivity.this.SendMessageToGame("payment", String.format("result=%s,code=%s,ssid=%s,pbid=%s", 0,code,ssid,pbid));
					}
							
					@Override
					public void Brasaria_OrderSuccess(int code, String ssid,String pbid) {
						
						Logs.i("info", "Brasaria_OrderSuccess, code = "+code+ " ,ssid = "+ ssid + " ,pbid = "+pbid);
				
						if (openBrasariaLog) {
							Toast.makeText(MainActivity.this, "DEMO,下单成功了", Toast.LENGTH_SHORT).show();	
						}
						MainActivity.this.SendMessageToGame("payment_order", String.format("result=%s,code=%s,ssid=%s,pbid=%s", 1,code,ssid,pbid));
					}
				
				}, extendParam3, gamecurrent);
	}
	
	/**
	 * 客户服务开启
	 */
	public void EnterServiceQuestion() {
		Logs.i("info", "EnterServiceQuestion ");
		// Runs on the caller's thread, unlike GetServiceQuestion, which moves to the UI thread.
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}
	
	/**
	 * 客服问题回复
	 */
	public void GetServiceQuestion() {
		Logs.i("info", "GetServiceQuestion ");
		
		Activity activity = MainActivity.getActivity(); 
        activity.runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
                Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {
						@Override 
						public void Brasaria_OpServiceResult(int result) { 
							Logs.i("info", "GetNewReplyInfo Result =" + result); 
							if (result == 0) {
								if (openBrasariaLog) {
									Toast.makeText(MainActivity.getActivity(), "您在客服的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
								}
								Logs.i("info", "GetNewReplyInfo Success");
							} else
							if (result == 1) {
								Logs.i("info", "GetNewReplyInfo fail");
							} else {
								Logs.i("info", "GetNewReplyInfo error");
							}
							
							
							
				MainActivity.this.SendMessageToGame("service", String.format("code=%s", result));
						} 
                }); 
            } 
        });
    }
	
	/**
	 * 礼包兑换接口
	 * @param GiftCode 礼包码
	 * @param url 平台参数
	 * @param extendParams 扩展字段 
	 */
	public void GiftExchange(String GiftCode,String url,String extendParams) {
		Logs.i("info", "GiftExchange ");
		Activity activity = MainActivity.getActivity(); 
        // Hops to the UI thread before the SDK call. The three parameters are captured by the
        // Runnable, so they must stay effectively final. Success sends packageId and the
        // callback's own extendParams; failure sends only the fail code.
        activity.runOnUiThread(new Runnable() { 	public void run() {
        		Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_GiftExchange(GiftCode, url, extendParams, new Brasaria_GiftExchangeCallBack(){
        			
						@Override
						public void Brasaria_Success(String packageId,String extendParams) {
							MainActivity.this.SendMessageToGame("gift_exchange", String.format("result=%s,packageId=%s,extendParams=%s", 1,packageId,extendParams));
						}

						@Override
						public void Brasaria_Fail(int failCode) {
							MainActivity.this.SendMessageToGame("gift_exchange", String.format("result=%s,code=%s", 0,failCode));
						}        			
        		});
        	}
        });
	}

	
	/**
	 * 游戏退出
	 */
	public void ExitGame(final boolean usetip) {
		// usetip is final so the posted Runnable can capture it. onKeyDown passes true here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
           public void run() {
           	Brasaria_Entry.getInstance(MainActivity.getActivity()).Brasaria_ExitGame(usetip);
           }
		});
	}
	
	/**
	 * 数数易接口
	 * @param eventName 事件名称
	 * @param params 属性
	 */
	public void BrasariaEventTrack(String eventName, String params) {
		try {
		    JSONObject properties = new JSONObject();
		    // Turns "k=v,k=v" into string properties. Example: "level=5,map=forest" gives
		    // {"level":"5","map":"forest"}. A piece is dropped unless it splits into exactly two
		    // parts, so "a=b=c" is dropped. "a=" is also dropped, because split removes the
		    // trailing empty part, and an empty params string yields an empty object. A null
		    // params throws NullPointerException, which this catch does not handle.
		    String[] Messages = params.split(",");
		    for (int i = 0; i< Messages.length; i++) {
		    	String[] pairStrings = Messages[i].split("=");
		    	if (pairStrings.length == 2) {
		    		properties.put(pairStrings[0], pairStrings[1]);
				}
			}
			Brasaria_ThinkingAnalytics_Entry.track(eventName, properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 数数易接口
	 * @param accountId 账号ID
	 *
	 */
	public void BrasariaEventLogin(String accountId) {
		// The analytics calls below forward their arguments unchanged to the static
		// Brasaria_ThinkingAnalytics_Entry.
		Brasaria_ThinkingAnalytics_Entry.login(accountId);
	}
	
	/**
	 * 数数易接口
	 */
	public void BrasariaEventLogout() {
		Brasaria_ThinkingAnalytics_Entry.logout();
	}
	
	/**
	 * 数数易接口
	 * @param eventName 事件名称
	 *
	 */
	public void BrasariaEventStart(String eventName) {
		Brasaria_ThinkingAnalytics_Entry.timeEventStart(eventName);
	}
	
	/**
	 * 数数易接口
	 * @param eventName 事件名称
	 * @param params 属性
	 *
	 */
	public void BrasariaEventEnd(String eventName, String params) {
		try {
		    JSONObject properties = new JSONObject();
		    // Same "k=v,k=v" parsing and dropping rules as BrasariaEventTrack.
		    String[] Messages = params.split(",");
		    for (int i = 0; i< Messages.length; i++) {
		    	String[] pairStrings = Messages[i].split("=");
		    	if (pairStrings.length == 2) {
		    		properties.put(pairStrings[0], pairStrings[1]);
				}
			}
			Brasaria_ThinkingAnalytics_Entry.timeEventEnd(eventName, properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 分享接口
	 * @param shareplatform   分享渠道
	 * @param path            图片路径
	 *
	 */
	public void Share(int shareplatform, String path){
		/** 获得包名 */
		String packageName = getPackageName();
		// Goes out under the action name "share". The reply becomes
		// "android_share:result=1,code=<first result>" in GetBIChannelSpreads' listener.
		JSONObject obj = new JSONObject();		
		try {
			obj.put("form", packageName);      //包名
			obj.put("shareBizId", 0L);	       //保留
			obj.put("shareBizType", 0);        //保留
			obj.put("imagePath", path);        //分享图片路径 
			obj.put("sharePlatform", shareplatform);     //分享渠道
			/***apiShareImage不需要修改*/
			GetBIChannelSpreads("share","apiShareImage", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 获取渠道id和游戏id
	 *
	 */
	public void GetBIds()
	{
		// Each call registers a fresh listener before sending its request. Every such listener
		// handles all four action names, so each reply is routed by action name no matter which
		// listener object receives it.
		GetBIChannelSpreads("bibl_getIds");
		GetBIChannelSpreads("bi_channelid");
	}
	/**
	 * 通知渠道关闭账号界面
	 * @param userInfo 用户信息
	 */
	public void CloseAccountWithUserInfo(String userInfo){
		// userInfo travels as the second argument after the action name. The reply becomes
		// "close_account" with a voucher_no on success.
		GetBIChannelSpreads("bibl_closeAccount", userInfo);
	}
	
	/**
	 * 其他特殊渠道接口
	 */ 
	void GetBIChannelSpreads(String... args)
	{
		Logs.i("info", "GetBIChannelSpreads arg: " +args);
		
		// Registered before Brasaria_Channel_Spreads so the listener is in place when the request
		// goes out.
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
			
			@Override
			public void Brasaria_Spreads(String action, String... results) {
				Logs.i("info", "Brasaria_Spreads arg: " +results);
				// Dispatches on the action name, and actions not listed are ignored. bibl_getIds
				// bypasses SendMessageToGame: results[0] goes raw to ListenerBiGetIDCallback with
				// no "cmd:" prefix. Each handled action needs at least one result. A successful
				// close also needs results[1], and it counts as successful only when results[0]
				// equals the literal "succsess".
				if (action.equals("bibl_getIds")) {
					UnityPlayer.UnitySendMessage("BrasariaSDKAgentListener", "ListenerBiGetIDCallback",
							results[0].toString());
				}
				else if (action.equals("bi_channelid")) {
					SendMessageToGame("uo_channelid", String.format("result=%s,channelid=%s", 1,results[0].toString()));
				}
				else if (action.equals("bibl_closeAccount")) {
					if (results[0].equals("succsess")) {
						String orderId = results[1].toString();
						SendMessageToGame("close_account", String.format("result=%s,voucher_no=%s", 1, orderId));
					}
					else {
						SendMessageToGame("close_account", String.format("result=%s", 0));
					}
					
				}
				else if (action.equals("share")) {  
					SendMessageToGame("android_share", String.format("result=%s,code=%s", 1, results[0].toString()));
				}
			}
		});		
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Channel_Spreads(args);
	}
	/**
	 * 显示bi协议(许可协议)
	 */
	public void ShowBIAgreementWithLicence(){
		// This and the next two methods call Brasaria_Channel_Spreads directly and register no
		// spreads listener of their own.
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Channel_Spreads("bibl_AgreementWithLicence");
	}
	
	/**
	 * 显示bi协议（隐私政策）
	 */
	public void ShowBIAgreementWithPrivacy(){
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Channel_Spreads("bibl_AgreementWithPrivacy");
	}
	
	/**
	 * 跨平台UO群
	 * @param uogroupName uo群组名
	 * @param advertImagePath 广告图片路径
	 */
	public void ShowDravaNor(String uogroupName, String advertImagePath){
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Channel_Spreads("bibl_dravanor", uogroupName, advertImagePath);
	}	
	
	/**
	 * 获得平台号
	 */
	public String GetServiceId()
	{
		// These getters run on the caller's thread and return the SDK's values as they are.
		return Brasaria_Entry.getInstance(getActivity()).getServiceId();
	}
	
	/**
	 * 获得渠道号
	 */
	public String GetChannelId()
	{
		return Brasaria_Entry.getInstance(getActivity()).getChannelId();
	}
	
	/**
	 * 获得设备组id
	 */
	public String GetDeviceGroupId()
	{
		return Brasaria_Entry.getInstance(getActivity()).getDeviceGroupId();
	}
	
	/**
	 * 获得本地ID
	 */
	public String GetLocaleId()
	{
		return Brasaria_Entry.getInstance(getActivity()).getLocaleId();
	}
	
	/**
	 * 获得操作ID
	 */
	public String GetOpId()
	{
		return Brasaria_Entry.getInstance(getActivity()).getOpId();
	}
	
	/**
	 * 获得SDK版本号
	 */
	public String GetBrasariaSDKVer()
	{
		// Reads a static constant, so it needs no SDK instance and works even before init.
		return	Brasaria_Statics.SDKVER;
	}
	
	/**
	 * 获得脚本的ServiceCode
	 */
	public String GetServiceCode()
	{
		// Uses the current gameResVer, so a later SetGameResVer is seen here on the next call,
		// although Brasaria_Init only saw the value from onCreate.
		return Brasaria_ServiceCode_Entry.getInstance(getActivity()).Brasaria_getServiceCode(gameResVer);
	}
	
	/**
	 * 打开网址
	 * @param url 网址
	 */
	public void OpenSpecificWebView(String url)
	{
		Brasaria_Entry.getInstance(getActivity()).Brasaria_OpenSpecificWebView(url);
		
	}
	
	/**
	 * 向游戏发消息
	 * @param cmd 事件
	 * @param strJson 数据
	 */
	public void SendMessageToGame(String cmd, String strJson) {
		// Every message goes to the Unity object BrasariaSDKAgentListener, method
		// ListenerCallback. Example: ("init", "result=1") arrives as "init:result=1".
		UnityPlayer.UnitySendMessage("BrasariaSDKAgentListener", "ListenerCallback", String.format("%s:%s", cmd,strJson));
	}
	
	/**
	 * hasNotice : 
	 * 判断本地是否有公告
	 */
	public boolean HasNotice()
	{
		// A static check that does not go through the Brasaria_Entry instance.
		return (Brasaria_Prompt_Webview.CheckOpenPrompt());
	}
	
	/**
	 * 手动显示公告界面
	 * 
	 */	
	public void ShowNotice()
	{	
		// Posted to the main looper like Login, so the notice opens later on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
	           public void run() {
	           	Brasaria_Entry.getInstance(MainActivity.getActivity()).showNotice();
	           }
			});
	}
	
	/**
	 * 设置游戏的vergame
	 * 
	 */	
	public void SetGameVer(String ver)
	{	
		// gameVer is only read by Brasaria_Init in onCreate, so a later change is not passed to the
		// SDK by this class.
		gameVer =ver;
	}
	
	/**
	 * 设置游戏的verSource
	 * 
	 */	
	public void SetGameResVer(String ver)
	{	
		// Takes effect for GetServiceCode from its next call onward.
		gameResVer =ver;
	}
}
