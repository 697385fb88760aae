/*
 * Turns login broadcasts into result codes for registered callbacks: success gives 0, failure 1
 * and logout 2, and other actions are ignored. The callback list is static, so every receiver
 * instance shares it.
 */
package com.ali.adapt.impl.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.adapt.api.login.AliTaobaoLoginCallback;

import java.util.ArrayList;
import java.util.List;

public class LoginBroadCastReceiver extends BroadcastReceiver {

	/**
	 * A callback added twice is notified twice, and one remove drops only its first occurrence.
	 */
	static List<AliTaobaoLoginCallback> callbacks = new ArrayList<AliTaobaoLoginCallback>();

	public void addCallback(AliTaobaoLoginCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(AliTaobaoLoginCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored; an intent is expected to carry an action, since it is compared
		// below.
		if (intent == null)
			return;
		String action = intent.getAction();

		String log = "onReceive | action : " + action ;

		if (action.equals("NOTIFY_LOGIN_SUCCESS")) {
			for (AliTaobaoLoginCallback callback : callbacks) {
				callback.onLoginResult(0);
			}
		} else if (action.equals("NOTIFY_LOGIN_FAILED")) {
			for (AliTaobaoLoginCallback callback : callbacks) {
				callback.onLoginResult(1);
			}
		} else if (action.equals("NOTIFY_LOGOUT")) {
			for (AliTaobaoLoginCallback callback : callbacks) {
				callback.onLoginResult(2);
			}
		}
	}
}
