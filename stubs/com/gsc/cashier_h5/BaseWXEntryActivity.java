/*
 * Stand-in for the bilibili SDK's WeChat entry activity: a plain Activity that finishes at once,
 * as there is no WeChat here to hand a result.
 */
package com.gsc.cashier_h5;

import android.app.Activity;
import android.os.Bundle;

public class BaseWXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
