/*
 * Polls a push service once per PushStart call. It builds a JSON request from values in the
 * brasaria.cfg asset and from device details cached in the shared static phone-info map, encrypts
 * it, and sends it on a background thread with a large set of identification headers. It then
 * decrypts the reply and hands the parsed JSON to the Push_Net_callback. The phone-info map and
 * the secret-key fields live in Brasaria_Statics and are shared with other code, so this class
 * fills the map on first use and reassigns Brasaria_kkey before every request. The result reaches
 * the callback by posting a Message to the Brasaria_Handler created in the constructor.
 */
package brasaria.android.PushServer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Push_Net {
	/**
	 * Receives every poll outcome; it is called without a null check, so the constructor must be
	 * given a non-null callback.
	 */
	private Push_Net_callback mCallback;
	
	/**
	 * The only flag value used; it is handed back as the first argument of Push_Success.
	 */
	private static final int Push_Net_Flag_Push = 1;
	
	/**
	 * Written by PushStart before the worker starts and read later by Response.
	 */
	private int 		mFlag;
	/**
	 * Stays null if the constructor's creation attempt throws; the worker then still performs the
	 * request but only logs and drops the result.
	 */
	private Brasaria_Handler mBrasaria_Handler;
	private Context 	mContext     = null;
	/**
	 * serviceId, channelId, deviceGroupId, localeId and opId are filled by parseLocalData, which
	 * PushStart calls when serviceId or channelId is empty; getHeader reads them as well.
	 */
	private String 		serviceId    = null;
	
	private String 		channelId    = null;
	/**
	 * Assigned only after the whole request is built, so if building throws, the check in
	 * PushStart sees the value from an earlier call, or null on the first call.
	 */
	private String reqdata;		// 请求参数
	private String 		deviceGroupId;
	private String 		localeId;
	private String 		opId;
	/**
	 * Read from the "initPushUrl" config entry here, and read again in GetData if it is still
	 * empty then.
	 */
	private String Url;
	
	/**
	 * Resolves the URL eagerly; a failure to create the handler is swallowed, so the object can
	 * still build headers.
	 */
	public Brasaria_Push_Net(Context context, Push_Net_callback callback) {
		mCallback = callback;
		mContext = context;
		Url = Brasaria_PushServer_Statics.parseLocalData(mContext, "initPushUrl");
		try {
			mBrasaria_Handler = new Brasaria_Handler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Push_Success gets mFlag and the decrypted reply parsed as JSON; Push_Fail covers both a
	 * missing reply and one that is not valid JSON.
	 */
	public interface Push_Net_callback {
		void Push_Success(int flag, JSONObject jobject);

		void Push_Fail();
	}

	/**
	 * Fills the phone-info map and the config fields if they are absent, serializes the request
	 * into reqdata, and then starts one worker thread per call.
	 */
	public void PushStart() {
		mFlag = Push_Net_Flag_Push;

		try {
			JSONObject req = new JSONObject();
		    if(Brasaria_Statics.mMapPhoneInfo == null){
		    	initMapPhoneInfo();
		    }
		    if(Brasaria_Statics.IsNull(serviceId) || Brasaria_Statics.IsNull(channelId)){
		    	parseLocalData();
		    }
	        // Plain concatenation with no separator, e.g. "12"+"34"+"5"+"6" gives "123456"; a
	        // field still null is appended as the text "null".
	        String pCode=serviceId+channelId+deviceGroupId+localeId;
	        req.put("service", "palm.platform.push.androidPollData");
	        req.put("pCode", pCode);	        
	        Log.i("info", "  Brasaria_Statics.mMapPhoneInfo = " +  Brasaria_Statics.mMapPhoneInfo);
	        req.put("netSourceInfo", getNetSourceInfo()); 
        	// Sent as the string "1" or "0" rather than a JSON boolean.
        	req.put("isRoot", Brasaria_PushServer_Statics.isRoot()?"1":"0");
	        Log.i("info", "PushStart  req.toString() = "+req.toString());
        	reqdata = req.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No thread is started when no request text exists.
		if (Brasaria_Statics.IsNull(reqdata))return;
		// run reads the reqdata field when it executes rather than a copy taken here, so a later
		// PushStart can change what an earlier worker sends.
		new Thread(new Runnable() {
			public void run() {
				// GetData returns null on any failure, and Response turns that into Push_Fail.
				String str = GetData(reqdata);
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = str;
					// The handler callback is replaced on every poll, so the most recently
					// registered listener handles each delivered message.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String str) {
							Response(str);
						}
					});
					mBrasaria_Handler.sendMessage(msg);
				}
				else{
					Log.i("msg", "mBrasaria_Handler is null...");
				}
			}
		}).start();
	}
		
	/**
	 * Runs from the handler callback; exactly one of Push_Fail or Push_Success is called per
	 * delivered message.
	 */
	private void Response(String response) {
		if (response == null) {
			mCallback.Push_Fail();
		} else {
			JSONObject json;
			try {
				json = new JSONObject(response);
				mCallback.Push_Success(mFlag, json);
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.Push_Fail();
			}
		}
	}

	/**
	 * The request body is the DES-encrypted JSON with SecretDK appended. The reply is an encrypted
	 * body followed by a 16-character encrypted key: the key is decrypted with Brasaria_kkey, then
	 * the body with that key. Any exception, including a reply shorter than 16 characters, yields
	 * null.
	 */
	private String GetData(String reqdata) {
		
		String res = null;
		try {
			Brasaria_Go_Http mGoHttp = new Brasaria_Go_Http(mContext);
			if(Brasaria_PushServer_Statics.IsNull(Url)){
				Url = Brasaria_PushServer_Statics.parseLocalData(mContext, "initPushUrl");
			}
			// The shared static is reassigned here because the reply's trailing key block is
			// decrypted with it below; UpdateSecretKey then refreshes SecretKey, which encrypts
			// the request.
			Brasaria_Statics.Brasaria_kkey = "brasaria^";
			Brasaria_Statics.UpdateSecretKey();
			String upStr = DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			Log.i("info", "GetData  push pid = " + android.os.Process.myPid());			
			String value = mGoHttp.Get_HttpString(Url,upStr+Brasaria_Statics.SecretDK, false, true, getHeader(), 0);			
			if(value!=null){
				// the last 16 characters carry the encrypted key for the response body
				String dkey = value.substring(value.length()-16,value.length());
				// For a 100-character reply, characters 84 to 99 are decrypted here, and
				// characters 0 to 83 form the body decrypted below.
				String enckey = DK_CreateSecret.DecryptByDESFromStringKey(dkey, Brasaria_Statics.Brasaria_kkey);
				
				String enckeyjson = value.substring(0, value.length()-16);
				res = DK_CreateSecret.DecryptByDESFromStringKey(enckeyjson, enckey);
				Log.i("info", " GetData push res  = " + res);
			}			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info", "GetData DecryptByDESFromStringKeypush  e = "+ e+" pid = " + android.os.Process.myPid());				
		}
		return res;
	}

	
	
	
	// 获取验证字符串
	public  String getNetSourceInfo() {
	  // Builds fourteen pipe-separated fields in a fixed order. Missing values become "-", and
	  // several slots are fixed "-" or "0". It dereferences mMapPhoneInfo, so initMapPhoneInfo
	  // must have run first, which PushStart ensures.
	  Log.i("info", "  Brasaria_Statics.mMapPhoneInfo = " +  Brasaria_Statics.mMapPhoneInfo);
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
      // Both versions default to "-" when the preference was never stored.
      String clientVersion = pref.getString("game_version", "-");
      String resVersion = pref.getString("gameres_version", "-");
	  StringBuilder headers =new StringBuilder(); 
	  // initMapPhoneInfo does not set p_info_screensize, so that slot is "-" unless other code
	  // fills the shared map.
	  headers.append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"))).append("|").//mac
			 append("-").append("|").//os_target_language
			 append("-").append("|").//device_language
			 append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))).append("|").//device_type,设备型号
			 append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))).append("|").//device_os,系统版本,ANDROID-2.3.4
			 append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))).append("|").//device_resolution,屏幕分辨率
			 append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))).append("|").//device_udid,唯一标识
			 append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand"))).append("|").//device_manufacturer,设备厂家
			 append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imsi"))).append("|").//user_carrier,运营商
			 append("0").append("|").//user_client_id,campiagn_id
			 append(StringTransformation(Brasaria_Statics.SDKVER)).append("|").//sdk_version
			 append(StringTransformation(clientVersion)).append("|").//client_version
			 append(StringTransformation(resVersion)).append("|").//resource_version
			 append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei")));
	 return headers.toString();
   }
	
	// 转化，将null的字段转化为"-"
	private String StringTransformation(String headerstring) {
		// Uses Brasaria_Statics.IsNull and "-", whereas getHeaderValue uses TextUtils.isEmpty and
		// "0", so the query string and the headers mark missing values differently.
		String s = headerstring;
		if (Brasaria_Statics.IsNull(s)) {
			s = "-";
		}
		return s;
	}
	
	/**
	 * Creates the shared map if needed and overwrites its entries on every call, so repeated calls
	 * refresh the values instead of duplicating them.
	 */
	public void initMapPhoneInfo(){
	    if(Brasaria_Statics.mMapPhoneInfo == null){
	    	Brasaria_Statics.mMapPhoneInfo = new HashMap<String, String>();
	    }
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
	    // A non-empty MAC saved under "Brasaria_Mac" takes precedence over the one read from the
	    // device.
	    String saveMac = settings.getString("Brasaria_Mac", "");
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getAndroidVersion());//系统版本
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getDeviceType());//网络
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_os",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getFirmwareOS());//操作系统
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_imei",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getPhoneIMEI());//手机imei号
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getPhoneIMSI());//手机imsi号
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_serial",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getSERIAL());//序列号
	    if(saveMac != null && !saveMac.equals("")){
	    	Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", saveMac);
	    }else{
	    	Brasaria_Statics.mMapPhoneInfo.put("p_info_mac",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getPhoneMAC());//mac
	    }
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_brand",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getPhoneBrand());//手机品牌
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_model",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getPhoneModel());//手机型号
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getSimType());//运营商
	    
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_number",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getPhoneNumber());//手机号码
	    Brasaria_Statics.mMapPhoneInfo.put("p_info_udid",Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getDeviceUdid());
		}
	
	/**
	 * Every value passes through getHeaderValue, so a missing entry is sent as "0". Personal
	 * fields such as phone number, user ID, token and email are Base64-encoded first. User and
	 * role fields fall back to "0" when the entry model has no data.
	 */
	public  HashMap<String, String> getHeader() {
	      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
	      String clientVersion = pref.getString("game_version", "-");
	      String resVersion = pref.getString("gameres_version", "-");
	      String sdefaultId = pref.getString("init_sessionId", "0");
	      ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
	      NetworkInfo netInfo = conMan.getActiveNetworkInfo();
	      
	      // Stays 0 when there is no active network, because the null NetworkInfo throws inside
	      // the try and the exception is ignored.
	      int networkType = 0;
	      try {
	    	  networkType = netInfo.getType();
	      } catch (Exception e) {
		}
	      
		  HashMap<String, String> header = new HashMap<String, String>();
		  StringBuilder headers =new StringBuilder(); 
		  // oUa has eight pipe-separated slots beginning with a fixed platform "0", e.g.
		  // "0|model|os|0|udid|...", where 0 marks an absent screen size.
		  headers.append("0").append("|").//platformid
				 append(getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))).append("|").//device_type,设备型号
				 append(getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))).append("|").//device_os,系统版本,ANDROID-2.3.4
				 append(getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))).append("|").//device_resolution,屏幕分辨率
				 append(getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))).append("|").//device_udid,唯一标识
				 append(getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_simtype"))).append("|").//user_carrier,运营商
				 append(getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")))).append("|").//phoneNumber
				 append(getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand"))); //手机品牌
		  header.put("oUa", headers.toString());
		 // A fresh builder so the version header does not carry the oUa text.
		 headers =new StringBuilder(); 
		  headers.append(getHeaderValue(Brasaria_Statics.SDKVER)).append("|").//sdk_version
				 append(getHeaderValue(clientVersion)).append("|").//client_version
				 append(getHeaderValue(resVersion)); //resource_version
		  header.put("version", headers.toString());
		  header.put("oService", getHeaderValue(serviceId));//手机游戏服务id
		  header.put("oChannel", getHeaderValue(channelId));//手机游戏渠道id
		  header.put("opid", getHeaderValue(opId));
		  // The MAC followed by two fixed "0" slots.
		  header.put("device", new StringBuilder(getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"))).append("|").append("0").append("|").append("0").toString());//device_ip|logid
		  if(Brasaria_Entry_Model.getInstance().userInfo != null){
		    header.put("oUser", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));//玩家id
		    header.put("oToken", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserToken())));//玩家token
		    header.put("userName", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserName())));
		    header.put("userEmail", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserEmail())));//玩家邮箱
			header.put("userPhone", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPhone())));//玩家手机号
		  }else{
			header.put("oUser", "0");
			header.put("oToken", "0");
			header.put("userName", "0");
			header.put("userPhone", "0");
			header.put("userEmail", "0");
		  }
		  if(Brasaria_Entry_Model.getInstance().mGameInfo != null){
			header.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));//玩家人物id
			header.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));//手机游戏服务器id
		  }else{
			header.put("oRole", "0");
			header.put("oServer", "0");
		  }
		  header.put("actionId", "0");//游戏处理动作id
		  header.put("gameType", getHeaderValue(GameInfo.GameType));
		  header.put("deviceGroupId", getHeaderValue(deviceGroupId));//内部分配的群id
		  header.put("localeId", getHeaderValue(localeId));//语言id
		  header.put("deviceIM", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei")));//手机imei号
		  header.put("deviceSerial", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_serial")));//序列号
		  // Falls back to the "init_sessionId" preference, which itself defaults to "0".
		  if(Brasaria_Entry_Model.getInstance().netInitData != null){
			    header.put("sessionId", getHeaderValue(Brasaria_Entry_Model.getInstance().netInitData.getSessionId()));//游戏会话id
		  }else{
			    header.put("sessionId", getHeaderValue(sdefaultId));//游戏会话id		  
		  }
		  // p_info_ua, p_info_AndroidId and the APK entries are not set by initMapPhoneInfo, so
		  // they are "0" unless other code fills the shared map.
		  header.put("User-Agent", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_ua")));
		  //deviceUniqueID  手机唯一码
		  header.put("deviceUniqueID", getHeaderValue(Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId(mContext)));
		  header.put("deviceIDFV", "0");//苹果设备识别码
		  header.put("workNetType", Brasaria_Statics.getHeaderValue(Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext).getDeviceType()));
		  header.put("networkSubType", String.valueOf(networkType));
		  header.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
		  //deviceAndroidId  android设备唯一码
		  header.put("deviceAndroidId", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_AndroidId")));
		  header.put("apkMd5", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get("p_info_ApkMD5"))));
		  header.put("signKey", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get("p_info_ApkSignKey"))));
        return header;
    }
	
	 /**
	  * Null or empty becomes "0", e.g. "" gives "0" and "abc" stays "abc".
	  */
	 private static String getHeaderValue(String value){
		String realValue = "0";
		if(!TextUtils.isEmpty(value)){
			realValue = value;
		}
		return realValue;
	}
	
	/**
	 * A channel from Brasaria_Statics.getChannel wins over the one in the file. If the asset
	 * cannot be opened or read, the exception is swallowed and all fields keep their previous
	 * values, which may be null.
	 */
	public void parseLocalData() {
		Properties props = new Properties();
		try {
			BufferedInputStream in = new BufferedInputStream(mContext.getAssets().open(
					"brasaria.cfg"));
			props.load(in);
			in.close();
			serviceId = getPropertyString(props, "serviceId");
			channelId = Brasaria_Statics.getChannel(mContext);
			if(Brasaria_Statics.IsNull(channelId)){
				channelId = getPropertyString(props, "channelId");
			}
			deviceGroupId = getPropertyString(props, "deviceGroupId");
			localeId = getPropertyString(props, "localeId");
			opId = getPropertyString(props, "opid");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Properties.load decodes the stream as ISO-8859-1, so re-encoding those bytes as UTF-8
	 * recovers non-Latin text. A missing key makes getBytes throw, and the method returns null.
	 */
	public static String getPropertyString(Properties props, String key) {
		String str = props.getProperty(key);
		try {
			str = new String(str.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
