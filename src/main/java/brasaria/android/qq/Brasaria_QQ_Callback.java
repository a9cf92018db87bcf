/*
 * Declares the result callback for QQ calls: success carries text, failure carries a code and a
 * message.
 */
package brasaria.android.qq;

/**
 * Answers Brasaria_QQ_Entry.invokeQQ and getUserInfo: the QQ SDK's result as JSON text, or a
 * failure code (the QQ SDK's error code, or CODE_CANCEL when the player cancelled).
 */
public interface Brasaria_QQ_Callback {

	public static final int CODE_CANCEL = 1;

	public void onSuccess(String result);

	public void onFail(int code, String msg);
}
