/*
 * Keeps one float button on the game activity's window. init inflates it hidden and attaches it to
 * the decor view of Brasaria_Entry_Model.mActivity. show and gone toggle its visibility, and reset
 * detaches it so the next init builds a new one. init must run before show, because show and gone
 * do nothing while no view exists.
 */
package brasaria.android.FloatWin;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * The float window of a signed-in user: a button (layout brasaria_float_layout) on the left of
 * the game's window that opens the user-centre menu.
 */
public class BrasariaFloatManager {

	private static BrasariaFloatManager INSTANCE;
	private View mFloatView;

	public static synchronized BrasariaFloatManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BrasariaFloatManager();
		}
		return INSTANCE;
	}

	/** Builds the window, hidden, on the game's activity unless it is there already. */
	public void init() {
		final Activity activity = Brasaria_Entry_Model.mActivity;
		// Reuses the view only when it is still attached to the current activity; after an
		// activity change or a reset, the old view is removed and rebuilt.
		if (mFloatView != null && mFloatView.getContext() == activity && mFloatView.getParent() != null) {
			return;
		}
		reset();
		mFloatView = LayoutInflater.from(activity).inflate(
				Brasaria_GetResId.GetId(activity, "brasaria_float_layout", "layout"), null);
		mFloatView.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_float_launcher_tv", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the menu on the activity captured when this view was built.
						Brasaria_Account.UserCenter_Menu(activity);
					}
				});
		// Added hidden; a successful login makes it visible through show.
		mFloatView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(mFloatView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	public void show() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.VISIBLE);
		}
	}

	public void gone() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.GONE);
		}
	}

	/** Takes the window away; the next init builds it anew. */
	public void reset() {
		if (mFloatView != null && mFloatView.getParent() != null) {
			((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
		}
		mFloatView = null;
	}
}
