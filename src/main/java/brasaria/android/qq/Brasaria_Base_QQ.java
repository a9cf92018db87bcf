/*
 * Declares the calls that every QQ channel takes: setup and teardown, each activity lifecycle
 * event, activity results and new intents, and the QQ actions (Ourpam_InvokeQQ, the user and VIP
 * info queries, Brasaria_GetTenPayAddr, Brasaria_OpenBuluo, Brasaria_OpenUrl). None of these
 * methods returns a value, so every result has to come back through callbacks held outside the
 * channel.
 */
package brasaria.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A QQ channel. Brasaria_QQ_Channels_Manage creates the one that
 * channels.qq.Info.Brasaria_Channels_Info names and forwards the QQ calls and the activity's
 * lifecycle to it; results go to the callbacks kept in Brasaria_QQ_Entry.
 */
public abstract class Brasaria_Base_QQ {

	public abstract void Init(Activity activity);

	public abstract void Destroyed();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	/**
	 * Carries the activity's onActivityResult arguments unchanged, so the channel can read the
	 * results of screens it started.
	 */
	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void onNewIntent(Intent intent);

	public abstract void Ourpam_InvokeQQ(int loginWay, Bundle params);

	public abstract void Brasaria_GetUserInfo();

	public abstract void Brasaria_GetVipUserInfo();

	public abstract void Brasaria_GetVipUserRichInfo();

	public abstract void Brasaria_GetTenPayAddr();

	public abstract void Brasaria_OpenBuluo();

	public abstract void Brasaria_OpenUrl(String url);
}
