/*
 * Two static helpers for a page drawn edge to edge: one lets the content run under a clear status
 * bar, and the other reports how much the content must be padded to clear it.
 */
package cn.dravanor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the forum page under a transparent status bar and tells its height.
 */
public class DravanorStatusBarUtils {

    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because it would tint the bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN lays the content out under the status bar while the bar stays visible,
        // and LAYOUT_STABLE keeps those insets steady.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** The status bar height in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimen by name, so the result follows the device rather than
        // a fixed value.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
