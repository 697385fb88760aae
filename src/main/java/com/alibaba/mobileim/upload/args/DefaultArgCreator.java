/*
 * Fills the shared upload fields (sender, receiver, file type, chat kind and message id) into a
 * json object that subclasses then extend.
 */
package com.alibaba.mobileim.upload.args;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;

/**
 * 
 * 默认的参数构建
 *
 */
class DefaultArgCreator implements ArgCreator{
	

	/**
	 * Protected so subclasses add their own fields to the same object after calling this method.
	 */
	protected JSONObject json = new JSONObject();
	@Override
	public JSONObject createArgs(String userId,String toId, IMsg msg, boolean isMutilChatting) {
		try {
			// The sender id is encoded here, while toId is written as given; IMUploadRequest
			// passes it already encoded.
			json.put("from_id", Base64Util.fetchEcodeLongUserId(userId));
			json.put("to_id",  toId);
			if(msg.getSubType() == 4) {
				//原图类型使用图片的文件类型定义
				json.put("type", 1);
			}else {
				json.put("type", msg.getSubType());
			}
			// Example: a group chat gives 1, a single chat 0.
			json.put("msg_type", isMutilChatting?1:0);
			json.put("msg_id", msg.getMsgId());
		} catch (JSONException e) {
			WxLog.e("DefaultArgCreator", e.toString());
		}
		return json;
	}

}
