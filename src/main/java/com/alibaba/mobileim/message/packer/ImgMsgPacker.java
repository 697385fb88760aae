/*
 * Packs an image message, putting its content URL, after HttpUtil.checkHttpUrl, into both the url
 * field and the data bytes, alongside the sub-type and file size.
 */
package com.alibaba.mobileim.message.packer;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;

public class ImgMsgPacker extends BaseMsgPacker {

	@Override
	public MsgItem fillMessage(IMsg message) {
		MsgItem msgItem = new MsgItem();
		msgItem.setSubType((byte)message.getSubType());
		String content = message.getContent();
		// Empty content throws IllegalArgumentException before the IImageMsg cast, so no image
		// item is built without a URL.
		if(TextUtils.isEmpty(content)){
			throw new IllegalArgumentException("图片消息应该包含图片的url: IMsg#getContent()");
		}
		IImageMsg bean = (IImageMsg)message;
		msgItem.setUrl(HttpUtil.checkHttpUrl(bean.getContent()));
		msgItem.setFileSize(bean.getFileSize());
		msgItem.setData(HttpUtil.checkHttpUrl(content).getBytes());
		return msgItem;
	}

}
