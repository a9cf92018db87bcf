/*
 * Robolectric tests of notices, web pages, the service code, customer service and analytics
 * events, called through MainActivity and Brasaria_ActivityNotice. Notices and replies are added
 * through BackEnd_Notices before or after launch. Results reach the dialogs and listeners
 * asynchronously, so the helpers poll the main looper: until waits for a condition, shownPage
 * waits for the web view dialog and reads its WebView's URL, and find searches a view tree. The
 * class has no tearDown, so customerServiceReplies restores the back end and account itself.
 */
package com.brasaria.gamesdk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.gsc.pub.GSCPubCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackEndStandIn;
import backend.BackEnd_Notices;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.activitynotice.Brasaria_ActivityNotice_Webview;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import static brasaria.example.GameHostExample.await;
import static brasaria.example.GameHostExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, web pages, service code, customer service and analytics events, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {

	@Test
	public void noticeOfTheInitDataIsShown() throws Exception {
		// The notice is added before launch so that it is part of the init data. addNotice returns
		// the page URL that the dialog's WebView must load.
		String page = BackEnd_Notices.addNotice("Maintenance", "Servers restart at 6:00.");
		MainActivity game = launch();
		await("init:");
		assertTrue(game.HasNotice());
		game.ShowNotice();
		assertEquals(page, shownPage());
	}

	@Test
	public void specificPageClosesFromItsButtonAndServiceCode() throws Exception {
		MainActivity game = launch();
		await("init:");
		game.OpenSpecificWebView(BackEndStandIn.BASE + "/event.html");
		assertEquals(BackEndStandIn.BASE + "/event.html", shownPage());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first Button in the dialog's view tree is the close button, and clicking it
		// dismisses the dialog.
		find(dialog.getWindow().getDecorView(), Button.class).performClick();
		assertFalse(dialog.isShowing());
		game.SetGameResVer("2.3.1");
		// The service code is asserted after SetGameResVer and ends with "_2.3.1".
		assertEquals("1001034111_2.3.1", game.GetServiceCode());
	}

	@Test
	public void customerServiceReplies() throws Exception {
		MainActivity game = launch();
		await("init:");
		GSCPubCommon.setStandInAccount("3003", "player3003");
		game.Login();
		await("login:");
		game.GetServiceQuestion();
		assertEquals("service:code=1", await("service:"));
		// The reply is addressed to user 03413003, which is 0341 followed by uid 3003. That is the
		// id the logged-in player has here, and it turns the next answer from code=1 into code=0.
		BackEnd_Notices.addReply("03413003", "Your gems have arrived.");
		game.GetServiceQuestion();
		assertEquals("service:code=0", await("service:"));
		game.EnterServiceQuestion();
		assertTrue(shownPage().startsWith(BackEndStandIn.BASE + "/gsc/service?userId=03413003&tokenId="));
		// With the back end down, the question check answers code=-1.
		BackEndStandIn.stop();
		try {
			game.GetServiceQuestion();
			assertEquals("service:code=-1", await("service:"));
		} finally {
			BackEndStandIn.start();
			GSCPubCommon.setStandInAccount(null, null);
		}
	}

	@Test
	public void activityNoticeOnlyWhenNewerThanTheStoredOne() throws Exception {
		MainActivity game = launch();
		await("init:");
		BackEnd_Notices.addNotice("Event", "Double drops this weekend.");
		assertEquals("new", isNotice(game));
		// A second check reports none because the notice already reported is stored. A newer
		// notice (453) is reported as new again.
		assertEquals("none", isNotice(game));
		String page = BackEnd_Notices.addNotice("Event 2", "Guild war on Friday.");
		assertEquals("new", isNotice(game));
		Brasaria_ActivityNotice.getInstance().Brasaria_OpenNoticeWebView(game);
		// Opening first shows a loading dialog. It must be dismissed once the web view dialog
		// replaces it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_ActivityNotice_Webview);
		assertEquals(page, shownPage());
		assertFalse(loading.isShowing());
	}

	@Test
	public void analyticsEventsReachTheSdk() throws Exception {
		MainActivity game = launch();
		await("init:");
		// The events list is cleared so only this test's events are counted.
		ThinkingAnalyticsSDK.events.clear();
		game.BrasariaEventLogin("u42");
		// Only well-formed pairs are kept: "lv=5" stays, while "x=a=b" (two '=') and "y" (none)
		// are dropped, giving {"lv":"5"}.
		game.BrasariaEventTrack("level_up", "lv=5,x=a=b,y");
		game.BrasariaEventStart("battle");
		game.BrasariaEventLogout();
		game.BrasariaEventEnd("battle", "win=1");
		// Login, Start and Logout record no events. Only the track call and the timed end call do.
		assertEquals(2, ThinkingAnalyticsSDK.events.size());
		JSONObject levelUp = ThinkingAnalyticsSDK.events.get(0);
		assertEquals("level_up", levelUp.getString("#event_name"));
		assertEquals("u42", levelUp.getString("#account_id"));
		assertEquals("{\"lv\":\"5\"}", levelUp.getJSONObject("properties").toString());
		JSONObject battle = ThinkingAnalyticsSDK.events.get(1);
		// The battle event ends after BrasariaEventLogout, so it carries no account id. The start
		// at 470 gives it a duration property.
		assertFalse(battle.has("#account_id"));
		assertEquals("1", battle.getJSONObject("properties").getString("win"));
		assertTrue(battle.getJSONObject("properties").has("#duration"));
	}

	private static String isNotice(MainActivity game) throws Exception {
		// A one-element array lets the anonymous listener store its answer, which a local String
		// could not.
		final String[] answer = new String[1];
		Brasaria_ActivityNotice.getInstance().Brasaria_isNotice(game, new Brasaria_ActivityNotice.ActivityNoticeListener() {
			public void Brasaria_ExistNewNotice() {
				answer[0] = "new";
			}

			public void Brasaria_NoNewNotice() {
				answer[0] = "none";
			}
		});
		// Waits until one of the two listener methods has been called.
		until(() -> answer[0] != null);
		return answer[0];
	}

	/** The page in the SDK's web view dialog that is showing. */
	private static String shownPage() throws Exception {
		// Waits until the latest dialog is the SDK's web view dialog, not a loading dialog.
		until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_ActivityNotice_Webview);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	private static void until(BooleanSupplier condition) throws Exception {
		// At most 500 rounds of idling plus a 20 ms sleep, so at least 10 seconds pass before
		// giving up.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep lets work on other threads make progress between idles of the main looper.
			Thread.sleep(20);
		}
		// Checks once more, so the test fails here if the condition never became true.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * A depth-first, pre-order search that checks the view itself before its children. It returns
	 * the first view of the given type, or null if none is found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
