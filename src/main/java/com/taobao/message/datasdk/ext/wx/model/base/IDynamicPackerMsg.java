/*
 * Writable counterpart of IDynamicMsg, with one setter for each getter so a packer can fill the
 * fields.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IDynamicPackerMsg extends IDynamicMsg{
	void setTitle(String t);
	void setOriginMsgId(String id);
	void setOpType(String type);
	void setBizType(String t);
	void setBizUuid(String uuid);
	void setBizAccount(String acc);
}
