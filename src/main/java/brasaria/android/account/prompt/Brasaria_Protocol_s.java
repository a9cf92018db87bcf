/*
 * Shows a protocol text in a modal popup of 350 by 270 dip, centred on the activity's window; the
 * close button only dismisses the popup. Each showProtocol call builds a new popup, and
 * popupWindow keeps the latest one.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 显示用户协议或隐私协议的内容（布局brasaria_protocol_s），关闭按钮回到协议提示
 */
public class Brasaria_Protocol_s {
	private Activity mActivity;
	private PopupWindow popupWindow;

	public Brasaria_Protocol_s(Activity act) {
		this.mActivity = act;
	}

	public void showProtocol(Activity act, String text) {
		View view = act.getLayoutInflater().inflate(Brasaria_GetResId.GetId(mActivity, "brasaria_protocol_s", "layout"), null, false);
		// The last argument makes the popup focusable, so it receives key events such as back.
		popupWindow = new PopupWindow(view, Brasaria_Statics.dip2px(act, 350.0F), Brasaria_Statics.dip2px(act, 270.0F), true);
		popupWindow.setOutsideTouchable(false);
		TextView msg = (TextView) view.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_msg", "id"));
		msg.setText(text);
		Button close = (Button) view.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_confirm_btn", "id"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the latest popup held in the field.
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
