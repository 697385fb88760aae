package com.taobao.message.uibiz.chat.drawermenu.actionmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

public class BCActionMenuHelper extends BaseActionMenuHelper{

    private static final String TAG = "BCActionMenuHelper";
    /**
     * Used in the one-shot preference keys and as the conversationId parameter in every URL built
     * here.
     */
    private String targetId;
    private IAccount account;
    /**
     * Used only to build the persistent preference keys in resolveActionMenuMsgLocal.
     */
    private String conversationId;
    public BCActionMenuHelper(String targetId, String conversationId, BaseComponentGroup componentGroup){
        super(componentGroup);
        this.targetId = targetId;
        this.conversationId = conversationId;
        // The listener is registered in the constructor but account is set only in init(); a
        // delete event before init() finds a null account and is ignored.
        IMessageServiceFacade messageServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,identifierType).getMessageService();
        if(messageServiceFacade != null){
            messageServiceFacade.addEventListener(eventListener);
        }
    }

    /**
     * Only deletion events are handled; every other callback is empty.
     */
    private MessageService.EventListener eventListener = new MessageService.EventListener() {
        @Override
        public void onMessageArrive(List<Message> list) {

        }

        @Override
        public void onMessageSend(List<SendMessageProgress> list) {

        }

        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> list) {
            // Uses the targetId field, so each deletion re-checks the one-shot templates for this
            // chat, whichever messages were removed.
            resolveActionMenuMsgMem(targetId);
        }

        @Override
        public void onMessageDeleteByTag(List<String> list) {

        }

        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> list) {

        }

        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

        }

        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> list) {

        }

        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

        }
    };

    /**
     * Called only from init, after account is set. The enableChatMenu check runs on the calling
     * thread, and the preference reads and the action call run on the thread pool.
     */
    private void resolveActionMenuMsgLocal(final String targetId,final String conversationId) {
        if(!ConfigUtils.enableChatMenu(account.getLongNick())){
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                SharedPreferences sharedPreferences = Env.getApplication().getSharedPreferences("showTypeContent", Context.MODE_PRIVATE);
                String tbNick = account.getLongNick();
                // Keys join the long nick and the conversation id. For example, nick "a" and
                // conversation "c1" give "ac1showTypeDialog" for the dialog body.
                String key = tbNick + conversationId;
                String dialogTemplateBody = sharedPreferences.getString (key + "showTypeDialog","");
                String chatTopTemplateBody = sharedPreferences.getString(key + "showTypeChatTop","");
                String underInputTemplateBody = sharedPreferences.getString(key + "showTypeUnderInput","");
                String upOnInputTemplateBody = sharedPreferences.getString(key + "showTypeUponInput","");
                // Containers are tried in the fixed order dialog, chattop, underinput, uponinput,
                // and only the first non-empty body is presented.
                String url = "";
                if(!TextUtils.isEmpty(dialogTemplateBody)){
                    try {
                        // The body is URI-encoded so its characters cannot break the query string;
                        // targetId is appended as is. These keys are never removed here, so the
                        // same template is presented again on every init.
                        url = "wangx://menu/present/template?container=dialog&body=" + Uri.encode(dialogTemplateBody) + "&strategy=persistent&conversationId="+targetId+"&optional={\"text\":当前版本不支持，建议升级最新版本\"}";
                        ActionUtils.callSingleAction(context, url, tbNick);
                    } catch (Exception e) {
                        // Each branch catches and logs its own exception so that a failing action
                        // does not escape the pooled runnable.
                        MessageLog.e("BaseRunnable","onItemComing: dialog",e);
                    }
                } else if (!TextUtils.isEmpty(chatTopTemplateBody)){
                    try {
                        url = "wangx://menu/present/template?container=chattop&body=" + Uri.encode(chatTopTemplateBody) +  "&strategy=persistent&conversationId="+targetId+"&optional={\"text\":当前版本不支持，建议升级最新版本\"}";
                        ActionUtils.callSingleAction(context, url, tbNick);
                    } catch (Exception e) {
                        MessageLog.e("BaseRunnable","onItemComing: chattop",e);
                    }
                } else if (!TextUtils.isEmpty(underInputTemplateBody)){
                    try {
                        url = "wangx://menu/present/template?container=underinput&body=" + Uri.encode(underInputTemplateBody) +  "&strategy=persistent&conversationId="+targetId+"&optional={\"text\":当前版本不支持，建议升级最新版本\"}";
                        ActionUtils.callSingleAction(context, url, tbNick);
                    }catch (Exception e){
                        MessageLog.e("BaseRunnable","onItemComing: underinput",e);
                    }
                } else if (!TextUtils.isEmpty(upOnInputTemplateBody)){
                    try {
                        url = "wangx://menu/present/template?container=uponinput&body=" + Uri.encode(upOnInputTemplateBody) +  "&strategy=persistent&conversationId="+targetId+"&optional={\"text\":当前版本不支持，建议升级最新版本\"}";
                        ActionUtils.callSingleAction(context, url, tbNick);
                    }catch (Exception e){
                        MessageLog.e("BaseRunnable","onItemComing: uponinput",e);
                    }
                }
            }
        });
    }

    /**
     * Runs on whichever thread delivers the message event. Keys join the long nick, targetId and a
     * "Tmp" suffix, and each presented key is removed so that its template appears only once.
     */
    private void resolveActionMenuMsgMem(final String targetId){
        if(account == null){
            return;
        }
        // The account is checked before use because this path can run ahead of init.
        if(!ConfigUtils.enableChatMenu(account.getLongNick())){
            return;
        }
        SharedPreferences sharedPreferences = Env.getApplication().getSharedPreferences("showTypeContent", Context.MODE_PRIVATE);
        String tbNick = account.getLongNick();
        String url = "";

        String dialogTemplateBodyTmp = sharedPreferences.getString(tbNick + targetId + "showTypeDialogTmp","");
        String chatTopTemplateBodyTmp = sharedPreferences.getString(tbNick + targetId + "showTypeChatTopTmp","");
        String chatTopTipTemplateBodyTmp =  sharedPreferences.getString(tbNick + targetId + "showTypeChatTopTipTmp","");
        String chatTopTipParamBody =  null;
        // The parameter value is read only when its template exists, so otherwise it stays null.
        // Both null and empty skip the showParams suffix further down.
        if(!TextUtils.isEmpty(chatTopTipTemplateBodyTmp)){
            chatTopTipParamBody = sharedPreferences.getString(tbNick + targetId + "showTypeChatTopTipParam","");
        }
        String upOnInputTemplateBodyTmp = sharedPreferences.getString(tbNick + targetId + "showTypeUponInputTmp","");
        String menuBubbleTemplateBodyTmp =  sharedPreferences.getString(tbNick + targetId + "showTypeMenuBubbleTmp","");
        String menuBubbleParamBody =  null;
        if(!TextUtils.isEmpty(menuBubbleTemplateBodyTmp)){
            menuBubbleParamBody = sharedPreferences.getString(tbNick + targetId + "showTypeMenuBubbleParam","");
        }
        // The order is dialog, chattop, uponinput, popBubble, then chatTopTips, with one template
        // per event; the rest stay stored. For example, with dialog and chattop bodies both
        // stored, the first deletion shows the dialog and removes its key, and the next deletion
        // shows chattop.
        if(!TextUtils.isEmpty(dialogTemplateBodyTmp)){
            try {
                url = "wangx://menu/present/template?container=dialog&body=" + Uri.encode(dialogTemplateBodyTmp) + "&strategy=transient&conversationId="+targetId+"&optional={\"text\":\"}";
                ActionUtils.callSingleAction(context, url, tbNick);
            } catch (Exception e) {
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG,"onItemComing: dialog" + e);
                }
            }
            // The key is removed after the try block, so a template whose action threw is still
            // discarded rather than tried again.
            sharedPreferences.edit().remove(tbNick + targetId + "showTypeDialogTmp").apply();
        }else if(!TextUtils.isEmpty(chatTopTemplateBodyTmp)){
            try {
                url = "wangx://menu/present/template?container=chattop&body=" + Uri.encode(chatTopTemplateBodyTmp)  + "&strategy=transient&conversationId="+targetId+"&optional={\"text\":\"}";
                ActionUtils.callSingleAction(context, url, tbNick);
            } catch (Exception e) {
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG,"onItemComing: chattop" + e);
                }
            }
            sharedPreferences.edit().remove(tbNick + targetId + "showTypeChatTopTmp").apply();
        }else if(!TextUtils.isEmpty(upOnInputTemplateBodyTmp)){
            try {
                url = "wangx://menu/present/template?container=uponinput&body=" + Uri.encode(upOnInputTemplateBodyTmp)  + "&strategy=transient&conversationId="+targetId+"&optional={\"text\":\"}";
                ActionUtils.callSingleAction(context, url, tbNick);
            } catch (Exception e) {
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG,"onItemComing: uponinput" + e);
                }
            }
            sharedPreferences.edit().remove(tbNick + targetId + "showTypeUponInputTmp").apply();
        }else if(!TextUtils.isEmpty(menuBubbleTemplateBodyTmp)){
            try {
                url = "wangx://menu/present/template?container=popBubble&body=" + Uri.encode(menuBubbleTemplateBodyTmp)  + "&strategy=transient&conversationId="+targetId+"&optional={\"text\":\"}";
                if(!TextUtils.isEmpty(menuBubbleParamBody)){
                    // The parameter string is appended without URI encoding.
                    url += "&showParams=" + menuBubbleParamBody;
                }

                ActionUtils.callSingleAction(context, url, tbNick);
            } catch (Exception e) {
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG,"onItemComing: uponinput" + e);
                }
            }
            sharedPreferences.edit().remove(tbNick + targetId + "showTypeMenuBubbleTmp").apply();
        }else if(!TextUtils.isEmpty(chatTopTipTemplateBodyTmp)){
            // This branch calls the action without a try block, so the key below is removed only
            // if callSingleAction returns normally.
            url = "wangx://menu/present/template?container=chatTopTips&body=" + Uri.encode(chatTopTipTemplateBodyTmp)  + "&strategy=transient&conversationId="+targetId+"&optional={\"text\":\"}";
            if(!TextUtils.isEmpty(chatTopTipParamBody)){
                url += "&showParams=" + chatTopTipParamBody;
            }
            ActionUtils.callSingleAction(context, url, tbNick);
            sharedPreferences.edit().remove(tbNick + targetId + "showTypeChatTopTipTmp").apply();
        }
    }

    @Override
    public void init(){
        ActionRuleManager.getInstance().bindActionParser("menu", new Menu(componentGroup));
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        this.account = account;
        // Only the persistent templates are presented at init; the one-shot templates wait for a
        // deletion event.
        resolveActionMenuMsgLocal(targetId,conversationId);
    }

    @Override
    public void onDestroy(){
        // Undoes the constructor's registration so that the facade stops calling into this helper.
        IMessageServiceFacade messageServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,identifierType).getMessageService();
        if(messageServiceFacade != null){
            messageServiceFacade.removeEventListener(eventListener);
        }
    }

    @Override
    public void unInit() {
        super.unInit();
        // Runs the base teardown first, then removes the same listener, so either teardown path
        // detaches it.
        IMessageServiceFacade messageServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,identifierType).getMessageService();
        if(messageServiceFacade != null){
            messageServiceFacade.removeEventListener(eventListener);
        }
    }
}
