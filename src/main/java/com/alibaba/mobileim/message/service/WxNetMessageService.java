/*
 * Wraps the IWxMessageService found in GlobalContainer and exposes it as a process-wide singleton.
 * Every method forwards straight to that service, except sendP2PMessage. That method wraps the
 * caller's callback so each send result is also reported to WxNetMessageMonitor. The service
 * reference is taken when the singleton is built. In debug builds it is looked up again before
 * each P2P send.
 */
package com.alibaba.mobileim.message.service;

import com.alibaba.mobileim.message.WxNetMessageMonitor;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.core.GlobalContainer;

import java.util.List;

public class WxNetMessageService {
    private static final String TAG = "WxNetMessageService.MessageLink.";

    /**
     * Resolved once when the instance is constructed; the methods below use it without a null
     * check.
     */
    private IWxMessageService messageService = GlobalContainer.getInstance().get(IWxMessageService.class);
    private WxNetMessageService() {
    }

    /**
     * ****************################注意，不要释放实例，一直保留#############################**********************
     */
    private static class WxNetMessageServiceHolder {
        /**
         * Initialised on first getInstance call through the holder class.
         */
        static WxNetMessageService instance = new WxNetMessageService();
    }


    public static WxNetMessageService getInstance() {
        return WxNetMessageServiceHolder.instance;
    }

    /**
     * 发送P2P消息
     *
     * @param message  消息实体
     * @param targetId 会话
     * @param callback 发送结果回调
     */
    public void sendP2PMessage(final String userId, final IMsg message, final String targetId, final IWxCallback callback) {
        // In debug builds the container is queried on every send, so a service registered after
        // this singleton was built is picked up.
        if (SysUtil.isDebug()) {
            messageService =  GlobalContainer.getInstance().get(IWxMessageService.class);
        }
        // The wrapper forwards each outcome to the caller's callback when one is given, and then
        // records the result. Success and error feed the monitor, but progress does not.
        messageService.sendP2PMessage(userId, message, targetId, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // Recorded after the caller's callback, so an exception thrown there would skip
                // the success count.
                WxNetMessageMonitor.messageSendSuccess(userId);
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(errCode, description);
                }


                // Failure is counted per user, mirroring the success count above.
                WxNetMessageMonitor.messageSendFail(userId);
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }

    /**
     * 撤回P2P消息
     *
     * @param msg 被撤回的P2P消息
     */
    public void sendP2PWithdrawMessage(String userId, IMsg msg, String toid, IWxCallback callback) {
        messageService.sendP2PWithdrawMessage(userId, msg, toid, callback);
    }

    /**
     * 发送输入状态
     *
     * @param toid   对方IM账号
     */
    public void sendInputStatus(String userId, String toid, int status, IWxCallback cb) {
        messageService.sendInputStatus(userId, toid, status, cb);
    }

    /**
     * 向server发送数据请求
     */
    public void sendDataToServer(String userId, String key, String opCode, final String requestData, IWxCallback cb) {
        messageService.sendDataToServer(userId, key, opCode, requestData, cb);
    }

    /**
     * 设置对方发过来的消息为已读
     */
    public void setMessageRead(String userId, List<IMsg> msgs, IWxCallback cb) {
        messageService.setMessageRead(userId, msgs, cb);
    }

    /**
     * 获取我发出去的消息状态，包括已读时间、投递时间
     */
    public void getMessageStatus(String userId, String toid, List<IMsg> msgs, IWxCallback cb) {
        messageService.getMessageStatus(userId, toid, msgs, cb);
    }


    /**
     * 请求离线消息
     */
    public void reqOfflineMessage(String userId, IWxCallback cb) {
        messageService.reqOfflineMessage(userId, cb);
    }

    /**
     * 离线消息ACK
     */
    public void ackOfflineMessage(String userId, int token, long msgTime, int status) {
        messageService.ackOfflineMessage(userId, token, msgTime, status);
    }

    /**
     * 对P2P消息的ACK
     */
    public void ackP2PMessage(String userId, long msgId, String topId, int msgTime, byte status) {
        // The fourth argument is passed through unchanged to the underlying service's ack call.
        messageService.ackP2PMessage(userId, msgId, topId, msgTime, status);
    }

}
