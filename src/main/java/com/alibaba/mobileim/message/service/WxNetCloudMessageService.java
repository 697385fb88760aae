/*
 * Starts cloud chat-history fetches by building a request object from the caller's arguments and
 * calling request() on it, with results delivered through the IWxCallback.
 */
package com.alibaba.mobileim.message.service;

import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.message.request.P2PCloudMessageBatchRequest;
import com.alibaba.mobileim.message.request.P2PCloudMessageRequest;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.util.Map;

public class WxNetCloudMessageService {
	private WxNetCloudMessageService() {
		
	}

	/**
	 * The holder idiom creates the single instance lazily on first use, and JVM class
	 * initialization makes that creation happen once.
	 */
	public static WxNetCloudMessageService getInstance() {
		return WxNetCloudMessageServiceHolder.instance;
	}
	
	private static class WxNetCloudMessageServiceHolder {
		static WxNetCloudMessageService instance = new WxNetCloudMessageService();
	}

	public void listP2PMessage(String loginUserId, String targetId, String msgType, long starttime, long endtime, int count,
			boolean isOrderByAsc, IWxCallback callback) {
		// The request constructor takes its arguments in a different order: callback comes third,
		// and msgType comes after count.
		new P2PCloudMessageRequest(loginUserId, targetId, callback, starttime, endtime, count, msgType, isOrderByAsc).request();
	}


	public void listGroupMessage(String loginUserId, long groupId, long starttime, long endtime, int count, IWxCallback callback) {
		return;
	}

	public void listGroupContextMessage(String loginUserId, long groupId, MessageItem msg,
			int pageSize, int beforeSize, IWxCallback callback) {
		return;
	}

	public void listGroupAtMessage(String loginUserId, long groupId, long starttime, long endtime, int count, IWxCallback callback) {
		return;
	}

	/**
	 * 批量拉取单聊历史
	 * 
	 * @param targetTimes
	 *            ,key为最后一条消息对应的以用户id
	 * @param eachChatCount
	 *            ,每个会话拉取的条数
	 */
	public void listP2PMessageBatch(String userid, Map<String, Long> targetTimes, int eachChatCount, IWxCallback callback) {
		// Each map entry gives one conversation's key and time, and eachChatCount caps how many
		// messages are fetched per conversation.
		new P2PCloudMessageBatchRequest(userid, targetTimes, eachChatCount, callback).request();
	}

	public void listGroupMessageBatch(String loginUserId, Map<Long, Long> groupTimes, int eachChatCount, IWxCallback callback) {
		return;
	}
}
