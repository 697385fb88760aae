/*
 * Shows a toast after swapping the handler inside the toast's private TN object for a wrapper that
 * swallows exceptions thrown during message dispatch. The two reflected fields are looked up once
 * in the static initializer. If that lookup fails, they stay null, the swap fails silently, and
 * the toast is shown with its own handler.
 */
package com.daldafen.lite.core.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast兼容类，防止崩溃
 */
public class ToastCompat {

	private static Field mTNField;
	private static Field mHandlerField;
	private        Toast toast;

	static {
		try {
			mTNField = Toast.class.getDeclaredField("mTN");
			mTNField.setAccessible(true);
			mHandlerField = mTNField.getType().getDeclaredField("mHandler");
			mHandlerField.setAccessible(true);
		} catch (Exception ignored) {
		}
	}

	private static void replaceHandlerWithSafe(Toast toast) {
		try {
			Object tn = mTNField.get(toast);
			Handler preHandler = (Handler) mHandlerField.get(tn);
			mHandlerField.set(tn, new SafelyHandlerWrapper(preHandler));
		} catch (Exception e) {
		}
	}

	public void show(Context context, CharSequence message, int duration) {
		// The duration only takes effect when the toast is first created; later calls on this
		// instance change only the text.
		if (toast == null) {
			// Created with empty text, then setText, and the toast is kept for reuse by this
			// instance.
			toast = Toast.makeText(context, "", duration);
			toast.setText(message);
		} else {
			toast.setText(message);
		}
		replaceHandlerWithSafe(toast);
		toast.show();
	}

	/**
	 * 包装系统Toast的handler，吞掉消息分发时的异常
	 */
	public static class SafelyHandlerWrapper extends Handler {
		private Handler handler;

		public SafelyHandlerWrapper(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
			}
		}

		/**
		 * Reached from super.dispatchMessage for messages without a callback, so the original
		 * handler still does the work.
		 */
		@Override
		public void handleMessage(Message msg) {
			//需要委托给原Handler执行
			handler.handleMessage(msg);
		}
	}
}
