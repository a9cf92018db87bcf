/*
 * Declares the two outcomes of setting up the QQ channel; failure carries a code and a message.
 */
package brasaria.android.qq;

/**
 * Answers Brasaria_QQ_Entry.init: the QQ channel is ready, or the QQ SDK's failure.
 */
public interface Brasaria_QQ_LoginCallback {

	public void onInitSuccess();

	public void onInitFail(int code, String msg);
}
