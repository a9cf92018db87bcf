/*
 * Checks whether the server offers an activity notice the device has not yet seen, and opens that
 * notice in a web dialog. Both entry points fetch notice data through the shared
 * Brasaria_ActivityNotice_Util singleton and act inside its listener callbacks. Brasaria_isNotice
 * compares the server's latestTime with the time stored on the device under the key activityNotice
 * and tells the caller's listener whether the notice is new. Brasaria_OpenNoticeWebView shows a
 * loading indicator, then loads the notice URL in a dialog on the UI thread.
 */
package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice {

	public interface ActivityNoticeListener {
		public void Brasaria_ExistNewNotice();

		public void Brasaria_NoNewNotice();
	}

	/**
	 * Held on the singleton and replaced by each Brasaria_isNotice call, so the callbacks report
	 * to the most recent caller's listener.
	 */
	private ActivityNoticeListener mActivityNoticeListener;

	private static Brasaria_ActivityNotice activityNotice = new Brasaria_ActivityNotice();

	private Brasaria_ActivityNotice() {

	}

	public static Brasaria_ActivityNotice getInstance() {
		return activityNotice;
	}

	public void Brasaria_isNotice(final Context mContext,
			ActivityNoticeListener mActivityNoticeListener) {
		// A null context or listener returns without any callback.
		if (mContext == null) {
			Logs.i("info", "activityNotice mContext is null!");
			return;
		}
		if (mActivityNoticeListener == null) {
			Logs.i("info", "activityNoticeListener is null!");
			return;
		}
		this.mActivityNoticeListener = mActivityNoticeListener;
		Brasaria_ActivityNotice_Util.getInstance(mContext).getData(
				new Brasaria_ActivityNotice_Util.Listener() {

					@Override
					public void ishave(JSONObject data) {
						try {
							JSONObject noticeObj = new JSONObject(data
									.getString("notice"));
							final String noticeUrl = noticeObj
									.getString("noticeUrl");
							String latestTime = noticeObj
									.getString("latestTime");
							// An empty URL or time counts as no new notice and leaves the stored
							// time unchanged.
							if (TextUtils.isEmpty(noticeUrl)
									|| TextUtils.isEmpty(latestTime)) {
								Brasaria_ActivityNotice.this.mActivityNoticeListener
										.Brasaria_NoNewNotice();
								return;
							}
							byte[] savedTime = Brasaria_Statics
									.GetDataFromPhone(mContext,
											"activityNotice");
							// Times are compared as longs: with stored 100 and server 150, the new
							// time is saved and a new notice is reported; with server 100 or less,
							// nothing is saved and no new notice is reported.
							if (savedTime != null) {
								String savedLatestTime = new String(savedTime);

								Logs.i("info", "latestTime=" + latestTime);
								Logs.i("info", "savedLatestTime=" + savedLatestTime);
								if (Long.valueOf(latestTime) > Long.valueOf(savedLatestTime)) {
									boolean saved = Brasaria_Statics
											.SaveDataToPhone(mContext,
													latestTime.getBytes(),
													"activityNotice");
									Logs.i("info", "flag=" + saved);
									Brasaria_ActivityNotice.this.mActivityNoticeListener
											.Brasaria_ExistNewNotice();
								} else {
									Brasaria_ActivityNotice.this.mActivityNoticeListener
											.Brasaria_NoNewNotice();
								}
							} else {
								// With no stored time yet, the first time seen is saved and always
								// reported as new.
								boolean saved = Brasaria_Statics
										.SaveDataToPhone(mContext,
												latestTime.getBytes(),
												"activityNotice");
								Logs.i("info", "flag=" + saved);
								Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_ExistNewNotice();
							}
						} catch (JSONException e) {
							// A missing notice, noticeUrl or latestTime key ends here as no new
							// notice.
							e.printStackTrace();
							Brasaria_ActivityNotice.this.mActivityNoticeListener
									.Brasaria_NoNewNotice();
						}
					}

					@Override
					public void isnothave(JSONObject data) {
						Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_NoNewNotice();
					}
				});

	}

	public void Brasaria_OpenNoticeWebView(final Context mContext) {
		if (mContext == null) {
			Logs.i("info", "activityNotice mContext is null!");
			return;
		}
		// Started before the fetch; every path below that ends without showing the dialog stops
		// it.
		Brasaria_Loading.show_Loading(
				mContext,
				mContext.getString(Brasaria_GetResId.GetId(mContext,
						"brasaria_tip_loading", "string")), false);
		Brasaria_ActivityNotice_Util.getInstance(mContext).getData(
				new Brasaria_ActivityNotice_Util.Listener() {

					@Override
					public void ishave(JSONObject data) {
						try {
							JSONObject noticeObj = new JSONObject(data
									.getString("notice"));
							final String noticeUrl = noticeObj
									.getString("noticeUrl");
							if (TextUtils.isEmpty(noticeUrl)) {
								Brasaria_Loading.stop_Loading();
								return;
							}
							// The context must be an Activity, since showing the dialog is posted
							// through runOnUiThread on it.
							final Brasaria_ActivityNotice_Webview	mWebView = new Brasaria_ActivityNotice_Webview(
									mContext,
									Brasaria_GetResId.GetId(mContext,
											"brasaria_LoginDialog", "style"));
							((Activity) mContext)
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
													mWebView.show_webview(noticeUrl);
											} catch (Exception e) {
												e.printStackTrace();
												Brasaria_Loading.stop_Loading();
											}
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
							Brasaria_Loading.stop_Loading();
						}
					}

					@Override
					public void isnothave(JSONObject data) {
						Brasaria_Loading.stop_Loading();
					}
				});

	}

}
