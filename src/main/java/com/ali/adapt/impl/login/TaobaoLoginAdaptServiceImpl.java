/*
 * Bridges the login library to AliTaobaoLoginAdaptService. The first instance registers one static
 * LoginBroadCastReceiver on the Globals.a() context for the three login actions, and every
 * instance then adds and removes callbacks on that shared receiver, which calls them as broadcasts
 * arrive. The user getters read straight from Login.
 */
package com.ali.adapt.impl.login;

import android.content.Context;
import android.content.IntentFilter;

import com.ali.adapt.api.login.AliTaobaoLoginAdaptService;
import com.ali.adapt.api.login.AliTaobaoLoginCallback;
import com.taobao.login4android.api.Login;
import com.taobao.tao.Globals;

public class TaobaoLoginAdaptServiceImpl implements AliTaobaoLoginAdaptService {

	/**
	 * Static and set once, so later instances reuse it; the callback methods rely on a constructor
	 * having run first.
	 */
	private static LoginBroadCastReceiver receiver;

	public TaobaoLoginAdaptServiceImpl() {
		registerLoginReceiver();
	}

	private synchronized void registerLoginReceiver() {
		// The null check keeps the receiver registered once, however many instances are built.
		if (receiver == null) {
			receiver = new LoginBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("NOTIFY_LOGIN_FAILED");
			filter.addAction("NOTIFY_LOGIN_SUCCESS");
			filter.addAction("NOTIFY_LOGOUT");
			Globals.a().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void addLoginCallback(AliTaobaoLoginCallback callback) {
		if (callback != null)
			receiver.addCallback(callback);
	}

	@Override
	public void autoLogin(AliTaobaoLoginCallback callback,boolean isNeedUI) {
		if (callback != null)
			receiver.addCallback(callback);
		// When the session is already valid, the callback is still registered but no login is
		// started.
		if (!Login.checkSessionValid()) {
			Login.login(isNeedUI);
		}
	}

	@Override
	public void login(AliTaobaoLoginCallback callback) {
		// Only registers the callback; no login call is made here.
		if (callback != null)
			receiver.addCallback(callback);
	}

	@Override
	public void logout(Context context) {
	}

	@Override
	public void removeLoginCallback(AliTaobaoLoginCallback callback) {
		// Unlike the add methods there is no null check, but since nulls are never added, removing
		// null changes nothing.
		receiver.removeCallback(callback);
	}

	@Override
	public String getNick() {
		return Login.getNick();
	}

	@Override
	public String getUserId() {
		return Login.getUserId();
	}

	@Override
	public String getUserName() {
		return Login.getUserName();
	}

	@Override
	public String getSid() {
		return Login.getSid();
	}

	@Override
	public String getEcode() {
		return Login.getEcode();
	}

}
