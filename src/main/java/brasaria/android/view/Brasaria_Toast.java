/*
 * Shows a toast; 0 means short, and any other value, including Toast.LENGTH_LONG's 1 or a negative
 * number, means long.
 */
package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's toast: 0 shows it short, anything else long.
 */
public class Brasaria_Toast {

	public static void makeText(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
