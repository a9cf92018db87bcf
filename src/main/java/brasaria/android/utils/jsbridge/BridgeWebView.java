/*
 * Connects page scripts to Java handlers by name. The constructor enables JavaScript and DOM
 * storage and exposes a Bridge object. registerHandler fills a name-to-handler map. Bridge.send is
 * invoked on a WebView background thread; it posts to the main thread, looks up the handler and
 * gives it a CallBackFunction that runs the page's callback with the quoted id and answer.
 */
package brasaria.android.utils.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * A WebView whose pages call the SDK by name: the page runs
 * window.BrasariaBridge.send(handlerName, data, callbackId), the handler registered under that
 * name answers on the UI thread, and the answer goes back to the page's
 * window.BrasariaBridge_callback(callbackId, answer).
 */
public class BridgeWebView extends WebView {
	/**
	 * The map is read on the main thread. Registering a name twice keeps only the later handler.
	 */
	private final HashMap<String, BridgeHandler> mHandlers = new HashMap<String, BridgeHandler>();

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public BridgeWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// Setting a plain WebViewClient keeps page navigation inside this view instead of handing
		// links to another app.
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(new Bridge(), "BrasariaBridge");
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		mHandlers.put(handlerName, handler);
	}

	/** The object the pages see as window.BrasariaBridge. */
	public class Bridge {
		@JavascriptInterface
		public void send(final String handlerName, final String data, final String callbackId) {
			// JavaScript interface methods run off the UI thread, while handlers and
			// evaluateJavascript are posted to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = mHandlers.get(handlerName);
					Logs.i("info", "BridgeWebView send handlerName = " + handlerName);
					// For an unregistered name the call is dropped, and the page's callback is
					// never invoked.
					if (handler == null) {
						return;
					}
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String answer) {
							// JSONObject.quote turns the id and the answer into quoted, escaped
							// JavaScript string literals, for example an id of 7 is sent as "7".
							// The && guard skips the call when the page defines no callback
							// function.
							evaluateJavascript("window.BrasariaBridge_callback && window.BrasariaBridge_callback("
									+ JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
						}
					});
				}
			});
		}
	}
}
