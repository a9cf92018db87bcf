/*
 * Obtains a device ID that Brasaria_Account_Net_Login_Quick has stored, and asks the server to
 * create one when none is saved. The result goes to a caller callback. GetDeviceUniqueId reads
 * storage and either reports the stored ID at once or starts a network request.
 * mAccount_Net_callback then prefers the newly stored ID over the returned data, and on failure
 * calls GetDeviceUniqueId again. mRetryNum is never reset, so one instance makes at most three
 * attempts over its lifetime.
 */
package brasaria.android.account;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_CreateRandomDeviceId;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_GetDeviceUniqueId {
	private final static String LOG_TAG = "Our_GetDeviceUniqueId >> ";

	public interface Account_GetDeviceUniqueId_Callback {
		void GetDeviceUniqueId(String mDeviceUniqueId);

		void GetDeviceUniqueIdFail();
	}

	private final static int RetryNum_MAX = 3;
	private Brasaria_Account_Net_CreateRandomDeviceId mBrasaria_Account_Net_CreateRandomDeviceId;
	/**
	 * Every call to GetDeviceUniqueId raises this, including calls where the ID is already stored,
	 * and those calls use up retries too.
	 */
	private int mRetryNum = 0;

	public Brasaria_Account_GetDeviceUniqueId(Context context) {
		Logs.i("info", LOG_TAG + "Brasaria_Account_GetDeviceUniqueId  init");
		mBrasaria_Account_Net_CreateRandomDeviceId = new Brasaria_Account_Net_CreateRandomDeviceId(context, mAccount_Net_callback);
	}

	private Account_GetDeviceUniqueId_Callback mCallback;

	public void GetDeviceUniqueId(Account_GetDeviceUniqueId_Callback mCallback) {
		this.mCallback = mCallback;
		String DeviceId = ReadDeviceUniqueId();
		Logs.i("info", LOG_TAG + "GetDeviceUniqueId  mRetryNum = " + mRetryNum + " DeviceId = " + DeviceId);
		mRetryNum++;
		if (Brasaria_Statics.IsNull(DeviceId)) {
			mBrasaria_Account_Net_CreateRandomDeviceId.CreateRandomDeviceId();
		} else {
			if (this.mCallback != null) {
				this.mCallback.GetDeviceUniqueId(DeviceId);
			}
		}
	}

	/**
	 * Returns the stored ID, or null. When it is null, a background request starts that reports to
	 * the last callback given.
	 */
	public String GetDeviceUniqueId() {
		String DeviceId = ReadDeviceUniqueId();
		if (Brasaria_Statics.IsNull(DeviceId)) {
			GetDeviceUniqueId(mCallback);
		}
		return DeviceId;
	}

	public static String ReadDeviceUniqueId() {
		// Anything that Brasaria_Statics.IsNull rejects comes back as null, so callers need only
		// test for null.
		String DeviceId = Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId(Brasaria_Entry_Model.mActivity);
		if (Brasaria_Statics.IsNull(DeviceId)) {
			return null;
		}
		return DeviceId;
	}

	private Brasaria_Account_Net.Account_Net_callback mAccount_Net_callback = new Brasaria_Account_Net.Account_Net_callback() {
		@Override
		public void Success(String data, JSONObject object) {
			String DeviceId = ReadDeviceUniqueId();
			Logs.i("info", LOG_TAG + "AccountNetSuccess  mRetryNum = " + mRetryNum + " DeviceId = " + DeviceId + " token = " + data);
			// Storage is read again after success; if it now holds an ID, that ID replaces the raw
			// response data.
			if (!Brasaria_Statics.IsNull(DeviceId)) {
				data = DeviceId;
			}
			if (mCallback != null) {
				mCallback.GetDeviceUniqueId(data);
			}
		}

		@Override
		public void Fail(int code, String msg) {
			Logs.i("info", LOG_TAG + "AccountNetFail   mRetryNum= " + mRetryNum);
			// Trace: the first call sets the count to 1, and a failure retries to 2, then to 3. At
			// the third failure 3 < 3 is false, so GetDeviceUniqueIdFail fires after three
			// requests.
			if (mRetryNum < RetryNum_MAX) {
				GetDeviceUniqueId(mCallback);
			} else {
				if (mCallback != null) {
					mCallback.GetDeviceUniqueIdFail();
				}
			}
		}
	};
}
