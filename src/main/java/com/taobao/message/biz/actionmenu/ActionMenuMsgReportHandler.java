/*
 * Takes action and tip messages out of a message list for one account. For chosen message types
 * and show types it saves the message content, and sometimes a show parameter, in a private
 * SharedPreferences file. It then deletes those messages from the database and removes them from
 * the list it returns. The account is looked up on the first call and reused after that. Any
 * exception is logged and ends the pass with the list unchanged, but preference writes already
 * applied stay in place.
 */
package com.taobao.message.biz.actionmenu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.message.WxEnum;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActionMenuMsgReportHandler {

    private static final String TAG = "ActionMenuMsgReportHandler";

    /**
     * Name of the SharedPreferences file. The other constants are key suffixes added after the
     * account id and target id: for example, account "a1" and target "t9" give the key
     * "a1t9showTypeDialogTmp".
     */
    private static final String SHOW_TYPE_CONTENT = "showTypeContent";

    private static final String SHOW_TYPE_DIALOG_TMP = "showTypeDialogTmp";

    private static final String SHOW_TYPE_CHATTOP_TMP = "showTypeChatTopTmp";

    private static final String SHOW_TYPE_UPONINPUT_TMP = "showTypeUponInputTmp";

    private static final String SHOW_TYPE_UNDERINPUT_TMP = "showTypeUnderInputTmp";

    private static final String SHOW_TYPE_CHAT_TOP_TIP_TMP = "showTypeChatTopTipTmp";

    private static final String SHOW_TYPE_MENU_BUBBLE_TMP = "showTypeMenuBubbleTmp";

    private static final String SHOW_TYPE_MENU_BUBBLE_PARAM = "showTypeMenuBubbleParam";

    private final static String SHOW_TYPE_CHAT_TOP_TIP_PARAM = "showTypeChatTopTipParam";

    /**
     * identifier is used for the account lookup, and together with bizType it selects the
     * DataSDKService used for deletion.
     */
    private final String identifier;

    private final String bizType;

    /**
     * Not final because it is filled lazily on the first call to handleReportActionMessage.
     */
    private IAccount account;

    public ActionMenuMsgReportHandler(String identifier, String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }


    /**
     * Changes the given list in place and returns that same list. Messages with deleteStatus 1 are
     * skipped and stay in it.
     */
    public List<Message> handleReportActionMessage(List<Message> messages){
        try {
            if(null == account){
                account = AccountContainer.getInstance().getAccount(identifier);
            }
            List<Message> actionMessages = new ArrayList<>();
            for(Message message : messages){
                if(message.getDeleteStatus() == 1){
                    continue;
                }
                String myAccountId = account.getLongNick();
                int showType = 0;

                // A missing show_type leaves showType at 0. A value that is not an Integer makes
                // the cast throw, which ends the whole pass through the catch.
                Object showTypeObj = message.getExtInfo().get("show_type");


                if(showTypeObj != null){
                    showType = (int) showTypeObj;

                }
                // Only DIALOG, CHATTOP, UPONINPUT, UNDERINPUT, MENU_BUBBLE and CHAT_TOP_TIP get past
                // this point. Every other show type is left in the list.
                if(!needResolveType(WxEnum.MessageShowType.valueOf(showType))){
                    continue;
                }
                // tempId stays 0 for text bodies, so a type 503 text message can never pass the
                // tempId check below. Only the CHAT_TOP_TIP branch can store text content.
                int tempId = 0;
                String content = "";
                if(message.getMsgContent() instanceof TemplateMsgBody){
                    TemplateMsgBody templateMsgBody = (TemplateMsgBody) message.getMsgContent();

                    // optString gives "" and optInt gives 0 when the key is missing, so a template
                    // without these keys still goes on with empty content.
                    JSONObject templateJSON = new JSONObject(templateMsgBody.getTemplate().getRawContent());
                    content = templateJSON.optString("content");
                    tempId = templateJSON.optInt("tempId");

                }else if(message.getMsgContent() instanceof TextMsgBody){
                    content =((TextMsgBody) message.getMsgContent()).getText();
                }

                // An editor is opened for every message that gets this far, even when no branch
                // below writes to it.
                SharedPreferences settings = Env.getApplication().getSharedPreferences(SHOW_TYPE_CONTENT, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String myTargetId = message.getConversationIdentifier().getTarget().getTargetId();
                Map<String,Object> msgExtInfo = (Map<String, Object>) message.getExtInfo().get("msg_ext_info");

                //处理是否动作消息
                if(message.getMsgType() == 503){// save actionMsg's content
                    // Only template ids 20001, 20002 and 20014 are consumed. A type 503 message
                    // with any other id, for example 20003, stays in the returned list even though
                    // its show type passed the filter.
                    if(tempId == 20001 || tempId == 20002 || tempId == 20014){
                        if (showType == WxEnum.MessageShowType.DIALOG.getValue()) {
                            actionMessages.add(message);
                            // Keys do not include the message id, so a later message for the same
                            // account, target and show type overwrites this content, and the last
                            // one in the list wins.
                            editor.putString(myAccountId + myTargetId + SHOW_TYPE_DIALOG_TMP, content).apply();

                        } else if (showType == WxEnum.MessageShowType.CHATTOP.getValue()) {
                            actionMessages.add(message);
                            editor.putString(myAccountId + myTargetId + SHOW_TYPE_CHATTOP_TMP, content);
                            editor.apply();
                        }else if (showType == WxEnum.MessageShowType.UNDERINPUT.getValue()) {
                            actionMessages.add(message);
                            editor.putString(myAccountId + myTargetId + SHOW_TYPE_UNDERINPUT_TMP, content).apply();
                        }else if (showType == WxEnum.MessageShowType.UPONINPUT.getValue()) {
                            actionMessages.add(message);
                            editor.putString(myAccountId + myTargetId + SHOW_TYPE_UPONINPUT_TMP, content).apply();

                        }else if(showType == WxEnum.MessageShowType.MENU_BUBBLE.getValue()){
                            actionMessages.add(message);
                            editor.putString(myAccountId + myTargetId + SHOW_TYPE_MENU_BUBBLE_TMP, content);
                            // The show parameter is written only when it is non-empty, so a stored
                            // parameter from an earlier bubble survives a later bubble that has
                            // none.
                            if(!TextUtils.isEmpty((CharSequence) msgExtInfo.get("show_param"))){
                                editor.putString(myAccountId + myTargetId + SHOW_TYPE_MENU_BUBBLE_PARAM, (String) msgExtInfo.get("show_param"));
                            }
                            editor.apply();
                        }
                    }

                } else {
                    // For any message type other than 503, only CHAT_TOP_TIP is consumed. Other
                    // show types stay in the list.
                    if(showType == WxEnum.MessageShowType.CHAT_TOP_TIP.getValue()){
                        actionMessages.add(message);
                        editor.putString(myAccountId + myTargetId + SHOW_TYPE_CHAT_TOP_TIP_TMP, content);
                        if(!TextUtils.isEmpty((CharSequence) msgExtInfo.get("show_param"))){
                            editor.putString(myAccountId + myTargetId + SHOW_TYPE_CHAT_TOP_TIP_PARAM, (String) msgExtInfo.get("show_param"));
                        }
                        editor.apply();
                    }
                }
            }
            // Deletion runs before removal from the list. If deletion throws, the catch returns
            // the list with all messages still in it.
            deleteActionMessagesFromDB(actionMessages);
            messages.removeAll(actionMessages);
        }catch (Exception e){
            MessageLog.e(TAG,"handleReportActionMessage:",e);
        }
        return messages;
    }


    /**
     * 从 db 里面删除动作消息或tips消息
     * @param messages
     */
    private void deleteActionMessagesFromDB(List<Message> messages) {
        // Returning early skips the service lookup when no message was consumed.
        if(messages.isEmpty()){
            return;
        }
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,identifier,bizType);
        dataSDKService.getMessageService().deleteMessage(messages, null);
    }

    /**
     * Compares numeric values rather than enum identity. The main loop then tests the raw int
     * again for each type it stores.
     */
    private boolean needResolveType(WxEnum.MessageShowType showType){
        if(showType.getValue() == WxEnum.MessageShowType.DIALOG.getValue()){
            return true;
        }else if(showType.getValue()== WxEnum.MessageShowType.CHATTOP.getValue()){
            return true;
        }else if(showType.getValue()== WxEnum.MessageShowType.UPONINPUT.getValue()){
            return true;
        }else if(showType.getValue()== WxEnum.MessageShowType.UNDERINPUT.getValue()){
            return true;
        }else if(showType.getValue() == WxEnum.MessageShowType.MENU_BUBBLE.getValue()){
            return true;
        }else if(showType.getValue() == WxEnum.MessageShowType.CHAT_TOP_TIP.getValue()){
            return true;
        }else{
            return false;
        }
    }
}
