/*
 * Holds at most one DaHan login dialog in a static field. login dismisses any earlier dialog
 * before building the new one, shows this device's phone number from
 * Brasaria_Statics.mMapPhoneInfo, and hands the switch link to the caller's listener. The login
 * button sends phone and udid as JSON to Brasaria_Account_Net_Login_DaHan with the callback of a
 * non-switch Brasaria_Account_Login. On success, that callback shows the welcome frame and the
 * float window.
 */
package brasaria.android.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net_Login_DaHan;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The DaHan one-key login dialog (layout brasaria_account_ui_dahan): the phone number of this
 * device, its one-key login through Brasaria_Account_Net_Login_DaHan, and a link to the other
 * ways of signing in (the caller's listener).
 */
public class Brasaria_Account_Dahan_Login_Dialog {

	private static Dialog mDialog;

	public static void login(final Activity activity, DialogInterface.OnDismissListener listener,
			View.OnClickListener switchListener) {
		// Dismissing the earlier dialog also runs its own dismiss listener.
		dismiss();
		mDialog = new Dialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(Brasaria_GetResId.GetId(activity, "brasaria_account_ui_dahan", "layout"));
		mDialog.setOnDismissListener(listener);
		// Read once when the dialog is built; the button sends these values even if the map
		// changes later.
		final String phone = Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number"));
		final String udid = Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"));
		((TextView) mDialog.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_dahan_text_phonenumber", "id")))
				.setText(phone);
		mDialog.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_dahan_text_switch", "id"))
				.setOnClickListener(switchListener);
		mDialog.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_dahan_button_login", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes first, so the caller's dismiss listener runs before
						// the login request starts.
						dismiss();
						JSONObject params = new JSONObject();
						try {
							params.put("phone", phone);
							params.put("udid", udid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new Brasaria_Account_Net_Login_DaHan(activity, new Brasaria_Account_Login(activity).mCallback)
								.Login(params.toString());
					}
				});
		mDialog.show();
	}

	public static void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Cleared so that a later dismiss does nothing.
			mDialog = null;
		}
	}
}
