package brasaria.android.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackEndStandIn;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.info.Brasaria_NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeWebView;

import static brasaria.example.GameHostExample.await;
import static brasaria.example.GameHostExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The official account: its public calls, screens, pages and float window against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Static counter appended to each name, so two tests whose nanoTime remainders match still get
	 * different names.
	 */
	private static int n;
	private Activity game;
	private String name;

	@Before
	public void setUp() throws Exception {
		game = launch();
		// Every test needs the SDK initialised first, so setUp blocks on the init report before
		// any account call.
		await("init:");
		// Set before any Login call, so the screen that Brasaria_Account opens is this dialog
		// class, which the tests check with instanceof.
		Brasaria_Account.AccountView = Brasaria_Account_View.class;
		// Example: a nanoTime remainder of 4821 and a counter of 3 give player48213, an ASCII name
		// that registration accepts.
		name = "player" + System.nanoTime() % 100000 + n++;
		// This device's stored random id.
		Brasaria_Statics.RandomDeviceId = "dev" + name;
	}

	@Test
	public void loginWrongPasswordEmptyAndNonAscii() throws Exception {
		// Registering also signs in, so the first report is already a login success carrying the
		// new name.
		Brasaria_Account_Interface.Brasaria_Regist(name, "pw1");
		assertTrue(await("login:").matches("login:result=1,tokenId=\\w+,userId=\\d+,userName=" + name));
		Brasaria_Account_Interface.Brasaria_login(name, "pw1");
		assertTrue(await("login:").matches("login:result=1,tokenId=\\w+,userId=\\d+,userName=" + name));
		assertTrue(Brasaria_Account.isLogin());
		// A wrong password for an existing name is answered with code 13 and no token.
		Brasaria_Account_Interface.Brasaria_login(name, "pw2");
		assertEquals("login:result=0,code=13", await("login:"));
		// Registering a name that already exists is answered with code 23.
		Brasaria_Account_Interface.Brasaria_Regist(name, "pw3");
		assertEquals("login:result=0,code=23", await("login:"));
		// An empty name and a non-ASCII name are both refused with the same code 12.
		Brasaria_Account_Interface.Brasaria_login("", "pw1");
		assertEquals("login:result=0,code=12", await("login:"));
		Brasaria_Account_Interface.Brasaria_login("玩家", "pw1");
		assertEquals("login:result=0,code=12", await("login:"));
		// The name already exists, yet the answer is 22 rather than 23, so the password is checked
		// before the duplicate name.
		Brasaria_Account_Interface.Brasaria_Regist(name, "密码");
		assertEquals("login:result=0,code=22", await("login:"));
	}

	@Test
	public void quickLoginThenBind() throws Exception {
		// a callback given to another quick-login helper stays with that helper
		new Brasaria_Account_Net_Login_Quick(game, null).setLogin_Net_callback(result -> fail(result));
		Brasaria_Account_Interface.Brasaria_Quicklogin();
		String quick = await("login:");
		// Quick login creates a user named speedy followed by digits; the report is passed as the
		// message so a mismatch shows it.
		assertTrue(quick, quick.matches("login:result=1,tokenId=\\w+,userId=\\d+,userName=speedy\\d+"));
		final List<String> results = new ArrayList<String>();
		// Collects bind outcomes in call order, so results.get(1) is the second bind's outcome.
		Brasaria_AuthorityCallBack bind = new Brasaria_AuthorityCallBack() {
			public void Brasaria_Success() {
				results.add("ok");
			}

			public void Brasaria_Fail(int code) {
				results.add("fail " + code);
			}
		};
		// An empty password fails with code 42 at once; the list is checked without idling, so
		// this answer is synchronous.
		Brasaria_Account_Interface.Brasaria_BindAccount(name, "", bind);
		assertEquals("[fail 42]", results.toString());
		Brasaria_Account_Interface.Brasaria_BindAccount(name, "pw1", bind);
		// The valid bind answers asynchronously, so the looper is pumped until a second entry
		// appears.
		idleUntil(() -> results.size() == 2);
		assertEquals("ok", results.get(1));
		// The quick user now signs in with its new name.
		Brasaria_Account_Interface.Brasaria_login(name, "pw1");
		// Tokens are stripped and the speedy name is swapped for the bound name, so equality shows
		// binding kept the same user id.
		assertEquals(quick.replaceAll("tokenId=\\w+", "").replaceAll("speedy\\d+", name),
				await("login:").replaceAll("tokenId=\\w+", ""));
	}

	@Test
	public void implicitQuickLoginStaysSilentButLaterLoginsReport() throws Exception {
		Brasaria_Account_Interface.Brasaria_Regist(name, "pw1");
		await("login:");
		// Implicit quick login sends no login report, so the test detects completion by the
		// current user type becoming speedy instead of using await.
		Brasaria_Account_Interface.Brasaria_Quicklogin_Implicit();
		idleUntil(() -> "speedy".equals(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType()));
		Brasaria_Account_Interface.Brasaria_login(name, "pw1");
		// A later explicit login still reports as usual.
		assertTrue(await("login:").endsWith("userName=" + name));
	}

	@Test
	public void accountScreenAutoLoginLogoutAndSavedLoggedOutUser() throws Exception {
		// No saved user yet, so Login shows the account dialog; the test fills in name and
		// password and registers through its button.
		Brasaria_Account.Login(game);
		Dialog screen = ShadowDialog.getLatestDialog();
		assertTrue(screen instanceof Brasaria_Account_View && screen.isShowing());
		((TextView) view(screen, "brasaria_account_edit_name")).setText(name);
		((TextView) view(screen, "brasaria_account_edit_pwd")).setText("pw1");
		view(screen, "brasaria_account_btn_regist").performClick();
		String login = await("login:");
		assertTrue(login.endsWith("userName=" + name));
		// A null dialog makes view search the game window, where the float launcher appears after
		// login.
		assertTrue(view(null, "brasaria_float_launcher_tv").isShown());
		// Saved and not logged out: the next Login signs in by itself and shows the welcome frame.
		Brasaria_Account.Login(game);
		// Same user id and name as the first login, with only the token differing.
		assertEquals(login.replaceAll("tokenId=\\w+", ""), await("login:").replaceAll("tokenId=\\w+", ""));
		assertEquals(name, ((TextView) view(null, "brasaria_ui_loginwelcom_username")).getText().toString());
		// Logout reports result 1 and hides the float launcher.
		Brasaria_Account.logout();
		assertEquals("logout:result=1", await("logout:"));
		assertFalse(view(null, "brasaria_float_launcher_tv").isShown());
		// Logged out: the switch screen shows the saved user, who enters again.
		Brasaria_Account.Login(game);
		screen = ShadowDialog.getLatestDialog();
		// The switch screen fills its user text with the saved name.
		assertEquals(name, ((TextView) view(screen, "brasaria_account_text_user")).getText().toString());
		view(screen, "brasaria_account_btn_enter").performClick();
		assertTrue(await("login:").endsWith("userName=" + name));
	}

	@Test
	public void switchAccountReportsSwitching() throws Exception {
		Brasaria_Account_Interface.Brasaria_Regist(name, "pw1");
		await("login:");
		// SwitchAccount reports under the switching: prefix instead of login:, with the same
		// fields.
		Brasaria_Account.SwitchAccount(game);
		view(ShadowDialog.getLatestDialog(), "brasaria_account_btn_enter").performClick();
		assertTrue(await("switching:").matches("switching:result=1,tokenId=\\w+,userId=\\d+,userName=" + name));
	}

	@Test
	public void officialScreenQuickGame() throws Exception {
		// Login_guanwang opens the official screen directly; its quick button yields a speedy
		// user.
		Brasaria_Account.Login_guanwang(game);
		view(ShadowDialog.getLatestDialog(), "brasaria_account_btn_quick").performClick();
		assertTrue(await("login:").matches("login:result=1,tokenId=\\w+,userId=\\d+,userName=speedy\\d+"));
	}

	@Test
	public void cloudTokenLogin() throws Exception {
		Brasaria_Account_Interface.Brasaria_Regist(name, "pw1");
		String login = await("login:");
		// Reusing the live user token as the cloud token makes Login sign in with it and show no
		// screen.
		Brasaria_Statics.CloudAppLoginToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		try {
			Brasaria_Account.Login(game);
			assertEquals(login.replaceAll("tokenId=\\w+", ""), await("login:").replaceAll("tokenId=\\w+", ""));
			// An unknown cloud token is answered with code 13, the same code as a wrong password.
			Brasaria_Statics.CloudAppLoginToken = "not-a-token";
			Brasaria_Account.Login(game);
			assertEquals("login:result=0,code=13", await("login:"));
		} finally {
			// Reset in finally because the field is static and would make every later Login in the
			// run try the token.
			Brasaria_Statics.CloudAppLoginToken = null;
		}
	}

	@Test
	public void daHanOneKeyLogin() throws Exception {
		Brasaria_NetInitData init = Brasaria_Entry_Model.getInstance().netInitData;
		// Rebuilds the init data with the same session and URLs plus danHansdkSwitch set to 1; the
		// original object is put back in finally.
		Brasaria_Entry_Model.getInstance().netInitData = new Brasaria_NetInitData(new JSONObject()
				.put("sessionId", init.getSessionId()).put("user_url", init.getUser_url())
				.put("billing_url", init.getBilling_Url()).put("danHansdkSwitch", "1"));
		Brasaria_Statics.isUseDaHan = true;
		// Example: a nanoTime remainder of 52 gives the number 138000052.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number", "1380000" + System.nanoTime() % 10000);
		try {
			Brasaria_Account.Login(game);
			Dialog dahan = ShadowDialog.getLatestDialog();
			// The switch text on the dahan dialog leads on to the ordinary account screen.
			view(dahan, "brasaria_dahan_text_switch").performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_Account_View);
			Brasaria_Account.Login(game);
			// Logging in through the dahan button yields a user named dahan followed by digits.
			view(ShadowDialog.getLatestDialog(), "brasaria_dahan_button_login").performClick();
			assertTrue(await("login:").matches("login:result=1,tokenId=\\w+,userId=\\d+,userName=dahan\\d+"));
		} finally {
			Brasaria_Statics.isUseDaHan = false;
			Brasaria_Entry_Model.getInstance().netInitData = init;
		}
	}

	@Test
	public void userCentrePagesAndFloatMenu() throws Exception {
		Brasaria_Account_Interface.Brasaria_Regist(name, "pw1");
		await("login:");
		Brasaria_Account.UserCenter(game);
		Brasaria_Account_Webview page = (Brasaria_Account_Webview) ShadowDialog.getLatestDialog();
		assertEquals(BackEndStandIn.BASE + "/account/index.html", shadowOf(page.mWebView).getLastLoadedUrl());
		// The page asks for the device id through the bridge.
		final ShadowWebView web = shadowOf(page.mWebView);
		((BridgeWebView.Bridge) web.getJavascriptInterface("BrasariaBridge")).send("invokeSdkGetDeviceId", "", "7");
		// The bridge answers through evaluated JavaScript on a later loop turn, so the looper is
		// pumped until some script has run.
		idleUntil(() -> web.getLastEvaluatedJavascript() != null);
		// Keeps the last quoted argument after the callback id 7; for example, a script ending
		// "7","abc") leaves abc, which is then decoded.
		String answer = web.getLastEvaluatedJavascript().replaceAll(".*\"7\",\"(.*)\"\\)$", "$1");
		assertEquals("dev" + name, new JSONObject(Brasaria_Statics.WebViewDataDeCode(answer)).getString("deviceId"));
		// Cancelling and idling lets the dismiss handling run before the float launcher is
		// clicked.
		page.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The float window opens the menu page once until that page closes.
		view(null, "brasaria_float_launcher_tv").performClick();
		Brasaria_Account_Webview menu = (Brasaria_Account_Webview) ShadowDialog.getLatestDialog();
		assertEquals(BackEndStandIn.BASE + "/account/menu.html", shadowOf(menu.mWebView).getLastLoadedUrl());
		menu.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The flag is cleared once the menu page closes, so a later click can open the menu again.
		assertFalse(Brasaria_Account.isGoUserCenter_Menu);
	}

	@Test
	public void loginPageResultAndNotJson() throws Exception {
		// The login page is built and shown directly, without going through Brasaria_Account.
		Brasaria_Account_LoginWebview page = new Brasaria_Account_LoginWebview();
		page.show_webview(BackEndStandIn.BASE + "/account/index.html");
		BridgeWebView.Bridge bridge = (BridgeWebView.Bridge) shadowOf(page.mWebView).getJavascriptInterface("BrasariaBridge");
		// The payload is encoded with WebViewDataEnCode; its user id and name reappear unchanged
		// in the login report.
		bridge.send("invokeSdkLoginFinished", Brasaria_Statics.WebViewDataEnCode(
				"{\"userId\":\"777\",\"userName\":\"web777\",\"loginType\":\"commonLogin\",\"password\":\"p\"}"), "1");
		assertTrue(await("login:").matches("login:result=1,tokenId=\\w+,userId=777,userName=web777"));
		// A successful result closes the page.
		assertFalse(page.isShowing());
		// A payload that is not JSON ends in a failed login with code -6, not an exception.
		bridge.send("invokeSdkLoginFinished", Brasaria_Statics.WebViewDataEnCode("<html>busy</html>"), "2");
		assertEquals("login:result=0,code=-6", await("login:"));
	}

	/**
	 * Looks up the id by resource name; a null dialog means searching the game activity's decor
	 * view, where the float window and the welcome frame are attached.
	 */
	private View view(Dialog dialog, String idName) {
		int id = Brasaria_GetResId.GetId(game, idName, "id");
		return dialog == null ? game.getWindow().getDecorView().findViewById(id) : dialog.findViewById(id);
	}

	/**
	 * Up to 500 rounds of idling and 20 ms sleeps, about ten seconds, then one last check, so a
	 * timeout fails the test.
	 */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}
}
