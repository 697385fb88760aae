/*
 * Handles video and audio invite actions. Each reads senderId and receiverId from the parameters
 * and returns an ActionResult marked successful.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.extra;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;

import java.util.Map;

public class InviteMsg {
	private String mUid;

	public InviteMsg(String uid) {
		mUid = uid;
	}

	/**
	 * Registered for both WANGWANG and WANGX, while audio carries only WANGX.
	 */
	@WANGWANG
	@WANGX
	public ActionResult video(Context context, Map<String, String> params) {
		ActionResult actionResult = new ActionResult();
		// A missing key gives null, which TextUtils.isEmpty treats as empty.
		String senderId = params.get("senderId");
		String receiverId = params.get("receiverId");

		if(!TextUtils.isEmpty(senderId)) {
			// 先不实现
		}else if(!TextUtils.isEmpty(receiverId)) {
			// 先不实现
		}

		// Success is returned whatever the ids hold.
		actionResult.setSuccess(true);
		return actionResult;
	}

	@WANGX
	public ActionResult audio(Context context, Map<String, String> params) {
		ActionResult actionResult = new ActionResult();
		String senderId = params.get("senderId");
		String receiverId = params.get("receiverId");

		if(!TextUtils.isEmpty(senderId)) {
			// 先不实现
		}else if(!TextUtils.isEmpty(receiverId)) {
			// 先不实现
		}

		actionResult.setSuccess(true);
		return actionResult;
	}
}
