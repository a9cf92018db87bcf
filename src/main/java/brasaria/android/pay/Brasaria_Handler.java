/*
 * Binds a Handler to the main looper, so messages sent from any thread run their callback on the
 * UI thread. Set the callback first, then send a Message whose obj is a String.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a worker thread's String result (msg.obj) to its callback on the main thread.
 */
public class Brasaria_Handler extends Handler {
	private Brasaria_HandlerCallBack mCallBack;

	public interface Brasaria_HandlerCallBack {
		void handlerCallBack(String str);
	}

	public Brasaria_Handler() {
		// Naming the main looper explicitly lets the handler be built on a worker thread that has
		// no looper of its own.
		super(Looper.getMainLooper());
	}

	public void setHandlerCallback(Brasaria_HandlerCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive before a callback is set are dropped.
		if (mCallBack != null) {
			mCallBack.handlerCallBack((String) msg.obj);
		}
	}
}
