/*
 * Robolectric tests of the bilibili channel extras, called through MainActivity. Each test
 * launches the game and waits for "init:". It then calls one method and waits for the message with
 * that method's prefix. The GSCPubCommon account and share-cancel flag are set by some tests and
 * reset in tearDown. A TemporaryFolder supplies real files, or missing paths, for Share.
 */
package com.brasaria.gamesdk;

import android.app.Activity;
import android.content.ComponentName;

import com.brasaria.fnmzl.bilibili.wxapi.WXEntryActivity;
import com.brasaria.fnmzl.bilibili.wxapi.WXPayEntryActivity;
import com.gsc.pub.GSCPubCommon;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static brasaria.example.GameHostExample.await;
import static brasaria.example.GameHostExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bilibili channel's extras from MainActivity: ids, channel id, share, close account, agreements, WeChat entries. */
@RunWith(RobolectricTestRunner.class)
public class ChannelExtrasTest {
	/**
	 * A fresh folder for each test, deleted afterwards, so Share can get a file that exists or a
	 * path that was never created.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		GSCPubCommon.setStandInAccount(null, null);
		GSCPubCommon.setStandInShareCancel(false);
	}

	@Test
	public void getBIds() throws Exception {
		MainActivity game = launch();
		await("init:");
		game.GetBIds();
		// Sent raw to ListenerBiGetIDCallback: the SDK's ids from its init arguments (manifest ids less 8 chars) and the device.
		JSONObject ids = new JSONObject(await("{"));
		assertEquals("1234", ids.getString("ChannelId"));
		assertEquals("a1b2c3d4e5f60718", ids.getString("DeviceId"));
		assertEquals("5678_9012", ids.getString("AdChannelId"));
		// The channel id comes in a separate "uo_channelid:" message after the ids.
		assertEquals("uo_channelid:result=1,channelid=0341", await("uo_channelid:"));
	}

	@Test
	public void shareAnImageOrCancel() throws Exception {
		MainActivity game = launch();
		await("init:");
		String image = tmp.newFile("shot.png").getPath();
		game.Share(2, image);
		// A shared existing file gives code 200. Once the cancel flag is set, the next Share gives
		// 202.
		assertEquals("android_share:result=1,code=200", await("android_share:"));
		GSCPubCommon.setStandInShareCancel(true);
		game.Share(0, image);
		assertEquals("android_share:result=1,code=202", await("android_share:"));
	}

	@Test
	public void shareWithAMissingImageOrMalformedInput() throws Exception {
		MainActivity game = launch();
		await("init:");
		// The path is inside the temporary folder but was never created, which gives code 201.
		game.Share(3, new File(tmp.getRoot(), "gone.png").getPath());
		assertEquals("android_share:result=1,code=201", await("android_share:"));
		// Without a path the JSON lacks imagePath: the adapter's own 999.
		game.Share(1, null);
		assertEquals("android_share:result=1,code=999", await("android_share:"));
	}

	/**
	 * Closing an account works only while logged in. After Logout, the same role JSON gives
	 * result=0.
	 */
	@Test
	public void closeAccountOfTheSignedInPlayerOnly() throws Exception {
		MainActivity game = launch();
		await("init:");
		String role = "{\"roleId\":\"r7\",\"roleName\":\"Hero\",\"serverId\":\"9012\"}";
		GSCPubCommon.setStandInAccount("3003", "player3003");
		game.Login();
		await("login:");
		game.CloseAccountWithUserInfo(role);
		// The voucher is "V", the uid 3003, an underscore, then one or more digits.
		assertTrue(await("close_account:").matches("close_account:result=1,voucher_no=V3003_\\d+"));
		game.Logout();
		await("logout:");
		game.CloseAccountWithUserInfo(role);
		assertEquals("close_account:result=0", await("close_account:"));
	}

	@Test
	public void agreementsReachTheSdk() throws Exception {
		MainActivity game = launch();
		await("init:");
		// The recorded calls are cleared after init, so the list holds only the two agreement
		// calls, in the order they were made.
		GSCPubCommon.getInstance().calls.clear();
		game.ShowBIAgreementWithLicence();
		game.ShowBIAgreementWithPrivacy();
		assertEquals("[showAgreementWithLicence, showAgreementWithPrivacy]", GSCPubCommon.getInstance().calls.toString());
	}

	@Test
	public void weChatEntriesAreDeclaredAndOpen() throws Exception {
		// Each WeChat entry activity must be exported in the merged manifest, and it must already
		// be finishing once setup returns.
		for (Class<? extends Activity> entry : Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
			assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), entry), 0).exported);
			assertTrue(Robolectric.buildActivity(entry).setup().get().isFinishing());
		}
	}
}
