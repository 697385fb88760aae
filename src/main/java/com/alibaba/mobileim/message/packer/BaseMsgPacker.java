/*
 * Template for outgoing-message packers: packMessage asks the subclass's fillMessage for one
 * MsgItem, attaches a JSON client-extension string built by getClientData, wraps the item as the
 * only entry of a MessageBody and returns its packed bytes, or null when packing throws.
 */
package com.alibaba.mobileim.message.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.base.IMsgPacker;
import com.alibaba.mobileim.message.utils.MessageShowTypeProtocolProcesser;
import com.alibaba.mobileim.message.utils.OriginalImageRelatedBasicProcesser;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseMsgPacker implements IMsgPacker {

	@Override
	public byte[] packMessage(IMsg msg) {
		MsgItem msgItem = fillMessage(msg);
		// userId is passed as 0, and getClientData does not read it.
		String cliExtData = getClientData(msg, 0);
		if (!TextUtils.isEmpty(cliExtData)) {
			msgItem.setCliExtData(cliExtData);
		}
		List<MsgItem> msgItemList = new ArrayList<MsgItem>();
		msgItemList.add(msgItem);
		MessageBody messageBody = new MessageBody();
		messageBody.setMessageList(msgItemList);
		try {
			return messageBody.packData();
		} catch (Throwable e) {
			WxLog.e(getClass().getSimpleName(), "packData error", e);
		}

		return null;
	}

	public abstract MsgItem fillMessage(IMsg message);

	public String getClientData(IMsg msg, int userId) {
		Map<String, String> msgExtInfo = msg.getMsgExtInfo();
		try {
			//正常发送的消息，也会走这里的流程，需要带上from
			JSONObject object = new JSONObject();
			// msgExtInfo must not be null; a null map throws inside the try, is logged, and the
			// method returns null.
			if (!TextUtils.isEmpty(msgExtInfo.get("from")))
				object.put("from", msgExtInfo.get("from"));
			
			//原图协议处理
			OriginalImageRelatedBasicProcesser.generateExtDataToTagOriginalPicMessage(msg, object);
			
			MessageShowTypeProtocolProcesser.generateExtDataToTagShowTypeForMessage(msg, object);

			// Copies each ext entry whose key and value are both non-empty, so these values
			// overwrite any same-named keys the two processors above may have set.
			for (Map.Entry<String, String> entry : msgExtInfo.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					object.put(key, value);
				}
			}

			// Unlike the loop, this keeps audio_text even when its value is empty or null.
			if (msgExtInfo.containsKey("audio_text")) {
				object.put("audio_text", msgExtInfo.get("audio_text"));
			}

			String extData = object.toString();
			if (!TextUtils.isEmpty(extData)) {
				return extData;
			}
		} catch (Exception e) {
			WxLog.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		return null;
	}
}
