/*
 * Stand-in for a listener of the bilibili game SDK (sign-in, billing), with only the members called.
 */
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
	void onSuccess();

	void onFailed();
}
