/*
 * Holds process-wide static state: the request keys, the game's listeners, the login and device
 * maps and the ids of the current order. Result methods such as LoginSuccess or PaymentFail
 * forward straight to the listener fields, so those fields must be assigned before any result is
 * reported. loginCheck verifies a channel login on its own thread and posts the outcome through
 * runOnUiThread. The other members are small helpers: config lookup, request headers, Base64, dp
 * conversion, and byte-level file reads and writes.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's shared state and helpers, and the way every result goes back to the game's
 * listeners.
 */
public class Brasaria_Statics {
	public static final String SDKVER = "5.4.2";
	private static final String DATA_DIR = "brasaria";

	public static String Brasaria_kkey = "brasaria^";
	public static String SecretKey;
	public static String SecretDK;

	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	public static Brasaria_PaymentCallBack mPaymentCallBack;
	public static Brasaria_AuthorityCallBack mBingAccountResult;

	public static HashMap<String, String> mHashMap_Login;
	public static HashMap<String, String> mHashMap_GW_Login;
	public static HashMap<String, String> mMapPhoneInfo;

	public static String CloudAppLoginToken;
	public static boolean isUseDaHan = false;
	public static String LoginUI = "1";
	public static boolean IsExecute = false;
	public static String loginUUID;
	public static String Protocol_text;
	public static String User_text;
	public static String RandomDeviceId;
	/** The order in hand: the back end's order id and the game's own. */
	public static String mSSID;
	public static String mPBID;

	static {
		// Runs when the class is first loaded, so SecretKey and SecretDK exist before any request
		// is encrypted.
		UpdateSecretKey();
	}

	/** Derives the DES key of the requests from Brasaria_kkey, and the key sent along with them. */
	public static void UpdateSecretKey() {
		// Takes the first eight characters of the MD5 of Brasaria_kkey, which is the DES key
		// length in bytes. After Brasaria_kkey changes, this method must run again or requests
		// keep using the old key.
		SecretKey = brasaria_android_SdkJni.MD5(Brasaria_kkey).substring(0, 8);
		SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(SecretKey, Brasaria_kkey);
	}

	/**
	 * Whitespace-only strings count as null, so "  " is treated as absent.
	 */
	public static boolean IsNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String getNotNull(String str) {
		return str == null ? "" : str;
	}

	public static void LoginSuccess(String sessionId, String userInfo) {
		Logs.i("info", "LoginSuccess");
		mCallBackListener.Brasaria_LoginSuccess(sessionId, userInfo);
	}

	public static void LoginFail(int code, String msg) {
		Logs.i("info", "LoginFail code = " + code + " msg = " + msg);
		// The message only goes to the log; the listener receives just the code.
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void LoginFail(int code) {
		LoginFail(code, "");
	}

	public static void LogoutSuccess() {
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	public static void LogoutFail(int code) {
		mCallBackListener.Brasaria_LogoutFail(code);
	}

	public static void SwitchingLoginSuccess(String sessionId, String userInfo) {
		mCallBackListener.Brasaria_SwitchingAccount(true, sessionId, userInfo);
	}

	public static void SwitchingLoginFail() {
		mCallBackListener.Brasaria_SwitchingAccount(false, "", "");
	}

	public static void PaymentSuccess() {
		// Success always reports code 0 along with whatever mSSID and mPBID hold at the moment of
		// the call.
		mPaymentCallBack.Brasaria_PaymentSuccess(0, mSSID, mPBID);
	}

	public static void PaymentFail(int code) {
		mPaymentCallBack.Brasaria_PaymentFail(code, mSSID, mPBID);
	}

	public static void exitGame() {
		mCallBackListener.Brasaria_ExitGame();
	}

	/**
	 * Names the interfaces that the channel supports besides Login, Pay and ExitGame.
	 */
	public static String GetEnableInterface(boolean switchAccount, boolean userCenter, boolean logout) {
		// Example: GetEnableInterface(true, false, true) returns
		// "Login,Pay,ExitGame,SwitchAccount,Logout".
		StringBuilder sb = new StringBuilder("Login,Pay,ExitGame");
		if (switchAccount) {
			sb.append(",SwitchAccount");
		}
		if (userCenter) {
			sb.append(",GoCenter");
		}
		if (logout) {
			sb.append(",Logout");
		}
		return sb.toString();
	}

	/**
	 * Has the user centre check the channel login in mHashMap_Login and answer the SDK user, then
	 * reports LoginSuccess or LoginFail on the UI thread.
	 */
	public static void loginCheck(final String userPlatformId) {
		// Takes the reference now, so the thread uses the map that was in place at call time even
		// if mHashMap_Login is replaced meanwhile.
		final HashMap<String, String> login = mHashMap_Login;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when there is no reply or an exception is thrown, so LoginFail(-1)
				// means no usable answer.
				int code = -1;
				try {
					JSONObject req = new JSONObject();
					req.put("service", "palm.platform.ucenter.channelLogin");
					req.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
					req.put("userPlatformId", userPlatformId);
					req.put("uid", getNotNull(login.get("uid")));
					req.put("accessToken", getNotNull(login.get("accessToken")));
					String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
							Brasaria_Entry_Model.getInstance().netInitData.getUser_url(),
							brasaria_android_SdkJni.EncryptToDESFromKey(req.toString(), SecretKey),
							false, true, getHeader(), 0);
					if (!IsNull(res)) {
						final JSONObject json = new JSONObject(brasaria_android_SdkJni.DecryptByDESFromKey(res));
						// Only status "1" counts as success; the user info parsed from this reply
						// is what LoginSuccess then passes as userInfo.toString().
						if ("1".equals(json.getString("status"))) {
							Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(json);
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(),
											Brasaria_Entry_Model.getInstance().userInfo.toString());
								}
							});
							// Returning here skips the failure post below, so exactly one of the
							// two callbacks runs.
							return;
						}
						// Any other status becomes the failure code; a non-numeric status throws
						// and leaves the code at -1.
						code = Integer.parseInt(json.getString("status"));
					}
				} catch (Exception e) {
					Logs.i("info", "loginCheck e = " + e);
				}
				final int failCode = code;
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoginFail(failCode);
					}
				});
			}
		}).start();
	}

	/** A value of assets/brasaria.cfg, null when the key or the file is missing. */
	public static String get_cfg_value(String key) {
		return get_cfg_value(Brasaria_Entry_Model.mActivity, key);
	}

	public static String get_cfg_value(Context context, String key) {
		// The asset is reopened and parsed on every call, so a missing file or read error makes
		// every key return null.
		Properties p = new Properties();
		try {
			InputStream is = context.getAssets().open("brasaria.cfg");
			p.load(is);
			is.close();
		} catch (Exception e) {
			Logs.i("info", "get_cfg_value e = " + e);
		}
		return p.getProperty(key);
	}

	public static String getChannel(Context context) {
		if (Brasaria_Entry_Model.getInstance().localInitData == null) {
			return null;
		}
		return Brasaria_Entry_Model.getInstance().localInitData.channelId;
	}

	/** Headers of the SDK's requests: the device, the versions and the game service. */
	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		// Without device info, every part of oUa falls back to "-".
		HashMap<String, String> info = mMapPhoneInfo == null ? new HashMap<String, String>() : mMapPhoneInfo;
		// oUa joins four fields with "|": model, OS, udid and brand; with nothing known it is
		// "-|-|-|-".
		header.put("oUa", getHeaderValue(info.get("p_info_model")) + "|" + getHeaderValue(info.get("p_info_os"))
				+ "|" + getHeaderValue(info.get("p_info_udid")) + "|" + getHeaderValue(info.get("p_info_brand")));
		header.put("version", getHeaderValue(SDKVER));
		if (Brasaria_Entry_Model.getInstance().localInitData != null) {
			header.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		}
		return header;
	}

	public static String getHeaderValue(String value) {
		return IsNull(value) ? "-" : value;
	}

	public static String GetHeaderCpuInfo() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "-";
	}

	public static String base64encode(String str) {
		if (str == null) {
			return null;
		}
		// NO_WRAP keeps the result on one line; getBytes uses the platform default charset.
		return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
	}

	/** The JS bridge pages exchange their data in Base64. */
	public static String WebViewDataEnCode(String str) {
		return base64encode(str);
	}

	public static String WebViewDataDeCode(String str) {
		// DEFAULT decoding accepts both wrapped and unwrapped input; malformed Base64 throws
		// IllegalArgumentException.
		return new String(Base64.decode(str, Base64.DEFAULT));
	}

	public static String getTimeDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
		// cast to 28 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideBottomUIMenuForActivity(Window window) {
		// With IMMERSIVE_STICKY, a swipe shows the bars only briefly before they hide again.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	private static File getSDFile(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), DATA_DIR), name);
	}

	public static byte[] GetDataFromSD(String name) {
		return readFile(getSDFile(name));
	}

	public static byte[] GetDataFromPhone(Context context, String name) {
		return readFile(new File(context.getFilesDir(), name));
	}

	public static boolean SaveDataToSD(byte[] data, String name) {
		return writeFile(getSDFile(name), data);
	}

	public static boolean SaveDataToPhone(Context context, byte[] data, String name) {
		return writeFile(new File(context.getFilesDir(), name), data);
	}

	private static byte[] readFile(File file) {
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream is = new FileInputStream(file);
			// The buffer is sized from file.length(), and the loop keeps reading until it is full
			// because a single read may return fewer bytes.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				off += is.read(data, off, data.length - off);
			}
			is.close();
			return data;
		} catch (Exception e) {
			Logs.i("info", "readFile e = " + e);
			return null;
		}
	}

	private static boolean writeFile(File file, byte[] data) {
		try {
			// Creates the data directory when it is absent; if it cannot be created, the stream
			// constructor throws and false is returned.
			file.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(file);
			// Replaces any existing file rather than appending to it.
			os.write(data);
			os.close();
			return true;
		} catch (Exception e) {
			Logs.i("info", "writeFile e = " + e);
			return false;
		}
	}
}
