/*
 * Counts send failures per message id and reports a runtime error to MessageMonitor once an id
 * fails three times. Both methods share one static concurrent map from id to counter.
 * messageSendSuccess resets an existing counter or creates one at zero. messageSendFail increments
 * the counter only while the app is in the foreground and the network state is not 0. Nothing in
 * this class removes entries from the map.
 */
package com.alibaba.mobileim.message;

import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.MessageMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WxNetMessageMonitor {

    private static final int MAX_THRESHOLD_COUNT = 3;//发送失败次数
    private static Map<String, AtomicInteger> messageSendFailCountMap = new ConcurrentHashMap<>(1);

    public static void messageSendSuccess(String messageId) {
        AtomicInteger messageCount = messageSendFailCountMap.get(messageId);
        if(messageCount != null) {
            messageCount.set(0);
        }else{
            messageCount = new AtomicInteger();
            messageSendFailCountMap.put(messageId, messageCount);
        }
    }

    public static void messageSendFail(String messageId) {
        if(SysUtil.isForeground()) {
            if (NetworkUtil.getNetworkState(SysUtil.getApplication()) != 0) {
                AtomicInteger messageCount = messageSendFailCountMap.get(messageId);
                if(messageCount == null) {
                    messageCount = new AtomicInteger();
                    messageSendFailCountMap.put(messageId, messageCount);
                }
                // On the third counted failure the counter goes back to 0 before reporting, so
                // failures 3, 6 and 9 each raise one error. A success in between restarts the
                // count: fail, fail, success, fail leaves it at 1.
                if(messageCount.incrementAndGet() >= MAX_THRESHOLD_COUNT) {
                    messageCount.set(0);
                    MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
                    exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_WW_MSG_SEND);
                    HashMap<String, String> messageSendParams = new HashMap<>(2);
                    // The message id itself is stored under the key UserNick.
                    messageSendParams.put("UserNick", messageId);
                    messageSendParams.put("NetworkType", String.valueOf(NetworkUtil.getNetworkState(SysUtil.getApplication())));
                    exceptionInfo.setmExtParams(messageSendParams);
                    MessageMonitor.submitRTError(exceptionInfo);
                }
            }
        }
    }
}
