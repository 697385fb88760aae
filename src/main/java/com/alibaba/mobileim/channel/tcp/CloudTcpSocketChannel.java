/*
 * Sends a request through the shared SocketChannel. It wraps the caller's callback in a
 * CloudTcpChannelCallback so that only a validated response string reaches the caller.
 */
package com.alibaba.mobileim.channel.tcp;

import com.alibaba.mobileim.channel.service.SocketChannel;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 * 通过socket通道发送漫游请求
 * 
 * 
 */
public class CloudTcpSocketChannel {

	public static void request(String uid,IWxCallback callback,int cmd,String params){
		String reqParam = params;
		WxLog.v("CloudTcpSocketChannel", "漫游请求参数：reqParam = " + reqParam);
		// The same parameter string goes to the wrapper for error messages and to the socket call
		// as the payload.
		CloudTcpChannelCallback mCloudTcpChannelCallback = new CloudTcpChannelCallback(callback, reqParam);
		SocketChannel.getInstance().reqCommonCmd(uid, mCloudTcpChannelCallback, 1, cmd, reqParam);
	}
}
