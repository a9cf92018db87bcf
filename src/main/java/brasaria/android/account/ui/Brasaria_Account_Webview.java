/*
 * Builds a dialog that fills the window, with a close button above a BridgeWebView; show_webview
 * loads a page and shows the dialog. The page gets the device id through the
 * "invokeSdkGetDeviceId" handler, which answers at once from UserRandomDeviceId or the stored
 * random id, and otherwise asks the server to create one. The close button and cancelling both go
 * through closeDialog, which clears Brasaria_Account.isGoUserCenter_Menu before dismissing.
 */
package brasaria.android.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.net.Brasaria_Account_Net_CreateRandomDeviceId;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.BridgeWebView;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

/**
 * A full-screen dialog around the JS-bridge web view that shows the user-centre pages. The page
 * asks for the device id through "invokeSdkGetDeviceId"; the close button and the back key close
 * it.
 */
public class Brasaria_Account_Webview extends Dialog {

	protected BridgeWebView mWebView;
	/** The random device id given to the page, kept for its next request. */
	String UserRandomDeviceId;

	public Brasaria_Account_Webview(Context context) {
		super(context);
		initView();
	}

	public Brasaria_Account_Webview(Activity activity, DialogInterface.OnDismissListener listener) {
		super(activity);
		initView();
		setOnDismissListener(listener);
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		Button closeBtn = new Button(getContext());
		closeBtn.setText(Brasaria_GetResId.GetString(getContext(), "brasaria_webview_close"));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeBtnOnClick();
			}
		});
		layout.addView(closeBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mWebView = new BridgeWebView(getContext());
		// Height 0 with weight 1 lets the web view take all the space below the button.
		layout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		// Makes the dialog window fill the screen instead of taking its default size.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The back key and other cancels also run closeDialog, so the flag is cleared on every way
		// out except a plain dismiss called from code.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				closeDialog();
			}
		});
		mWebView.registerHandler("invokeSdkGetDeviceId", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				DeviceIdNetCallback callback = new DeviceIdNetCallback(Brasaria_Account_Webview.this, function);
				// Looks up the stored id only while the field is empty; a found id stays in the
				// field, so later calls skip the lookup.
				if (Brasaria_Statics.IsNull(UserRandomDeviceId)) {
					UserRandomDeviceId = Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId(getContext());
				}
				if (Brasaria_Statics.IsNull(UserRandomDeviceId)) {
					// No stored id: the server request answers the page later through the same
					// callback.
					new Brasaria_Account_Net_CreateRandomDeviceId(getContext(), callback).CreateRandomDeviceId();
				} else {
					// Answers the page at once with the known id; the second argument is null
					// because there is no reply object.
					callback.Success(UserRandomDeviceId, null);
				}
			}
		});
	}

	public void show_webview(String url) {
		Logs.i("info", "Brasaria_Account_Webview show_webview url = " + url);
		mWebView.loadUrl(url);
		show();
	}

	/** Closes the page; the user-centre menu may open again. */
	public void closeDialog() {
		Brasaria_Account.isGoUserCenter_Menu = false;
		dismiss();
	}

	/**
	 * Protected so a subclass can change what the close button does; by default it closes the
	 * dialog.
	 */
	protected void closeBtnOnClick() {
		closeDialog();
	}
}
