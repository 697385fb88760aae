/*
 * Declares operations for sending and listing likes and comments on a message, a goods fragment,
 * and a danmaku view with load, pause, resume and destroy steps. InteractiveDetailHelper resolves
 * an implementation per identity and data source, then forwards its like and comment calls here,
 * filling in its own target, biz type and entity type.
 */
package com.taobao.message.chat.interactive.api;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.taobao.message.chat.interactive.data.InteractiveDetailDomain;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

public interface ILikeCommentDanmakuService {

    Fragment getInteractivGoodsFragment();

    /**
     * thumb carries the like change as text; the helper passes String.valueOf of its int change.
     */
    void handleSendLiked(GroupMember fromMember, GroupMember groupMember, String thumb, String entityType, Message message, DataCallback dataCallback);

    /**
     * identity and dataSourceType select the data SDK instance; sourceMsgReceiver, bizType1 and
     * entityType1 receive the helper's target, biz type string and entity type.
     */
    void handleSendCommonent(String comment, GroupMember fromMember, GroupMember groupMember, Message message, DataCallback dataCallback, String identity, String dataSourceType, Target sourceMsgReceiver, String bizType1, String entityType1);

    void handleLikedList(Map<String, Object> data, Message message, DataCallback dataCallback);

    void handleCommentList(Map<String, Object> data, Message message, DataCallback dataCallback);

    void handleLikeAndComment(Message message, DataCallback<Map<String, Object>> dataCallback, Target sourceMsgReceiver, String bizType, String entityType);

    /**
     * Only initDanmaku is given a context, host view and detail data; the other danmaku methods
     * take none of these.
     */
    void initDanmaku(Context context, FrameLayout danmakuView, InteractiveDetailDomain interactiveDetailDomain);
    void refreshDanmaku(InteractiveDetailDomain interactiveDetailDomain);
    void loadDanmaku();
    void danmakuPause();
    void danmakuResume();
    void danmakuDestroy();
    void sendDanmaku(String text, String avatar, String startLikeTime, String type);

}
