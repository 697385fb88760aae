/*
 * Answers message-view feature questions for a single account identifier and business type: read
 * receipts, quoting, read-status correction and audio auto-play. For "im_bc" the read-receipt
 * answer is computed once from the account's long nick and then cached in an int field. Both quote
 * checks require a group conversation and a "disableQuote" business config of "0".
 */
package com.taobao.message.chatbiz;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.view.extend.helper.IMessageViewConfigService;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.wangxin.util.TBWangxinConfigUtils;

public class MessageViewConfigAdapter implements IMessageViewConfigService {

    private final String identifier;
    private final String bizType;
    /**
     * Tri-state cache: -1 means not yet computed, 1 means enabled and 0 means disabled.
     */
    private int enableReadStatus = -1;

    public MessageViewConfigAdapter(String identifier,String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }

    @Override
    public boolean enableReadStatus(int chatUnitType, Message message) {
        if ("im_bc".equals(bizType)){
            if (enableReadStatus != -1){
                return enableReadStatus == 1;
            }else {
                // If no account is found, the cache stays -1 and true is returned, so the lookup
                // is tried again on the next call.
                IAccount account = AccountContainer.getInstance().getAccount(identifier);
                if (account != null){
                    enableReadStatus = TBWangxinConfigUtils.enableMessageRead(account.getLongNick()) ? 1 : 0 ;
                    return enableReadStatus == 1;
                }
            }
            return true;
        }else if("im_dingtalk".equals(bizType)){
            // For "im_dingtalk", only chat unit type 1 shows read status; any other business type
            // gets false.
            return chatUnitType == 1;
        }
        return false;
    }

    @Override
    public boolean isCanQuote(long longNick, Message message, TextMsgBody textMsgBody) {
        // Example: in a group ("G") text that mentions "#ALL", or the user's own long nick written
        // as a decimal string, is quotable when disableQuote is "0". That is also the default when
        // the config is unset; any other config value turns quoting off.
        if(message.getConversationIdentifier().getEntityType().equals("G") && textMsgBody.getAtUserIds() != null && (textMsgBody.getAtUserIds().contains("#ALL") || textMsgBody.getAtUserIds().contains(String.valueOf(longNick)))&& ConfigCenterManager.getBusinessConfig("disableQuote","0").equals("0")){
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", textMsgBody.getText() + " >>> setCanQuote true");
            }
            return true;
        }
        return false;
    }  @Override
    public boolean isEnableQuote(long longNick, Message message, TextMsgBody textMsgBody) {
        // Unlike isCanQuote, no mention check is made, so every text message in a group qualifies
        // while the switch is "0".
        if(message.getConversationIdentifier().getEntityType().equals("G") && ConfigCenterManager.getBusinessConfig("disableQuote","0").equals("0")){
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", textMsgBody.getText() + " >>> setCanQuote true");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean enableReadStatusCorrection(String conversationType) {
        // Correction is on only for "im_bc" together with conversation type "U".
        return "im_bc".equals(bizType) && "U".equals(conversationType);
    }

    @Override
    public boolean enableAudioAutoPlay() {
        return true;
    }
}
