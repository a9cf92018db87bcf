/*
 * Reports account registration and login as events. Each public method puts its event key into a
 * map and passes it, with id "118" and type "sdk-act", to Brasaria_Entry's game-info log through
 * the shared entry instance.
 */
package brasaria.android.statistics;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Account events of the SDK, sent as "sdk-act" event logs to the back end.
 */
public class Brasaria_Statistics_Entry {
	private static Brasaria_Statistics_Entry INSTANCE;

	public static synchronized Brasaria_Statistics_Entry getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_Statistics_Entry();
		}
		return INSTANCE;
	}

	public void sendAccountRegister() {
		sendEvent("AccountRegister");
	}

	public void sendAccountLogin() {
		sendEvent("AccountLogin");
	}

	private void sendEvent(String eventKey) {
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		hashmap.put("eventKey", eventKey);
		// The entry is fetched with the activity held in Brasaria_Entry_Model at the moment the
		// event is sent.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", hashmap);
	}
}
