/*
 * Serialises an outgoing message by choosing a packer from its subtype and returning that packer's
 * bytes. A new packer is created on every call, and no state is kept between calls.
 */
package com.alibaba.mobileim.message.service;

import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.packer.AudioMsgPacker;
import com.alibaba.mobileim.message.packer.BaseMsgPacker;
import com.alibaba.mobileim.message.packer.DefaultMsgPacker;
import com.alibaba.mobileim.message.packer.FileMsgPacker;
import com.alibaba.mobileim.message.packer.GeoMsgPacker;
import com.alibaba.mobileim.message.packer.ImgMsgPacker;
import com.alibaba.mobileim.message.packer.VideoMsgPacker;

public class MsgPackerManager {
	public static byte[] packMessage(IMsg msg){
		BaseMsgPacker msgPacker;
		// Subtypes 1 and 4 share the image packer. Any subtype not listed, including 65 and 112,
		// goes to DefaultMsgPacker.
		switch (msg.getSubType()) {
			case 2:
				msgPacker = new AudioMsgPacker();
				break;
			case 113:
				msgPacker = new FileMsgPacker();
				break;
			case 8:
				msgPacker = new GeoMsgPacker();
				break;
			case 1:
			case 4:
				msgPacker = new ImgMsgPacker();
				break;
			case 3:
				msgPacker = new VideoMsgPacker();
				break;
			default:
				msgPacker = new DefaultMsgPacker();
				break;
		}
		return msgPacker.packMessage(msg);
	}
}
