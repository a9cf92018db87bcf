/*
 * Holds the SDK's session data in one lazily created object reached through getInstance, with the
 * game's activity kept in a separate static field; only userInfo starts non-null, and the other
 * fields stay null until something assigns them.
 */
package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.info.Brasaria_ChargeInfo;
import brasaria.android.info.Brasaria_LocalInitData;
import brasaria.android.info.Brasaria_NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.GameInfo;

/**
 * What the SDK holds while the game runs: the game's activity, the init data, the user, the game
 * and order in hand, and the channel adapter.
 */
public class Brasaria_Entry_Model {
	/**
	 * Static rather than on the instance, so it is set apart from getInstance and shared by every
	 * caller, including code that only needs a Context.
	 */
	public static Activity mActivity;
	private static Brasaria_Entry_Model INSTANCE;

	public Brasaria_NetInitData netInitData;
	public Brasaria_LocalInitData localInitData;
	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
	public GameInfo mGameInfo;
	public Brasaria_ChargeInfo mChargeInfo;
	public Brasaria_Base_Charging mCharging;

	/**
	 * Synchronized so that two threads calling first at the same moment cannot each create an
	 * instance and end up with different state.
	 */
	public static synchronized Brasaria_Entry_Model getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_Entry_Model();
		}
		return INSTANCE;
	}
}
