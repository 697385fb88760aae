/*
 * When the chat component is about to mount, this checks for a cached incoming call push. The
 * cached call is used only if it is at most a minute old and its sender's main account matches the
 * main account of this chat's target. In that case the cache is cleared and the video or voice
 * call screen opens with the sender, room and nick. Any exception thrown during the check is
 * caught and printed, so mounting goes on.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.vchat.presenter.VideoChatMessage;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.wangxin.util.WXUtils;
import com.taobao.tao.timestamp.TimeStampManager;

@ExportExtension
public class VideoChatFeature extends ChatBizFeature{

    public static final String NAME = "extension.message.chat.videoChat";

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // The check runs on each mount, so opening the chat with the caller picks up a call still
        // waiting in the cache.
        checkVideoChatCall();
    }

    private void checkVideoChatCall(){
        try{
            //判断是否需要弹出实时通信界面。
            VideoChatMessage videoChatMsg = VideoChatCustomManager.getInstance().getVideoChatPushHandler().getVideoChatMsgCache();
            if(videoChatMsg == null){
                return;
            }
            // Entries older than 60,000 ms are skipped. For example, time 1,000 against a value of
            // 62,000 gives 61,000, which exceeds the limit; a gap of exactly 60,000 still passes.
            // A timed-out entry is not cleared here.
            if(TimeStampManager.a().c() - videoChatMsg.time > 60*1000L){
                if(MessageLog.isDebug()) {
                    MessageLog.d("test", " videoChatMsgCache timeout");
                }
                return;
            }

            // Both sides are reduced with getMainAccount; the sender id first goes through
            // getShortNick so that it is compared in the same form.
            String selfAcnt = WXUtils.getMainAccount(mTarget.getTargetId());
            if(videoChatMsg != null && selfAcnt.equals(WXUtils.getMainAccount(AccountUtils.getShortNick(videoChatMsg.senderId)))){
                // The cache is cleared before the launch, so the same call is not opened again on
                // a later mount.
                VideoChatCustomManager.getInstance().getVideoChatPushHandler().clearVideoChatMsgCache();
                if(videoChatMsg.isVideo){
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoChatActivity.class);
                    intent.putExtra("user_context", new UserContext(mIAccount.getLongNick(), mIdentity, mDataSource));
                    intent.putExtra("EXTRA_TARGET_ID", videoChatMsg.senderId);
                    intent.putExtra("EXTRA_CHANNEL_ID", videoChatMsg.roomId);
                    intent.putExtra("VideoChatNick", videoChatMsg.nick);
                    // Both branches pass open type 4 and the same extras; only the voice screen
                    // also gets the avatar URL.
                    intent.putExtra("EXTRA_OPEN_TYPE", 4);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VoiceChatActivity.class);
                    intent.putExtra("user_context", new UserContext(mIAccount.getLongNick(), mIdentity, mDataSource));
                    intent.putExtra("EXTRA_TARGET_ID", videoChatMsg.senderId);
                    intent.putExtra("EXTRA_CHANNEL_ID", videoChatMsg.roomId);
                    intent.putExtra("VideoChatNick", videoChatMsg.nick);
                    intent.putExtra("EXTRA_OPEN_TYPE", 4);
                    intent.putExtra("VideoChatAvatarUrl", videoChatMsg.avatarUrl);
                    mContext.startActivity(intent);
                }
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
