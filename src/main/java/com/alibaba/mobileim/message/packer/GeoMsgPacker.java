/*
 * Packs a location message as the text data "longitude,latitude,address", taking the address from
 * getContent.
 */
package com.alibaba.mobileim.message.packer;

import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IGeoMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

public class GeoMsgPacker extends BaseMsgPacker {

	@Override
	public MsgItem fillMessage(IMsg message) {
		MsgItem msgItem = new MsgItem();
		msgItem.setSubType((byte)message.getSubType());
		String content = message.getContent();
		IGeoMsg bean = (IGeoMsg)message;
		// Overwrites the content read above; e.g. longitude 120.1, latitude 30.2 and address "X"
		// give "120.1,30.2,X", and a null address yields the text "null".
		content = "" + bean.getLongitude();
		content += ",";
		content += bean.getLatitude();
		String address = bean.getContent();
		content = content + "," + address;
		msgItem.setData(content.getBytes());
		return msgItem;
	}

}
