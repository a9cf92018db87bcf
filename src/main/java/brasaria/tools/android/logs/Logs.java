/*
 * Writes info and error log lines only while the static switch isOpen is true; the switch is off
 * by default.
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK log output. Brasaria_Entry.SetLogs switches it on and off.
 */
public class Logs {
	public static boolean isOpen = false;

	public static void i(String tag, String msg) {
		if (isOpen) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isOpen) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
