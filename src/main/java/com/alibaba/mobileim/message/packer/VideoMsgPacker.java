/*
 * Packs a short-video message: sets the sub-type, then
 * ShortVideoProtocalProcesser.packP2PShortVideoMessage fills the rest of the same MsgItem.
 */
package com.alibaba.mobileim.message.packer;

import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.utils.ShortVideoProtocalProcesser;

public class VideoMsgPacker extends BaseMsgPacker{

	@Override
	public MsgItem fillMessage(IMsg message) {
		MsgItem msgItem = new MsgItem();
		msgItem.setSubType((byte) message.getSubType());

		ShortVideoProtocalProcesser.packP2PShortVideoMessage(message, msgItem);
		return msgItem;
	}

}
