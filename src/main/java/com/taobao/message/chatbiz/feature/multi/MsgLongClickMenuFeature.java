/*
 * Shows the complete long-press menu for a chat message in a dialog. A long-press bubble event
 * that carries a MessageVO is consumed here. The feature asks a freshly built menu service for
 * that message's items, lists their names in a dialog and hands the chosen item, the message and
 * the stored ChatLayer back to the same service. No list filter or time menu listener is
 * installed, so the list is used as the service returns it. The chat component and the layer are
 * captured in componentWillMount, and the layer is cleared on unmount.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.event.MessageMenuItemServiceImpl;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.menuitem.IMessageMenuItemService;
import com.taobao.message.ui.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import java.util.List;

import io.reactivex.functions.Consumer;

@ExportExtension
public class MsgLongClickMenuFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.msgLongClickMenu";
    /**
     * Null until the consumer registered at mount receives the "DefaultChatComponent" component.
     */
    private MessageFlowWithInputOpenComponent mMessageFlowWithInputOpenComponent;
    private ChatLayer mChatLayer;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class).e(new Consumer<MessageFlowWithInputOpenComponent>(){

            @Override
            public void accept(MessageFlowWithInputOpenComponent component) {
                mMessageFlowWithInputOpenComponent = component;
            }
        }));
        // Stored for item selection; componentWillUnmount sets it back to null.
        mChatLayer = layer;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mChatLayer = null;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Null or unnamed events return false without calling super.
        if (event != null && !TextUtils.isEmpty(event.name)) {
            switch (event.name) {
                case "MPMMIEventBubbleLongPress":
                    // Only a long press whose data holds a MessageVO under "MPMMLMessageVO" is
                    // consumed with true; otherwise control falls to super.handleEvent.
                    if (event.data != null && (event.data.get("MPMMLMessageVO") instanceof MessageVO)) {
                        handleMessageLongClickEvent((MessageVO) event.data.get("MPMMLMessageVO"));
                        return true;
                    }
                    break;
            }
            return super.handleEvent(event);
        }
        return false;
    }

    private void handleMessageLongClickEvent(final MessageVO messageVO) {
        ChatTBSUtil.ctrlClick("Message_LongPress");
        IMessageMenuItemService<MessageFlowViewContract.Interface> iMessageMenuItemService = new MessageMenuItemServiceImpl(mContext, mIdentity, mDataSource, mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent(), mMessageFlowWithInputOpenComponent.getExpressionComponent());
        final List<MessageMenuItem> menuList = iMessageMenuItemService.getMenuList(messageVO);
        // A null or empty menu ends the long press with no dialog.
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        // One label per menu item in the same order, so index which in the click handler selects
        // menuList.get(which); three items, for example, give labels at indices 0 to 2.
        TBSimpleListItem[] items = new TBSimpleListItem[menuList.size()];
        for (int i = 0; i < menuList.size(); i++) {
            items[i] = new TBSimpleListItem(menuList.get(i).itemName, TBSimpleListItemType.NORMAL);
        }
        new TBMaterialDialog.Builder(mContext)
                .a(items)
                .a(( dialog, view,  which, itemText)->{
                        // mChatLayer is read when an item is chosen, so it reflects the field's
                        // value at that moment.
                        iMessageMenuItemService.onMenuItemLongClick(menuList.get(which), messageVO, mChatLayer);
                })
                .d();
    }


    @Override
    public long delayInitTime() {
        // Reports a fixed init delay of 300.
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
