/*
 * Runs the protocol prompt activity under Robolectric and checks where each path leads. Confirming
 * stores "showed" and starts MainActivity, or starts the logo screen first when the meta-data asks
 * for it. Cancelling starts nothing. A stored flag or a meta-data opt-out skips the prompt. The
 * title links fetch the texts and then show them. A newer agreement version on the back end brings
 * the prompt back. Helpers start a fresh activity, read the latest popup, and change the package
 * meta-data that the activity reads when it starts.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasaria.fnmzl.bilibili.R;
import com.brasaria.gamesdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackEnd_Agreement;
import backend.BackEndStandIn;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.example.GameHostExample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_Prompt_Protocol_ActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Brasaria_Prompt_Protocol_Activity start() {
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the started activities are the application's: forget those of earlier starts
		}
		Brasaria_Prompt_Protocol_Activity a = Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class).setup().get();
		// Idling runs the work posted during setup, so the popup is already showing when start
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private PopupWindow popup() {
		// Returns whichever popup was shown last in the application, so after a title click it is
		// the text popup, not the prompt.
		return shadowOf(app).getLatestPopupWindow();
	}

	private void click(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	private static String next(Activity a) {
		// Each read consumes one started intent, so a second call returns the following start, or
		// null.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private Bundle meta() {
		// Changing this bundle in place makes the next start of the activity read the new value.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	@Test
	public void confirmSavesShowedAndStartsTheGame() {
		Brasaria_Prompt_Protocol_Activity a = start();
		assertTrue(popup().isShowing());
		CharSequence tip = ((TextView) popup().getContentView().findViewById(R.id.brasaria_tip_msg)).getText();
		// Offsets 113 to 119 and 120 to 126 hold the two bracketed titles. The clickable-span test
		// relies on the same ranges.
		assertEquals("《用户协议》", tip.subSequence(113, 119).toString());
		assertEquals("《隐私政策》", tip.subSequence(120, 126).toString());
		click(R.id.brasaria_tip_confirm_btn);
		assertEquals("showed", Brasaria_Prompt_Protocol_Activity.getProtocolFlag(a));
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void logoFlagStartsTheLogoScreenThenTheGame() {
		// A logo flag of 1 places the logo screen between the prompt and the game.
		meta().putInt("ourplam_logo_flag", 1);
		Brasaria_Prompt_Protocol_Activity a = start();
		click(R.id.brasaria_tip_confirm_btn);
		Intent logoIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(Brasaria_LogoScreen_Activity.class.getName(), logoIntent.getComponent().getClassName());
		Brasaria_LogoScreen_Activity logo = Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class, logoIntent).setup().get();
		// The logo screen starts nothing until LOGO_TIME of main-looper time has passed.
		assertNull(next(logo));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Brasaria_LogoScreen_Activity.LOGO_TIME));
		assertEquals(MainActivity.class.getName(), next(logo));
		assertTrue(logo.isFinishing());
	}

	@Test
	public void cancelFinishesAndTheScreenIsSkippedWhenShowedOrNotNeeded() {
		Brasaria_Entry_Model.getInstance().netInitData = null; // no game has run in this process
		Brasaria_Prompt_Protocol_Activity a = start();
		click(R.id.brasaria_tip_cancel_btn);
		assertTrue(a.isFinishing());
		assertNull(next(a));
		// Cancelling stores no flag, so the read gives the empty string.
		assertEquals("", Brasaria_Prompt_Protocol_Activity.getProtocolFlag(a));

		// A stored "showed" flag skips the prompt and goes straight to the game.
		Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(app, "showed");
		a = start();
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());

		Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(app, "");
		// With the flag cleared, brasaria_need_protocol set to "no" also skips the prompt.
		meta().putString("brasaria_need_protocol", "no");
		a = start();
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());

		// a game class that is not there: nothing to start, and no crash
		meta().putString("brasaria_class_name", "com.brasaria.gamesdk.NoSuchActivity");
		a = start();
		assertNull(next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aTitleClickFetchesTheTextsOnceThenShowsThem() throws Exception {
		// Starts the local back end and clears both cached texts, so the first title click must
		// fetch them.
		BackEndStandIn.start();
		Brasaria_Statics.User_text = null;
		Brasaria_Statics.Protocol_text = null;
		start();
		PopupWindow protocol = popup();
		TextView tip = (TextView) protocol.getContentView().findViewById(R.id.brasaria_tip_msg);
		Spanned text = (Spanned) tip.getText();
		// Clicks the span over the first title, which starts the fetch off the main thread.
		text.getSpans(113, 119, ClickableSpan.class)[0].onClick(tip);
		// Polls up to 250 times 20 ms, about 5 s, idling the main looper each time so the posted
		// result can run, until a new popup replaces the prompt.
		for (int i = 0; i < 250 && popup() == protocol; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The shown text is exactly the one the fetch cached in User_text.
		assertEquals(Brasaria_Statics.User_text, shownText());
		assertTrue(shownText().startsWith("用户协议"));
		// fetched: the privacy policy shows at once
		text.getSpans(120, 126, ClickableSpan.class)[0].onClick(tip);
		assertTrue(shownText().startsWith("隐私政策"));
	}

	private String shownText() {
		return ((TextView) popup().getContentView().findViewById(R.id.brasaria_tip_msg)).getText().toString();
	}

	@Test
	public void aNewerVersionOnTheBackEndShowsTheProtocolAgain() throws Exception {
		// Runs the example game host until it reports init, before the version checks below.
		GameHostExample.launch();
		GameHostExample.await("init:");
		Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(app, "showed");
		assertEquals(MainActivity.class.getName(), next(start()));
		// With the flag set the prompt goes straight to the game. The stored version is then
		// polled until it is no longer "-1".
		String first = waitFor(() -> Brasaria_Prompt_Protocol_Activity.getProtocolVersion(app), v -> !"-1".equals(v));

		// publish returns the new version number, which the next assertions expect to be stored.
		int newer = BackEnd_Agreement.publish("用户协议（新版）", "隐私政策（新版）：新增说明。");
		start();
		// A start after the publish turns the flag to "needshow" and stores the newer version.
		waitFor(() -> Brasaria_Prompt_Protocol_Activity.getProtocolFlag(app), "needshow"::equals);
		assertEquals(String.valueOf(newer), Brasaria_Prompt_Protocol_Activity.getProtocolVersion(app));
		assertNotEquals(first, String.valueOf(newer));

		// The next start shows the prompt again and starts no activity.
		Brasaria_Prompt_Protocol_Activity a = start();
		assertTrue(popup().isShowing());
		assertNull(next(a));
	}

	/**
	 * Checks the value up to 250 times, 20 ms apart, about 5 s in all. It returns the first value
	 * that passes, or fails with the last value read.
	 */
	private static String waitFor(java.util.function.Supplier<String> value, java.util.function.Predicate<String> done) throws Exception {
		for (int i = 0; i < 250; i++) {
			String v = value.get();
			if (done.test(v)) {
				return v;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("still " + value.get());
	}
}
