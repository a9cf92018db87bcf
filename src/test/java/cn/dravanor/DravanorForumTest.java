/*
 * Robolectric tests that call MainActivity.ShowDravaNor the way the game does, then inspect the
 * DravanorShowWebActivity it starts and that activity's WebView through shadows. openForum is the
 * shared path for most tests: launch the game, wait for init, set an account, log in, wait for the
 * login reply, ask for the forum, then build the activity from the captured intent, with the
 * default network optionally switched off first. The JavaScript bridge registered as
 * "BFGameJSPostObj" is called directly with JSON messages. Its answers are read back from the last
 * URL the WebView loaded. tearDown clears the account that openForum sets.
 */
package cn.dravanor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brasaria.gamesdk.MainActivity;
import com.gsc.pub.GSCPubCommon;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dravanor.activity.DravanorShowWebActivity;
import cn.dravanor.activity.R;

import java.util.ArrayList;
import java.util.List;

import static brasaria.example.GameHostExample.await;
import static brasaria.example.GameHostExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity.ShowDravaNor: the bilibili forum page, before and after a login, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class DravanorForumTest {

	/**
	 * Runs after every test, including failed ones, so the account set in openForum does not carry
	 * into the next test.
	 */
	@After
	public void tearDown() {
		GSCPubCommon.setStandInAccount(null, null);
	}

	/**
	 * No account is set here, so the request must be refused with the toast and must open no page.
	 */
	@Test
	public void forumBeforeALoginShowsTheToast() throws Exception {
		MainActivity game = launch();
		// The request is made only after the "init:" message arrives, so the refusal comes from
		// the missing login and not from an unfinished init.
		await("init:");
		game.ShowDravaNor("2001", "forumsecret");
		assertEquals("参数不能有空值", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity takes the next intent from the queue of started intents, so null
		// means ShowDravaNor started no activity at all.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/**
	 * Bridge messages are sent in a fixed order. The openPage checks rely on the child intent
	 * being taken at 78 before the foreign URL is tried, and the closePage check comes last
	 * because it finishes the page.
	 */
	@Test
	public void forumAfterALoginOpensAndAnswersThePage() throws Exception {
		DravanorShowWebActivity page = openForum(true);
		assertTrue(((FrameLayout) page.findViewById(R.id.webview_frame)).getChildAt(0) == page.webView);
		assertNotNull(((ImageView) page.findViewById(R.id.close_native)).getDrawable());
		assertEquals(View.VISIBLE, page.findViewById(R.id.close_native_rel).getVisibility());
		// The page URL ends with the game id "2001" that openForum passed to ShowDravaNor.
		assertEquals("https://dravanor.bilibili.com/h5/game/2001", shadowOf(page.webView).getLastLoadedUrl());

		// Robolectric's ShadowWebView keeps the objects added with addJavascriptInterface by name,
		// so the bridge can be called without running any page script.
		DravanorShowWebActivity.JsInterface js = (DravanorShowWebActivity.JsInterface) shadowOf(page.webView)
				.getJavascriptInterface("BFGameJSPostObj");
		js.postMessage("{\"type\":\"getLoginInfo\",\"callback\":\"onLogin\"}");
		// The reply arrives as a loaded javascript: URL that calls the named callback with the
		// JSON quoted as a string, so the last loaded URL holds it.
		String call = shadowOf(page.webView).getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:onLogin('{") && call.endsWith("}')"));
		// The substring runs from the first '{' and drops the two closing characters "')", so
		// "javascript:onLogin('{...}')" becomes "{...}".
		JSONObject login = new JSONObject(call.substring(call.indexOf('{'), call.length() - 2));
		assertEquals("1001", login.getString("uid"));
		assertEquals(page.token, login.getString("token"));
		// Only the shape of the key is checked: 32 lowercase hex characters.
		assertTrue(login.getString("bf_accessKey").matches("[0-9a-f]{32}"));

		// A child page keeps the login and the forum's secret for its own getLoginInfo.
		js.postMessage("{\"type\":\"openPage\",\"url\":\"https://dravanor.bilibili.com/h5/game/2001/t/5\"}");
		Intent child = shadowOf(page).getNextStartedActivity();
		assertTrue(child.getBooleanExtra("isOpenPage", false));
		assertEquals("1001", child.getStringExtra("uid"));
		assertEquals("forumsecret", child.getStringExtra("secret"));
		// Only pages of the forum's own host are opened.
		js.postMessage("{\"type\":\"openPage\",\"url\":\"https://example.org/x\"}");
		// The child intent was already taken at 78, so null here shows that the foreign URL
		// started nothing.
		assertNull(shadowOf(page).getNextStartedActivity());

		// A page of another host shown in the WebView gets no login.
		page.webView.loadUrl("https://example.org/");
		// The same request that was answered with login data at 68 now gets an empty string in the
		// callback.
		js.postMessage("{\"type\":\"getLoginInfo\",\"callback\":\"onLogin\"}");
		assertEquals("javascript:onLogin('')", shadowOf(page.webView).getLastLoadedUrl());

		js.postMessage("{\"type\":\"isReady\"}");
		// isReady hides the native close bar, which was visible while the page loaded (see 63).
		assertEquals(View.GONE, page.close_native_rel.getVisibility());

		// Closing does not open a page of another host in its place.
		js.postMessage("{\"type\":\"closePage\",\"newUrl\":\"https://example.org/y\"}");
		assertNull(shadowOf(page).getNextStartedActivity());
		// The page finishes even though it opens no replacement.
		assertTrue(page.isFinishing());
	}

	/**
	 * The chooser callback must be answered exactly once, with null, when storage is denied, so
	 * the WebView is not left waiting for a file.
	 */
	@Test
	public void forumFileChooserIsAnsweredWhenStorageIsDenied() throws Exception {
		DravanorShowWebActivity page = openForum(true);
		List<Uri[]> answers = new ArrayList<>();
		// answers::add serves as the ValueCallback<Uri[]>, and the chooser parameters are null.
		shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, answers::add, null);
		// Both storage permissions are reported as denied, under request code 123.
		page.onRequestPermissionsResult(123,
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals(1, answers.size());
		assertNull(answers.get(0));
	}

	@Test
	public void forumOfflineShowsTheAssetPage() throws Exception {
		DravanorShowWebActivity page = openForum(false);
		assertEquals("file:///android_asset/error/index.html", shadowOf(page.webView).getLastLoadedUrl());
		assertEquals(View.GONE, page.close_native_rel.getVisibility());
		// open throws if the asset is not packaged, which fails the test. close releases the
		// stream.
		page.getAssets().open("error/index.html").close();
	}

	/**
	 * Returns the forum activity created and resumed from the intent that ShowDravaNor started
	 * after a successful login.
	 */
	private static DravanorShowWebActivity openForum(boolean online) throws Exception {
		MainActivity game = launch();
		await("init:");
		// The account is set before Login, so the login succeeds with uid 1001, which getLoginInfo
		// later echoes.
		GSCPubCommon.setStandInAccount("1001", "player1001");
		game.Login();
		await("login:");
		game.ShowDravaNor("2001", "forumsecret");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(DravanorShowWebActivity.class.getName(), intent.getComponent().getClassName());
		// The network is switched off only after the intent is captured and before the activity is
		// built, so the forum activity's setup is what sees no active network.
		if (!online) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		}
		return Robolectric.buildActivity(DravanorShowWebActivity.class, intent).setup().get();
	}
}
