/*
 * Stand-in for a listener of the bilibili game SDK (sign-in, billing), with only the members called.
 */
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
	void onSuccess(String outTradeNo, String bsTradeNo);

	void onFailed(String outTradeNo, BSGameSdkError error);

	void onError(String outTradeNo, BSGameSdkError error);
}
