/*
 * Turns forwarded contact data into a business-card message and sends it through the message
 * service of the identity and data source given at construction. The target conversation comes
 * entirely from the ext map, which is read at send time. The send callback only logs the outcome,
 * so the caller gets no result and a failed send is not retried.
 */
package com.taobao.message.processer;

import com.alibaba.fastjson.JSON;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.BusinessCardParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.ForwardingData;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileCardMsgProcesser {

    private final String TAG = "ProfileCardMsgProcesser";

    private final String mIdentity;
    private final String mDataSource;
    /**
     * Must hold mTarget (a Target), mCvsType and mBizType (Integer values, unboxed by the int
     * casts, so a missing key throws), mEntityType (a String) and actionUrl. The constructor
     * stores the caller's map itself, so later changes to it affect later sends.
     */
    private final HashMap<String, Object> ext;

    public ProfileCardMsgProcesser(String mIdentity, String mDataSource, HashMap ext) {
        this.mIdentity = mIdentity;
        this.mDataSource = mDataSource;
        this.ext = ext;
    }

    public void msgProfileCardSendProcess(ForwardingData fwdData) {

        // A null input returns before the message service is looked up, and nothing is logged.
        if (fwdData == null) {
            return;
        }

        MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class,
                mIdentity, mDataSource).getMessageService();
        if(messageService == null){
            MessageLog.e(TAG,"messageService ins is null when send shopcard");
            return;
        }

        List<Message> message = new ArrayList<>();
        BusinessCardParam param = new BusinessCardParam();
        param.setUserId(fwdData.getUserId());
        param.setPicUrl(fwdData.getHeadUrl());
        param.setTitle(fwdData.getName());
        String strNickName = fwdData.getNickName();
        // Nick falls back to the name, then to an empty string. For example, nickname "" with name
        // "Shop A" gives nick "Shop A", and both empty gives "".
        if (TextUtils.isEmpty(strNickName)){
            if ( TextUtils.isEmpty(fwdData.getName()) ){
                strNickName = "";
            }else {
                strNickName = fwdData.getName();
            }
        }
        param.setNick(strNickName);

        // String.valueOf turns an absent actionUrl into the text "null" rather than failing.
        Message customizedMessage = MessageBuilder.createBusinessCardMessage(
                param,
                ConversationIdentifier.obtain(
                        (Target)ext.get("mTarget"),
                        (int)ext.get("mCvsType"),
                        (int)ext.get("mBizType"),
                        (String)ext.get("mEntityType")),String.valueOf(ext.get("actionUrl")));
        message.add(customizedMessage);

        // A one-element list is sent with null as the second argument. Errors only reach the log,
        // and onComplete does nothing.
        messageService.sendMessage( message,
                null, new DataCallback<Result<List<Message>>>() {
                    @Override
                    public void onData(Result<List<Message>> data) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, TAG + " onData ..." + "\n" + JSON.toJSONString(data));
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg, Object data) {
                        MessageLog.e(TAG, TAG + " send msg err " + "\n" + errCode + errMsg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
