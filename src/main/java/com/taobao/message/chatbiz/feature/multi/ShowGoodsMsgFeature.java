/*
 * Inserts a focus goods card into the message list and reacts to its send button. When the message
 * flow component mounts, the feature registers for list changes and asks GoodsFocusManager to show
 * the card. This happens only for entity type "U" with biz type "11001" or "10007", using the item
 * id taken from mParam. Clicking the card's send button removes the card from memory and runs the
 * button's action URL. Two flags track inserts so the list scrolls to the bottom when messages are
 * added above the card.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.goodsfoucs.GoodsFocusManager;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.IMessageListService;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.goods.GoodsWithBtn;

import java.util.List;

@ExportExtension
public class ShowGoodsMsgFeature extends ChatBizFeature implements OnListChangedCallback<List<MessageVO>> {
    public static final String NAME = "extension.message.chat.showGoodsMsg";
    private static final String TAG = "ShowGoodsMsgFeature";

    private MessageFlowOpenComponent mMessageFlowComponent;

    /**
     * Becomes true at the first insert that is not a lone goods card at position 0. From then on,
     * onItemRangeInserted ignores every later insert.
     */
    private boolean otherInsert = false;
    /**
     * Set by every insert that gets past the guards, including the one that sets otherInsert.
     */
    private boolean goodInsert = false;

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowOpenComponent.class)
            .a(component -> {
                mMessageFlowComponent = component;
                mMessageFlowComponent.addOnListChangedCallback(this);
                showGoodsMessage(component);
            }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only the send-button click on a GoodsWithBtn card is handled here. It returns true, so
        // super is skipped. Every other event goes to super.
        if (event != null && event.name != null) {
            if (event.object instanceof MessageVO
                    && ((MessageVO)event.object).content instanceof GoodsWithBtn) {//卡片消息的处理
                switch (event.name) {
                    case "MPMMIEventGoodsSendClicked":
                        MessageVO messageVO = (MessageVO)event.object;
                        // The clicked button's info arrives in event.data under "MPMMIGoodsBtn".
                        // Its actionUrl runs with the long nick for the "im_bc" data source and
                        // the numeric user id otherwise.
                        GoodsWithBtn.ButtonInfo buttonInfo = (GoodsWithBtn.ButtonInfo)event.data.get("MPMMIGoodsBtn");
                        mMessageFlowComponent.removeMemoryMessage(messageVO);
                        ActionUtils.callSingleAction(mContext, buttonInfo.actionUrl, "im_bc".equals(mDataSource) ? mIAccount.getLongNick()
                                : String.valueOf(mIAccount.getUserId()));
                        return true;
                }
            }
        }
        return super.handleEvent(event);
    }

    private void showGoodsMessage(IMessageListService messageListComponent) {
        if ("U".equals(mEntityType)) {
            String bizType = String.valueOf(mBizType);
            if ("11001".equals(bizType)
                    || "10007".equals(bizType)) {
                // The lowercase "itemid" parameter is read first, and "itemId" is used only when
                // that is empty.
                String itemId = mParam.getString("itemid");
                if (TextUtils.isEmpty(itemId)) {
                    itemId = mParam.getString("itemId");
                }
                GoodsFocusManager goodsFocusManager = new GoodsFocusManager(mIdentity, mDataSource);
                goodsFocusManager.showTradeFocusGoodsMessage(mTarget, itemId, messageListComponent, mCvsType, mBizType, mEntityType);
            }
        }
    }

    /**
     * 商品消息插入后，若前头又新增了其他消息，则滚动到底部
     */
    @Override
    public void onItemRangeInserted(List<MessageVO> list, int positionStart, int itemCount) {
        if (otherInsert) {
            return;
        }
        if (list == null || list.isEmpty() || itemCount == 0) {
            return;
        }
        // Trace: the card arrives at position 0 with count 1, which sets goodInsert. A later
        // insert at position 0 with count 3 scrolls to the bottom and sets otherInsert. If the
        // first insert is not the card, otherInsert is set without scrolling.
        MessageVO messageVO = list.get(0);
        if (positionStart != 0 || itemCount != 1 || !(messageVO.content instanceof GoodsWithBtn)) {//插入的不是第一个商品
            MessageLog.e(TAG, "插入非商品");
            if (goodInsert && positionStart == 0 && mMessageFlowComponent != null) {//触发这个，则说明，之前有了商品插入了
                MessageLog.e(TAG, "商品插入后，前头新增消息，触发滚动到底部");
                mMessageFlowComponent.scrollToBottom();
            }
            otherInsert = true;
        }
        MessageLog.e(TAG, "插入商品");
        goodInsert = true;

    }

    /**
     * Only insertions matter to this feature; this and the remaining list callbacks do nothing.
     */
    @Override
    public void onItemRangeChanged(List<MessageVO> list, int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeRemoved(List<MessageVO> list, int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeMoved(List<MessageVO> list, int fromPosition, int toPosition) {

    }

    @Override
    public void onChanged(List<MessageVO> list) {

    }

    @Override
    public void onItemLoad(int i) {

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
