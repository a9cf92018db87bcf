/*
 * Stand-in for the QQ SDK (Tencent Open SDK): the listener of its requests.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
