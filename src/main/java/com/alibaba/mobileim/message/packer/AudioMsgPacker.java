/*
 * Converts an audio message into a MsgItem for BaseMsgPacker.packMessage, carrying the sub-type,
 * duration, file size and the content URL as the data bytes.
 */
package com.alibaba.mobileim.message.packer;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;

public class AudioMsgPacker extends BaseMsgPacker{

	@Override
	public MsgItem fillMessage(IMsg message) {
		MsgItem msgItem = new MsgItem();
		msgItem.setSubType((byte)message.getSubType());
		String content = message.getContent();
		// Empty content is rejected with IllegalArgumentException before the IAudioMsg cast, so no
		// audio item is built without a URL.
		if(TextUtils.isEmpty(content)){
			throw new IllegalArgumentException("语音消息应该包含语音的url:IMsg#getContent()");
		}
		IAudioMsg audioMessage = (IAudioMsg)message;
		msgItem.setPlayTime(audioMessage.getDuration());
		msgItem.setFileSize(audioMessage.getFileSize());
		msgItem.setData(HttpUtil.checkHttpUrl(content).getBytes());
		return msgItem;
	}

}
