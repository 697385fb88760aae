/*
 * Holds the video and audio action handlers, each taking a Context and a string parameter map and
 * returning an ActionResult marked successful.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;

import java.util.Map;

public class InviteMsg {

    private String mUid;

    public InviteMsg(String uid) {
        this.mUid = uid;
    }

    /**
     * Carries both WANGWANG and WANGX, while audio carries only WANGX. Success is set whatever
     * senderId and receiverId hold, but paramMap must be non-null because get is called on it
     * directly.
     */
    @WANGWANG
    @WANGX
    public ActionResult video(Context context, Map<String, String> paramMap) {

        ActionResult result = new ActionResult();

        String senderId = paramMap.get("senderId");
        String targetId = paramMap.get("receiverId");
        if (!TextUtils.isEmpty(senderId)) {
            TextUtils.isEmpty(targetId);
        }

        result.setSuccess(true);
        return result;
    }

    /**
     * Matches video apart from its single WANGX annotation; success does not depend on the sender
     * or receiver values.
     */
    @WANGX
    public ActionResult audio(Context context, Map<String, String> paramMap) {

        ActionResult result = new ActionResult();

        String senderId = paramMap.get("senderId");
        String targetId = paramMap.get("receiverId");
        if (!TextUtils.isEmpty(senderId)) {
            TextUtils.isEmpty(targetId);
        }

        result.setSuccess(true);
        return result;
    }
}
