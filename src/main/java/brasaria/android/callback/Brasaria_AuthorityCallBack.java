/*
 * A pair of callbacks: Brasaria_Success on success, and Brasaria_Fail carrying an int failure
 * code.
 */
package brasaria.android.callback;

public interface Brasaria_AuthorityCallBack {
	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
