/*
 * Fetches server-side message history for one conversation through a CloudMessageModel and lets
 * only one such fetch run at a time per presenter. requestServerMessage sets an AtomicBoolean,
 * picks the single-chat or tribe listing from the conversation type, and hands the model a
 * wrapping callback. The wrapper clears the flag on success or error before it forwards the result
 * to the caller. getTimeLineMessage is a separate helper that filters an already loaded message
 * list by send time.
 */
package com.taobao.message.biz.cloud;

import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudMessagePresenter {
    private String mIdentity;
    private String mBizType;
    private CloudMessageModel mCloudMessageModel;
    private String mConversationId;
    private String conversationType;
    private long mTribeId;
    /**
     * Set by requestServerMessage and cleared only inside CloudMessageModelCallBack, so it stays
     * set until the model reports success or error.
     */
    private AtomicBoolean isRequestingData = new AtomicBoolean(false);
    public CloudMessagePresenter(String id,String bizType,String conversationId,long tribeId,String conversationType) {
        mIdentity = id;
        mBizType = bizType;
        mCloudMessageModel = new CloudMessageModel(mIdentity, mBizType);
        this.mConversationId = conversationId;
        this.mTribeId = tribeId;
        this.conversationType = conversationType;
    }

    public void requestServerMessage(long startTime, long endTime, final int count,final RequestCallback requestCallback, boolean reverse) {
            // A call made while a fetch is pending gets onError(-1, "requesting") and never
            // reaches the model.
            if(isRequestingData.get()){
                if(requestCallback!=null){
                    requestCallback.onError(-1,"requesting");
                }
                return ;
            }
            isRequestingData.set(true);
            // "U" lists by conversation id and passes reverse. "G" lists by tribe id, and reverse
            // is not passed on.
            if("U".equals(conversationType)){
                mCloudMessageModel.listP2PServerMessage(mConversationId, startTime, endTime, count, new CloudMessageModelCallBack(requestCallback,mConversationId), reverse);
            }else if("G".equals(conversationType)){
                mCloudMessageModel.listTribeServerMessage(mTribeId, startTime, endTime, count, new CloudMessageModelCallBack(requestCallback,mConversationId));
            }
    }

    /**
     * Passes straight to the model without checking or setting the in-flight flag.
     */
    public void listGroupContextMessage(long tribeId,Message message,final int before,final int after, RequestCallback requestCallback){
        mCloudMessageModel.listGroupContextMessage(tribeId,message,before,after,requestCallback);
    }

    /**
     * Wraps the caller's callback so the presenter's in-flight flag is cleared before any result
     * is forwarded.
     */
    private class CloudMessageModelCallBack implements RequestCallback{

        private RequestCallback mCallback;
        private String mConversationId;

        public CloudMessageModelCallBack(RequestCallback callback,String conversationId) {
            mCallback = callback;
            mConversationId = conversationId;
        }

        @Override
        public void onSuccess(Object... result) {

            isRequestingData.set(false);
            // A result with fewer than two elements still clears the flag, but the caller is not
            // notified at all.
            if(result == null || result.length < 2){
                return;
            }

            if(mCallback != null){
                mCallback.onSuccess(result);
            }
        }

        @Override
        public void onError(int code, String info) {
            isRequestingData.set(false);
            if(mCallback != null){
                mCallback.onError(code, info);
            }
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     *
     * @param messages
     * @param startTime
     * @param startSvrTime The service time of the start message
     * @return
     */
    public List<Message> getTimeLineMessage(List<Message> messages,long startTime,long startSvrTime){
        // A null list gives null, not an empty list.
        if(messages == null){
            return null;
        }
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // Keeps messages sent at or after startSvrTime, plus local messages whatever their
            // time. For example, with startSvrTime 1000 and non-local messages at 900, 1000 and
            // 1200, the result holds the 1000 and 1200 messages.
            if(messages.get(i).getSendTime() >= startSvrTime || MessageExtUtil.isLocal(messages.get(i))) {
                list.add(messages.get(i));
            }
        }
        return list;
    }
}
