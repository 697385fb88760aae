/*
 * Receives server pushes for each logged-in account and turns read notifications into ReadTimeItem
 * objects for registered listeners. handleAction passes one command id on to handleMessageRead,
 * which unpacks the payload, builds a ReadTimeItem with getReadTimeItem and unpackReadTimeMessage,
 * then looks up a listener. Listeners live in a shared ConcurrentHashMap keyed by identifier, so
 * registration and delivery may run on different threads. One instance exists per process, created
 * lazily through the holder class.
 */
package com.alibaba.mobileim.conversation.service;

import android.text.TextUtils;

import com.alibaba.mobileim.account.WxNetAccountManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ReadTimes;
import com.alibaba.mobileim.common.IActionHandler;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.message.model.ReadTimeItem;
import com.alibaba.mobileim.message.utils.MsgUtil;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WxNetConversationActionHandler implements IActionHandler {

    private static final String TAG = "WxNetConversationAction";
    /**
     * Keys come from addConvReadNotifyListener. ConcurrentHashMap throws NullPointerException for
     * a null identifier or listener, and putting the same identifier again replaces the earlier
     * listener.
     */
    private ConcurrentHashMap<String, IConvNotifyListener> notifyListenerMap = new ConcurrentHashMap<String, IConvNotifyListener>(2);

    public interface IConvNotifyListener {

        public void onConversationReadNotify(String userId,ReadTimeItem readTime);
    }

    private WxNetConversationActionHandler() {
    }

    private static class WxNetConversationActionHandlerHolder {
        /**
         * The holder class is loaded on the first getInstance call, so class initialisation
         * creates the single instance once without explicit locking.
         */
        static WxNetConversationActionHandler instance = new WxNetConversationActionHandler();
    }

    public static WxNetConversationActionHandler getInstance() {
        return WxNetConversationActionHandlerHolder.instance;
    }

    public void addConvReadNotifyListener(String identifier, IConvNotifyListener listener) {
        notifyListenerMap.put(identifier, listener);
    }

    public void clearConvReadNotifyListener(String identifier) {
        notifyListenerMap.remove(identifier);
    }

    @Override
    public void handleAction(String identifier, int connID, int cmdId, byte[] data, long msgSeq) {
        WxLog.d(TAG, "handleAction cmdId:" + cmdId);

        // Every other command id is logged and ignored.
        if (cmdId == 16908818) {
            handleMessageRead(identifier,data);
        }
    }

	private void handleMessageRead(String identifier, byte[] data) {
		ImNtfMessageRead ntfmessageRead = new ImNtfMessageRead();
		// A nonzero result from unpackData drops the notification without any log or callback.
		if (ntfmessageRead.unpackData(data) == 0) {
			ReadTimeItem readTime = getReadTimeItem(identifier,ntfmessageRead.getReadTimes(),SysUtil.getAppId());
			if (readTime != null) {
				// The listener is looked up under the identifier mapped by getIdentifierByUserId
				// but is called with the original identifier, so registration must use the mapped
				// value for the listener to be found.
				IConvNotifyListener listener = getListener(WxNetAccountManager.getInstance().getIdentifierByUserId(identifier));
				if (listener != null) {
					listener.onConversationReadNotify(identifier,readTime);
				}
			}
		}
	}

   /**
    * 解读云端返回的对话时间戳
    */
    private ReadTimeItem getReadTimeItem(String identifier,ReadTimes readTimes, int appid) {
       // Returns null when the payload has no read times, which handleMessageRead treats as
       // nothing to deliver.
       if (readTimes == null) {
            return null;
        }
        ReadTimeItem timeItem = new ReadTimeItem();
		String contact = readTimes.getContact();
		if (!TextUtils.isEmpty(contact)) {
			// The "chntribe" prefix is removed with nothing put in its place, so "chntribe123"
			// becomes "123" and the tribe flag is set. An empty contact leaves the item's contact
			// unset.
			if (contact.startsWith("chntribe")) {
				contact = contact.replaceFirst("chntribe", "");
				timeItem.setContact(contact);
				timeItem.setIsTribe(true);
			} else if (AccountUtils.isCnhHupanUserId(contact)) {
				contact = AccountUtils.hupanIdToTbId(contact);
				timeItem.setContact(contact);
			} else {
				timeItem.setContact(contact);
			}
		}
        timeItem.setLastMsgTime(readTimes.getLastmsgTime());
        timeItem.setMsgCount(readTimes.getMsgCount());
        timeItem.setTimeStamp(readTimes.getTimestamp());
        // The last message is unpacked for every non-tribe contact, and for a tribe contact only
        // when getLastMessage() returns null.
        if (!timeItem.isTribe() || readTimes.getLastMessage() == null) {
            timeItem.setLastMsgItem(unpackReadTimeMessage(identifier,readTimes, appid));
        }

        return timeItem;
    }

    /**
     * Wraps the read-time fields in an ImNtfImmessage so MsgUtil can decode them like a pushed
     * message. The contact is normalised the same way as in getReadTimeItem and used as the
     * sender.
     */
    private MessageItem unpackReadTimeMessage(String identifier,ReadTimes readTimes, int appid) {
        ImNtfImmessage immessage = new ImNtfImmessage();
        String contact = readTimes.getContact();
		if (!TextUtils.isEmpty(contact)) {
			if (contact.startsWith("chntribe")) {
				contact = contact.replaceFirst("chntribe", "");
			} else if (AccountUtils.isCnhHupanUserId(contact)) {
				contact = AccountUtils.hupanIdToTbId(contact);
			}
		}
        immessage.setMessage(readTimes.getLastMessage());
        // The long time is cast to int, so values beyond int range wrap.
        immessage.setSendTime((int) readTimes.getLastmsgTime());
        immessage.setSendId(contact);
        immessage.setMsgId(readTimes.getMsgId());
        List<MessageItem> chatMessageList = MsgUtil.unpackServerMessage(identifier,immessage);
        // Only the first decoded message is kept; a null or empty list gives null.
        if (chatMessageList != null && chatMessageList.size() > 0) {
            return chatMessageList.get(0);
        }
        return null;
    }

    private IConvNotifyListener getListener(String identifier) {
        return notifyListenerMap.get(identifier);
    }

}
