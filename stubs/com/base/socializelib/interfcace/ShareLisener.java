/*
 * Stand-in for the bilibili share library's result listener.
 */
package com.base.socializelib.interfcace;

public interface ShareLisener {
	void onSuccess(String platform, int code);

	void onFailure(String platform, int code, String msg);

	void onCancel(String platform, int code);
}
