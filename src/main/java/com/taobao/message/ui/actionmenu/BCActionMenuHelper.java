/*
 * Shows dynamic conversation menus for a BC conversation by turning template bodies stored in
 * SharedPreferences into menu present action URLs and passing them to ActionUtils. The constructor
 * registers an event listener with the account's MessageService. init, driven by page resume
 * through the base class, binds the menu action parser, loads the account and replays the
 * persisted templates on a background thread. Each message delete event then replays one of the
 * one-shot templates stored under Tmp keys and removes that key. Keys are built as long nick +
 * target id + a show-type suffix, so account must be set by init before the event path does
 * anything.
 */
package com.taobao.message.ui.actionmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.common.config.ConfigUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chatbiz.actionmenu.Menu;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionRuleManager;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;

/**
 * bc类型会话菜单帮助类
 *
 */
public class BCActionMenuHelper extends BaseActionMenuHelper {
    private static final String TAG = "BCActionMenuHelper";
    /**
     * Set in init from the identifier; resolveActionMenuMsgMem returns early while it is still
     * null, for example on a delete event that arrives before the first page resume.
     */
    private IAccount account;
    /**
     * Conversation target id, appended to the long nick to build every SharedPreferences key and
     * sent as conversationId in each action URL.
     */
    private String targetId;

    /**
     * Registers the delete listener immediately, before any init has run. The eventListener field
     * is already non-null here because field initializers run before the constructor body. A null
     * MessageService just leaves the listener unregistered.
     */
    public BCActionMenuHelper(Context context, String targetId, BaseProps props, BaseComponentGroup componentGroup) {
        super(context, props ,componentGroup );
        this.targetId = targetId;
        MessageService messageService = GlobalContainer.getInstance().get(
                DataSDKService.class, identifier,identifierType).getMessageService();
        if(messageService != null) {
            messageService.addEventListener(eventListener);
        }
    }
    /**
     * 静态类型菜单
     */
    @Override
    public void init(BaseComponentGroup componentGroup, BaseProps props) {
        // Binds a Menu built from these props under the "menu" parser name; since init runs on
        // every page resume, this binding is repeated each time.
        ActionRuleManager.getInstance().bindActionParser("menu", new Menu(props, componentGroup ));

        account = AccountContainer.getInstance().getAccount(identifier);
        // Must follow the account lookup, because resolveActionMenuMsgLocal reads the long nick
        // from account.
        resolveActionMenuMsgLocal(targetId);

    }
    /**
     * Only message delete events trigger the one-shot replay; every other event type is ignored.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            if (MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE.equals(event.type)) {
                resolveActionMenuMsgMem(targetId);
            }
        }
    };

    /**
     * 解析本地历史动态菜单消息
     */
    private void resolveActionMenuMsgLocal(final String targetId) {
        // Checked on the calling thread; when the chat menu config is off for this long nick, no
        // preferences are read and nothing is shown.
        if (!ConfigUtils.enableChatMenu(account.getLongNick())) {
            return;
        }
        // Preference reads and action dispatch run on the shared thread pool rather than the
        // caller's thread.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final SharedPreferences sharedPreferences = Env.getApplication().getSharedPreferences("showTypeContent", Context.MODE_PRIVATE);
                String longNick = account.getLongNick();
                // Example: long nick "a" and target "b" give the prefix "ab", so the dialog body
                // is read from key "abshowTypeDialog".
                String conversationId = longNick + targetId;
                String showTypeDialog = sharedPreferences.getString(conversationId + "showTypeDialog", "");
                String showTypeChatTop = sharedPreferences.getString(conversationId + "showTypeChatTop", "");
                String showTypeUnderInput = sharedPreferences.getString(conversationId + "showTypeUnderInput", "");
                String showTypeUponInput = sharedPreferences.getString(conversationId + "showTypeUponInput", "");

                //展示固定卡片
                if (!TextUtils.isEmpty(showTypeDialog)) {
                    try {
                        // The body is URI-encoded so the stored template text travels as a single
                        // query value; conversationId carries the target id.
                        String actionUrl = "wangx://menu/present/template?container=dialog&body=" + Uri.encode(showTypeDialog) + "" +
                                "&strategy=persistent&conversationId=" + targetId + "" +
                                "&optional={\"text\":当前版本不支持，建议升级最新版本" + "" +
                                "\"}";
                        ActionUtils.callSingleAction(context, actionUrl, longNick);
                    } catch (Exception e) {
                        MessageLog.e(TAG, "onItemComing: dialog", e);
                    }
                } else if (!TextUtils.isEmpty(showTypeChatTop)) {
                    try {
                        String actionUrl = "wangx://menu/present/template?container=chattop&body=" + Uri.encode(showTypeChatTop) + "" +
                                "&strategy=persistent&conversationId=" + targetId + "" +
                                "&optional={\"text\":当前版本不支持，建议升级最新版本" + "" +
                                "\"}";

                        ActionUtils.callSingleAction(context, actionUrl, longNick);
                    } catch (Exception e) {
                        MessageLog.e(TAG, "onItemComing: chattop", e);
                    }
                } else if (!TextUtils.isEmpty(showTypeUnderInput)) {
                    try {
                        String actionUrl = "wangx://menu/present/template?container=underinput&body=" + Uri.encode(showTypeUnderInput) + "" +
                                "&strategy=persistent&conversationId=" + targetId + "" +
                                "&optional={\"text\":当前版本不支持，建议升级最新版本" + "" +
                                "\"}";

                        ActionUtils.callSingleAction(context, actionUrl, longNick);
                    } catch (Exception e) {
                        MessageLog.e(TAG, "onItemComing: underinput", e);
                    }
                } else if (!TextUtils.isEmpty(showTypeUponInput)) {
                    try {
                        String actionUrl = "wangx://menu/present/template?container=uponinput&body=" + Uri.encode(showTypeUponInput) + "" +
                                "&strategy=persistent&conversationId=" + targetId + "" +
                                "&optional={\"text\":当前版本不支持，建议升级最新版本" + "" +
                                "\"}";

                        ActionUtils.callSingleAction(context, actionUrl, longNick);
                    } catch (Exception e) {
                        MessageLog.e(TAG, "onItemComing: uponinput", e);
                    }
                }
            }
        });
    }

    /**
     * 解析本次接收到的临时消息
     */
    private void resolveActionMenuMsgMem(String targetId) {
        // A delete event can arrive before init has loaded the account; in that case nothing is
        // shown.
        if (account == null) {
            return;
        }
        if (!ConfigUtils.enableChatMenu(account.getLongNick())) {
            return;
        }
        // Runs synchronously inside the event callback, on whatever thread delivers the event,
        // unlike the pooled local replay.
        SharedPreferences sharedPreferences = Env.getApplication().getSharedPreferences("showTypeContent", Context.MODE_PRIVATE);
        String longNick = account.getLongNick();
        String showTypeDialogTmp = sharedPreferences.getString(longNick + targetId + "showTypeDialogTmp", "");
        String showTypeChatTopTmp = sharedPreferences.getString(longNick + targetId + "showTypeChatTopTmp", "");
        String showTypeChatTopTipTmp = sharedPreferences.getString(longNick + targetId + "showTypeChatTopTipTmp", "");
        // The tip and bubble parameter keys are read only when their matching template exists;
        // otherwise the parameter stays null and no showParams is appended.
        String showTypeChatTopTipParam = null;
        if (!TextUtils.isEmpty(showTypeChatTopTipTmp)) {
            showTypeChatTopTipParam = sharedPreferences.getString(longNick + targetId + "showTypeChatTopTipParam", "");
        }
        String showTypeUponInputTmp = sharedPreferences.getString(longNick + targetId + "showTypeUponInputTmp", "");
        String showTypeMenuBubbleTmp = sharedPreferences.getString(longNick + targetId + "showTypeMenuBubbleTmp", "");
        String showTypeMenuBubbleParam = null;
        if (!TextUtils.isEmpty(showTypeMenuBubbleTmp)) {
            showTypeMenuBubbleParam = sharedPreferences.getString(longNick + targetId + "showTypeMenuBubbleParam", "");
        }
        //展示固定卡片
        if (!TextUtils.isEmpty(showTypeDialogTmp)){
            try {
                // Uses the transient strategy with an empty optional text, unlike the persistent
                // replay in resolveActionMenuMsgLocal.
                String actionUrl = "wangx://menu/present/template?container=dialog&body=" + Uri.encode(showTypeDialogTmp) + "" +
                        "&strategy=transient&conversationId=" + targetId + "" +
                        "&optional={\"text\":" + "" +
                        "\"}";
                ActionUtils.callSingleAction(context, actionUrl, longNick);
            } catch (Exception e) {
                // Errors are logged only when debug logging is on. The key is still removed below,
                // so a failing template is not tried again.
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: dialog" + e);
                }
            }
            // Removing the Tmp key makes this template a one-time display; apply writes the change
            // asynchronously.
            sharedPreferences.edit().remove(longNick + targetId + "showTypeDialogTmp").apply();
        } else if (!TextUtils.isEmpty(showTypeChatTopTmp)){
            try {
                String actionUrl = "wangx://menu/present/template?container=chattop&body=" + Uri.encode(showTypeChatTopTmp) + "" +
                        "&strategy=transient&conversationId=" + targetId + "" +
                        "&optional={\"text\":" + "" +
                        "\"}";

                ActionUtils.callSingleAction(context, actionUrl, longNick);
            } catch (Exception e) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: chattop" + e);
                }
            }
            sharedPreferences.edit().remove(longNick + targetId + "showTypeChatTopTmp").apply();
        } else if (!TextUtils.isEmpty(showTypeUponInputTmp)){
            try {
                String actionUrl = "wangx://menu/present/template?container=uponinput&body=" + Uri.encode(showTypeUponInputTmp) + "" +
                        "&strategy=transient&conversationId=" + targetId + "" +
                        "&optional={\"text\":" + "" +
                        "\"}";

                ActionUtils.callSingleAction(context, actionUrl, longNick);
            } catch (Exception e) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: uponinput" + e);
                }
            }
            sharedPreferences.edit().remove(longNick + targetId + "showTypeUponInputTmp").apply();
        } else if (!TextUtils.isEmpty(showTypeMenuBubbleTmp)){
            try {
                String actionUrl = "wangx://menu/present/template?container=popBubble&body=" + Uri.encode(showTypeMenuBubbleTmp) + "" +
                        "&strategy=transient&conversationId=" + targetId + "" +
                        "&optional={\"text\":" + "" +
                        "\"}";

                // The bubble's stored parameter string is appended as showParams only when it is
                // non-empty.
                if (!TextUtils.isEmpty(showTypeMenuBubbleParam)) {
                    actionUrl = actionUrl + "&showParams=" + showTypeMenuBubbleParam;
                }

                ActionUtils.callSingleAction(context, actionUrl, longNick);
            } catch (Exception e) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: uponinput" + e);
                }
            }
            sharedPreferences.edit().remove(longNick + targetId + "showTypeMenuBubbleTmp").apply();
        } else if (!TextUtils.isEmpty(showTypeChatTopTipTmp)) {
            // This branch has no try/catch, so an exception here reaches the listener's caller and
            // the Tmp key below is left in place.
            String actionUrl = "wangx://menu/present/template?container=chatTopTips&body=" + Uri.encode(showTypeChatTopTipTmp) + "" +
                    "&strategy=transient&conversationId=" + targetId + "" +
                    "&optional={\"text\":" + "" +
                    "\"}";

            if (!TextUtils.isEmpty(showTypeChatTopTipParam)) {
                actionUrl = actionUrl + "&showParams=" + showTypeChatTopTipParam;
            }
            ActionUtils.callSingleAction(context, actionUrl, longNick);
            sharedPreferences.edit().remove(longNick + targetId + "showTypeChatTopTipTmp").apply();
        }
    }

    /**
     * Removes the listener added in the constructor, looking up the MessageService again by
     * identifier and type; the base class calls this after unInit on page destroy.
     */
    @Override
    public void onDestroy() {
        MessageService messageService = GlobalContainer.getInstance().get(
                DataSDKService.class,identifier,identifierType).getMessageService();
        if(messageService != null) {
            messageService.removeEventListener(eventListener);
        }
    }

    @Override
    public void unInit() {
        // super.unInit unbinds the shared menu parser only when the resume counter is zero; the
        // listener is removed regardless.
        super.unInit();
        MessageService messageService = GlobalContainer.getInstance().get(
                DataSDKService.class,identifier,identifierType).getMessageService();
        if(messageService != null) {
            messageService.removeEventListener(eventListener);
        }
    }
}
