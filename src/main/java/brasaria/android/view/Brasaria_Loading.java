/*
 * Shows a progress dialog built entirely in code, holding a spinner and a message, and hides it
 * again. Only one dialog exists at a time, kept in a static field. Showing a new one first
 * dismisses the previous one, and stopping when none is shown does nothing.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasaria.tools.android.logs.Logs;

/**
 * The SDK's loading dialog: a spinner and a message, one at a time. Shown and stopped on the UI
 * thread.
 */
public class Brasaria_Loading {
	private static Dialog mDialog;

	public static void show_Loading(Context context, String msg, boolean cancelable) {
		stop_Loading();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 16 dp of padding to pixels, for example a density of 2.0 gives 32 px on every
		// side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		// Touches outside the dialog never close it; only the back key can, and only when
		// cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mDialog = dialog;
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			try {
				// dismiss can throw once the dialog's window is gone. The error is logged and the
				// field is cleared anyway, so the next show starts clean.
				mDialog.dismiss();
			} catch (Exception e) {
				Logs.i("info", "stop_Loading e = " + e);
			}
			mDialog = null;
		}
	}
}
