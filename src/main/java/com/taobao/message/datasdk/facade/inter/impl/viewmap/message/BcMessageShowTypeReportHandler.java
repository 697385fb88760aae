/*
 * Turns certain incoming messages into system messages, in place. It only touches messages with
 * status 0 and type 101 whose ext holds a "bizDataExt" object with show_type equal to the
 * system-tip value. For each of these it copies the text into a new system body and changes the
 * type to 106.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;

public class BcMessageShowTypeReportHandler {

    private static final String TAG = "BcMessageShowTypeReport";

    private IAccount account;
    private String identifier;
    private String bizType;

    public BcMessageShowTypeReportHandler(String identifier, String bizType) {
        account = AccountContainer.getInstance().getAccount(identifier);
        this.identifier = identifier;
        this.bizType = bizType;
    }

    public List<Message> handleReportShowTypeMessage(final List<Message> messages){
        if(account == null){
            account = AccountContainer.getInstance().getAccount(identifier);
        }
        for(Message message : messages){
            if(message.getStatus() == 0 && message.getMsgType() == 101){
                // The "bizDataExt" entry must be a fastjson JSONObject or missing; a missing one
                // is logged with the message code and the message is skipped.
                JSONObject bizDataExt = (JSONObject) message.getExt().get("bizDataExt");
                if(bizDataExt == null){
                    MessageLog.e(TAG, "bizDataExt is null:" + message.getCode());
                    continue;
                }
                // text messages marked as system tips are converted to system messages
                if(bizDataExt.getIntValue("show_type") == WxEnum.MessageShowType.SYSTEM_TIP.getValue()){
                    // The text must be read here, before the original data is replaced below, or
                    // the text body would be built from the new system payload.
                    TextMsgBody textBody = new TextMsgBody(message.getOriginalData());
                    message.setMsgType(106);
                    // The system body starts from an empty map, so its content field is the only
                    // value it carries.
                    SystemMsgBody systemMsgBody = new SystemMsgBody(new HashMap());
                    systemMsgBody.setContent(textBody.getText());
                    message.setOriginalData(systemMsgBody.getOriginData());
                }
            }
        }
        // The list returned is the list passed in, so the caller's own messages are changed.
        return messages;
    }

}
