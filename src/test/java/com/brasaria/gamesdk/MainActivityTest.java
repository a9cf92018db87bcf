/*
 * Robolectric tests of init, the lifecycle, login, logout and exit, as the game calls them on
 * MainActivity. Most tests use launch() and wait for "init:". Tests that need the lifecycle
 * controller, or a back end that is down, call device() and build MainActivity directly. tearDown
 * clears the account and restarts the back end after tests that stopped it.
 */
package com.brasaria.gamesdk;

import android.os.Looper;
import android.view.KeyEvent;

import com.gsc.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackEndStandIn;
import brasaria.android.pay.Brasaria_Entry_Model;

import static brasaria.example.GameHostExample.await;
import static brasaria.example.GameHostExample.device;
import static brasaria.example.GameHostExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init, the lifecycle, login, logout and exit, from MainActivity as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() throws Exception {
		GSCPubCommon.setStandInAccount(null, null);
		// start returns at once while the server is running, so it only takes effect after a test
		// called stop.
		BackEndStandIn.start();
	}

	@Test
	public void initThroughTheLauncher() throws Exception {
		launch();
		assertEquals("init:result=1", await("init:"));
		assertTrue(GSCPubCommon.getInstance().calls.contains("init"));
	}

	@Test
	public void initWithTheBackEndDown() throws Exception {
		// The back end is stopped before the activity is built, so init's request fails and init
		// reports code -2.
		BackEndStandIn.stop();
		device();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("init:result=0,code=-2", await("init:"));
	}

	@Test
	public void lifecycleReachesTheChannelAndDestroyRuns() throws Exception {
		device();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		await("init:");
		GSCPubCommon.getInstance().calls.clear();
		// After setup the activity is resumed. The transitions below must produce exactly these
		// four calls in this order, so any extra or reordered channel call fails the test.
		controller.pause().resume().pause().stop().destroy();
		assertEquals("[appOnline, appOffline, stopHeart, appDestroy]", GSCPubCommon.getInstance().calls.toString());
	}

	@Test
	public void loginAndLogout() throws Exception {
		MainActivity game = launch();
		await("init:");
		GSCPubCommon.setStandInAccount("2002", "player2002");
		game.Login();
		// tokenId may be any word characters. The user id is expected to be 0341 followed by the
		// uid 2002, and the name to be bili_ followed by the uid.
		assertTrue(await("login:").matches("login:result=1,tokenId=\\w+,userId=03412002,userName=bili_2002"));
		game.Logout();
		assertEquals("logout:result=1", await("logout:"));
		game.Logout();
		// A second Logout with no one logged in fails with code 10.
		assertEquals("logout:result=0,code=10", await("logout:"));
	}

	@Test
	public void loginFailures() throws Exception {
		MainActivity game = launch();
		await("init:");
		game.Login();
		// With no account set, Login fails with the same code 10 as a logout while logged out.
		assertEquals("login:result=0,code=10", await("login:"));
		// The back end refuses a channel login without a uid.
		GSCPubCommon.setStandInAccount("", "nobody");
		game.Login();
		assertEquals("login:result=0,code=21", await("login:"));
	}

	@Test
	public void accountInvalidLogsOut() throws Exception {
		launch();
		await("init:");
		GSCPubCommon.getInstance().standInAccountInvalid();
		// The invalidation alone must make the game report a successful logout, with no Logout
		// call from the game.
		assertEquals("logout:result=1", await("logout:"));
	}

	@Test
	public void exitFinishesTheGame() throws Exception {
		MainActivity game = launch();
		await("init:");
		game.ExitGame(false);
		// Idling the main looper runs the work queued by ExitGame before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("init:");
		// true means the Back key was consumed.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		// A new process whose init failed has no channel: Back exits at once.
		Brasaria_Entry_Model.getInstance().mCharging = null;
		BackEndStandIn.stop();
		MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("init:result=0,code=-2", await("init:"));
		assertTrue(failed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(failed.isFinishing());
	}
}
