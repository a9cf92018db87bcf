/*
 * Drives a whole session under Robolectric. launch brings up the back end, the launcher activity
 * and the game activity that the launcher starts. run then calls the game activity's Login,
 * SetGameInfo, Pay and Logout in that order, and after each call await pumps the main looper until
 * the matching reply reaches UnityPlayer.messages. Each await removes the message it matched, so
 * two replies with the same prefix need two awaits. device must run before the activities are
 * built, because it clears old messages and sets the ANDROID_ID that the game reads.
 */
package brasaria.example;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.brasaria.gamesdk.MainActivity;
import com.gsc.pub.GSCPubCommon;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackEndStandIn;
import brasaria.android.channels.bi.Brasaria_Bi_Prompt_Protocol_Activity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a phone would, under Robolectric: the back-end stand-in, the launcher
 * activity, the game activity that it starts, then the Unity game's calls. Every message that
 * reaches the game is printed by the UnityPlayer stand-in.
 * Run: mvn -q test -Dtest=GameHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

	@Test
	public void run() throws Exception {
		MainActivity game = launch();
		await("init:");
		// The player signs in to bilibili with this account.
		GSCPubCommon.setStandInAccount("1001", "player1001");
		game.Login();
		await("login:");
		// The role enters server 7, then buys 60 gems for 6 yuan (600 fen); bilibili answers unpaid.
		game.SetGameInfo("10", "Brasaria", "1.0.0", "7", "Server 7", "r1001", "Hero");
		game.Pay("CNY", "gem60", "600", "Gems", "ext", "60 gems", "", "", "", "60");
		// Pay yields two replies: the order reply first, then the payment result, each awaited by
		// its own prefix.
		await("payment_order:");
		await("payment:");
		game.Logout();
		await("logout:");
	}

	/** The back end, the launcher activity, and the game activity that the launcher starts. */
	public static MainActivity launch() throws Exception {
		BackEndStandIn.start();
		device();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Brasaria_Bi_Prompt_Protocol_Activity launcher = Robolectric
				.buildActivity(Brasaria_Bi_Prompt_Protocol_Activity.class, main).setup().get();
		// Runs what the launcher posted to the main looper, so it has started the game activity
		// before that intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The intent the launcher passed to startActivity; the game activity is built from it, so
		// it gets exactly what the launcher sent.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** A device as the game finds it: its ANDROID_ID (Robolectric's has none until set), no message yet. */
	public static void device() {
		UnityPlayer.messages.clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/** Runs the main looper until a message starting with prefix reaches the game, and returns it. */
	public static String await(String prefix) throws Exception {
		// Gives up after 500 rounds of idle plus a 20 ms sleep, about 10 seconds; the sleep gives
		// worker threads time to finish and post their results to the main looper.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Scans the messages under the UnityPlayer.class lock.
			synchronized (UnityPlayer.class) {
				for (String m : UnityPlayer.messages) {
					// Takes the text after the first ": "; for a message without ": ", indexOf
					// gives -1, so substring(1) drops only its first character.
					String text = m.substring(m.indexOf(": ") + 2);
					if (text.startsWith(prefix)) {
						// The return follows the removal at once, so iteration never continues
						// over the changed list.
						UnityPlayer.messages.remove(m);
						return text;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + prefix + " message reached the game");
	}
}
