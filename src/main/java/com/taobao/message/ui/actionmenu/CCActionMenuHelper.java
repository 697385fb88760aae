/*
 * Runs the extActionUrl of newly arrived client messages whose ext info marks them as DIALOG show
 * type, messageSource 1 and not yet shown, then records the shown flag on the message. A
 * message-arrive event sets a volatile flag. The next range insertion in the message flow list
 * consumes that flag, checks each inserted item, and clears it. init, run on page resume, binds
 * the menu action parser and loads the account whose user id is passed to the action. The listener
 * is removed in both unInit and onDestroy.
 */
package com.taobao.message.ui.actionmenu;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.message.WxEnum;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chatbiz.actionmenu.Menu;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionRuleManager;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端消息，会话页菜单帮助类
 *
 */
public class CCActionMenuHelper extends BaseActionMenuHelper {
    private static final String TAG = "CCActionMenuHelper";
    private static final String AMP_SHOW_TYPE = "ampShowType";
    private static final String HAS_SHOWN_DRAWER = "hasShownDrawer";
    /**
     * Values stored under hasShownDrawer; a message with no such key reads as NON_SHOWN_DRAWER.
     */
    private static final int SHOWN_DRAWER = 1;
    private static final int NON_SHOWN_DRAWER = 0;

    private IAccount account;
    /**
     * Links the arrive event to the list insertion that follows it; volatile makes the write from
     * the event callback visible to the list callback on another thread.
     */
    private volatile boolean receiveNewMsg;
    private EventListener eventListener;

    public CCActionMenuHelper(Context context, MessageFlowWithInputOpenComponent openComponent, BaseProps props) {
        super(context, props, openComponent);
        MessageFlowOpenComponent messageFlowOpenComponent = openComponent.getMessageFlowOpenComponent();
        eventListener = new EventListener() {
            @Override
            public void onEvent(final Event<?> event) {
                if (MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)) {
                    receiveNewMsg = true;
                }
            }
        };
        GlobalContainer.getInstance().get(
                DataSDKService.class, identifier, identifierType).getMessageService()
                .addEventListener(eventListener);
        messageFlowOpenComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {

            @Override
            public void onItemRangeInserted(List<MessageVO> messages, int positionStart, int itemCount) {
                // Insertions with no preceding arrive event are skipped; the flag is cleared after
                // every insertion either way.
                if (receiveNewMsg) {
                    for (int i = positionStart; i < positionStart + itemCount; i++) {
                        // Skips indices past the list size when the reported range runs beyond the
                        // list.
                        if (i < messages.size()) {
                            checkMsgAndShowDrawerMenu((Message) messages.get(i).originMessage);
                        }
                    }
                }
                receiveNewMsg = false;
            }

            @Override
            public void onChanged(List<MessageVO> messages) {

            }

            @Override
            public void onItemRangeChanged(List<MessageVO> messages, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> messages, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeMoved(List<MessageVO> messages, int fromPosition, int toPosition) {

            }

            @Override
            public void onItemLoad(int position) {

            }
        });
    }

    /**
     * 静态类型菜单，只需要展示出来即可
     */
    @Override
    public void init(BaseComponentGroup componentGroup, BaseProps props) {
        ActionRuleManager.getInstance().bindActionParser("menu", new Menu(props, componentGroup));

        account = AccountContainer.getInstance().getAccount(identifier);

    }

    /**
     * 判断消息，是否需要展示大抽屉
     */
    private void checkMsgAndShowDrawerMenu(Message msg) {
        // Example: ampShowType equal to the DIALOG value, no hasShownDrawer key (read as 0) and
        // messageSource 1 qualifies; any other combination does nothing.
        int showType = ValueUtil.getInteger(msg.getExtInfo(), AMP_SHOW_TYPE);
        int isShown = ValueUtil.getInteger(msg.getExtInfo(), HAS_SHOWN_DRAWER, NON_SHOWN_DRAWER);
        int messageSource = ValueUtil.getInteger(msg.getExtInfo(), "messageSource");
        if (showType == WxEnum.MessageShowType.DIALOG.getValue() && isShown == NON_SHOWN_DRAWER && messageSource == 1) {
            //可以展示消息抽屉
            String extActionUrl = JSONObject.parseObject(msg.getMsgData()).getString("extActionUrl");
            if (!TextUtils.isEmpty(extActionUrl)) {
                // Passes the account's user id as the account argument, so init must have set
                // account before any insertion arrives.
                ActionUtils.callSingleAction(context, extActionUrl, String.valueOf(account.getUserId()));
            }
            markShown(msg);
        }
    }

    /**
     * 标记已经展示消息
     */
    private void markShown(Message msg) {
        MessageService messageService = GlobalContainer.getInstance().get(
                DataSDKService.class, identifier, identifierType).getMessageService();
        if (messageService != null) {
            // updateMessage takes a map of message to field name to value; here only extInfo with
            // hasShownDrawer set to 1 is sent for this one message.
            Map<Message, Map<String, Object>> messageExtMap = new HashMap<>(1);
            Map<String, Object> extInfoMap = new HashMap<>(1);
            Map localExt = new HashMap<>(1);
            localExt.put(HAS_SHOWN_DRAWER, SHOWN_DRAWER);
            extInfoMap.put("extInfo", localExt);
            messageExtMap.put(msg, extInfoMap);
            // The outcome is only logged; nothing is retried when the update fails.
            messageService.updateMessage(messageExtMap, new DataCallback<Map<Message, Message>>() {
                @Override
                public void onData(Map<Message, Message> data) {

                }

                @Override
                public void onComplete() {
                    LocalLog.d(TAG, "markShown success!");
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {
                    LocalLog.e(TAG, "markShown error!--" + errorCode);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Removes the arrive listener added in the constructor; the base class calls this after
        // unInit, which also removes it.
        GlobalContainer.getInstance().get(
                DataSDKService.class, identifier, identifierType).getMessageService()
                .removeEventListener(eventListener);
    }

    @Override
    public void unInit() {
        // super.unInit unbinds the shared menu parser only when the resume counter is zero; the
        // listener is removed regardless.
        super.unInit();
        GlobalContainer.getInstance().get(
                DataSDKService.class, identifier, identifierType).getMessageService()
                .removeEventListener(eventListener);
    }
}
