/*
 * Answers a web page's bridge request for a device id once a network lookup finishes, always
 * replying with an encoded JSON object holding a deviceId key. On success the id is also stored on
 * the owning webview's UserRandomDeviceId before the reply is sent.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.CallBackFunction;

class DeviceIdNetCallback implements Brasaria_Account_Net.Account_Net_callback {
    final Brasaria_Account_Webview webview;
    private final CallBackFunction function;

    DeviceIdNetCallback(Brasaria_Account_Webview webview, CallBackFunction callback) {
        this.webview = webview;
        this.function = callback;
    }

    @Override
    public void Fail(int code, String message) {
        JSONObject obj = new JSONObject();
        try {
            // A failure still answers the page, with an empty deviceId, so the page is never left
            // without a reply; the code and message are not passed on.
            obj.put("deviceId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.function.onCallBack(Brasaria_Statics.WebViewDataEnCode(obj.toString()));
    }

    @Override
    public void Success(String deviceId, JSONObject result) {
        JSONObject data = new JSONObject();
        try {
            this.webview.UserRandomDeviceId = deviceId;
            data.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.function.onCallBack(Brasaria_Statics.WebViewDataEnCode(data.toString()));
    }
}
