/*
 * Handles the server's reply to a published comment. It sends a matching comment message into the
 * conversation and refreshes the stored message's target id. It reads the comment, the message,
 * the users and the callback from the SendCommentRunnable that created it. Sending goes through
 * the service's getMessageSender, which may finish later on another thread, so the ext update and
 * the caller's callback can run before the comment message is sent.
 */
package com.taobao.message.groupchat.interactive.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.groupchat.interactive.impl.sendcomment.MtopTaobaoWirelessAmp2ImCommentPublishData;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class SendCommentCallback implements DataCallback{

    private final SendCommentRunnable runnable;

    SendCommentCallback(SendCommentRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onData(Object o) {
        // Any other result type is ignored, and the caller's callback is never called.
        if (o == null || !(o instanceof MtopTaobaoWirelessAmp2ImCommentPublishData)) {
            // 必须去要把返回的data 转成 MtopTaobaoWirelessAmp2ImCommentPublishData
            return;
        }
        // Builds a comment message that points at the main message through its id and carries the
        // new comment id and total from the publish result.
        runnable.service.getMessageSender(messageSender -> {
            if (messageSender == null) {
                if (Env.isDebug()) {
                    throw new RuntimeException("messageSender is null");
                }
                return;
            }
            CommentParam commentParam = new CommentParam();
            commentParam.setHead(runnable.sender.getAvatarURL());
            commentParam.setNick(runnable.sender.getDisplayName());
            // The visible text is "@" followed by the sender's name, a space and the comment, for
            // example "@Ann nice".
            commentParam.setText("@" + runnable.sender.getDisplayName() + " " + runnable.comment);
            commentParam.setType(runnable.message.getMsgType());
            commentParam.setMainMsgCode(runnable.message.getCode().getMessageId());
            MtopTaobaoWirelessAmp2ImCommentPublishData publishData = (MtopTaobaoWirelessAmp2ImCommentPublishData) o;
            commentParam.setCommentId(String.valueOf(publishData.commentId));
            commentParam.setCommentCount(publishData.commentTotal);
            List<String> atUserIds = new ArrayList<>();
            // The author of the main message is @-mentioned unless the current user is that
            // author, with ids compared ignoring case.
            if (!runnable.user.getTargetId().equalsIgnoreCase(runnable.message.getSender().getTargetId())) {
                atUserIds.add(runnable.message.getSender().getTargetId());
            }
            commentParam.setAtUserIds(atUserIds);
            commentParam.setImage(runnable.service.getImageUrl(runnable.message));
            // The type was first set to the raw message type. Types 105, 102 and 111 replace it
            // with 2, 1 and 3 and add a content label; any other type keeps the raw type and has
            // no content.
            switch (runnable.message.getMsgType()) {
                case 105:
                    commentParam.setContent("发送的视频");
                    commentParam.setType(2);
                    break;
                case 102:
                    commentParam.setContent("发送的图片");
                    commentParam.setType(1);
                    break;
                case 111:
                    ShareGoodsMsgBody msgBody = new ShareGoodsMsgBody
                            (runnable.message.getOriginalData());
                    if (!TextUtils.isEmpty(msgBody.getTitle())) {
                        commentParam.setContent("发送的宝贝:" + msgBody.getTitle());

                    } else {
                        commentParam.setContent("发送的宝贝");
                    }
                    commentParam.setType(3);
                    break;
            }
            messageSender.sendComment(commentParam);
        }, runnable.identifier, runnable.channelType, runnable.target, runnable.bizType,runnable.entityType);
        // "tarId" is refreshed only when ext already has one; otherwise ext is reported to the
        // caller unchanged and nothing is stored.
        Map<String, Object> ext = runnable.message.getExt();
        // 更新json
        if (runnable.message.getExt().containsKey("tarId")) {
            ext.put("tarId", ((MtopTaobaoWirelessAmp2ImCommentPublishData) o).targetId);
            MessageUpdateData data = new MessageUpdateData();
            data.setConversationCode(runnable.message.getConversationCode());
            data.setCode(runnable.message.getCode());
            data.setUpdateValue("ext", ext);
            runnable.service.handleUpdateMessage(Collections.singletonList(data),runnable. message);
        }
        runnable.callback.onData(ext);
    }


    @Override
    public void onError(String s, String s1, Object o) {
        // A publish failure only shows a short toast; the caller's callback is not called.
        Toast.makeText(Env.getApplication(),"评论失败,请稍后再试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {
    }
}
