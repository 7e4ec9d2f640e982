/*
 * Base for presenters that receive results posted from worker threads, delivered on the main
 * thread.
 */
package com.iflytek.inputmethod.musickeyboard.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 根据Message的what指令来分发消息,通过onMessage监听.
 */
public class WeakHandlerPresenter {
	static class WeakHandler extends Handler {
		private WeakReference<WeakHandlerPresenter> ownerRef;

		WeakHandler(WeakHandlerPresenter owner) {
			// The handler is bound to the main looper, so onMessage runs on the UI thread
			// whichever thread sends.
			super(Looper.getMainLooper());
			this.ownerRef = new WeakReference<WeakHandlerPresenter>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// The presenter is held weakly, and messages arriving after it is collected are
			// dropped.
			WeakHandlerPresenter owner = ownerRef.get();
			if (owner != null) {
				owner.onMessage(msg);
			}
		}
	}

	protected WeakHandler handler = new WeakHandler(this);

	/**
	 * Override此方法监听handler传递的Message，注意msg.what不同，msg.obj的内容也会不同
	 * 
	 * @param msg
	 */
	protected void onMessage(Message msg) {
	}
}
