/*
 * Helpers for the push service that need only a Context, not the game activity; the config lookup
 * and the null test pass straight through to Brasaria_Statics.
 */
package brasaria.android.PushServer;

import android.content.Context;

import java.io.File;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Helpers of the push service, which also runs without the game's activity.
 */
public class Brasaria_PushServer_Statics {

	/** A value of assets/brasaria.cfg. */
	public static String parseLocalData(Context context, String key) {
		return Brasaria_Statics.get_cfg_value(context, key);
	}

	public static boolean isRoot() {
		// True when an su binary exists at either of these two paths; no other location is
		// checked.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	public static boolean IsNull(String str) {
		return Brasaria_Statics.IsNull(str);
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
