/*
 * Resolves resources by name through getIdentifier, so code can find them without compile-time R
 * references; GetString and GetDrawable both go through GetId.
 */
package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's package; 0 or null when there is none.
 */
public class Brasaria_GetResId {

	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}

	public static Drawable GetDrawable(Context context, String name) {
		int id = GetId(context, name, "drawable");
		// getIdentifier returns 0 for an unknown name, and this check turns that into null before
		// getDrawable is called.
		if (id == 0) {
			return null;
		}
		return context.getResources().getDrawable(id, null);
	}
}
