/*
 * Connects the game's generic charging interface to the GSCPubCommon account, payment and sharing
 * SDK. Init reads ids from manifest meta-data and, depending on a stored preference, initializes
 * the SDK. Login stores the account fields that Pay and the forum command read later.
 * Analysis_ChargrInfo has to run before Pay so that the order signature is set. The lifecycle
 * methods keep the SDK's online state and heartbeat in step with the activity: the heartbeat
 * starts after login and stops on account loss, SDK exit and destroy. Channel_Spreads sends string
 * commands to id lookup, agreement pages, the forum, account closing and sharing, and results go
 * back through Brasaria_Statics callbacks rather than return values.
 */
package brasaria.android.channels.bi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cn.dravanor.DravanorSdk;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.pub.GSCPubCommon;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Channel adapter that maps the base charging calls (init, login, pay, logout, exit, lifecycle)
 * and the channel's spread commands onto GSCPubCommon. Most SDK callbacks are moved onto the UI
 * thread of Brasaria_Entry_Model.mActivity before they report to Brasaria_Statics.
 */
public class Brasaria_Bi_Charging extends Brasaria_Base_Charging {
	/**
	 * Ids read from the application meta-data by readGameID. After it runs, merchant_id, app_id
	 * and server_id hold their values minus the first 8 characters, while app_key and server_name
	 * are kept as read.
	 */
	private String merchant_id;
	private String app_id;
	private String server_id;
	private String app_key;
	private String server_name;
	/**
	 * Set on the UI thread by the login success callback and null until then. Pay parses uid as a
	 * long, and bibl_dravanor passes uid and access_token to the forum.
	 */
	private String uid;
	private String userName;
	private String access_token;
	/**
	 * Order signature taken from the "order_sign" field in Analysis_ChargrInfo and handed to the
	 * SDK by Pay, so it holds the value from the most recently parsed order.
	 */
	private String secret_key;
	/**
	 * Platform id passed to Brasaria_Statics.loginCheck after each successful login.
	 */
	private static final String userPlatformId = "0341";

	@Override
	public void Init() {
		// 读取游戏等信息
		try {
			// readGameID swallows its own exceptions, so Init carries on even when meta-data is
			// missing, and the SDK may then be given null ids.
			readGameID();
			String conceal_protocol_content = getConcealProtocolContent(Brasaria_Entry_Model.mActivity);
			// The SDK is initialized only when the stored preference equals the string "-2". Any
			// other value, including the empty default when nothing was saved, skips SDK init and
			// reports success at once, so the exit listener passed in this call is not installed
			// either.
			if ("-2".equals(conceal_protocol_content)) {
				GSCPubCommon.getInstance().init(
						Brasaria_Entry_Model.mActivity, merchant_id, app_id, server_id, app_key,
						new InitCallbackListener() {
							// A failed SDK init reports nothing to Brasaria_Statics, so on this
							// path the caller receives neither Brasaria_InitSuccess nor
							// Brasaria_InitFail.
							@Override
							public void onFailed() {
							}

							@Override
							public void onSuccess() {
								Logs.i("info", "Brasaria_InitSuccess!!!!");
								Brasaria_Statics.mCallBackListener
										.Brasaria_InitSuccess();
							}
						}, new ExitCallbackListener() {
							// Stops the heartbeat started at login before ending the game, and
							// calls exitGame without posting to the UI thread, unlike Exit.
							@Override
							public void onExit() {
								GSCPubCommon.getInstance().stopHeart(Brasaria_Entry_Model.mActivity);
								Brasaria_Statics.exitGame();
							}
						});
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			}
			// The account listener is registered whichever branch ran above, so an account that
			// becomes invalid stops the heartbeat and reports a logout on the UI thread.
			GSCPubCommon.getInstance().setAccountListener(
					new AccountCallBackListener() {
						@Override
						public void onAccountInvalid() {
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GSCPubCommon.getInstance().stopHeart(Brasaria_Entry_Model.mActivity);
									Brasaria_Statics.LogoutSuccess();
								}
							});

						}
					});
		} catch (Exception e) {
			// Any exception while reading preferences or starting the SDK is reported as
			// Brasaria_InitFail(-1).
			e.printStackTrace();
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}

	}

	/**
	 * Reads the "content" entry of a private preferences file and returns "" when the entry was
	 * never written. It is static so any Context can be used; Init passes the entry activity.
	 */
	public static String getConcealProtocolContent(Context con) {
		SharedPreferences preferences = con.getSharedPreferences("brasaria_bi_conceal_protocol_content",Activity.MODE_PRIVATE);
		String content = preferences.getString("content", "");
		Logs.i("info", "brasaria_bi_conceal_protocol_content"+", content == " + content);
		return content;
	}

	/**
	 * Collects the SDK's channel id, device id and ad channel into one JSON object keyed
	 * "ChannelId", "DeviceId" and "AdChannelId". Returns null if building the JSON throws, and
	 * Channel_Spreads turns that into an empty reply.
	 */
	public String getIds() {
		String channelId = GSCPubCommon.getInstance().getChannelId(Brasaria_Entry_Model.mActivity);
		String DeviceId = GSCPubCommon.getInstance().getSdkDeviceId(Brasaria_Entry_Model.mActivity);
		String AdChannelId = GSCPubCommon.getInstance().getAdChannel(Brasaria_Entry_Model.mActivity);

		JSONObject mJSONObject = new JSONObject();
		try {
			mJSONObject.put("ChannelId", channelId);
			mJSONObject.put("DeviceId", DeviceId);
			mJSONObject.put("AdChannelId", AdChannelId);
			Logs.i("info", "getChannelId:" + channelId + "DeviceId:"
					+ DeviceId + "AdChannelId :" + AdChannelId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return mJSONObject.toString();
	}

	/**
	 * Opens the forum with the forum id and secret from the command plus the uid and access_token
	 * stored at login; before a login succeeds, both of those are null.
	 */
	public void bibl_dravanor(String forumid, String secret) {
		DravanorSdk.openDravanorForum(forumid, secret, uid, access_token,
				Brasaria_Entry_Model.mActivity);
	}

	@Override
	public boolean Pay() {
		try {
			// Parsed as a float, truncated to int, then divided by 100 in integer arithmetic,
			// which drops any remainder: a combined price of "1250" gives price 12, so the SDK
			// below receives 1200 and 12. A null or non-numeric price throws and is reported as
			// PaymentFail(-1).
			int price = Float.valueOf(
					Brasaria_Entry_Model.getInstance().mChargeInfo
							.getCombinePrice()).intValue() / 100;
			Logs.i("info", "Pay()! price=" + price);
			String role = Brasaria_Entry_Model.getInstance().mGameInfo
					.getRoleName();
			String orderId = Brasaria_Entry_Model.getInstance().mChargeInfo
					.getOrderId();
			String unit = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			String count = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();

			String proName;
            // A count of exactly "1" shows the item name alone. Any other count is prefixed with
            // no separator, so count "10" and name "Gems" give "10Gems".
            if("1".equals(count)) {
                proName = unit;
            } else {
				proName = count + unit;
			}

			String pro = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes();
			// Long.valueOf(uid) throws NumberFormatException when no login has stored a uid, which
			// lands in the catch and reports PaymentFail(-1). secret_key must already have been
			// set by Analysis_ChargrInfo for this order.
			GSCPubCommon.getInstance().pay(Long.valueOf(uid),
                    userName,
					role,//玩家游戏内角色名
					server_id,
					price*100,//以分为单位
					price,//以元为单位
					orderId,//玩家游戏内订单号
					proName,//计费点名称
					pro,//计费点描述
					orderId,//游戏厂商自定义数据
					"",//服务器扩展参数
					secret_key,//服务器签名KEY，取自下单返回的 order_sign 字段
					new OrderCallbackListener() {
						// Success is posted to the UI thread as PaymentSuccess; the SDK's trade
						// numbers are not passed on, only the outcome.
						@Override
						public void onSuccess(String out_trade_no,
                                              String bs_trade_no) {
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Brasaria_Statics.PaymentSuccess();
								}
							});
						}

						// onFailed and onError are handled the same way: each logs the SDK error
						// and reports PaymentFail(-4) on the UI thread.
						@Override
						public void onFailed(String out_trade_no,
                                             BSGameSdkError bsGameSdkError) {
							Logs.i("info", "onFailed\n" + "payOutTradeNo: "
									+ out_trade_no + "\n" + "ErrorCode : "
									+ bsGameSdkError.getErrorCode() + "\n"
									+ "ErrorMessage : " + bsGameSdkError.getErrorMessage());
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Brasaria_Statics.PaymentFail(-4);
								}
							});
						}

						@Override
						public void onError(String out_trade_no,
                                            BSGameSdkError bsGameSdkError) {
							Logs.i("info", "onFailed\n" + "payOutTradeNo: "
									+ out_trade_no + "\n" + "ErrorCode : "
									+ bsGameSdkError.getErrorCode() + "\n"
									+ "ErrorMessage : " + bsGameSdkError.getErrorMessage());
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Brasaria_Statics.PaymentFail(-4);
								}
							});
						}
					});
		} catch (Exception e) {
			// The code -1 marks an exception before or while issuing the pay request, as distinct
			// from -4, which the SDK callbacks report.
			e.printStackTrace();
			Brasaria_Statics.PaymentFail(-1);
		}

		// Returns true even when the request failed; callers learn the outcome only from the
		// Brasaria_Statics payment callbacks.
		return true;
	}

	@Override
	public boolean Login() {
		Logs.i("info", "login!!!!!!!!!!!!!");
		try {
			GSCPubCommon.getInstance().login(new CallbackListener() {
				@Override
				public void onSuccess(final Bundle bundle) {// 这个方法会在登录成功后调用
					Logs.i("info", "Bundle" + bundle.keySet());
					// Handling moves to the UI thread, so the login fields are written and
					// loginCheck runs there, with startHeart called last.
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logs.i("info", "Bundle" + bundle.keySet());
							// This runs on the UI thread, so uid, userName and access_token are
							// only set once this runnable has run. Pay and bibl_dravanor read them
							// from here.
							uid = bundle.getString("uid");
							userName = bundle.getString("username");
							access_token = bundle.getString("access_token");
							String expire_times = bundle.getString("expire_times");
							String refresh_token = bundle.getString("refresh_token");
							String nickname = bundle.getString("nickname");
							// A new map replaces any map left from an earlier login before
							// loginCheck reads it.
							Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
							Brasaria_Statics.mHashMap_Login.put("accessToken", refresh_token);
							Brasaria_Statics.mHashMap_Login.put("uid", uid);
							Brasaria_Statics.loginCheck(userPlatformId);
							// This heartbeat is stopped by the account-invalid listener, the SDK
							// exit listener set in Init, and Destroyed.
							GSCPubCommon.getInstance().startHeart(Brasaria_Entry_Model.mActivity);
						}
					});
				}

				// Failure and error are treated alike; both report LoginFail(10) on the UI thread.
				@Override
				public void onFailed(BSGameSdkError bsGameSdkError) {
					Logs.i("info", "Bundle" + "onFailed" + bsGameSdkError.toString());
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_Statics.LoginFail(10);
						}
					});
				}

				@Override
				public void onError(BSGameSdkError bsGameSdkError) {
					Logs.i("info", "Bundle" + "onError" + bsGameSdkError.toString());
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_Statics.LoginFail(10);
						}
					});
				}
			});
			// Cleared as soon as the login request has been handed to the SDK, without waiting for
			// any of the callbacks above.
			Brasaria_Statics.IsExecute = false;
		} catch (Exception e) {
			e.fillInStackTrace();
			// An exception while issuing the request reports the same code 10 as an SDK login
			// failure.
			Brasaria_Statics.LoginFail(10);
		}

		return true;
	}

	@Override
	public void Destroyed() {
		Logs.i("info", "Destroy_Channel");
		try {
			// The heartbeat is stopped before appDestroy. Exceptions from either call are only
			// printed.
			GSCPubCommon.getInstance().stopHeart(Brasaria_Entry_Model.mActivity);
			GSCPubCommon.getInstance().appDestroy(Brasaria_Entry_Model.mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean Exit() {

		try {
			// The SDK decides whether to exit. The game ends only from onExit, posted to the UI
			// thread, and this method returns false only if the exit request itself throws.
			GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
				@Override
				public void onExit() {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_Statics.exitGame();
						}
					});

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	@Override
	public void SwitchAccount() {
	}

	@Override
	public void Goto_UserCenter() {

	}

	@Override
	public void logout() {
		Logs.i("info", "logout()!!!!!!!!!!!!!!");
		// Unlike login and pay, these callbacks call Brasaria_Statics directly without posting to
		// the UI thread. Failure and error both report LogoutFail(10).
		GSCPubCommon.getInstance().logout(new CallbackListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				Brasaria_Statics.LogoutSuccess();
			}

			@Override
			public void onFailed(BSGameSdkError bsGameSdkError) {
				Brasaria_Statics.LogoutFail(10);
			}

			@Override
			public void onError(BSGameSdkError bsGameSdkError) {
				Brasaria_Statics.LogoutFail(10);
			}
		});
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		try {
			// A payload without "order_sign" throws, so the method returns false and secret_key is
			// left unchanged.
			secret_key = data.getString("order_sign");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String GetEnableInterface() {
		// Stays null when Brasaria_Statics.GetEnableInterface throws, so callers receive null in
		// that case.
		String res = null;
		try {
			res = Brasaria_Statics.GetEnableInterface(false, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public boolean Action_Pause() {
		return false;
	}

	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

		try {
			// onResume marks the app online with the SDK and onStop marks it offline; the other
			// lifecycle hooks do nothing for this channel.
			GSCPubCommon.getInstance().appOnline(Brasaria_Entry_Model.mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

		try {
			GSCPubCommon.getInstance().appOffline(Brasaria_Entry_Model.mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}


	@Override
	public void sendRoleInfo(int type, String serverid, String rolename,String roleid) {

		Logs.i("info", "sendRoleInfo!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		// Type 1 reports a new role with its name and id. Type 2 reports entering a zone, using
		// the server_id read from meta-data and a fixed zone name. Any other type does nothing.
		if (type == 1) {
			GSCPubCommon.getInstance().createRole(rolename, roleid);
		} else if (type == 2) {
			GSCPubCommon.getInstance().notifyZone(server_id, "bilibili区",
					roleid, rolename);

		}
	}

	/**
	 * Sends the role JSON string to the SDK's account-closing call and replies through
	 * mSpreadsCallBack under the command "bibl_closeAccount".
	 */
	public void deleteInfo(String gameRoleJSONString) {
		GSCPubCommon.getInstance().closeAccountWithUserInfo(
				gameRoleJSONString,
				new CallbackListener() {

					@Override
					public void onSuccess(Bundle bundle) {
						// The bundle's "data" string must be JSON holding "enabled" and
						// "voucher_no". If enabled is "true", the reply is "succsess" plus the
						// voucher number; any other value replies "fail", and a missing key or bad
						// JSON also replies "fail".
						String data = bundle.getString("data");
						Log.i("info", "data:" + data.toString());
						try {
							JSONObject jsonObject = new JSONObject(data);
							String enabled = jsonObject.getString("enabled");
							String voucherNo = jsonObject.getString("voucher_no");
							if ("true".equals(enabled)) {
								Brasaria_Statics.mSpreadsCallBack
										.Brasaria_Spreads("bibl_closeAccount",
												"succsess", voucherNo);
							} else {
								Brasaria_Statics.mSpreadsCallBack
										.Brasaria_Spreads("bibl_closeAccount",
												"fail");
							}

						} catch (Exception e) {
							e.printStackTrace();
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
									"bibl_closeAccount", "fail");
						}

					}

					@Override
					public void onFailed(BSGameSdkError bsGameSdkError) {
						// SDK failure and error both reply "fail" after logging the error code.
						Log.i("info",
								"bsGameSdkError:" + bsGameSdkError.getErrorCode());
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
								"bibl_closeAccount", "fail");
					}

					@Override
					public void onError(BSGameSdkError bsGameSdkError) {
						Log.i("info",
								"bsGameSdkError:"
										+ bsGameSdkError.getErrorCode());
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
								"bibl_closeAccount", "fail");
					}
				});

	}

	@Override
	public String Channel_Spreads(final String... data)
	{
		// data[0] must be present and non-null. "bibl_dravanor" and "share" also need data[1] and
		// data[2], and "bibl_closeAccount" needs data[1]. A missing entry throws out of this
		// method, and an unknown command does nothing. The return value is always ""; results go
		// back through mSpreadsCallBack.
		Logs.i("info", "Base_Charging Channel_Spreads data =" + data[0]);
		// A null from getIds is answered with an empty string, so the caller still receives a
		// "bibl_getIds" reply.
		if (data[0].equals("bibl_getIds"))
		{
			String ids = getIds();
			if (ids != null)
			{
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("bibl_getIds", ids);
			}
			else
			{
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("bibl_getIds", "");
			}
		}
		else if (data[0].equals("bibl_AgreementWithLicence"))
		{
			// The agreement pages are shown with empty callbacks, so these two commands send no
			// spreads reply.
			GSCPubCommon.getInstance().showAgreementWithLicence(new CallbackListener() {
				@Override
				public void onSuccess(Bundle bundle) {

				}

				@Override
				public void onFailed(BSGameSdkError bsGameSdkError) {

				}

				@Override
				public void onError(BSGameSdkError bsGameSdkError) {

				}
			});
		}
		else if (data[0].equals("bibl_AgreementWithPrivacy"))
		{
			GSCPubCommon.getInstance().showAgreementWithPrivacy(new CallbackListener() {
				@Override
				public void onSuccess(Bundle bundle) {

				}

				@Override
				public void onFailed(BSGameSdkError bsGameSdkError) {

				}

				@Override
				public void onError(BSGameSdkError bsGameSdkError) {

				}
			});
		}
		else if (data[0].equals("bibl_dravanor"))
		{
			// The forum and account-closing commands are posted to the UI thread, while "share"
			// runs on the calling thread. data is final so the runnables can read the same array
			// later.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bibl_dravanor(data[1], data[2]);
				}
			});
		}
		else if (data[0].equals("bibl_closeAccount"))
		{
			Brasaria_Entry_Model.mActivity.runOnUiThread(() -> deleteInfo(data[1]));
		}
		else if (data[0].equals("share"))
		{
			biliShare(data[1],data[2]);
		}
		return "";
	}
	/**
	 * Picks the share variant by type. An unrecognized type replies "share" with "999", the same
	 * code used when a share payload fails to parse.
	 */
	private void biliShare(final String ShareType, final String jsonStr){
			Logs.i("bili",jsonStr);
			if("apiShareText".equals(ShareType)){
				Logs.i("bili","文字分享");
				apiShareText(jsonStr);
			}else if("apiShareImage".equals(ShareType)){
				Logs.i("bili","图片分享");
				apiShareImage(jsonStr);
			}else if("apiShareImageText".equals(ShareType)){
				Logs.i("bili","图文分享");
				apiShareImageText(jsonStr);
			}else if("apiShareWeb".equals(ShareType)){
				Logs.i("bili","图文链接分享");
				apiShareWeb(jsonStr);
			}else{
				Logs.i("bili","类型错误，无法识别");
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share","999");
			}
	}
	/**
	 * Every share variant needs "form", "shareBizId", "shareBizType" and "sharePlatform"; the text
	 * share also needs "title", "content" and "targetUrl". A missing or mistyped field throws
	 * JSONException and replies "999". Otherwise the SDK's result code is forwarded alike for
	 * success, failure and cancel.
	 */
	private void apiShareText(final String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			String form =json.getString("form");
			long shareBizId = json.getLong("shareBizId");
			int shareBizType = json.getInt("shareBizType");
			String title = json.getString("title");
			String content =json.getString("content");
			String targetUrl =json.getString("targetUrl");
			int sharePlatform =json.getInt("sharePlatform");
			SharePlatform sp=getSharePlatform(sharePlatform);
			ShareParamText baseShareParam=new ShareParamText(form,shareBizId,shareBizType,title,content,targetUrl);
			GSCPubCommon.getInstance().share(Brasaria_Entry_Model.mActivity,sp,baseShareParam,new ShareLisener() {
				@Override
				public void onSuccess(String s, int i) {
					Logs.i("bili","文字分享成功："+s+" code: "+i);
					// The text share is the only variant that shows a toast with the SDK's success
					// message.
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,s,0);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}
				@Override
				public void onFailure(String s, int i, String s1) {
					Logs.i("bili","文字分享失败："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}
				@Override
				public void onCancel(String s, int i) {
					Logs.i("bili","文字分享取消："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share","999");
		}
	}
	/**
	 * The image share also needs "imagePath". The path is wrapped in a File without any check here
	 * that it exists, so any problem with the file is left to the SDK.
	 */
	private void apiShareImage(final String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			String form =json.getString("form");
			long shareBizId = json.getLong("shareBizId");
			int shareBizType = json.getInt("shareBizType");
			ShareParamImage baseShareParam=new ShareParamImage(form,shareBizId,shareBizType);
			String imagePath = json.getString("imagePath");
			File imageFile = new File(imagePath);
			baseShareParam.setImage(new ShareImage(imageFile));
			int sharePlatform =json.getInt("sharePlatform");
			SharePlatform sp=getSharePlatform(sharePlatform);
			Logs.i("shareimage:",baseShareParam.toString());
			GSCPubCommon.getInstance().share(Brasaria_Entry_Model.mActivity,sp,baseShareParam,new ShareLisener() {
				@Override
				public void onSuccess(String s, int i) {
					Logs.i("bili","分享图片成功："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}

				@Override
				public void onFailure(String s, int i, String s1) {
					Logs.i("bili","分享图片失败："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));

				}

				@Override
				public void onCancel(String s, int i) {
					Logs.i("bili","分享图片取消："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share","999");
		}
	}
	/**
	 * Builds the same image parameter as apiShareImage but adds title, content and target URL. It
	 * therefore needs seven fields plus "sharePlatform".
	 */
	private void apiShareImageText(final String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			String form =json.getString("form");
			long shareBizId = json.getLong("shareBizId");
			int shareBizType = json.getInt("shareBizType");
			String title = json.getString("title");
			String content =json.getString("content");
			String targetUrl =json.getString("targetUrl");
			String imagePath = json.getString("imagePath");
			ShareParamImage baseShareParam=new ShareParamImage(form,shareBizId,shareBizType,title,content,targetUrl);
			File imageFile = new File(imagePath);
			baseShareParam.setImage(new ShareImage(imageFile));
			int sharePlatform =json.getInt("sharePlatform");
			SharePlatform sp=getSharePlatform(sharePlatform);
			GSCPubCommon.getInstance().share(Brasaria_Entry_Model.mActivity,sp,baseShareParam,new ShareLisener() {
				@Override
				public void onSuccess(String s, int i) {
					Logs.i("bili","分享图文成功："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}

				@Override
				public void onFailure(String s, int i, String s1) {
					Logs.i("bili","分享图文失败："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}

				@Override
				public void onCancel(String s, int i) {
					Logs.i("bili","分享图文取消："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share","999");
		}
	}
	/**
	 * The web page share uses imagePath as a thumbnail rather than the main image, and needs the
	 * same eight fields as apiShareImageText.
	 */
	private void apiShareWeb(final String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			String form =json.getString("form");
			long shareBizId = json.getLong("shareBizId");
			int shareBizType = json.getInt("shareBizType");
			String title = json.getString("title");
			String content =json.getString("content");
			String targetUrl =json.getString("targetUrl");
			String imagePath = json.getString("imagePath");
			ShareParamWebPage baseShareParam=new ShareParamWebPage(form,shareBizId,shareBizType,title,content,targetUrl);
			int sharePlatform =json.getInt("sharePlatform");
			SharePlatform sp=getSharePlatform(sharePlatform);
			File imageFile = new File(imagePath);
			baseShareParam.setThumb(new ShareImage(imageFile));
			GSCPubCommon.getInstance().share(Brasaria_Entry_Model.mActivity,sp,baseShareParam,new ShareLisener() {
				@Override
				public void onSuccess(String s, int i) {
					Logs.i("bili","图文链接分享成功："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}

				@Override
				public void onFailure(String s, int i, String s1) {
					Logs.i("bili","图文链接分享失败："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}

				@Override
				public void onCancel(String s, int i) {
					Logs.i("bili","图文链接分享取消："+s+" code: "+i);
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share",String.valueOf(i));
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("share","999");
		}
	}
	/**
	 * Maps 0 to QQ, 1 to QQ_ZONE, 2 to WEIXIN and 3 to WEIXIN_CIRCL. Any other value, such as 7 or
	 * -1, falls back to WEIXIN, so an unknown code shares to the same platform as 2.
	 */
	private SharePlatform getSharePlatform(int sharePlatform){
		if(sharePlatform==0){
			return SharePlatform.QQ;
		}else if(sharePlatform==1){
			return SharePlatform.QQ_ZONE;
		}else if(sharePlatform==2){
			return SharePlatform.WEIXIN;
		}else if(sharePlatform==3){
			return SharePlatform.WEIXIN_CIRCL;
		}
		return SharePlatform.WEIXIN;
	}


	/**
	 * Values come from the application's manifest meta-data. If metaData is null or a value is
	 * absent, the resulting exception is logged and swallowed, and the fields not yet reached keep
	 * their previous values.
	 */
	private void readGameID() {
		try {

			ApplicationInfo info = Brasaria_Entry_Model.mActivity
					.getPackageManager().getApplicationInfo(
							Brasaria_Entry_Model.mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			merchant_id = info.metaData.getString("merchant_id");
			app_id = info.metaData.getString("app_id");
			server_id = info.metaData.getString("server_id");
			app_key = info.metaData.getString("app_key");
			server_name = info.metaData.getString("server_name");
			Logs.i("info", "merchant_id=" + merchant_id + "app_key=" + app_key
					+ "app_id=" + app_id + "serverId=" + server_id + " server_name= "
					+ server_name);
			// 元数据值带 8 个字符的前缀，去掉后才是真实取值
			merchant_id = merchant_id.substring(8);
			// A value shorter than 8 characters throws here; a 12-character value keeps its last
			// 4. Because merchant_id is handled first, a failure on app_id leaves merchant_id
			// already stripped while app_id and server_id are not.
			app_id = app_id.substring(8);
			server_id = server_id.substring(8);
			Logs.i("info", "merchant_id = " + merchant_id + "app_key = " + app_key
					+ "app_id = " + app_id + "serverId = " + server_id);

		} catch (Exception e) {
			Logs.i("info", "=====");
			e.printStackTrace();
			return;
		}

	}

}
