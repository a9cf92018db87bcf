/*
 * Declares the single callback a bridge handler uses to answer; its text returns to the page as a
 * JavaScript string.
 */
package brasaria.android.utils.jsbridge;

/**
 * Hands a handler's answer back to the page that called it.
 */
public interface CallBackFunction {
	void onCallBack(String data);
}
