/*
 * Builds a code string from four config values and a resource version. getInstance keeps one
 * shared object and replaces its activity on every non-null call. The config lookups read through
 * that activity, so some call must have supplied one before Brasaria_getServiceCode runs.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The service code that the game's scripts send to their own servers: the product code of this
 * build (serviceId, channelId, deviceGroupId and localeId of assets/brasaria.cfg, joined as the
 * push request's pCode) and the game's resource version, as "<pCode>_<gameResVer>".
 */
public class Brasaria_ServiceCode_Entry {
	private static Brasaria_ServiceCode_Entry INSTANCE;
	private Activity mActivity;

	public static synchronized Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_ServiceCode_Entry();
		}
		if (activity != null) {
			INSTANCE.mActivity = activity;
		}
		return INSTANCE;
	}

	public String Brasaria_getServiceCode(String gameResVer) {
		// The four values are joined with no separator, each passed through getNotNull. For
		// example, "10", "2", "3" and "4" with gameResVer "1.0" give "10234_1.0".
		String pCode = value("serviceId") + value("channelId") + value("deviceGroupId") + value("localeId");
		String serviceCode = pCode + "_" + Brasaria_Statics.getNotNull(gameResVer);
		Logs.i("info", "Brasaria_getServiceCode = " + serviceCode);
		return serviceCode;
	}

	private String value(String key) {
		return Brasaria_Statics.getNotNull(Brasaria_Statics.get_cfg_value(mActivity, key));
	}
}
