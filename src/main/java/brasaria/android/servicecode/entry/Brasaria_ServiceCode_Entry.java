package brasaria.android.servicecode.entry;

import android.app.Activity;

// TODO(issue 6): written by the service-code job
public class Brasaria_ServiceCode_Entry {
	public static Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		throw new UnsupportedOperationException("issue 6");
	}

	public String Brasaria_getServiceCode(String gameResVer) {
		throw new UnsupportedOperationException("issue 6");
	}
}
