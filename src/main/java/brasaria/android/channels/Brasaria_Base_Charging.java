/*
 * Brasaria_Entry creates the subclass by reflection with its no-argument constructor, so every
 * adapter needs one. It calls Init on the UI thread only after the back end's init succeeded;
 * until then the lifecycle forwarders skip the adapter. For an order, Analysis_ChargrInfo receives
 * the billing's order data before Pay runs. When Exit returns false, Brasaria_Entry ends the game
 * itself.
 */
package brasaria.android.channels;

import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * A channel adapter. Brasaria_Entry creates the one that Info.Brasaria_Channels_Info names and
 * forwards the game's calls and the activity's lifecycle to it.
 */
public abstract class Brasaria_Base_Charging {

	public abstract void Init();

	public abstract boolean Pay();

	public abstract boolean Login();

	public abstract void Destroyed();

	public abstract boolean Exit();

	public abstract void SwitchAccount();

	public abstract void Goto_UserCenter();

	public abstract void logout();

	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	public abstract String GetEnableInterface();

	public abstract boolean Action_Pause();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void sendRoleInfo(int type, String serverid, String rolename, String roleid);

	public abstract String Channel_Spreads(String... data);
}
