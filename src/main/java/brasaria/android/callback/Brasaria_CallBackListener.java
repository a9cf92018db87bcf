/*
 * Brasaria_Init stores this listener in Brasaria_Statics.mCallBackListener. Brasaria_InitFail then
 * gets -2 when the back end gives no usable answer, the back end's status when it refuses, and -1
 * when the channel class cannot be created or started.
 */
package brasaria.android.callback;

/**
 * The game's listener for init, login, logout, switching, exit and recovered orders.
 */
public interface Brasaria_CallBackListener {
	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_LoginSuccess(String session, String userInfo);

	void Brasaria_LoginFail(int errorCode);

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int errorCode);

	void Brasaria_ExitGame();

	void Brasaria_SwitchingAccount(boolean isSuccess, String session, String userInfo);

	void Brasaria_PayInventorySuccess(String ssid, String pbid);
}
