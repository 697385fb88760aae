/*
 * Counts messages that arrive while the chat list is away from the bottom, and drives the
 * new-message and scroll-to-bottom tips. When the message flow component is observed, the feature
 * builds a MessageNotifyHelper and records the initial message code. Page pause and resume then
 * stop and restart the helper's monitoring. Bubble events go either to the helper or to the
 * component itself. A null initial code selects the helper path; otherwise the feature keeps its
 * own unread count and shows the component's go-to-bottom view with it.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.chat.MessageNotifyHelper;
import com.taobao.message.ui.layer.ChatLayer;

@ExportExtension
public class NewMsgNotifyFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.newMsgNotify";
    /**
     * Goes up on each arrival whose boolArg0 is false. It resets to zero when an arrival has
     * boolArg0 set, or when a go-to-bottom tap takes the component path.
     */
    private int mUnreadNumber = 0;
    private MessageNotifyHelper mMessageNotifyHelper;
    private MessageFlowWithInputOpenComponent mComponent;
    /**
     * Stays null until the component is observed, and while null it selects the helper-driven tips
     * in allowUnreadAndBottomTips.
     */
    private MsgCode mInitCode;
    private static final String TAG = "NewMsgNotifyFeature";
    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        mDisposables.add(
                observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class)
                        .subscribe(messageFlowWrapperComponent -> {
                            mMessageNotifyHelper = new MessageNotifyHelper(messageFlowWrapperComponent, mConversation, mIdentity, mDataSource);
                            mInitCode = messageFlowWrapperComponent.getMessageFlowOpenComponent().getProps().getInitMsgCode();
                            mComponent = messageFlowWrapperComponent;
                        }, throwable -> MessageLog.e(TAG, throwable.toString())));
        // The helper may still be null here if the component has not been observed yet, so each
        // lifecycle branch checks it first.
        mDisposables.add(mProps.getOpenContext().getPageLifecycle().subscribe(pageLifecycle -> {
            switch (pageLifecycle) {
                case PAGE_PAUSE:
                    if (mMessageNotifyHelper != null) {
                        mMessageNotifyHelper.stopMonitor();
                    }
                    break;
                case PAGE_RESUME:
                    if (mMessageNotifyHelper != null) {
                        mMessageNotifyHelper.startMonitor();
                    }
                    break;
            }
        }));
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        // Events without a name return false and never reach the parent handler.
        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        switch (event.name) {
            case "list_go_to_bottom":
                if (allowUnreadAndBottomTips()) {
                    if (mMessageNotifyHelper != null) {
                        mMessageNotifyHelper.scrollToBottom();
                    }
                } else {
                    // The click is logged only when there was something unread, so repeated taps
                    // at zero are not counted.
                    if (mUnreadNumber > 0) {
                        ChatTBSUtil.ctrlClick("ChatWindow_NewComeMessages");
                        mUnreadNumber = 0;
                    }
                    // The component scrolls to the bottom itself only when smartReload returns
                    // false.
                    if (!mComponent.getMessageFlowOpenComponent().smartReload()) {
                        mComponent.getMessageFlowOpenComponent().scrollToBottom();
                    }
                }
                break;
            case "list_scroll_to_bottom":
                if (mMessageNotifyHelper != null) {
                    mMessageNotifyHelper.hideScrollToBottomTips();
                }
                break;
            case "MPEventMsgFlowScrollToTopUnreadMsg":
                if (mMessageNotifyHelper != null) {
                    mMessageNotifyHelper.scrollToFirstUnreadMsg();
                }
                break;
            case "MPEventMsgFlowScrollIdle":
                if (mMessageNotifyHelper != null) {
                    mMessageNotifyHelper.checkAndHideUnReadNewMsgTips();
                    mMessageNotifyHelper.showNewComingMsgTips();
                }
                break;
            case "event.message.msgflow.arrive":
                // For example, with a non-null initial code, three arrivals in a row without
                // boolArg0 show the go-to-bottom view with 3. An arrival with boolArg0 then resets
                // the count and hides the view.
                if (event.boolArg0) {
                    mUnreadNumber = 0;
                    mComponent.getMessageFlowOpenComponent().hideGotoChatBottomView();
                } else {
                    mUnreadNumber++;
                    if (!allowUnreadAndBottomTips()) {
                        mComponent.getMessageFlowOpenComponent().showGotoChatBottomView(mUnreadNumber);
                    }
                }
                break;
        }
        return super.handleEvent(event);
    }

    private boolean allowUnreadAndBottomTips() {
        // A non-null initial code switches every tip to the component's own go-to-bottom view.
        // Before the component is observed, this returns true.
        return  mInitCode == null;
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
