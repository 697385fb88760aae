/*
 * Sends conversation requests for one account to the server: fetching the recent list, deleting,
 * pinning and marking read. Each method rewrites contact ids into the server's form ("tribe"
 * becomes "chntribe", hupan ids go through hupanIdToTbId), fills a request object, packs it and
 * passes it to WxNetServiceProxy.asyncCall. There a WxNetServiceCallback relays the reply to the
 * caller's IWxCallback. Calls return at once, and results arrive only through the callback. The
 * class holds no state, and its single instance comes from a lazy holder.
 */
package com.alibaba.mobileim.conversation.service;

import com.alibaba.mobileim.channel.itf.mimsc.ImReqBatchMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetrctlist;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetrctlist;
import com.alibaba.mobileim.channel.itf.mimsc.ReadTimes;
import com.alibaba.mobileim.channel.service.WxNetServiceCallback;
import com.alibaba.mobileim.channel.service.WxNetServiceProxy;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.alibaba.mobileim.conversation.callback.LatestConversationCallback;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.ArrayList;
import java.util.Map;

public class WxNetConversationService {
    private static final String TAG = "WxNetConversationServic";

    private WxNetConversationService() {

    }
    
    private static class WxNetConversationServiceHolder {
        static WxNetConversationService instance = new WxNetConversationService();
    }

    public static WxNetConversationService getInstance() {
        return WxNetConversationServiceHolder.instance;
    }
    
    public void listRecentContact(String identifier,long version,
			int count, boolean isDesc, IWxCallback callback) {
    	// The caller's callback is wrapped so that LatestConversationCallback parses the raw
    	// response into conversations before the caller sees it.
    	LatestConversationCallback callback2 = new LatestConversationCallback(identifier, callback);
		ImReqGetrctlist imReqGetrctlist = new ImReqGetrctlist();
		imReqGetrctlist.setCount(count);
		imReqGetrctlist.setVersion(version);
		int flag = 4;
		// Descending gives 4 | 3 = 7 and ascending gives 4 | 2 = 6; the value-4 bit is always set.
		flag = (isDesc) ? (flag | 3) : (flag | 2);
		imReqGetrctlist.setFlag(flag);
		imReqGetrctlist.setSite(null);
		// The response class passed here lets the service callback decode the reply as
		// ImRspGetrctlist, the type LatestConversationCallback.onSuccess checks for.
		WxNetServiceCallback serviceCallback = new WxNetServiceCallback(
				callback2, 16777307,
				ImRspGetrctlist.class);
		try {
			WxNetServiceProxy.getInstance().asyncCall(identifier,
					16777307, imReqGetrctlist.packData(),
					10,
					SysUtil.getAppId(),
					WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
					serviceCallback);
		} catch (Throwable t) {
			// Only this method reports a failed send to the callback, with code 0; the other
			// methods here just log.
			if (callback != null) {
				callback.onError(0, "Caused by: "+UnsatisfiedLinkError.class.getName());
			}
			WxLog.w(
					TAG,
					t.getMessage() + " ego = "
							+ identifier, t);
		}
    }

    /**
     * 删除对话
     */
    public void deleteConversation(String identifier, String contact, boolean isTop, IWxCallback callback){
		// A null contact throws NullPointerException here. Tribe ids get their first "tribe"
		// replaced, so "tribe123" becomes "chntribe123". Every other id goes through hupanIdToTbId
		// without the isCnhHupanUserId check that the markRead methods make.
		boolean isTribe = contact.startsWith("tribe");
		if (isTribe) {
			contact = contact.replaceFirst("tribe", "chntribe");
		}else{
			contact = AccountUtils.hupanIdToTbId(contact);
		}
		ReadTimes imReadTime = new ReadTimes();
		imReadTime.setContact(contact);
        // Server time in milliseconds is divided by 1000 and cast to int, so the server gets
        // seconds; 5,500 ms gives 5.
        imReadTime.setTimestamp((int) (WxTimeProvider.getInstance().getServerTime() / 1000));
        ImReqMessageRead imReqMessageRead = new ImReqMessageRead();
        imReqMessageRead.setReadTimes(imReadTime);
        // Flag 8 is sent only for a pinned non-tribe contact; tribes and unpinned contacts get 5.
        if(!isTribe && isTop ){
        	imReqMessageRead.setFlag(8);
        }else {
        	imReqMessageRead.setFlag(5);
		}
		WxNetServiceCallback serviceCallback = new WxNetServiceCallback(
				callback, 16777746, null);

		try {
			WxNetServiceProxy.getInstance().asyncCall(identifier,
					16777746,
					imReqMessageRead.packData(),
					10,
					SysUtil.getAppId(),
					WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
					serviceCallback);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		// This log line runs even when asyncCall threw.
		WxLog.i("WxNetConversationServic.api", "deleteConversation:" + contact);
	}

    /**
     * 对话设置为置顶
     */
    public void setConversationTop(String identifier, String contact, boolean isTop, IWxCallback callback) {
		// Contact rewriting matches deleteConversation, including the NullPointerException on a
		// null contact.
		boolean isTribe = contact.startsWith("tribe");
		if (isTribe) {
			contact = contact.replaceFirst("tribe", "chntribe");
		}else{
			contact = AccountUtils.hupanIdToTbId(contact);
		}
		ReadTimes imReadTime = new ReadTimes();
		imReadTime.setContact(contact);
		// Pinning sends the current server time in seconds and unpinning sends 0; both use flag 7.
		if (isTop) {
			imReadTime.setTimestamp((int) (WxTimeProvider.getInstance().getServerTime() / 1000));
		}else {
			imReadTime.setTimestamp(0);
		}
		ImReqMessageRead imReqMessageRead = new ImReqMessageRead();
		imReqMessageRead.setReadTimes(imReadTime);
		imReqMessageRead.setFlag(7);
		WxNetServiceCallback serviceCallback = new WxNetServiceCallback(
				callback, 16777746, null);
		try {
			WxNetServiceProxy.getInstance().asyncCall(identifier,
					16777746,
					imReqMessageRead.packData(),
					10,
					SysUtil.getAppId(),
					WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
					serviceCallback);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i("WxNetConversationServic.api", "setConversationTop:" + contact);
	}

    /**
     * 批量标记为已读
     */
    public void markRead(String identifier, Map<String, Long> markReadMap, IWxCallback callback) {
		ArrayList<ReadTimes> readtimesList = new ArrayList<ReadTimes>(
				markReadMap.size());
		// For each entry the hupan check runs before the tribe check, so an id matching
		// isCnhHupanUserId is never rewritten to chntribe.
		for (Map.Entry<String, Long> entry : markReadMap.entrySet()) {
			String contact = entry.getKey();
			if(AccountUtils.isCnhHupanUserId(contact)){
				contact = AccountUtils.hupanIdToTbId(contact);
			}else if(contact.startsWith("tribe")){
				contact = contact.replaceFirst("tribe", "chntribe");
			}
			ReadTimes item = new ReadTimes();
			item.setContact(contact);
			// The value is narrowed with intValue() and not divided by 1000, unlike the
			// single-contact overload, and a null value throws NullPointerException. An empty map
			// still sends a request with an empty list.
			item.setTimestamp(entry.getValue().intValue());
			readtimesList.add(item);
		}
		ImReqBatchMessageRead imReqBatchMessageRead2 = new ImReqBatchMessageRead();
		imReqBatchMessageRead2.setReadTimesList(readtimesList);

		WxNetServiceCallback serviceCallback = new WxNetServiceCallback(
				callback, 16777747,
				ImReqBatchMessageRead.class);

		try {
			WxNetServiceProxy.getInstance()
					.asyncCall(
							identifier,
							16777747,
							imReqBatchMessageRead2.packData(),
							10,
							SysUtil.getAppId(),
							WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
							serviceCallback);
		} catch (Throwable t) {
			WxLog.e(TAG, t.getMessage(), t);
		}
		// The whole map is logged whether or not the send succeeded.
		WxLog.i("WxNetConversationServic.api", "markRead:" + markReadMap);
	}

    /**
     * 标记已读
     */
    public void markRead(String identifier, String contact, long timeStamp, IWxCallback callback) {
		// A null contact throws NullPointerException; ids that are neither hupan nor tribe pass
		// unchanged.
		if (AccountUtils.isCnhHupanUserId(contact)) {
			contact = AccountUtils.hupanIdToTbId(contact);
		} else if (contact.startsWith("tribe")) {
			contact = contact.replaceFirst("tribe", "chntribe");
		}
		ReadTimes readTimes = new ReadTimes();
		readTimes.setContact(contact);
		// Milliseconds become seconds, so 5,500 gives 5. No flag is set on this request, unlike in
		// deleteConversation and setConversationTop.
		readTimes.setTimestamp((int) (timeStamp / 1000));
		ImReqMessageRead imReqMessageRead = new ImReqMessageRead();
		imReqMessageRead.setReadTimes(readTimes);
		WxNetServiceCallback serviceCallback = new WxNetServiceCallback(
				callback, 16777746, null);
		try {
			WxNetServiceProxy.getInstance().asyncCall(identifier,
					16777746,
					imReqMessageRead.packData(),
					10,
					SysUtil.getAppId(),
					WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
					serviceCallback);
		} catch (Throwable t) {
			WxLog.e(TAG, t.getMessage(), t);
		}
		WxLog.i("WxNetConversationServic.api", "markRead:" + contact);
	}
}
