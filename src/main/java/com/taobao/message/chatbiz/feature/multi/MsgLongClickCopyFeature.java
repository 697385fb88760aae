/*
 * Shows a long-press menu for a chat message that is cut down to a single entry. When a long-press
 * bubble event carries a MessageVO, the feature builds a menu service from the chat component
 * captured at mount. It installs a list filter that keeps one item and offers the remaining items
 * in a dialog. The chosen item is routed back to the service along with the stored ChatLayer. The
 * component reference and the layer are both set in componentWillMount, so the long-press path
 * relies on mount having run and the component having been delivered.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.event.IMessageListOperationListener;
import com.taobao.message.ui.event.MessageMenuItemServiceImpl;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

@ExportExtension
public class MsgLongClickCopyFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.msgLongClickCopy";
    /**
     * Filled by the consumer registered at mount, not at construction; stays null until the
     * "DefaultChatComponent" component is delivered.
     */
    private MessageFlowWithInputOpenComponent mMessageFlowWithInputOpenComponent;
    /**
     * Passed to the service when a menu item is chosen; set on mount and cleared on unmount.
     */
    private ChatLayer mChatLayer;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // Kept in mDisposables alongside the feature's other subscriptions.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class).e(new Consumer<MessageFlowWithInputOpenComponent>(){

            @Override
            public void accept(MessageFlowWithInputOpenComponent component) {
                mMessageFlowWithInputOpenComponent = component;
            }
        }));
        mChatLayer = layer;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mChatLayer = null;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // A null event or one with an empty name returns false at once without reaching
        // super.handleEvent.
        if (event != null && !TextUtils.isEmpty(event.name)) {
            switch (event.name) {
                case "MPMMIEventBubbleLongPress":
                    // The event is consumed (true is returned and super is skipped) only when the
                    // data map holds a MessageVO under "MPMMLMessageVO"; a long press without one
                    // breaks out and is passed to super.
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
        MessageMenuItemServiceImpl iMessageMenuItemService = new MessageMenuItemServiceImpl(mContext, mIdentity, mDataSource, mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent(), mMessageFlowWithInputOpenComponent.getExpressionComponent());
        // The same flow component serves as the service's open component and as its time menu
        // listener.
        iMessageMenuItemService.setMessageTimeMenuItemListener(mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent());
        iMessageMenuItemService.setIMessageListOperationListener(new IMessageListOperationListener() {
            // Keeps only the first menu item whose id is 0
            @Override
            public List<MessageMenuItem> getCustomMessageLongClickMenu(MessageVO messageVO, List<MessageMenuItem> list) {
                List<MessageMenuItem> newMenuList = new ArrayList<>();
                if(list != null){
                    for(MessageMenuItem messageMenuItem : list){
                        if(messageMenuItem.itemId == 0){
                            newMenuList.add(messageMenuItem);
                            break;
                        }
                    }
                    list.clear();
                    list.addAll(newMenuList);
                }
                return list;
            }

            @Override
            public boolean doCustomMessageLongClickMenu(MessageMenuItem messageMenuItem, MessageVO messageVO) {
                // Returns false for every item, so no selection is handled inside this listener.
                return false;
            }
        });
        final List<MessageMenuItem> menuList = iMessageMenuItemService.getMenuList(messageVO);
        // No dialog is built for a null or empty menu list.
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        // Labels are built in menuList order, so the index of a chosen label is also the index of
        // its MessageMenuItem in menuList.
        TBSimpleListItem[] items = new TBSimpleListItem[menuList.size()];
        for (int i = 0; i < menuList.size(); i++) {
            items[i] = new TBSimpleListItem(menuList.get(i).itemName, TBSimpleListItemType.NORMAL);
        }
        new TBMaterialDialog.Builder(mContext)
                .a(items)
                .a(( dialog, view,  which, itemText)->{
                        // menuList is final so the lambda can reach it after this method returns;
                        // mChatLayer is read when an item is chosen, not when the dialog is built.
                        iMessageMenuItemService.onMenuItemLongClick(menuList.get(which), messageVO, mChatLayer);
                })
                .d();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
