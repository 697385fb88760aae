package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * 对外Sdk接口定义，走Sdk消息发送流程的描点
 */
public interface ISendMessageOpenSdkPoint extends IBaseSdkPoint {

    /**
     * 消息发送之前设置
     * @param sendMessageModelList
     * @param callBack
     * @return
     */
    boolean onMsgSendBefore(List<SendMessageModel> sendMessageModelList, OpenPointCallBack<List<SendMessageModel>> callBack);

    /**
     * 消息发送完成
     * @param sendMessageProgressList
     * @param callBack
     * @return
     */
    boolean onMsgSendAfter(List<SendMessageProgress> sendMessageProgressList, OpenPointCallBack<List<SendMessageProgress>> callBack);
}
