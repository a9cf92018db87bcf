package brasaria.android.pay;

import android.os.Looper;

import com.brasaria.gamesdk.MainActivity;
import com.gsc.pub.GSCPubCommon;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackEndStandIn;
import backend.BackEnd_Billing;

import static brasaria.example.GameHostExample.await;
import static brasaria.example.GameHostExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Game info, enabled interfaces, pay and gift codes, from MainActivity as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@After
	public void tearDown() throws Exception {
		GSCPubCommon.setStandInPaid(false);
		GSCPubCommon.setStandInAccount(null, null);
		BackEndStandIn.start();
	}

	/** The game started, the player signed in and the role entered server 7. */
	private static MainActivity signedIn(String uid) throws Exception {
		MainActivity game = launch();
		await("init:");
		GSCPubCommon.setStandInAccount(uid, "player" + uid);
		game.Login();
		await("login:");
		game.SetGameInfo("10", "Brasaria", "1.0.0", "7", "Server 7", "r" + uid, "Hero");
		return game;
	}

	private static String ssidOf(String order) {
		// The report is passed as the assertion message, so a mismatch shows it.
		assertTrue(order, order.matches("payment_order:result=1,code=0,ssid=SS\\d+,pbid=\\w+"));
		// Example: a report ending ssid=SS42,pbid=gem60 gives SS42; adding 5 skips the characters
		// of "ssid=".
		return order.substring(order.indexOf("ssid=") + 5, order.indexOf(",pbid="));
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Checks straight after each idle, so a ready value costs no sleep; after 500 rounds the
		// failure names what was awaited.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("no " + what);
	}

	/** What the billing stand-in kept last. */
	private static JSONObject last(List<JSONObject> list) {
		// Reads under the BackEnd_Billing class lock; an empty list yields an empty object, so
		// optString checks in a poll simply fail until an entry arrives.
		synchronized (BackEnd_Billing.class) {
			return list.isEmpty() ? new JSONObject() : list.get(list.size() - 1);
		}
	}

	@Test
	public void gameInfoReachesTheChannelAndInterfacesAreNamed() throws Exception {
		MainActivity game = signedIn("3001");
		// SetGameInfo reaches the channel as a notifyZone call carrying the role id.
		assertTrue(GSCPubCommon.getInstance().calls.contains("notifyZone 9012 r3001"));
		assertEquals("Login,Pay,ExitGame,Logout", game.GetEnableInterface());
		try {
			// A gameId that is not a number throws NumberFormatException to the caller.
			game.SetGameInfo("ten", "Brasaria", "1.0.0", "7", "Server 7", "r3001", "Hero");
			fail("a gameId that is not a number is refused");
		} catch (NumberFormatException e) {
			// as MainActivity says
		}
	}

	@Test
	public void payUnpaidOrRefused() throws Exception {
		MainActivity game = signedIn("3002");
		game.Pay("CNY", "gem60", "600.50", "Gems", "ext", "60 gems", "", "", "", "60");
		String ssid = ssidOf(await("payment_order:"));
		assertEquals("payment:result=0,code=-4,ssid=" + ssid + ",pbid=gem60", await("payment:"));
		// The role's request was logged on the back end.
		waitFor("order log", () -> "03413002".equals(last(BackEnd_Billing.logs).optString("userId")));
		assertEquals("role_fee_request", last(BackEnd_Billing.logs).getString("logName"));
		JSONObject params = last(BackEnd_Billing.logs).getJSONObject("params");
		// The item name joins amount and name; the price 600.50 is logged as the whole amount 600.
		assertEquals("60Gems", params.getString("itemName"));
		assertEquals(600, params.getInt("currencyAmount"));
		// The billing refuses an order without a price; it never reaches the order log, and no thread dies.
		game.Pay("CNY", "gem60", "abc", "Gems", "ext", "60 gems", "", "", "", "60");
		// No order report comes first, and the ssid in the payment report is empty.
		assertEquals("payment:result=0,code=1002,ssid=,pbid=gem60", await("payment:"));
		// list() returns null when the crash folder does not exist, showing that no crash report
		// was written.
		assertNull(new File(game.getFilesDir(), "brasaria_crash").list());
	}

	@Test
	public void paidOrderIsReportedOrKeptAndResent() throws Exception {
		MainActivity game = signedIn("3003");
		GSCPubCommon.setStandInPaid(true);
		game.Pay("CNY", "gem60", "600", "Gems", "", "60 gems", "", "", "", "60");
		String ssid = ssidOf(await("payment_order:"));
		assertEquals("payment:result=1,code=0,ssid=" + ssid + ",pbid=gem60", await("payment:"));
		// The paid order was reported to billing under its ssid.
		assertEquals(ssid, last(BackEnd_Billing.reports).getString("sdkOrderId"));

		// The next order comes back, then the back end cannot be reached when it is paid.
		game.Pay("CNY", "gem300", "3000", "Gems", "", "300 gems", "", "", "", "300");
		// Sleeps until the main looper has pending work, at most about five seconds, so the back
		// end stops only once this order is under way.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		BackEndStandIn.stop();
		String kept = ssidOf(await("payment_order:"));
		// The game still hears of a paid order, but billing's last report is still the first
		// order, so this one is kept.
		assertEquals("payment:result=1,code=0,ssid=" + kept + ",pbid=gem300", await("payment:"));
		assertEquals(ssid, last(BackEnd_Billing.reports).getString("sdkOrderId"));

		// When the role enters again, the kept order is reported and the game hears of it.
		BackEndStandIn.start();
		// Logs are switched on before re-entering so the resend toast is shown and can be waited
		// for.
		game.SetLogs(true);
		game.SetGameInfo("10", "Brasaria", "1.0.0", "7", "Server 7", "r3003", "Hero");
		waitFor("resent order", () -> ShadowToast.showedToast("补单成功 ssid= " + kept + "  pbid= gem300"));
		assertEquals(kept, last(BackEnd_Billing.reports).getString("sdkOrderId"));
		assertEquals("03413003", last(BackEnd_Billing.reports).getString("userId"));
	}

	@Test
	public void giftCodeIsExchangedOnce() throws Exception {
		BackEnd_Billing.addGiftCode("WELCOME7", "pkg_welcome");
		MainActivity game = signedIn("3004");
		game.GiftExchange("WELCOME7", "", "r3004");
		// extendParams echoes the role id given as the third argument.
		assertEquals("gift_exchange:result=1,packageId=pkg_welcome,extendParams=r3004", await("gift_exchange:"));
		game.GiftExchange("WELCOME7", "", "r3004");
		// The same code exchanged a second time fails with 1102.
		assertEquals("gift_exchange:result=0,code=1102", await("gift_exchange:"));
		game.GiftExchange(" ", "", "r3004");
		// A blank code is refused with -1.
		assertEquals("gift_exchange:result=0,code=-1", await("gift_exchange:"));
	}
}
