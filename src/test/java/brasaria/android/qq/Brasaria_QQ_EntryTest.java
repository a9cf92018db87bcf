package brasaria.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** init, invokeQQ, getUserInfo, openBuluo and openUrl through Brasaria_QQ_Entry, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_QQ_EntryTest {
	/** What reached the game's callbacks, in order. */
	private final List<String> answers = new ArrayList<String>();
	/**
	 * One Game object serves as both the login callback and the result callback.
	 */
	private final Game game = new Game();
	private Activity activity;
	private Brasaria_QQ_Entry qq;

	@Before
	public void setUp() {
		// Tencent.calls is static; it is cleared so each test's list begins with this setUp's
		// createInstance.
		Tencent.calls.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		qq = Brasaria_QQ_Entry.getInstance(activity);
		qq.init(game);
	}

	@After
	public void tearDown() {
		Tencent.setStandInAccount(null, null);
	}

	@Test
	public void initAnswersTheLoginCallback() {
		assertEquals("[initSuccess]", answers.toString());
		// init creates the SDK instance once, with the app id shown.
		assertEquals("[createInstance 1106000001]", Tencent.calls.toString());
	}

	@Test
	public void signInThroughQQThenUserInfo() throws Exception {
		Tencent.setStandInAccount("OPENID42", "Player42");
		Bundle params = new Bundle();
		params.putString("scope", "get_user_info");
		// With the first argument 1, the login intent goes to the QQ app with the qrcode extra set
		// to true.
		qq.invokeQQ(1, params, game);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Tencent.REQUEST_LOGIN, asked.requestCode);
		assertEquals("com.tencent.mobileqq", asked.intent.getComponent().getPackageName());
		assertTrue(asked.intent.getBooleanExtra("qrcode", false));

		qq.onActivityResult(asked.requestCode, Activity.RESULT_OK, Tencent.standInQQAnswer());
		assertTrue(answers.get(1), answers.get(1).matches("success \\{.*\"openid\":\"OPENID42\".*"));
		assertTrue(answers.get(1).contains("\"access_token\":\""));

		qq.getUserInfo(game);
		assertTrue(answers.get(2), answers.get(2).startsWith("success {") && answers.get(2).contains("\"nickname\":\"Player42\""));
		// The log records request code 11101 and result -1; -1 is Activity.RESULT_OK and 11101 is
		// Tencent.REQUEST_LOGIN, as asserted above.
		assertEquals("[createInstance 1106000001, login get_user_info qrcode, onActivityResultData 11101 -1, getUserInfo OPENID42]",
				Tencent.calls.toString());
	}

	@Test
	public void qqFailuresReachTheCallback() {
		// Not signed in yet: the QQ SDK refuses the user info.
		qq.getUserInfo(game);
		// The QQ app has no account to sign in, then the player backs out of it.
		qq.invokeQQ(0, new Bundle(), game);
		qq.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, Tencent.standInQQAnswer());
		qq.invokeQQ(0, new Bundle(), game);
		// RESULT_CANCELED with no data reports CODE_CANCEL with the text cancel.
		qq.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
		assertEquals("[initSuccess, fail 100030 not signed in to QQ, fail -1 no QQ account signed in, fail "
				+ Brasaria_QQ_Callback.CODE_CANCEL + " cancel]", answers.toString());
	}

	@Test
	public void tribeAndWebPagesOpen() {
		// openBuluo starts a VIEW intent on the tribe page with bid 10001.
		qq.openBuluo();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://buluo.qq.com/mobile/barindex.html?bid=10001", page.getDataString());

		// openUrl passes the address into a VIEW intent unchanged.
		qq.openUrl("https://game.example/news?id=7");
		page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://game.example/news?id=7", page.getDataString());
	}

	/** The game's side: both callbacks write what they were told into answers. */
	private class Game implements Brasaria_QQ_LoginCallback, Brasaria_QQ_Callback {
		@Override
		public void onInitSuccess() {
			answers.add("initSuccess");
		}

		@Override
		public void onInitFail(int code, String msg) {
			answers.add("initFail " + code + " " + msg);
		}

		@Override
		public void onSuccess(String result) {
			answers.add("success " + result);
		}

		@Override
		public void onFail(int code, String msg) {
			answers.add("fail " + code + " " + msg);
		}
	}
}
