/*
 * Turns a long press on a message bubble into a context menu. handleEvent makes sure a
 * conversation is loaded, then handleMessageLongClickEvent asks MessageMenuMapping for plugin
 * names by conversation biz type and message type. Each named plugin is created and cached in
 * mPluginMap, and enabled plugins that pass both checks contribute items to a list dialog.
 * Choosing an item sends a click event to the plugin that built it. mConversation and mPluginMap
 * persist across long presses, so later presses skip the conversation query and plugin setup.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.ui.utils.QuickHandlerScheduler;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportExtension
public class MessageFlowMenuFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.messageflow.msgLongClickMenu";
    private static final String TAG = "MsgLongClickMenuFeature";
    /**
     * key plugin name
     * value IComponentized
     */
    Map<String,IComponentized> mPluginMap = new HashMap<>(8);
    /**
     * Wraps a Handler on the main looper; the menu-building consumer runs on it.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // A null event or an empty name returns false directly, without reaching the parent
        // handler.
        if(event == null || TextUtils.isEmpty(event.name)){
            return false;
        }

        boolean handleFlag = false;
        switch (event.name){
            case "MPMMIEventBubbleLongPress":
                final Map<String,Object> data = event.data;
                // A payload without a MessageVO under "MPMMLMessageVO" leaves handleFlag false, so
                // the event goes to super.
                if(data!=null && data.get("MPMMLMessageVO") instanceof  MessageVO){
                    final MessageVO messageVO = (MessageVO) event.data.get("MPMMLMessageVO");
                    handleFlag = true;
                    // The conversation supplies the biz type for the menu lookup, so without it
                    // the conversation is first fetched by mConversationCode.
                    if(mConversation!=null){
                        handleMessageLongClickEvent(messageVO);
                    }else{
                        final Map<String,Object> queryPartialTinyFlagMap = new HashMap<>();
                        queryPartialTinyFlagMap.put("needComposeData",true);
                        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource)
                                .getConversationService().listConversationByCCodes(Arrays.asList(mConversationCode),
                                queryPartialTinyFlagMap, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {
                                    @Override
                                    public void onData(List<Conversation> data) {
                                        if(data!=null && data.size()>0){
                                            // Only the first returned conversation is kept.
                                            // Storing it in the field lets later long presses take
                                            // the direct path.
                                            mConversation =  data.get(0);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object postData) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // onError does nothing, so whether the menu appears is
                                        // decided here. A found conversation moves menu handling
                                        // onto the UI handler; otherwise the failure is only
                                        // logged.
                                        if(mConversation!=null){
                                            UIHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handleMessageLongClickEvent(messageVO);
                                                }
                                            });
                                        }else{
                                            MessageLog.e(TAG,"conversation is null:"+mTarget);
                                        }
                                    }
                                });
                    }

                }
                break;
        }
        // A long press with a valid MessageVO counts as handled even while the conversation query
        // is still pending.
        if(!handleFlag){
            return super.handleEvent(event);
        }
        return true;

    }
    private void handleMessageLongClickEvent(final MessageVO messageVO){
        // Bridges the callback API into an Observable: a non-null list is emitted, and an error or
        // completion completes the stream.
        Observable.create(new ObservableOnSubscribe<List<String>>() {

            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                //1.获取菜单小分类列表
                MessageMenuMapping.getInstance().getMenuPluginNameList(mConversation.getConversationIdentifier().getBizType(),messageVO.msgType+"",(Message) messageVO.originMessage,new DataCallback<List<String>>() {
                    @Override
                    public void onData(List<String> data) {
                        if(data!=null){
                            emitter.onNext(data);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        MessageLog.e(TAG,"errCode|"+errorCode+"|errMsg|"+errorMsg);
                        emitter.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                });
            }
        }).firstOrError().observeOn(mMainScheduler).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> pluginNameList) throws Exception {
                final List<MessageMenuItem> menuItems = new ArrayList<>();
                //存储每个subitem对应的plugin ,itemid:plugin
                final Map<Integer,IEventDispatcher> itemPlugin = new HashMap<>(8);
                // Menu order follows the order of names returned by the mapping.
                for(String name:pluginNameList){
                    IComponentized plugin = mPluginMap.get(name);
                    // An uncached plugin is pulled from the runtime context with blockingFirst, so
                    // this thread waits for it. It is then assembled with fresh default props and
                    // cached.
                    if(plugin==null){
                        plugin = mComponent.getRuntimeContext().getComponent(name).blockingFirst();
                        BaseMenuPluginContract.BaseMenuPluginProps props = new BaseMenuPluginContract.BaseMenuPluginProps();
                        mComponent.assembleComponent(plugin,props);
                        mPluginMap.put(name,plugin);
                    }
                    // Components that are not IMessageMenuPlugin are cached but never add items.
                    if(plugin instanceof IMessageMenuPlugin){
                        IMessageMenuPlugin menuPlugin = (IMessageMenuPlugin) plugin;
                        if(menuPlugin.isEnabled()){
                            Message message = (Message) messageVO.originMessage;
                            // Both the view-object check and the raw-message check must pass;
                            // AbsMessageMenuPlugin returns true for both by default.
                            if(menuPlugin.check(messageVO) && menuPlugin.check(message)){
                                //拼装menuItems
                                MessageMenuItem menuItem = menuPlugin.onBind(message);
                                // A plugin returns null from onBind to add nothing for this
                                // message.
                                if(menuItem!=null){
                                    menuItems.add(menuItem);
                                    // Maps each item id to the plugin object, which also serves as
                                    // its event dispatcher. If two items share an itemId, the
                                    // plugin bound later receives the click.
                                    itemPlugin.put(menuItem.itemId, (IEventDispatcher) plugin);
                                }
                            }
                        }
                    }
                }

                // With no items, no dialog is built.
                if(menuItems.size()==0){
                    return ;
                }
                // Items are built in the same order as menuItems, so the dialog index which maps
                // straight back to the chosen MessageMenuItem in onSelection.
                final TBSimpleListItem[] items = new TBSimpleListItem[menuItems.size()];
                for(int i=0;i < menuItems.size();i++){
                    items[i] = new TBSimpleListItem(menuItems.get(i).itemName, TBSimpleListItemType.NORMAL);
                }
                TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
                builder.a(items);
                builder.a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                        MessageMenuItem menuItem = menuItems.get(which);
                        if(menuItem!=null){
                            // The click event carries the item id in intArg0 and the MessageVO as
                            // object. It goes only to the plugin that produced the item.
                            BubbleEvent event = new BubbleEvent("event.message.msgflow.menuitem.click");
                            event.intArg0 = menuItem.itemId;
                            event.object = messageVO;
                            IEventDispatcher dispatcher = itemPlugin.get(menuItem.itemId);
                            if(dispatcher!=null){
                                dispatcher.dispatch(event);
                            }
                        }
                    }
                });
                builder.d();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG,"menuItemPluginNameList|err|"+throwable.toString());
            }
        });
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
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
