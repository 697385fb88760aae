/*
 * Requests offline messages for a user and processes the server's offline-message reply. The
 * package-level handler unpacks the binary response, checks its return code and operation, parses
 * the JSON payload, and passes it to unpackOfflineMsg. That method decodes each entry's Base64
 * fields, builds MessageItem lists grouped by contact, delivers each group to the push listener
 * registered for the user, and then acknowledges the batch. The pass's result code is reported to
 * app monitoring, and a static flag marks items built during the first pass as offline.
 */
package com.alibaba.mobileim.message.service;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.message.WxMsgConstant;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.message.utils.MsgArriveRateStatisticsManager;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineMsgManager {
    private final static String TAG = "OfflineMsgMgr";
    /**
     * Read while building items in unpackOfflineMsg and cleared after the first handled reply,
     * whatever its result, so only items of types 0 and 16 from that first pass get an offline
     * marker of true.
     */
    private static volatile boolean isFirstDisposing = true;
    
    /**
     * Delegates to the network service singleton with a null second argument and returns nothing
     * to the caller.
     */
    public static void reqOfflineMsg(String longUserId) {
        WxLog.d(TAG, "reqOfflineMsg");
        WxNetMessageService.getInstance().reqOfflineMessage(longUserId, null);
    }
    
    /**
     * Maps the int result of the parse-and-deliver pass to monitoring: 0 commits a success, and
     * any other value commits a failure with the code as text. For example, a null payload commits
     * "-1000". The syncNum value becomes the third argument of the private overload. The flag is
     * cleared only after the pass, so items built inside it still see true on the first call.
     */
    static void handleOfflineMsg(final String longUserId, final byte[] data, final int syncNum, final long lastTime) {
    	int ret = handleOfflineMsg(longUserId, data, syncNum);
		if (ret == 0) {
			AppMonitorWrapper.alarmCommitSuccess("IM_BC", "OfflineMsg");
		} else {
			AppMonitorWrapper.alarmCommitFail("IM_BC", "OfflineMsg",
					String.valueOf(ret), "");
			WxLog.e(TAG, "ImReqOfflinemsg handleOfflineMsg ret false");
		}
		if (isFirstDisposing) {
			isFirstDisposing = false;
		}
    }

	/**
	 * Each early failure has its own code: -1000 for null bytes, -1001 when unpacking fails, -1002
	 * for empty response data. A non-zero retcode, an empty or unknown operation, or a parse error
	 * gives -9999. For "get" and "get2" it returns whatever unpackOfflineMsg returns, and its
	 * third parameter is forwarded there as lastTime.
	 */
	private static int handleOfflineMsg(String longUserId, byte[] data, int lastTime) {
        WxLog.i(TAG, "enter handleOfflineMsg");
        if(null == data) {
            WxLog.w(TAG, "handleOfflineMsg, but data == null.");
            return -1000;
        }
        ImRspOfflinemsg imRspOfflinmsg = new ImRspOfflinemsg();
        // unpackData returns 0 on success, and the new RuntimeException is created only so the log
        // carries a stack trace.
        if(0 != imRspOfflinmsg.unpackData(data)) {
            WxLog.w(TAG, "ImRspOfflinemsg unpack fail", new RuntimeException());
            return -1001;
        }
        if (TextUtils.isEmpty(
                imRspOfflinmsg.getRspData())) {
            WxLog.w(TAG, "ImRspOfflinemsg rspData is null");
            return -1002;
        }
        String operation = imRspOfflinmsg.getOperations();


        if(imRspOfflinmsg.getRetcode() ==
                0 && !TextUtils.isEmpty(operation)) {
        	if ("get".equals(operation) || "get2".equals(operation)) {
                String rspData = imRspOfflinmsg.getRspData();
                try {
                    // fastjson's getLong returns null for a missing "lastTime", and unboxing it
                    // into the long parameter throws, which the catch below turns into -9999.
                    JSONObject rspJson = JSON.parseObject(rspData);
                    int leftCount = rspJson.getIntValue("leftCount");
                    int ret = unpackOfflineMsg(longUserId, rspJson, rspJson.getLong("lastTime"),lastTime,leftCount);
                    return ret;
                } catch (Exception e) {
                	WxLog.e(TAG, e.getMessage(),e);
                	return -9999;
                } catch (Throwable t) {
                	WxLog.e(TAG, t.getMessage(),t);
                    return -9999;
                }
            } else {
                WxLog.e(TAG, "unpackOfflineMsg not called");
            }
        } else {
            WxLog.w(TAG, "imRspOfflinmsg retcode = "+imRspOfflinmsg.getRetcode()
                    +"\uff0copreation = " + imRspOfflinmsg.getOperations(), new RuntimeException());
        }
        return -9999;
    }

    /**
     * last is the lastTime read from the server JSON, while lastTime is the caller's value, and
     * both go into the acknowledgement. It returns the JSON retcode when that is non-zero, and 0
     * when "rsp_data" is absent, with no delivery and no ack. It returns 0 after delivery and ack,
     * and -9999 when "rsp_data" is null or any exception escapes.
     */
    private static  int unpackOfflineMsg(String longUserId, JSONObject jsonObject, long last, int lastTime,int leftCount) {
        if(SysUtil.isDebug()) {
            WxLog.d(TAG, "unpackOfflineMsg"+jsonObject);
        }
        try {
            int retCode = jsonObject.getIntValue("retcode");
            JSONArray array = null;
            if(0 != retCode) {
                WxLog.w(TAG, "offline json ret="+retCode);
                return retCode;
            } else {
                if(!jsonObject.containsKey("rsp_data")) {
                    if(SysUtil.isDebug()) {
                        WxLog.d(TAG, "!rspData.has(\"rsp_data\")");
                     }
                    return 0;
                }
                array = jsonObject.getJSONArray("rsp_data");
                int offlineMsgCount = 0;
                if(null != array){
                    offlineMsgCount = array.size();
                    if(SysUtil.isDebug()) {
                        WxLog.d(TAG, "offlineMsgCount = " + offlineMsgCount);
                    }
                    // LinkedHashMap keeps contacts in the order they are first met during the
                    // reverse walk, which is also the order the groups are delivered.
                    Map<String, List<MessageItem>> offlineMsgs = new LinkedHashMap<String, List<MessageItem>>();
                    // 倒序遍历，按联系人归类离线消息
                    for(int i = offlineMsgCount - 1; i >= 0; --i) {
                        // A null element in the array is skipped without affecting the other
                        // entries.
                        JSONObject singleMsg = array.getJSONObject(i);
                        if(null != singleMsg) {
                             byte[] data = null;
                             String nickName = null;
                             String contactId = null;
                             String dataEncode = singleMsg.getString("data");
                             if (singleMsg.containsKey("nickname")) {
                            	 nickName = singleMsg.getString("nickname");
                            	 if(nickName != null){
                            		 // Flag 0 is Base64.DEFAULT, and the decoded bytes become a
                            		 // String in the platform default charset.
                            		 byte[] decode = Base64.decode(nickName, 0);
                            		 nickName = new String(decode);
                            	 }
                             }
                             
                             // loginId is Base64-decoded and then passed through
                             // Base64Util.fetchDecodeLongUserId; if the field is missing, fromId
                             // stays null.
                             String fromId = singleMsg.getString("loginId");
                             if(fromId != null){
                            	 byte[] decode = Base64.decode(fromId, 0);//解码
                            	 fromId = new String(decode);
                            	 fromId = Base64Util.fetchDecodeLongUserId(fromId);
                             }
                             //nickName可能为null
                             long gmtSend = singleMsg.getLong("gmtSend");
                             int type = singleMsg.getIntValue("msgType");
                             long msgId = singleMsg.getLong("msgId");
                             JSONObject msgExtInfo = singleMsg.getJSONObject("ext");
                             // Only entries with a non-empty key and a non-empty string value are
                             // copied, so the map holds no empty strings.
                             Map<String, String> msgExtMap = new HashMap<String, String>();
                             if (msgExtInfo != null) {
 				          		for (String key : msgExtInfo.keySet()) {
 				          			if (!TextUtils.isEmpty(key)) {
 				          				String v = msgExtInfo.getString(key);
 				          				if (!TextUtils.isEmpty(v)) {
 				          					msgExtMap.put(key, v);
 				          				}
 	 			          			}
 				          		}
 				          	}
			
							try {
								if (SysUtil.isDebug()) {
									WxLog.d(TAG, "in rsp_data, data = " + dataEncode);
								}
								// Malformed Base64 skips just this entry with continue instead of
								// failing the whole batch.
								data = Base64.decode(dataEncode, 0);
								if (SysUtil.isDebug()) {
									WxLog.d(TAG, "in rsp_data, afterBase64DecodeData = "
											+ data);
								}
							} catch (IllegalArgumentException e) {
								WxLog.e(TAG, e.getMessage(), e);
								continue;
							}
                             
                             List<MessageItem> messageFromMsgItemList = null;
                             WxLog.d(TAG, "msgId = "+msgId+", msgType"+type);
                             // Type 80 items are built directly, with the decoded bytes as text
                             // content and fixed sub type 65360. Unlike types 0 and 16, they get
                             // no offline flag and are not reported to arrival statistics. Entries
                             // of any other type are decoded but never added to a group.
                             if (type == 80) {
                             	 contactId = AccountUtils.hupanIdToTbId(fromId);
                                 MessageItem messageItem = new MessageItem();
                                 messageItem.setAuthorId(contactId);
                                 messageItem.setSubType(65360);
                                 messageItem.setAuthorName(nickName);
                                 // The time is kept both in seconds and in milliseconds; for
                                 // example, a gmtSend of 5000 gives a time of 5.
                                 messageItem.setTime(gmtSend / 1000);
                                 messageItem.setMillisecondTime(gmtSend);
                                 messageItem.setMsgExtInfo(msgExtMap);
                                 messageItem.setMsgId(msgId);
                                 messageItem.setContent(new String(data));
                                 List<MessageItem> items = new ArrayList<MessageItem>();
                                 items.add(messageItem);
                                 List<MessageItem> msgList = offlineMsgs.get(contactId);
                                 if(null != msgList) {
                                     msgList.addAll(items);
                                 } else {
                                     offlineMsgs.put(contactId, items);
                                 }
                             } else if(type == 0 || type == 16){
                            	 contactId = AccountUtils.hupanIdToTbId(fromId);
                                 MessageBody msgbody = new MessageBody();
                                 // The decoded bytes are a packed MessageBody. MsgConverter turns
                                 // its message list into one or more items that share this entry's
                                 // msgId, send time in seconds and contact.
                                 msgbody.unpackData(data);
                                 messageFromMsgItemList = MsgConverter.getMessageFromMsgItemList(longUserId, msgId, gmtSend/1000, contactId, nickName, msgbody.getMessageList(), true, null);
                                 for(MessageItem messageItem : messageFromMsgItemList){
                                	 messageItem.setMillisecondTime(gmtSend);
                                	 messageItem.setIsOffline(isFirstDisposing);
                                	 messageItem.setMsgExtInfo(msgExtMap);
                                     WxMsgConstant.MsgSubType.isBizWWP2P(messageItem.getSubType());
                                 }
                                 MsgArriveRateStatisticsManager msgArriveRateStatisticsManager = MsgArriveRateStatisticsManager.getInstance();
                                 // Arrival statistics see the converted list before it is merged
                                 // into the contact's group.
                                 msgArriveRateStatisticsManager.monitorMsgArriveToApp(messageFromMsgItemList, longUserId, 0);
                                 List<MessageItem> msgList = offlineMsgs.get(contactId);
                                 if(null != msgList) {
                                     msgList.addAll(messageFromMsgItemList);
                                 } else {
                                     offlineMsgs.put(contactId, messageFromMsgItemList);
                                 }
                             }
                        }
                    }
					
					// Each contact group is delivered on its own, and the listener is looked up
					// again for every group. When there is no listener, the group is only logged,
					// yet the acknowledgement below is still sent.
					for (Map.Entry<String, List<MessageItem>> entry : offlineMsgs
							.entrySet()) {
						WxNetMessageActionHandler.IMsgPushListener pushListener = WxNetMessageActionHandler
								.getInstance().getMsgPushListener(longUserId);
						if (pushListener != null) {
							pushListener.onMsgPush(entry.getValue(), entry
									.getKey());
						} else {
							WxLog.e(TAG, "pushListener is null? WTF!!!");
						}
					}
                    // Sent only after all groups have been handed out, with the caller's lastTime,
                    // the server's lastTime and the server's leftCount.
                    WxNetMessageService.getInstance().ackOfflineMessage(longUserId, lastTime, last,
							leftCount);
                    return 0;
                }
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        return -9999;
    }

    /**
     * 只保留时间最新的一条离线消息
     * @param msgsMap
     * @return 最新消息所属的联系人id,msgsMap为空时返回null
     */
    private static String removeContactSyncMsgs(Map<String, List<MessageItem>> msgsMap) {
    	// The first pass copies each non-empty list and tracks the message with the largest
    	// getTime; the comparison is strictly greater, so on a tie the first message seen wins.
    	// The second pass removes every other message from the original lists and drops contacts
    	// whose list becomes empty. For example, {A:[t=5,t=9], B:[t=7]} becomes {A:[t=9]} and A is
    	// returned.
    	WxLog.d(TAG, "removeContactSyncMsgs() called with: " + "msgsMap = [" + msgsMap + "]");
    	if (msgsMap!=null && !msgsMap.isEmpty()) {
    		long largestTime = 0;
    		String contactSyncContactId = null;
    		MessageItem lastMessage = null;
    		Map<String, List<MessageItem>> filterMsgsMap = new HashMap<String, List<MessageItem>>();
    		for (Map.Entry<String, List<MessageItem>> entry : msgsMap.entrySet()) {
    			final List<MessageItem> messages = entry.getValue();
    			final List<MessageItem> normalMsgs = new ArrayList<MessageItem>();
    			for (MessageItem msg : messages) {
    				normalMsgs.add(msg);
    				if (largestTime < msg.getTime()) {
    					largestTime = msg.getTime();
    					contactSyncContactId = entry.getKey();
    					lastMessage = msg;
    				}
    			}
    			if (!normalMsgs.isEmpty()) {
    				filterMsgsMap.put(entry.getKey(), normalMsgs);
    			}
    		}
    		if (filterMsgsMap.isEmpty()) {
    			return contactSyncContactId;
    		}
    		for (Map.Entry<String, List<MessageItem>> entry : filterMsgsMap.entrySet()) {
    			final List<MessageItem> normalMsgs = entry.getValue();
    			final String contactId = entry.getKey();
    			for (MessageItem msg : normalMsgs) {
    				// The loop walks the copies in filterMsgsMap, so the original lists can be
    				// changed inside it without disturbing the iteration.
    				List<MessageItem> messages = msgsMap.get(contactId);
    				if (!msg.equals(lastMessage)) {
    					messages.remove(msg);
    					WxLog.d(TAG, "jane.doe remove " + msg.getContent() + " "+ msg.getAuthorId());
    				}
    				if (messages.isEmpty()) {
    					msgsMap.remove(contactId);
    					break;
    				}
    			}
    		}
    		WxLog.d(TAG, " lastMessage" + lastMessage.getContent() + " "+ lastMessage.getAuthorId());
    		WxLog.d(TAG, " removeContactSyncMsgs over");
    		return contactSyncContactId;
    	}
		return null;
	}
}
