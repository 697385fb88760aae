/*
 * Packs any message as a MsgItem holding its sub-type and its content bytes in the platform
 * default charset.
 */
package com.alibaba.mobileim.message.packer;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

public class DefaultMsgPacker extends BaseMsgPacker {

	@Override
	public MsgItem fillMessage(IMsg message) {
		MsgItem msgItem = new MsgItem();
		msgItem.setSubType((byte)message.getSubType());
		String content = message.getContent();
		// Null or empty content becomes a zero-length array, so the data is never null.
		if(!TextUtils.isEmpty(content)){
			msgItem.setData(content.getBytes());
		} else {
			msgItem.setData(new byte[0]);
		}
		return msgItem;
	}
}
