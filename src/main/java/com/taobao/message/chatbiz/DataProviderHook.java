/*
 * Drops template messages marked as updates from a message list before the list data provider
 * processes it. Each message with type code 129 has its raw template content parsed as JSON, and
 * those whose "opType" is "update" are collected. The collected messages are then removed from the
 * same list, which is returned. Bad template content or a missing body or template is reported to
 * the link monitor, and that message is kept.
 */
package com.taobao.message.chatbiz;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.extmodel.message.msgbody.Template;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.platform.dataprovider.list_data_provider.CallContext;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.dataprovider.list_data_provider.ListDataProvider;
import com.taobao.message.service.inter.message.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataProviderHook implements IDataProviderHook<Message> {
    @Override
    public List<Message> hookBeforeDataHandle(List<Message> messages, CallContext callContext) {
        // A null or empty list is returned as given.
        if(messages != null && !messages.isEmpty()){
            List<Message> needRemoveList = new ArrayList<>();//opType为update的模版消息不展示
            // Matches are gathered first and removed after the loop, because removing from the
            // list while iterating it would make the for-each iterator throw.
            for(Message tmessage : messages){
                // The cast below runs outside the try, so a type-129 message must carry a
                // TemplateMsgBody.
                if(tmessage != null && tmessage.getMsgType() == 129 && tmessage.getMsgContent() != null){
                    TemplateMsgBody templateMsgBody = (TemplateMsgBody) tmessage.getMsgContent();
                    if(templateMsgBody != null && templateMsgBody.getTemplate() != null){
                        Template template = templateMsgBody.getTemplate();
                        try {
                            String templateContentStr = template.getRawContent();
                            // Raw content that is not valid JSON throws here and is caught below,
                            // so that message stays in the list.
                            JSONObject templateContent = new JSONObject(templateContentStr);
                            String opType = templateContent.optString("opType");
                            // optString yields an empty string when the key is missing, so a
                            // template with no opType is kept.
                            if(TextUtils.equals(opType,"update")){
                                needRemoveList.add(tmessage);
                            }
                        }catch (Throwable e){
                            MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception", AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getLongNick(), "ErrorTemplateContent");
                        }
                    }else{
                        // The monitor tag tells which piece was missing: "NullTemplateMsgBody"
                        // when the body is null, otherwise "NullTemplate".
                        MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception", AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getLongNick(), templateMsgBody == null ? "NullTemplateMsgBody" : "NullTemplate");
                    }
                }
            }

            if(!needRemoveList.isEmpty()){
                // This mutates the caller's list, so the list must be modifiable; removeAll also
                // drops any other element equal to a removed message.
                messages.removeAll(needRemoveList);
            }
        }
        return messages;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        // Returning null adds nothing after data handling.
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
