/*
 * Declares the Java side of one named bridge call. A handler answers through the given
 * CallBackFunction; if it never calls it, the page gets no answer.
 */
package brasaria.android.utils.jsbridge;

/**
 * Answers one call of a page through the JS bridge (BridgeWebView.registerHandler).
 */
public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
