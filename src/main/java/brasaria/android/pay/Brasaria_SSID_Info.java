/*
 * Reports charge (SSID) orders to the billing server and keeps a local SQLite backlog of the ones
 * that could not be reported. SynSSID builds a JSON body from a common header and an options
 * block. It encrypts the body with DES, sends it to the billing URL and decrypts the reply. When a
 * report fails and isSave is set, SaveSSID writes the order into SSID_Info_Table. QuerySSID later
 * walks that table and calls SynSSID again with isSave false. It deletes each row that succeeds by
 * sdkOrderId and notifies the listener on the UI thread.
 */
package brasaria.android.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_SSID_Info {
	
	public final static String SSID_DB_Name = "SSID_Info_v1.db";
	public final static int SSID_DB_Version = 1;
	public final static String SSID_DB_Table_Name = "SSID_Info_Table";
	/**
	 * Column names read back in QuerySSID and used as map keys there. Each must exist in the table
	 * definition below, or getColumnIndex gives -1 and getString throws, which ends the whole
	 * retry pass in the catch.
	 */
	public final static String[] SSID_DB_Field = { "DK_ID", "chargeCash",
			"currencyType", "propId", "propName", "userId", "virtualCoinUnit",
			"virtualCoin", "orderId", "sdkOrderId", "chargeTime",
			"chargeUnitId" };
	/**
	 * Table name paired with its column list, passed to DK_UseSqlLite on every open. DK_ID is an
	 * autoincrement key, so inserts leave it out.
	 */
	public final static String[][] SSID_DB_Info = {
			{ "SSID_Info_Table",
					"DK_ID integer primary key autoincrement,chargeCash text,currencyType text,propId text,propName text,userId text,virtualCoinUnit text,virtualCoin text,orderId text,sdkOrderId text,chargeTime text,chargeUnitId text" } };

	/**
	 * 查询本地未同步的SSID订单并重新上报，上报成功的从本地删除
	 */
	public void QuerySSID(Context mContext) {
		DK_UseSqlLite mDK_UseSqlLite = new DK_UseSqlLite(mContext);
		try {
			// Opened for writing because rows that report successfully are deleted during the same
			// pass.
			mDK_UseSqlLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version,
					SSID_DB_Info);
			Cursor mCursor = mDK_UseSqlLite.QueryDB(SSID_DB_Table_Name, null,
					null, null, null, null, null, null);
			if (null != mCursor) {
				Map<String, String> mMap = null;
				// The loop is bounded by this count and moves the cursor by hand. With zero rows
				// the body never runs and only close is reached.
				int num = mCursor.getCount();
				mCursor.moveToFirst();
				for (int i = 0; i < num; i++) {
					// A fresh map for each row, so values from an earlier row never carry over.
					mMap = new HashMap<String, String>();
					for (int ii = 0; ii < SSID_DB_Field.length; ii++) {
						String value = mCursor.getString(mCursor
								.getColumnIndex(SSID_DB_Field[ii]));
						mMap.put(SSID_DB_Field[ii], value);
					}
					// isSave is false, so a failed retry leaves the existing row in place instead
					// of inserting a second copy.
					boolean isok = SynSSID(mMap.get("chargeCash"),
							mMap.get("currencyType"), mMap.get("propId"),
							mMap.get("propName"), mMap.get("userId"),
							mMap.get("virtualCoinUnit"),
							mMap.get("virtualCoin"), mMap.get("orderId"),
							mMap.get("sdkOrderId"), mMap.get("chargeTime"),
							mMap.get("chargeUnitId"), false);
					if (isok) {
						// The delete matches on sdkOrderId, so every stored row with that id is
						// removed at once.
						Logs.i("info", "QuerySSID, delete data, isok = "
								+ mDK_UseSqlLite.DeleteDataFromDB(
										SSID_DB_Table_Name, "sdkOrderId",
										mMap.get("sdkOrderId")));
						// Copied into final locals so the anonymous Runnable can capture them.
						final String ssid = mMap.get("sdkOrderId");
						final String pbid = mMap.get("chargeUnitId");
						// The success callback is posted to the activity's main thread, while the
						// rest of QuerySSID stays on the calling thread.
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Brasaria_Statics.mCallBackListener.Brasaria_PayInventorySuccess(ssid, pbid);
							}
						});
					}
					// Waits one second after every row, whether or not it succeeded, so n stored
					// orders take at least n seconds.
					Thread.sleep(1000);
					mCursor.moveToNext();
				}
				mCursor.close();
			}
			mDK_UseSqlLite.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			mDK_UseSqlLite.CloseDB();
		}
	}

	/**
	 * 上报SSID订单
	 * @param isSave 同步失败时是否保存在本地
	 */
	public boolean SynSSID(String chargeCash, String currencyType,
			String propId, String propName, String userId,
			String virtualCoinUnit, String virtualCoin, String orderId,
			String sdkOrderId, String chargeTime, String chargeUnitId, boolean isSave) {
		boolean isok = false;
		// The endpoint is the billing base URL from the network init data plus a fixed path.
		String url = Brasaria_Entry_Model.getInstance().netInitData
				.getBilling_Url() + "/gameClient/main.do";
		String reqData = ReqData(chargeCash, currencyType, propId, propName,
				userId, virtualCoinUnit, virtualCoin, orderId, sdkOrderId,
				chargeTime, chargeUnitId);
		// The JSON body is DES-encrypted with the shared key, and the reply below is decrypted
		// with the same key.
		String desReqData = DK_CreateSecret.EncryptByDESFromStringKey(reqData,
				Brasaria_Statics.SecretKey);
		String urlParams = "jsonStr=" + desReqData + "&dk="
				+ Brasaria_Statics.SecretDK;
		// A null reply counts as a failure and skips parsing.
		String back_Result = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity)
				.Get_HttpString(url, urlParams, false, true,
						Brasaria_Statics.getHeader(), 0);
		if (null != back_Result) {
			String des_result = DK_CreateSecret.DecryptByDESFromStringKey(
					back_Result, Brasaria_Statics.SecretKey);
			Logs.i("info", "SynSSID des result == " + des_result);
			try {
				JSONObject mJSONObject_back = new JSONObject(des_result)
						.getJSONObject("common");
				int status = mJSONObject_back.getInt("status");
				int reset = mJSONObject_back.getInt("reset");
				// Success needs both values in the common block: status 0 and reset 21000. Any
				// other pair, a missing field or an unparsable reply leaves isok false.
				if (0 == status && 21000 == reset) {
					isok = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				//JSON对象错误，视为同步失败
			}
		}
		// QuerySSID passes false, so only a caller that asks for it adds a row here.
		if (!isok && isSave) {//同步失败则保存在本地
			ContentValues cv = new ContentValues();
			cv.put("chargeCash", chargeCash);
			cv.put("currencyType", currencyType);
			cv.put("propId", propId);
			cv.put("propName", propName);
			cv.put("userId", userId);
			cv.put("virtualCoinUnit", virtualCoinUnit);
			cv.put("virtualCoin", virtualCoin);
			cv.put("orderId", orderId);
			cv.put("sdkOrderId", sdkOrderId);
			cv.put("chargeTime", chargeTime);
			cv.put("chargeunitId", chargeUnitId);
			// Saving uses the shared activity rather than a passed context, so
			// Brasaria_Entry_Model.mActivity must be set before a report fails.
			SaveSSID(Brasaria_Entry_Model.mActivity, cv);
		}
		return isok;
	}

	/**
	 * 同步失败时存于本地
	 * @param cv 保存到本地的ContentValues
	 */
	private void SaveSSID(Context mContext, ContentValues cv) {
		// Opens the database, inserts and closes it in one call. If anything throws, the database
		// is still closed and the order is not written.
		DK_UseSqlLite mDK_UseSqlLite = new DK_UseSqlLite(mContext);
		try {
			mDK_UseSqlLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version,
					SSID_DB_Info);
			mDK_UseSqlLite.AddDatatoDB(cv, SSID_DB_Table_Name);
			mDK_UseSqlLite.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			mDK_UseSqlLite.CloseDB();
		}
	}

	/**
	 * Builds the common header: interface 0007, service, channel, device group and locale ids, the
	 * user token, and a device block with MAC and phone number from the phone info map. idfa and
	 * deviceUniqueId are always empty, and nulls become empty strings so every key is present.
	 */
	private JSONObject ReqData_head() {
		JSONObject mJSONObject = new JSONObject();
		try {
			JSONObject mJSONObject_device = new JSONObject();
			mJSONObject.put("interfaceId", "0007");
			mJSONObject.put("serviceId", isStringNull(Brasaria_Entry_Model
					.getInstance().localInitData.serviceId));
			mJSONObject.put("channelId", isStringNull(Brasaria_Entry_Model
					.getInstance().localInitData.channelId));
			mJSONObject.put("deviceGroupId", isStringNull(Brasaria_Entry_Model
					.getInstance().localInitData.deviceGroupId));
			mJSONObject.put("localeId", isStringNull(Brasaria_Entry_Model
					.getInstance().localInitData.localeId));
			mJSONObject.put("tokenId", isStringNull(Brasaria_Entry_Model
					.getInstance().userInfo.getUserToken()));
			mJSONObject_device.put("mac",
					isStringNull(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_mac")));
			mJSONObject_device.put("idfa", "");
			mJSONObject_device.put("deviceUniqueId", "");
			mJSONObject_device.put("phoneNum",
					isStringNull(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_number")));
			mJSONObject.put("device", mJSONObject_device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJSONObject;
	}

	/**
	 * Joins the common header and the options into one JSON string. Every value goes through a
	 * null helper, so a stored row with null columns still produces every key.
	 */
	private String ReqData(String chargeCash, String currencyType,
			String propId, String propName, String userId,
			String virtualCoinUnit, String virtualCoin, String orderId,
			String sdkOrderId, String chargeTime, String chargeUnitId) {

		JSONObject mJSONObject = new JSONObject();// 总的json对象
		JSONObject mJSONObject_OP = new JSONObject();// options
		try {
			// options
			mJSONObject_OP.put("chargeCash", isStringNull(chargeCash));
			mJSONObject_OP.put("currencyType", isStringNull(currencyType));
			mJSONObject_OP.put("propId", isStringNull(propId));
			mJSONObject_OP.put("propName", isStringNull(propName));
			mJSONObject_OP.put("userId", isStringNull(userId));
			// The two virtual coin fields send -1 instead of an empty string when absent.
			mJSONObject_OP
					.put("virtualCoinUnit", isStringNullToMinusOne(virtualCoinUnit));
			mJSONObject_OP.put("virtualCoin", isStringNullToMinusOne(virtualCoin));
			mJSONObject_OP.put("orderId", isStringNull(orderId));
			mJSONObject_OP.put("sdkOrderId", isStringNull(sdkOrderId));
			mJSONObject_OP.put("chargeTime", isStringNull(chargeTime));
			mJSONObject_OP.put("chargeUnitId", isStringNull(chargeUnitId));

			mJSONObject_OP
					.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			mJSONObject_OP
					.put("gameClientVersion",
							isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo
									.getGameVersion()));
			// The sign is computed natively from the SDK version, sdkOrderId, chargeUnitId,
			// userId, virtualCoinUnit and orderId. Its inputs use the same null handling as the
			// options above, so it covers the same values that are sent.
			mJSONObject_OP.put("sign", isStringNull(brasaria_android_SdkJni
					.CreateToMD5To3C(isStringNull(Brasaria_Statics.SDKVER),
							isStringNull(sdkOrderId),
							isStringNull(chargeUnitId), isStringNull(userId),
							isStringNullToMinusOne(virtualCoinUnit), isStringNull(orderId))));
			mJSONObject_OP.put("signKey", brasaria_android_SdkJni
					.GetKeystore(Brasaria_Entry_Model.mActivity));

			mJSONObject.put("common", ReqData_head());
			mJSONObject.put("options", mJSONObject_OP);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求体含有token、签名和设备信息，不写入日志
		Logs.i("info", "ReqData built");
		return mJSONObject.toString();
	}

	/**
	 * Maps whatever Brasaria_Statics.IsNull treats as empty to -1; any other text is returned
	 * unchanged.
	 */
	private String isStringNullToMinusOne(String text) {
		if (Brasaria_Statics.IsNull(text)) {
			text = "-1";
		}
		return text;
	}

	/**
	 * Turns only null into an empty string; empty or blank text passes through unchanged.
	 */
	private String isStringNull(String text) {
		if (null == text) {
			text = "";
		}
		return text;
	}
}
