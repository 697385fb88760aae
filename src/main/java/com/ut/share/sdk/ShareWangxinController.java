/*
 * Wraps the Wangxin SDK api: the constructor creates it on the application context,
 * isWWAppAvaliable checks install and API support, and share picks a message builder from the data
 * type and sends one request through the api. Listeners get a fail response for missing context or
 * data and otherwise a start response before sending; nothing reports the send outcome itself.
 */
package com.ut.share.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.mobileim.sdk.openapi.IWWAPI;
import com.alibaba.mobileim.sdk.openapi.SendMessageReq;
import com.alibaba.mobileim.sdk.openapi.WWAPIFactory;
import com.alibaba.mobileim.sdk.openapi.WWHorizontalMessage;
import com.alibaba.mobileim.sdk.openapi.WWLinkMessage;
import com.alibaba.mobileim.sdk.openapi.WWTextMessage;
import com.alibaba.mobileim.sdk.openapi.WWVerticalMessage;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.utils.ShareUtils;
import com.ut.share.view.ShareListener;

public class ShareWangxinController {

	private IWWAPI mWxApi;

	public ShareWangxinController(Context context, String APP_ID) {
		// The caller's context is not passed on; only its application context is.
		mWxApi = WWAPIFactory.createWWAPI(context.getApplicationContext(), APP_ID, true);
	}

	public boolean isWWAppAvaliable() {
		try {
			// Both installed and API-supported are needed; an exception from either check is
			// logged and gives false.
			return mWxApi.isWWAppInstalled() && mWxApi.isWWAppSupportAPI();
		} catch (Exception e) {
			Log.e("ShareWangxinController", "get isWWAppAvaliable fail", e);
		}
		return false;
	}

	public void share(Context context, ShareData data, ShareListener listener) {
		if ((context == null) || (data == null)) {
			if (listener != null) {
				ShareResponse response = new ShareResponse();
				response.platform = SharePlatform.Wangxin;
				response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
				listener.onResponse(response);
			}
			return;
		}

		if (listener != null) {
			ShareResponse response = new ShareResponse();
			response.platform = SharePlatform.Wangxin;
			response.errorCode = ShareResponse.ErrorCode.ERR_START;
			response.data = data;
			listener.onResponse(response);
		}

		// TEXT sends a text or link message, IMAGE a vertical card, and any other type a
		// horizontal card; both card kinds load a bitmap from the image path first.
		if (data.getType() == ShareData.MessageType.TEXT) {
			shareTextMessage(data.getText(), data.getLink());
		} else if (data.getType() == ShareData.MessageType.IMAGE) {
			Bitmap bitmap = ShareUtils.imageFromPath(data.getImagePath());
			shareImageMessage(data.getTitle(), data.getText(), bitmap, data.getImagePath(), data.getLink());
		} else {
			Bitmap bitmap = ShareUtils.imageFromPath(data.getImagePath());
			shareMediaMessage(data.getTitle(), data.getText(), bitmap, data.getImagePath(), data.getLink());
		}
	}

	public void shareTextMessage(String text, String link) {
		SendMessageReq req = null;
		// A link that is blank after trimming, e.g. "  ", counts as missing and yields a plain
		// text message.
		if ((link != null) && (link.trim().length() > 0)) {
			WWLinkMessage msg = new WWLinkMessage();
			msg.setText(text);
			msg.setLink(link);
			req = new SendMessageReq(msg);
		} else {
			WWTextMessage msg = new WWTextMessage();
			msg.setText(text);
			req = new SendMessageReq(msg);
		}
		if (req != null) {
			// Each request id is the current time in milliseconds, so requests sent within one
			// millisecond get the same id.
			req.setId(String.valueOf(System.currentTimeMillis()));
			mWxApi.sendReq(req);
		}
	}

	public void shareImageMessage(String title, String text, Bitmap bitmap, String imagePath, String link) {
		// Title, text, link, bitmap and image path all go on the vertical card before it is
		// wrapped in a request.
		WWVerticalMessage message = new WWVerticalMessage();
		message.setTitle(title);
		message.setText(text);
		message.setLink(link);
		message.setImageBitmap(bitmap);
		message.setImagePath(imagePath);
		SendMessageReq req = new SendMessageReq(message);
		if (req != null) {
			req.setId(String.valueOf(System.currentTimeMillis()));
			mWxApi.sendReq(req);
		}
	}

	public void shareMediaMessage(String title, String text, Bitmap bitmap, String imagePath, String link) {
		// The horizontal card is filled with text, bitmap, path and link, and is sent the same way
		// with a time-based id.
		WWHorizontalMessage message = new WWHorizontalMessage();
		message.setText(text);
		message.setImageBitmap(bitmap);
		message.setImagePath(imagePath);
		message.setLink(link);
		SendMessageReq req = new SendMessageReq(message);
		if (req != null) {
			req.setId(String.valueOf(System.currentTimeMillis()));
			mWxApi.sendReq(req);
		}

	}
}
