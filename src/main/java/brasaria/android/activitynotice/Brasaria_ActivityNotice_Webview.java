/*
 * Shows a web page in a dialog sized to 90% of the screen, with a close button at its top right.
 * Each show_webview builds a fresh WebView and layout, and dismiss destroys that WebView, so the
 * same dialog can be shown again with a new page.
 */
package brasaria.android.activitynotice;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's web view dialog: a page over the game with a close button. It shows the notices and
 * the pages that the game or the SDK opens.
 */
public class Brasaria_ActivityNotice_Webview extends Dialog {
	private WebView mWebView;

	public Brasaria_ActivityNotice_Webview(Context context, int theme) {
		super(context, theme);
	}

	/** Loads the page and shows the dialog (UI thread); the loading dialog, if any, goes. */
	public void show_webview(String url) {
		Logs.i("info", "show_webview url = " + url);
		Context context = getContext();
		RelativeLayout layout = new RelativeLayout(context);
		mWebView = new WebView(context);
		// JavaScript and DOM storage are on for pages that need them.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// links open in the dialog, not in a browser
		mWebView.setWebViewClient(new WebViewClient());
		layout.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Button close = new Button(context);
		close.setText(Brasaria_GetResId.GetString(context, "brasaria_webview_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(close, lp);
		setContentView(layout);
		// Taps outside do not close the dialog; the back key still cancels it, which runs the
		// overridden dismiss.
		setCanceledOnTouchOutside(false);
		mWebView.loadUrl(url);
		show();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Sized after show; integer division rounds down, so a 1080×1920 screen gives 972×1728.
		getWindow().setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 9 / 10);
		// The loading indicator stops once the dialog is up, not when the page finishes loading.
		Brasaria_Loading.stop_Loading();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (mWebView != null) {
			// Frees the page's WebView; a second dismiss finds null and skips this step.
			mWebView.destroy();
			mWebView = null;
		}
	}
}
