/*
 * Adds one flag telling whether the message is marked offline.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IOfflineMsg extends IMsg {
	public boolean isOffline();
}
