/*
 * Handles bubble events from goods cards that carry buttons, meaning a MessageVO whose content is
 * a GoodsWithBtn. It keeps the DefaultMessageFlowComponent once it is available, so that a send
 * click can drop the card from memory. Exposure events report the button's ut.expose value through
 * ChatTBSUtil. Send clicks and plain button clicks report ut.click and run the button's actionUrl
 * through ActionUtils. Every other event goes to the base class.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.goods.GoodsWithBtn;

@ExportExtension
public class GoodsFocusCardFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.goodsFocusCard";
    private static final String TAG = "GoodsFocusCardFeature";

    /**
     * Set by the mount callback and used only when a send click removes a message.
     */
    private MessageFlowOpenComponent mMessageFlowComponent;

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowOpenComponent.class)
                .a(messageFlowOpenComponent -> {
                    mMessageFlowComponent = messageFlowOpenComponent;
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Events with no name, and events whose object is not a goods-with-button message, go to
        // super without being inspected.
        if (bubbleEvent == null || bubbleEvent.name == null) {
            return super.handleEvent(bubbleEvent);
        }
        if (!(bubbleEvent.object instanceof MessageVO) || !(((MessageVO) bubbleEvent.object).content instanceof GoodsWithBtn)) {
            return super.handleEvent(bubbleEvent);
        }
        switch (bubbleEvent.name) {
            case "MPMMIEventGoodsSendClicked":
                handleBtnClick(bubbleEvent, true);
                // The three matched event names return true, which consumes the event so super
                // never sees it.
                return true;
            case "MPMMIEventGoodsBtnExposed":
                // The button info travels in the event data under "MPMMIGoodsBtn". Exposure is
                // reported only when a non-empty expose string is present, but the event is
                // consumed either way.
                GoodsWithBtn.ButtonInfo btnInfo = (GoodsWithBtn.ButtonInfo) bubbleEvent.data.get("MPMMIGoodsBtn");
                if (btnInfo.ut != null && !TextUtils.isEmpty(btnInfo.ut.expose)) {
                    ChatTBSUtil.expose(btnInfo.ut.expose);
                }
                return true;
            case "MPMMIEventGoodsBtnClicked":
                handleBtnClick(bubbleEvent, false);
                return true;
        }
        // Goods-with-button events under any other name reach this line and are left to the base
        // class.
        return super.handleEvent(bubbleEvent);
    }

    private void handleBtnClick(BubbleEvent bubbleEvent, boolean removeMsg) {
        GoodsWithBtn.ButtonInfo btnInfo = (GoodsWithBtn.ButtonInfo) bubbleEvent.data.get("MPMMIGoodsBtn");
        // A click is reported only when ut exists and its click string is non-empty, and the
        // action still runs either way.
        if (btnInfo.ut != null && !TextUtils.isEmpty(btnInfo.ut.click)) {
            ChatTBSUtil.ctrlClick(btnInfo.ut.click);
        }
        // Only the send click removes the card, using the flow component captured on mount.
        if (removeMsg) {
            MessageVO messageVO = (MessageVO) bubbleEvent.object;
            mMessageFlowComponent.removeMemoryMessage(messageVO);
        }
        // The account value passed with the action depends on the data source: for "im_bc" it is
        // the long nick, and otherwise it is the numeric user id as a string.
        ActionUtils.callSingleAction(mContext, btnInfo.actionUrl,
                "im_bc".equals(mDataSource) ? mIAccount.getLongNick() : String.valueOf(mIAccount.getUserId()));
    }

    @Override
    public long delayInitTime() {
        // Returns 1, well below the 300 used by the draft and GIF features.
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
