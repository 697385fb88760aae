/*
 * Counts messages that arrive while the chat list is away from its bottom and shows that count on
 * the message flow's go-to-bottom view. componentWillMount captures the chat component once it
 * appears, and until then handleEvent ignores every event. The counter goes back to zero when a
 * message arrives with the list at its bottom, or when the go-to-bottom event is handled.
 */
package com.taobao.message.chat.component.chat.notify;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;

/**
 * New messages of the chat page: messages arriving while the list is scrolled up are counted on
 * the "go to bottom" button of the message flow; tapping it goes to the newest message.
 */
public class NewMsgNotifyFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.newMsgNotify";
    private static final String TAG = "NewMsgNotifyFeature";

    /**
     * Messages that arrived since the user last saw the bottom. For example, three arrivals off
     * screen show 3, and the next arrival at the bottom resets the count to 0.
     */
    private int mUnreadNumber = 0;
    private ChatContract.IChat mChat;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
            .subscribe(chat -> mChat = chat, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        if (event == null || TextUtils.isEmpty(event.name) || mChat == null) {
            return false;
        }
        switch (event.name) {
            case "list_go_to_bottom":
                // The click is tracked only when there were unread messages to jump to.
                if (mUnreadNumber > 0) {
                    ChatTBSUtil.ctrlClick("ChatWindow_NewComeMessages");
                    mUnreadNumber = 0;
                }
                // When smartReload returns false, the list is scrolled to the bottom directly.
                if (!mChat.getMessageFlowInterface().smartReload()) {
                    mChat.getMessageFlowInterface().scrollToBottom();
                }
                break;
            case "event.message.msgflow.arrive":
                // boolArg0: the list is at its bottom, so the new message is in sight
                if (event.boolArg0) {
                    mUnreadNumber = 0;
                    mChat.getMessageFlowInterface().hideGotoChatBottomView();
                } else {
                    mUnreadNumber++;
                    mChat.getMessageFlowInterface().showGotoChatBottomView(mUnreadNumber);
                }
                break;
            default:
                break;
        }
        // Every event that reaches this point, handled or not, is still passed on to the base
        // feature.
        return super.handleEvent(event);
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
