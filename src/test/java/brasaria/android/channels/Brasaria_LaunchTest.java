package brasaria.android.channels;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasaria.gamesdk.MainActivity;
import com.gsc.pub.GSCPubCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.channels.Info.Brasaria_Channels_Application;
import brasaria.android.channels.bi.Brasaria_Bi_Prompt_Protocol_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher and the application, as the manifest starts them. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Brasaria_Bi_Prompt_Protocol_Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start and resume; idling afterwards lets posted work, such as the
		// forward to the game, run before the assertions.
		Brasaria_Bi_Prompt_Protocol_Activity a = Robolectric.buildActivity(Brasaria_Bi_Prompt_Protocol_Activity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void theLauncherInitsTheSdkOnceThenGoesStraightToTheGame() {
		// Size before the launch, so this launch's first recorded call is at this index.
		int calls = GSCPubCommon.getInstance().calls.size();
		Brasaria_Bi_Prompt_Protocol_Activity a = launch();
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// The first child of the content view holds an image view that must have a drawable set.
		assertNotNull(((ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getDrawable());
		assertEquals("init", GSCPubCommon.getInstance().calls.get(calls));
		assertEquals("-2", Brasaria_Bi_Prompt_Protocol_Activity.getConcealProtocolContent(app));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Back is consumed while the launcher is finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		a = launch();
		// The second launch adds no init call, so the size has grown only by the first launch's
		// call.
		assertEquals(calls + 1, GSCPubCommon.getInstance().calls.size());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aGameClassThatIsNotThereStillInitsAndStartsNothing() {
		// Points the launcher at a class that does not exist, by editing the package info
		// Robolectric keeps for the app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("brasaria_class_name", "com.brasaria.gamesdk.NoSuchActivity");
		Brasaria_Bi_Prompt_Protocol_Activity a = launch();
		assertEquals("-2", Brasaria_Bi_Prompt_Protocol_Activity.getConcealProtocolContent(app));
		// Nothing is started, yet the protocol content is stored and the launcher still finishes.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theApplicationInstallsTheCrashHandlerWhichKeepsAReportAndHandsOn() throws Exception {
		// The runner creates the manifest's application, which registered itself with GSCPubCommon
		// and made the crash handler the default.
		assertTrue(app instanceof Brasaria_Channels_Application);
		assertSame(app, GSCPubCommon.application);
		assertSame(Brasaria_CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		// a handler that was there before the SDK's start gets the exception after it
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			// Attaching again makes the crash handler pick up the handler just set as the one to
			// hand on to.
			Brasaria_Channels_Application.Ourplam_attachBaseContext(app);
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crashing.start();
			// join returns after the uncaught exception has been handled on the crashing thread.
			crashing.join();
			assertEquals("boom", handedOn.get(0).getMessage());
			// Exactly one report lies under brasaria_crash, holding the exception class and
			// message.
			File[] reports = new File(app.getFilesDir(), "brasaria_crash").listFiles();
			assertEquals(1, reports.length);
			assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
		} finally {
			// Cleared in finally so the test's handler does not leak into later tests in the same
			// process.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}
}
