/*
 * Builds the centered, non-focusable popup that holds the protocol tip and the confirm and cancel
 * buttons; the buttons run the listeners supplied by the caller. Two clickable ranges in the tip
 * open the user or privacy agreement through Brasaria_Protocol_s. The texts are taken from static
 * fields in Brasaria_Statics. When a text is null, it is fetched on a background thread and
 * reported through allInfoCallback, and the UI work is posted back with runOnUiThread. Call
 * showProtocol once the activity window exists; call dismiss to close the popup.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;

public class Brasaria_Protocol {
	private View popupWindow_view;
	private PopupWindow popupWindow;
	
	private Context mContext;
	private View.OnClickListener mConfirm, mCancel;
	private Button confirm,cancel;
	
	/**
	 * The listeners are only stored here; showProtocol attaches them to the buttons.
	 */
	public Brasaria_Protocol(Context context, View.OnClickListener confirm, View.OnClickListener cancel) {
		this.mContext = context;
		this.mConfirm = confirm;
		this.mCancel = cancel;
	}
	
	public void showProtocol(final Activity act) {
		popupWindow_view = act.getLayoutInflater().inflate(Brasaria_GetResId.GetId(mContext, "brasaria_protocol", "layout"), null, false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		// The size is 350 by 270 dp converted to pixels. Because the popup is not focusable, key
		// events such as back still reach the hosting activity.
		popupWindow = new PopupWindow(popupWindow_view, Brasaria_Statics.dip2px(act, 350.0F), Brasaria_Statics.dip2px(act, 270.0F),false);
		popupWindow.setFocusable(false); 
		popupWindow.setOutsideTouchable(false);

		popupWindow_view.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}else return false;
			}
		});
		
		SpannableString span = new SpannableString(Brasaria_GetResId.GetString(act, "brasaria_protocol_tip"));
		ClickableSpan click_u = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Uses the cached text when present. Otherwise it fetches both texts and then
				// reads the static field again on the UI thread.
				if(Brasaria_Statics.User_text != null){
					new Brasaria_Protocol_s(act).showProtocol(act, Brasaria_Statics.User_text);
				}else{
					getAllInfoFromUserCenter(act, new allInfoCallback(){
						@Override
						public void success() {
							// The callback runs on the worker thread, so the Toast and the new
							// popup are created through runOnUiThread.
							act.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									if(Brasaria_Statics.User_text != null){
										new Brasaria_Protocol_s(act).showProtocol(act, Brasaria_Statics.User_text);
									}else{
										Toast.makeText(act, "内容获取失败，请重试！", Toast.LENGTH_LONG).show();
									}
								}
								
							});
						}

						@Override
						public void fail() {
							act.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(act, "内容获取失败，请重试！", Toast.LENGTH_LONG).show();
								}
								
							});
						}
						
					});
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// super is not called, so the link keeps the link color but gets no underline.
				ds.setColor(ds.linkColor);
			}
		};
		ClickableSpan click_p = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if(Brasaria_Statics.Protocol_text != null){
					new Brasaria_Protocol_s(act).showProtocol(act, Brasaria_Statics.Protocol_text);
				}else{
					getAllInfoFromUserCenter(act, new allInfoCallback(){
						@Override
						public void success() {
							act.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									if(Brasaria_Statics.Protocol_text != null){
										new Brasaria_Protocol_s(act).showProtocol(act, Brasaria_Statics.Protocol_text);
									}else{
										Toast.makeText(act, "内容获取失败，请重试！", Toast.LENGTH_LONG).show();
									}
								}
								
							});
						}

						@Override
						public void fail() {
							act.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(act, "内容获取失败，请重试！", Toast.LENGTH_LONG).show();
								}
								
							});
						}
						
					});
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
			}
		};
		// These fixed character offsets point into the "brasaria_protocol_tip" string. If that
		// text is shortened past offset 126, setSpan throws IndexOutOfBoundsException.
		span.setSpan(click_u, 113, 119, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(click_p, 120, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tip_msg = (TextView) popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
		tip_msg.append(span);
		// LinkMovementMethod is what lets the ClickableSpans receive taps; long click is turned
		// off on the tip text.
		tip_msg.setMovementMethod(LinkMovementMethod.getInstance());
		tip_msg.setLongClickable(false);

		confirm = (Button)popupWindow_view.findViewById(
				Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(mConfirm);
		cancel = (Button)popupWindow_view.findViewById(
				Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		cancel.setOnClickListener(mCancel);
		popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);
		
	}
	/**
	 * 用户协议，隐私协议回调接口
	 */
	public interface allInfoCallback{
		public void success();
		public void fail();
	}
	/**
	 * 获取用户协议以及隐私协议内容
	 */
	private void getAllInfoFromUserCenter(final Context con, final allInfoCallback callback){
		Thread th = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					String res = Brasaria_GetData.getdata(1028, con);
					if(Brasaria_Statics.IsNull(res)){
						if(callback != null){
							callback.fail();
						}
						return;
					}
					JSONObject jsonObj = new JSONObject(res);
					JSONObject dataJObj = jsonObj.getJSONObject("data");
					String url = dataJObj.getString("url");
					String agreementRes = new Brasaria_Go_Http(con).Get_HttpString(url, null, false, false, null, 0);
					JSONObject agreementJson = new JSONObject(agreementRes);
					JSONObject agreementData = agreementJson.getJSONObject("data");
					// Assigned one after another: if "userAgreementContent" is missing,
					// Protocol_text is already set when getString throws, and fail() is reported.
					Brasaria_Statics.Protocol_text = agreementData.getString("privacyAgreementContent");
					Brasaria_Statics.User_text = agreementData.getString("userAgreementContent");
					if(callback != null){
						callback.success();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("msg", "getAllInfoFromUserCenter is error, e == " + e);
					if(callback != null){
						callback.fail();
					}
				}
			}
			
		});
		th.start();
	}
	
	/**
	 * popupWindow is reset to null, so a second call, for example from onDestroy, does nothing.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
}
