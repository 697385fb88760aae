/*
 * Handles incoming video and voice call pushes for the current user. Each push is first gated by
 * the enable_vchat config and then dispatched on its custom type. An invitation (13001 video,
 * 14001 voice) is dropped when stale, answered with a busy reply when a call is already active,
 * and otherwise turned into a VideoChatMessage. That message is cached and then shown either as a
 * quick-reply popup on the UI thread or as a system notification when the app is in the
 * background. Types 13002, 13004, 14002 and 14004 hide the popup and clear the cache, which
 * callers read and reset through getVideoChatMsgCache and clearVideoChatMsgCache.
 */
package com.taobao.message.chatbiz.videochat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mobileim.common.config.ConfigManager;
import com.alibaba.mobileim.vchat.model.VideoChatPushParam;
import com.alibaba.mobileim.vchat.presenter.IVideoChatPushHandler;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VideoChatMessage;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.utils.LogUtils;
import com.alibaba.mobileim.vchat.utils.Utils;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.tao.timestamp.TimeStampManager;

public class VideoChatPushHandlerImpl implements IVideoChatPushHandler {

    /**
     * Created lazily on the first push and reused afterwards, so it keeps the UserContext of that
     * first call; the quick-reply manager is built from this same presenter.
     */
    private VideoChatPresenter mVideoChatPresenter = null;
    private VChatQuickReplyManager mVChatQuickReplyManager = null;
    /**
     * Holds only the most recent invitation; a new invitation overwrites it. It is set before the
     * popup or notification, so a reader can find it while either is pending.
     */
    private VideoChatMessage mVideoChatMessage;

    @Override
    public void handleVideoChatPushMessage(final VideoChatPushParam param, UserContext mUserContext) {

        // Fetched once per push and reused by the repeated degrade checks in several cases below.
        // A null mUserContext throws a NullPointerException here, before anything else runs.
        String vChatControlFlag = ConfigManager.getConfig(mUserContext.getLongUserId(), "tb_android", "enable_vchat");
        if (degradeVChatMsg(vChatControlFlag)) {
            return;
        }

        final String nick = Utils.getShortNick(mUserContext.getLongUserId());

        // Runs even when param is null, so the presenter and quick-reply manager exist before any
        // case calls sendLineBusyMsg or the popup methods.
        if (mVideoChatPresenter == null) {//因为后面还有发送消息功能
            mVideoChatPresenter = new VideoChatPresenter(mUserContext);
            mVChatQuickReplyManager = new VChatQuickReplyManager(mUserContext, mVideoChatPresenter);
        }

        if (param != null) {
            int customType = param.getCustomType();
            switch (customType) {
                case 13001: {//视频邀请
                    final String roomId = param.getRoomId();
                    // The staleness check below uses a strict greater-than: a gap of 60000 still
                    // passes, and 60001 drops the invite. In this video case it runs before the
                    // busy check, so a stale invite gets no busy reply.
                    final String senderId = param.getSenderId();

                    //当前消息已经超过60s？ 丢弃
                    if ((TimeStampManager.a().c() - param.getSendTime()) > 60 * 1000) {
                        LogUtils.d("test", " videoChatMessage timeout");
                        return;
                    }

                    //聊天中回复对方忙线
                    if (!TextUtils.isEmpty(VChatEngineManager.getInstance()
                            .getTargetId())) {
                        // false marks the busy reply for a video invite, while the voice case
                        // passes true; nothing is cached for a rejected invite.
                        mVideoChatPresenter.sendLineBusyMsg(false, roomId, senderId);
                        return;
                    }

                    // Caching happens before the foreground check, so the popup path and the
                    // background notification path both start with the same cached message.
                    final VideoChatMessage videoChatMessage = createVideoChatMsg(param);
                    videoChatMessage.isVideo = true;
                    cacheVideoChatMsg(videoChatMessage);

                    if (!Env.isAppBackground()) {//弹窗
                        // The popup is posted to the UI handler, and the cache is cleared only
                        // after showQuickReplyView has run there. In the background branch the
                        // message stays cached until a clear call or a later invite replaces it.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mVChatQuickReplyManager.showQuickReplyView(Utils.getApplication(),
                                        param);
                                clearVideoChatMsgCache();
                            }
                        });
                    } else {
                        //应用在后台，弹notify
                        handleBackgroundNotify(nick, mUserContext);
                    }
                    break;
                }
                // 13004 and 13002 both clear the cache and then hide the popup without sending any
                // reply; 13002 re-checks the degrade flag first.
                case 13004:
                    clearVideoChatMsgCache();
                    mVChatQuickReplyManager.hideQuickReplyView();
                    break;
                case 13002:
                    if (degradeVChatMsg(vChatControlFlag)) {
                        return;
                    }
                    clearVideoChatMsgCache();
                    //取消msgBox(但是不发送回复)
                    mVChatQuickReplyManager.hideQuickReplyView();
                    break;
                case 14001: {//语音邀请
                    if (degradeVChatMsg(vChatControlFlag)) {
                        return;
                    }
                    // Unlike the video case, the busy check here comes before the 60000 staleness
                    // check, so even an expired voice invite triggers a busy reply while a call is
                    // active.
                    final String roomId = param.getRoomId();
                    final String senderId = param.getSenderId();

                    //聊天中回复对方忙线
                    if (!TextUtils.isEmpty(VChatEngineManager.getInstance()
                            .getTargetId())) {
                        mVideoChatPresenter.sendLineBusyMsg(true, roomId, senderId);
                        return;
                    }

                    //当前消息已经超过60s？ 丢弃
                    if ((TimeStampManager.a().c() - param.getSendTime()) > 60 * 1000) {
                        LogUtils.d("test", " videoChatMessage timeout");
                        return;
                    }

                    final VideoChatMessage videoChatMessage = createVideoChatMsg(param);
                    videoChatMessage.isVideo = false;
                    cacheVideoChatMsg(videoChatMessage);

                    if (!Env.isAppBackground()) {//弹窗
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mVChatQuickReplyManager.showQuickReplyView(Utils.getApplication(),
                                        param);
                                clearVideoChatMsgCache();
                            }
                        });
                    } else {
                        //应用在后台，弹notify
                        handleBackgroundNotify(nick, mUserContext);
                    }
                    break;
                }
                // 14002 and 14004 share one path; here the popup is hidden before the cache is
                // cleared, the reverse of the 13xxx cases.
                case 14002:
                case 14004:
                    if (degradeVChatMsg(vChatControlFlag)) {
                        return;
                    }
                    mVChatQuickReplyManager.hideQuickReplyView();
                    clearVideoChatMsgCache();
                    break;
                // Unknown custom types are ignored, leaving the cache and the popup untouched.
                default:
                    break;
            }
        }


    }

    @NonNull
    private VideoChatMessage createVideoChatMsg(VideoChatPushParam param) {
        VideoChatMessage videoChatMessage = new VideoChatMessage();
        videoChatMessage.roomId = param.getRoomId();
        videoChatMessage.nick = param.getNick();
        videoChatMessage.avatarUrl = param.getAvatarUrl();
        videoChatMessage.introduction = param.getIntroduction();
        videoChatMessage.title = param.getTitle();
        videoChatMessage.senderId = param.getSenderId();
        videoChatMessage.time = param.getSendTime();
        videoChatMessage.receiverId = param.getReceiverId();
        return videoChatMessage;
    }

    private void cacheVideoChatMsg(VideoChatMessage videoChatMessage) {
        mVideoChatMessage = videoChatMessage;
    }

    /**
     * Returns true only for the exact string "0". Null, empty or any other value, such as "1",
     * lets processing continue, and the isEmpty test keeps equals from being called on null.
     */
    private boolean degradeVChatMsg(String vChatControlFlag) {
        /**
         * 降级
         */
        if (!TextUtils.isEmpty(vChatControlFlag) && vChatControlFlag.equals("0")) {
            return true;//终止后面的操作
        }
        return false;

    }

    /**
     * nick is the current user's short nick computed in handleVideoChatPushMessage, not the
     * sender's. It becomes a target id and a conversation identifier of type "U", and the
     * notification title is the short nick of that account's main account id.
     */
    private void handleBackgroundNotify(String nick, UserContext mUserContext) {
        Target target = Target.obtain(Utils.getFinalTargetid(nick, mUserContext));
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(target, "U");
        MsgNotifyManager.getInstance().sendNotify(conversationIdentifier, "im_bc", Utils.getShortNick(Utils.getMainAccouintId(nick)), "正在呼叫您....", null, null);
    }

    @Override
    public VideoChatMessage getVideoChatMsgCache() {
        return mVideoChatMessage;
    }

    @Override
    public void clearVideoChatMsgCache() {
        mVideoChatMessage = null;
    }
}
