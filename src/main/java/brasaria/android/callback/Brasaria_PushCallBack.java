/*
 * A pair of result callbacks: Success carries a JSON string, Fail a message.
 */
package brasaria.android.callback;

public interface Brasaria_PushCallBack {
	void Success(String json);

	void Fail(String msg);
}
