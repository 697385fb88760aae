/*
 * Read-only message that refers to another message by id and carries a business type, uuid and
 * account.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IDynamicMsg extends IMsg{
	String getTitle();
	String getOriginMsgId();
	String getOpType();
	String getBizType();
	String getBizUuid();
	String getBizAccount();
}
