/*
 * ACCS service callback that only logs bind, unbind, send and connect events when debug logging is
 * on, ignores responses, and passes every pushed data payload as a string to ContactBiz.
 */
package com.taobao.message.init.accs;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.biz.contacts.ContactBiz;
import com.taobao.message.kit.util.MessageLog;

/**
 * Desc: ACCS回调接口, 推送数据交给ContactBiz处理
 */
public class TaoFriendAccsReceiverCallback extends TaoBaseService {

    /**
     * The tag differs from the class name, so these logs appear under AccsReceiverCallback.
     */
    private static final String TAG = "AccsReceiverCallback";

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo arg2) {
        if (MessageLog.isDebug()){
            MessageLog.d(TAG,"IServiceReceiver.onUnbind|serviceId=", serviceId, ";errorCode=", errorCode, ";extrainfo=",arg2);
        }
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo arg3) {
        if (MessageLog.isDebug()){
            MessageLog.d(TAG,"IServiceReceiver.onSendData|serviceId=",serviceId,";dataId=",dataId,";errorCode=",errorCode,";extrainfo=",arg3);
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo arg2) {
        if (MessageLog.isDebug()){
            MessageLog.d(TAG,"IServiceReceiver.onBind|serviceId=",serviceId,";errorCode=",errorCode,";extrainfo=",arg2);
        }
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        if (MessageLog.isDebug()){
            MessageLog.d(TAG,"IServiceReceiver.onConnected|connectInfo=",connectInfo);
        }
        // Connect handling is left to TaoBaseService after logging.
        super.onConnected(connectInfo);
    }

    /**
     * Responses to sent data are deliberately not handled.
     */
    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] responseData, ExtraInfo arg3) {
    }

    @Override
    public void onData(String serviceId, String dataId, String deviceId, byte[] data, ExtraInfo extraInfo) {
        // Bytes are decoded with the platform default charset, which is UTF-8 on Android, and a
        // null payload would throw here.
        ContactBiz.getInstance().onPushData(new String(data));
    }

}
