/*
 * Shows a welcome strip with the current user's name at the top of the game activity's decor view
 * and removes it after SHOW_TIME. Show first removes any frame still shown, so at most one is
 * attached, and each frame's timer removes only its own frame.
 */
package brasaria.android.account.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * The welcome frame after a login (layout brasaria_account_ui_loginwelcome_bg): the user's name
 * at the top of the game's window for three seconds.
 */
public class Brasaria_Account_AutoLogin_FloatFrame {

	private static final long SHOW_TIME = 3000;
	private static Brasaria_Account_AutoLogin_FloatFrame INSTANCE;
	private View mFrame;

	public static synchronized Brasaria_Account_AutoLogin_FloatFrame getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_Account_AutoLogin_FloatFrame();
		}
		return INSTANCE;
	}

	public void Show() {
		Activity activity = Brasaria_Entry_Model.mActivity;
		hide();
		final View frame = LayoutInflater.from(activity).inflate(
				Brasaria_GetResId.GetId(activity, "brasaria_account_ui_loginwelcome_bg", "layout"), null);
		((TextView) frame.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_ui_loginwelcom_username", "id")))
				.setText(Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		((ViewGroup) activity.getWindow().getDecorView()).addView(frame, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		mFrame = frame;
		frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips removal when a newer Show has replaced this frame. For example, with Show
				// at 0 ms and again at 2000 ms, the first timer fires at 3000 ms, finds another
				// frame and leaves it; the second timer removes that frame at 5000 ms.
				if (mFrame == frame) {
					hide();
				}
			}
		}, SHOW_TIME);
	}

	private void hide() {
		if (mFrame != null && mFrame.getParent() != null) {
			((ViewGroup) mFrame.getParent()).removeView(mFrame);
		}
		// Cleared even when the view was already detached, so the timer check above fails for it.
		mFrame = null;
	}
}
