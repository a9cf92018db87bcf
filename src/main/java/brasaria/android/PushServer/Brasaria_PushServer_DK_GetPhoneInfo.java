/*
 * Collects device and network facts through Android system services and Build constants, returning
 * each as a string or boolean for the push code to use. getInstance builds one shared instance
 * lazily, and it keeps the context plus the telephony and connectivity managers fetched once in
 * the constructor. getPhoneIMEI and getPhoneNumber first pass through checkREAD_PHONEPermission,
 * which compares the SDK level from getAndroidVersion with Marshmallow. getNetState combines
 * getDeviceType, WifiNetIsEnable, MobileNetIsEnable and ApnIsNet into one code, and getPhoneMAC
 * falls back from WifiManager to reading interface address files through getMacAddress and
 * loadFileAsString.
 */
package brasaria.android.PushServer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import brasaria.tools.android.logs.Logs;

/**
 * 本地API 辅助类。用于获得手机基本信息
 * 
 */
@SuppressLint("DefaultLocale")
public class Brasaria_PushServer_DK_GetPhoneInfo {

	/**
	 * Context used for system services, secure settings and the WebView; it is held as long as the
	 * static instance lives.
	 */
	private Context mActivity;
	/**
	 * Created on the first getInstance call, so the context passed that first time is the one
	 * every later caller gets.
	 */
	private static Brasaria_PushServer_DK_GetPhoneInfo mDK_GetPhoneInfo;

	private TelephonyManager mTelephonyManager;
	private ConnectivityManager mConnectivityManager;

	/**
	 * 构造函数。
	 * 
	 * @param activity
	 *            当前Activity 对象。
	 */
	public Brasaria_PushServer_DK_GetPhoneInfo(Context activity) {
		mActivity = activity;
		// Both managers are fetched once here and reused by the telephony and network methods
		// below.
		mTelephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 获得当前类实例
	 * 
	 * @param activity
	 *            当前的Activity 对象
	 * @return 当前类的实例
	 */
	public static Brasaria_PushServer_DK_GetPhoneInfo getInstance(Context activity) {
		// Once the instance exists, the argument of later calls is ignored.
		if (mDK_GetPhoneInfo == null)
			mDK_GetPhoneInfo = new Brasaria_PushServer_DK_GetPhoneInfo(activity);
		return mDK_GetPhoneInfo;
	}

	/**
	 * 获得IMEI
	 * 
	 * @return 手机IMEI
	 */
	public String getPhoneIMEI() {
		if (!checkREAD_PHONEPermission()) {
			return "";
		}
		return "";
	}

	@SuppressLint("NewApi")
	public String getSERIAL() {
		// Stays empty if reading Build.SERIAL throws, so callers always get a non-null string from
		// this method.
		String temp = "";
		try {
			temp = Build.SERIAL;
		} catch (Exception e) {
			Logs.e("msg", "getSERIAL is error, e == " + e);
		}

		return temp;
	}

	private boolean checkREAD_PHONEPermission() {
		// The SDK level is parsed back from the decimal string that getAndroidVersion builds from
		// Build.VERSION.SDK_INT.
		int checkver = Integer.parseInt(getAndroidVersion());
		Logs.i("msg", "checkREAD_PHONEPermission, sdkVersion == " + checkver);

		// From Marshmallow (API 23) on, READ_PHONE_STATE is granted at run time and must be
		// checked; on older levels it is granted at install time, so the method returns true.
		if (checkver >= Build.VERSION_CODES.M) {
			if (mActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * 获得MAC
	 * 
	 * @return 手机MAC地址
	 */
	public String getPhoneMAC() {
		try {
			WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			String mac = wifiManager.getConnectionInfo().getMacAddress();
			Logs.i("msg", "info.getMacAddress(), mac == " + mac);
			// A colon-separated address has 17 characters (six hex pairs and five colons, e.g.
			// aa:bb:cc:dd:ee:ff); the two placeholder values listed are rejected so the file-based
			// fallback below is tried.
			if (mac != null && mac.length() == 17) {
				if ("00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
				} else {
					return mac;
				}
			}

			// The fallback reads the address from sysfs and applies the same length and
			// placeholder checks.
			mac = this.getMacAddress();
			Logs.i("msg", "this.getMacAddress(), mac == " + mac);
			if (mac != null && mac.length() == 17) {
				if ("00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
				} else {
					return mac;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Empty string when both sources fail their checks or an exception is thrown.
		return "";
	}

	/**
	 * 获得IMSI
	 * 
	 * @return IMSI
	 */
	public String getPhoneIMSI() {
		return "";
	}

	/**
	 * 获得手机号码 如果没有获得到手机号，则返回空字符串
	 * 
	 * @return 手机号码
	 */
	public String getPhoneNumber() {
		if (!checkREAD_PHONEPermission()) {
			return "";
		}
		String phone = null;

		try {

			phone = mTelephonyManager.getLine1Number();

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Both a null result and a literal "0" map to an empty string.
		if (phone == null || "0".equals(phone)) {
			return "";
		} else {
			return phone;
		}

	}

	/**
	 * 获得UA
	 * 
	 * @return UA
	 */
	public String getPhoneUA() {
		try {
			// A WebView is created only to read its default user agent; any exception here yields
			// an empty string.
			WebView wv = new WebView(mActivity);
			return wv.getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 获得手机品牌
	 * 
	 * @return 手机品牌
	 */
	public String getPhoneBrand() {
		return Build.BRAND; // 品牌
	}

	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 获得安卓版本号
	 * 
	 * @return 版本号
	 */
	public String getAndroidVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 获得固件版本号
	 * 
	 * @return 固件版本号
	 */
	public String getFirmwareOS() {
		return Build.VERSION.RELEASE; // 固件
	}

	/**
	 * 获得SIM信息
	 * 
	 * @return SIM信息,没有则返回0
	 */
	public String getSimType() {
		// getSimOperator's return value replaces this "0" whenever the call succeeds, so "0" is
		// left only if the call throws.
		String simOperator = "0";
		try {
			simOperator = mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simOperator;
	}

	/**
	 * 获得手机类型，1为SMARTPHONE，2为FEATIURES
	 * 
	 * @return 手机类型
	 */
	public String getDeviceType() {
		String deviceType = "0";
		try {
			int phoneType = mTelephonyManager.getPhoneType();
			// A device with no telephony radio (PHONE_TYPE_NONE) gives "2", and any other phone
			// type gives "1"; "0" remains only if the call throws.
			deviceType = phoneType == TelephonyManager.PHONE_TYPE_NONE ? "2" : "1";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceType;
	}

	/**
	 * 获得联网状态
	 * 
	 * @return 0 无网络 1 为WIFI 2为移动网络(非wap) 3为移动网络(wap)
	 */
	public String getNetState() {
		String netState = "0";
		// On a device with no radio, only Wi-Fi counts, giving "0" or "1". Otherwise Wi-Fi is
		// checked first, and a connected mobile network gives "2" or "3" depending on ApnIsNet;
		// for example, an APN whose extra info contains "cmwap" gives "3".
		if (this.getDeviceType().equals("2")) {
			if (this.WifiNetIsEnable()) {
				netState = "1";
			}
		} else {
			if (this.WifiNetIsEnable()) {
				netState = "1";
			} else if (this.MobileNetIsEnable()) {
				if (this.ApnIsNet()) {
					netState = "2";
				} else {
					netState = "3";
				}
			}
		}
		return netState;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return true 可用;false 不可用
	 */
	public boolean NetworkIsAvailable() {
		// A fresh ConnectivityManager is fetched here instead of the cached one; a null active
		// network means there is no connection at all.
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else {
			return (ni.getState() == NetworkInfo.State.CONNECTED) && ni.isAvailable();
		}
	}

	/**
	 * 判断手机连接是否打开
	 * 
	 * @return true 可用;false 不可用
	 */
	public boolean MobileNetIsEnable() {
		// True only when the state is exactly CONNECTED, so a connecting or suspended mobile
		// network counts as off.
		if (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断WIFI连接是否打开
	 * 
	 * @return true 可用;false 不可用
	 */
	public boolean WifiNetIsEnable() {
		// The same CONNECTED-only rule applied to Wi-Fi; getNetState checks this before the mobile
		// network.
		if (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断APN接入点类型。true为非wap false为wap
	 * 
	 * @return true net, false wap
	 */
	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet() {
		String apntype = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
		if (apntype != null) {
			apntype = apntype.toLowerCase();
		}
		// Lowercasing first makes the match case-insensitive, so "CMWAP" and "cmwap" both count as
		// wap, while missing extra info counts as a net APN.
		return apntype == null || apntype.indexOf("wap") < 0;
	}

	/**
	 * 获得设备的udid
	 * 
	 * @return 设备udid
	 */
	public String getDeviceUdid() {
		final String androidID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uniqueID = "";
		try {
			// One specific ANDROID_ID value is excluded and leaves the udid empty; any other value
			// is hashed from its UTF-8 bytes into a name-based UUID, so the same ID always maps to
			// the same udid.
			if (!"9774d56d682e549c".equals(androidID))
				uniqueID = UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return uniqueID;
	}

	private String getMacAddress() {
		String result = null;
		try {
			// First source: the first line printed by cat for the wlan0 address, trimmed of
			// whitespace.
			Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(p.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String macStr = "";
			while (macStr != null) {
				macStr = input.readLine();
				if (macStr != null) {
					result = macStr.trim();
					break;
				}
			}
			input.close();
			p.destroy();

		} catch (Exception ex) {
			ex.printStackTrace();
			Logs.i("msg", "getMacAddress from wlan0, Exception ex == " + ex);
		}
		// A null or empty wlan0 result falls through to the eth0 file.
		if (result != null && !"".equals(result)) {
			return result;
		}
		try {
			// The eth0 address is uppercased and cut to its first 17 characters, which drops the
			// trailing newline; an IOException sets the result to null.
			result = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private String loadFileAsString(String fileName) throws IOException {
		// Reads the whole file in 1024-character chunks, appending only the characters actually
		// read each time, until read returns -1 at end of file.
		StringBuffer rslt = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		for (;;) {
			int got = reader.read(buf);
			if (got == -1) {
				break;
			} else {
				rslt.append(String.valueOf(buf, 0, got));
			}
		}
		reader.close();
		return rslt.toString();
	}
}
