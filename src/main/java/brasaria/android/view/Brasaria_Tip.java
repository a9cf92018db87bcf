/*
 * Builds a dialog from the brasaria_tip layout, looking up its layout and view ids by name at run
 * time through Brasaria_GetResId. The constructor fills in the texts and wires the buttons, but
 * the caller still has to call show. The listener is called without a null check, so it must be
 * non-null for any button that can be clicked.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The SDK's tip dialog (layout brasaria_tip): a message, a confirm button and, when a cancel text
 * is given, a cancel button. Either button closes it and tells the listener.
 */
public class Brasaria_Tip extends Dialog {
	private final OnTipClickListener mListener;

	public Brasaria_Tip(Activity activity, boolean cancelable, String confirmText, String cancelText, String message,
			OnTipClickListener listener) {
		super(activity);
		mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Brasaria_GetResId.GetId(activity, "brasaria_tip", "layout"));
		setCancelable(cancelable);

		((TextView) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_msg", "id"))).setText(message);

		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_confirm_btn", "id"));
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener always sees it
				// already closed.
				dismiss();
				mListener.onClickConfirm();
			}
		});

		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tip_cancel_btn", "id"));
		// A null cancel text hides the cancel button and returns early, so that button gets no
		// click handler. An empty string still shows the button, with no label.
		if (cancelText == null) {
			cancel.setVisibility(View.GONE);
			return;
		}
		cancel.setText(cancelText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.onClickCancel();
			}
		});
	}

	public interface OnTipClickListener {
		void onClickCancel();

		void onClickConfirm();
	}
}
