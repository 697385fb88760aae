/*
 * Builds the upload argument JSON for audio messages: the base fields come from DefaultArgCreator,
 * then size, duration and suffix are added to the same inherited json object.
 */
package com.alibaba.mobileim.upload.args;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

class AudioArgCreator extends DefaultArgCreator implements
		ArgCreator {

	@Override
	public JSONObject createArgs(String selfId, String toUserId, IMsg imsg, boolean isMutilChatting) {
		super.createArgs(selfId, toUserId, imsg, isMutilChatting);

		try {
			// The cast needs an IAudioMsg; the factory picks this creator for subtype 2.
			IAudioMsg msg = (IAudioMsg) imsg;
			json.put("size", String.valueOf(msg.getFileSize()));
			json.put("duration", String.valueOf(msg.getDuration()));
			// An empty mime type throws IllegalArgumentException, which the JSONException catch
			// does not stop.
			if(TextUtils.isEmpty(msg.getMimeType())){
				throw new IllegalArgumentException("语音消息上传mimeType不能为空， IAudioMsg#getMimeType()");
			}
			json.put("suffix", msg.getMimeType());
		} catch (JSONException e) {
			WxLog.e("AudioArgCreator", e.toString());
		}

		return json;
	}

}
