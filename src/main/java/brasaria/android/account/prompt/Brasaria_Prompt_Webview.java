/*
 * Decides whether a notice should be shown, reading the notice address from the init data held by
 * Brasaria_Entry_Model.
 */
package brasaria.android.account.prompt;

import brasaria.android.info.Brasaria_NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The notice that the back end's init names (its page), which Brasaria_Entry.showNotice shows.
 */
public class Brasaria_Prompt_Webview {

	/** True when the init data names a notice page; false before init. */
	public static boolean CheckOpenPrompt() {
		Brasaria_NetInitData data = Brasaria_Entry_Model.getInstance().netInitData;
		if (data == null) {
			Logs.i("info", "CheckOpenPrompt netInitData is null");
			return false;
		}
		Logs.i("info", "CheckOpenPrompt noticeUrl = " + data.getNoticeUrl());
		// An address that IsNull rejects means there is no notice.
		return !Brasaria_Statics.IsNull(data.getNoticeUrl());
	}
}
