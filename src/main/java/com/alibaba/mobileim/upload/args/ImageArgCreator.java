/*
 * Builds upload arguments for image and original-image messages, adding size, height, width and
 * suffix after the base fields from DefaultArgCreator.
 */
package com.alibaba.mobileim.upload.args;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 * 图片获取参数
 * 
 * 
 */
class ImageArgCreator extends DefaultArgCreator implements
		ArgCreator {

	@Override
	public JSONObject createArgs(String selfId,String toUserId, IMsg imsg, boolean isMutilChatting) {
		super.createArgs(selfId, toUserId, imsg, isMutilChatting);

		// The cast sits outside the try, so a message that is not an IImageMsg throws
		// ClassCastException.
		IImageMsg msg = (IImageMsg) imsg;
		try {
			// Unlike the audio creator, size and dimensions are stored as numbers, not strings.
			json.put("size", msg.getFileSize());
			json.put("height", msg.getHeight());
			json.put("width", msg.getWidth());
			// A missing mime type throws IllegalArgumentException past the JSONException catch.
			if(TextUtils.isEmpty(msg.getMimeType())){
				throw new IllegalArgumentException("图片消息上传mimeType不能为空， IImageMsg#getMimeType()");

			}
			json.put("suffix", msg.getMimeType());
		} catch (JSONException e) {
			WxLog.e("ImageArgCreator", e.toString());
		}

		return json;
	}

}
