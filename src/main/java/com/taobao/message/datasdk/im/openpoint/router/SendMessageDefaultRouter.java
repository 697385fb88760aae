/*
 * Adapts the send open point to an IMPCustomSendMessage registered in GlobalContainer under
 * identifier and type. prepareMsg passes its arguments straight through, while
 * processBeforeSendRemote wraps the caller's callback so that each MPMessageSendData the custom
 * handler delivers becomes a MessageSendData, with the message content serialized to JSON into its
 * msg data, before the caller sees it.
 */
package com.taobao.message.datasdk.im.openpoint.router;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.im.openpoint.IMPCustomSendMessage;
import com.taobao.message.datasdk.im.openpoint.converter.MessageConverter;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class SendMessageDefaultRouter implements MessageSendOpenPointProvider {
    private String identifier;
    private String type;
    public SendMessageDefaultRouter(String identifier,String type){
        this.identifier = identifier;
        this.type = type;
    }
    @Override
    public boolean prepareMsg(List<Message> messageList, DataCallback<List<Message>> callback) {
        // The handler is fetched again on every call, so a registration made after this router was
        // built is still used.
        return GlobalContainer.getInstance().get(IMPCustomSendMessage.class,identifier,type).prepareMsg(messageList,callback);
    }

    @Override
    public boolean processBeforeSendRemote(List<Message> messageList, DataCallback<List<MessageSendData>> callback) {
        return GlobalContainer.getInstance().get(IMPCustomSendMessage.class,identifier,type).processBeforeSendRemote(messageList, new DataCallback<List<MPMessageSendData>>() {
            @Override
            public void onData(List<MPMessageSendData> data) {
                // A new list is built for each onData batch; an empty input list yields an empty
                // list, which is still passed on.
                List<MessageSendData> sendDataList = new ArrayList<>();
                for(MPMessageSendData mpMessageSendData : data){
                    MessageSendData messageSendData = MessageConverter.newMessageSendData(mpMessageSendData);
                    // Messages without content keep their msg data untouched; otherwise the
                    // fastjson string of the content overwrites it, changing the same Message
                    // object the handler supplied, because MessageConverter copies only the
                    // reference.
                    if (messageSendData.message.getMsgContent() != null){
                        String jsonString = JSON.toJSONString(messageSendData.message.getMsgContent());
                        messageSendData.message.setMsgData(jsonString);
                        if(Env.isDebug()){
                            MessageLog.d("@msg setMsgData success:"+jsonString);
                        }
                    }
                    sendDataList.add(messageSendData);
                }
                callback.onData(sendDataList);
            }

            @Override
            public void onComplete() {
                // Completion and error signals reach the caller unchanged.
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object extra) {
                callback.onError(errorCode,errorMessage,extra);
            }
        });
    }
}
