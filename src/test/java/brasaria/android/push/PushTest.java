package brasaria.android.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.brasaria.gamesdk.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackEndStandIn;
import backend.BackEnd_Push;
import brasaria.android.PushServer.Brasaria_PushServer;
import brasaria.android.PushServer.Brasaria_PushServer_Data;
import brasaria.android.PushServer.Brasaria_PushServer_Guard;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.pay.Brasaria_Statics;

import static brasaria.example.GameHostExample.await;
import static brasaria.example.GameHostExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the pull on the heartbeat, its notifications and their clicks, the push-id store, the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackEnd_Push.clear();
		// Cleared so the token tests start without a stored device id and must fetch one.
		Brasaria_Statics.RandomDeviceId = null;
	}

	@After
	public void tearDown() throws Exception {
		BackEndStandIn.start();
	}

	@Test
	public void heartbeatPostsEachNewMessageOnceAndClicksReachTheirCommand() throws Exception {
		// Two messages, one of them with an empty title, and a reply interval of 300 seconds.
		BackEnd_Push.addMessage("p1", "News", "first", "2", "http://127.0.0.1:18765/news");
		BackEnd_Push.addMessage("p2", "", "second", "3", "brasaria://gift/7");
		BackEnd_Push.setPushInterval("300");
		launch();
		await("init:");
		// The alarm rescheduled after the first pull uses the returned interval in milliseconds:
		// 300 s becomes 300000 ms.
		assertEquals(300 * 1000L, heartbeat().interval);
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		assertEquals(2, posted.size());
		// a click goes to this app alone, and nothing can fill in its intent
		assertEquals(app.getPackageName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getPackage());
		assertTrue(posted.get(0).contentIntent.isImmutable());
		// A second pull sees the same two messages and posts nothing new, so the count stays at 2.
		heartbeat();
		assertEquals(2, shadowOf(notifications()).size());
		// Waits for four log entries before clicking, so the click's log is the fifth, at index 4.
		until(() -> BackEnd_Push.logs().size() == 4);

		// Sending the pending intent runs the click handling, which starts a VIEW activity on the
		// message's link.
		posted.get(0).contentIntent.send();
		Intent view = until(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18765/news", view.getDataString());
		until(() -> BackEnd_Push.logs().size() == 5);
		JSONObject click = BackEnd_Push.logs().get(4);
		assertEquals("70002 p1 first", click.getString("logId") + " " + click.getString("pushId") + " " + click.getString("msg"));
		posted.get(1).contentIntent.send();
		// The second message's link is passed through as is, even though it is not an http one.
		assertEquals("brasaria://gift/7", until(() -> shadowOf(app).getNextStartedActivity()).getDataString());
	}

	@Test
	public void replyWithoutIntervalOrMessagesKeepsTheDefaultHeartbeat() throws Exception {
		launch();
		await("init:");
		heartbeat();
		// With neither interval nor messages in the reply, the alarm keeps the default 30 minutes,
		// which is 1800000 ms.
		assertEquals(30 * 60 * 1000L, peekAlarm().interval);
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void theGuardStartsThePullServiceByItsClass() {
		// A single start command is enough for the guard to start the pull service by its explicit
		// class.
		Robolectric.buildService(Brasaria_PushServer_Guard.class).create().startCommand(0, 1);
		assertEquals(Brasaria_PushServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aMessageWithVisibilityLeavesVibrateAlone() throws Exception {
		Brasaria_PushServer_Data data = new Brasaria_PushServer_Data();
		data.praseToBaseInfo(new JSONObject("{\"pushId\":\"p1\",\"title\":\"t\",\"content\":\"c\",\"visibility\":\"1\"}"));
		// Setting visibility does not turn vibrate on; it stays 0.
		assertEquals(0, data.getVibrate());
	}

	@Test
	public void initDeletesPushIdsOlderThanADay() throws Exception {
		// Push ids are stored through the app's AUTH_PUSHID provider.
		Uri uri = Uri.parse("content://" + app.getPackageName() + ".AUTH_PUSHID/brasaria_push_id");
		long now = Brasaria_Push_Statics.getCurrentTime();
		ContentValues old = new ContentValues();
		old.put("PushId", "old");
		// Offsets are in seconds: two days back is 172800 and one hour back is 3600, one on each
		// side of a day.
		old.put("PushTime", now - 2 * 24 * 3600);
		old.put("PushData", "-");
		app.getContentResolver().insert(uri, old);
		ContentValues recent = new ContentValues(old);
		recent.put("PushId", "recent");
		recent.put("PushTime", now - 3600);
		app.getContentResolver().insert(uri, recent);
		launch();
		await("init:");
		// Deletion runs after init on another path, so the query repeats until exactly one id is
		// left; returning null keeps the poll going.
		assertEquals("[recent]", until(() -> {
			Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(uri, 0), null, null, null, null);
			List<String> ids = new ArrayList<String>();
			while (c.moveToNext()) {
				ids.add(c.getString(c.getColumnIndex("PushId")));
			}
			c.close();
			app.getContentResolver().query(ContentUris.withAppendedId(uri, 1), null, null, null, null);
			return ids.size() == 1 ? ids.toString() : null;
		}));
	}

	@Test
	public void pushTokenIsTheOpidAndTheStoredDeviceIdInBase64() throws Exception {
		MainActivity game = launch();
		await("init:");
		String first = token(game);
		String id = Brasaria_Statics.RandomDeviceId;
		// The token is the Base64 of 2001 followed by the stored device id, wrapped in JSON under
		// the key pushtoken.
		assertEquals("ok {\"pushtoken\":\"" + Base64.getEncoder().encodeToString(("2001" + id).getBytes()) + "\"}", first);
		// Once stored, the device id is not asked for again.
		BackEndStandIn.stop();
		// The same token comes back with the back end stopped, so it is built from the stored id
		// alone.
		assertEquals(first, token(game));
	}

	@Test
	public void pushTokenFailsWhenTheBackEndDoes() throws Exception {
		MainActivity game = launch();
		await("init:");
		BackEndStandIn.stop();
		// With no stored id and no back end, the callback fails with an empty message and nothing
		// is stored.
		assertEquals("fail ", token(game));
		assertNull(Brasaria_Statics.RandomDeviceId);
	}

	private String token(MainActivity game) throws Exception {
		// Array holder so the anonymous callback can write its answer; until polls it until either
		// callback has written.
		final String[] result = new String[1];
		Ourplam_Push_Entry.getInstance(game).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
			@Override
			public void Success(String json) {
				result[0] = "ok " + json;
			}

			@Override
			public void Fail(String msg) {
				result[0] = "fail " + msg;
			}
		});
		return until(() -> result[0]);
	}

	/** Fires the scheduled heartbeat and returns the alarm that handling its pull schedules. */
	private ScheduledAlarm heartbeat() throws Exception {
		// getNextScheduledAlarm removes the alarm from the shadow's list, so peekAlarm returns
		// non-null only after the pull has scheduled a new one.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		return until(this::peekAlarm);
	}

	private ScheduledAlarm peekAlarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the main looper until the value is there (not null, not false). */
	private static <T> T until(Callable<T> value) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.call();
			// Boolean results count only when true, so a condition can be polled the same way as a
			// value.
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
