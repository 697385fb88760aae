/*
 * Turns a recent-conversation list response into conversation objects and hands them to the
 * caller's callback. onSuccess checks that exactly one ImRspGetrctlist arrived. pareseResult then
 * walks its entries, rewrites each contact id, copies the flags and counters into a
 * CloudRecentConversation, and uses parseMsg to rebuild the latest message from its JSON body. The
 * callback receives the conversation list, the response version and a map from rewritten contact
 * id to latest message.
 */
package com.alibaba.mobileim.conversation.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetrctlist;
import com.alibaba.mobileim.channel.itf.mimsc.RctMsg;
import com.alibaba.mobileim.channel.tcp.BaseCloudRequest;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.conversation.base.IRecentConversation;
import com.alibaba.mobileim.conversation.model.CloudRecentConversation;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.message.utils.CloudMessageParseUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LatestConversationCallback extends BaseCloudRequest {
	private static final String TAG = "LatestConversationCallback";

	public LatestConversationCallback(String actor, IWxCallback callback) {
		super(actor, callback);
	}

	@Override
	public void onSuccess(Object... result) {
		// Anything other than a single ImRspGetrctlist, including null or an empty array, is
		// reported through onError with code 11, and nothing reaches the callback.
		if (result == null || result.length != 1
				|| !(result[0] instanceof ImRspGetrctlist)) {
			onError(11, " rsp data error");
			return;
		}
		pareseResult((ImRspGetrctlist) result[0]);
	}

	private void pareseResult(ImRspGetrctlist rspGetrctlist) {
		// A nonzero return code ends parsing at once with error 255, so the callback never sees a
		// partial list.
		if (rspGetrctlist.getRetcode() != 0) {
			WxLog.e(TAG, "rsp retcode=" + rspGetrctlist.getRetcode());
			onError(255, " rsp ret code="
					+ rspGetrctlist.getRetcode());
			return;
		}
		List<RctMsg> rctList = rspGetrctlist.getRctlist();
		List<IRecentConversation> conversationList = new ArrayList<IRecentConversation>();
		Map<String, IMsg> lastMessageMap = new HashMap<String, IMsg>();
		for (RctMsg rctMsg : rctList) {
			String userId = Base64Util.fetchDecodeLongUserId(rctMsg.getUserId());
			if(userId.startsWith("cnsubmsg")){//忽略cnsubmsg会话
				continue;
			}
			if(AccountUtils.isCnhHupanUserId(userId)){
				userId = AccountUtils.hupanIdToTbId(userId);
			}
			// isTribe becomes true only through the rewrite below. "chntribe" is 8 characters, so
			// "chntribe123" becomes "tribe123"; the length check leaves a bare "chntribe"
			// unchanged and not marked as a tribe.
			boolean isTribe = false;
			// "chntribe"前缀换成"tribe"
			if (!TextUtils.isEmpty(userId) && userId.startsWith("chntribe") && userId.length() > 8) {
				isTribe = true;
				userId = "tribe" + userId.substring(8);
			}
			CloudRecentConversation recentItem = new CloudRecentConversation();
			// The value-2 bit of opflag sets the top flag and the value-1 bit sets the deleted
			// flag, so an opflag of 3 yields a pinned, deleted entry.
			recentItem.setTop((rctMsg.getOpflag() & 2)==2);
			recentItem.setTopTime(rctMsg.getOptime());
			recentItem.setUserId(userId);
			recentItem.setUnreadCount(rctMsg.getMsgcount());
			recentItem.setTribe(isTribe);
			recentItem.setUnreadTimeStamp(rctMsg.getTime());
			recentItem.setLatestMsgTime(rctMsg.getMsgtime());
			boolean isDelete = (rctMsg.getOpflag()& 1) == 1;
			recentItem.setDeleted(isDelete);
			// parseMsg may return null, which is stored as is, and the conversation is still kept.
			// Only an exception thrown here drops the entry, after logging. The map is keyed by
			// the rewritten id, matching getLongContactId, so a repeated id overwrites the earlier
			// message while both entries stay in the list.
			try {
				IMsg lastMessageItem = parseMsg(rctMsg);
				recentItem.setMsg(lastMessageItem);
				lastMessageMap.put(userId, lastMessageItem);
				conversationList.add(recentItem);
			} catch (Exception e) {
				WxLog.e(TAG, "LatestConversationCallback pareseResult e="
						+ e.getMessage());
			}
		}
		// With no callback the parsed list is discarded.
		if (mCallback != null) {
			mCallback.onSuccess(conversationList, rspGetrctlist.getVersion(),lastMessageMap);
		}
	}

	/**
	 * Decodes the latest message from the entry's JSON text. When both "fromid" and "uid" are
	 * present, the "uid" value wins because it is read second. Returns null for an empty body, an
	 * empty sender, malformed JSON or an empty parse result.
	 */
	private IMsg parseMsg(RctMsg rctMsg) {
		if (TextUtils.isEmpty(rctMsg.getMsg())) {
			WxLog.e(TAG, "parseMsg rctMsg is null");
			return null;
		}
		try {
			JSONObject jsonObject = JSON.parseObject(rctMsg.getMsg());
			String objSender = "";
			if (jsonObject.containsKey("fromid")) {
				objSender = Base64Util.fetchDecodeLongUserId(jsonObject.getString("fromid"));
			}
			if (jsonObject.containsKey("uid")) {
				objSender = Base64Util.fetchDecodeLongUserId(jsonObject.getString("uid"));
			}
			if(TextUtils.isEmpty(objSender)){
				WxLog.e(TAG, "from id is empty");
				return null;
			}
			objSender=AccountUtils.hupanIdToTbId(objSender);
			// The actor and sender go through hupanIdToTbId, while the conversation id is only
			// decoded, without the tribe or hupan rewriting done in pareseResult.
			List<IMsg> itemList = CloudMessageParseUtil.parseOneCloudMsgContent(jsonObject,
					AccountUtils.hupanIdToTbId(getActor()), objSender,Base64Util.fetchDecodeLongUserId(rctMsg.getUserId()));
			if (itemList != null && !itemList.isEmpty()) {
				// Only a MessageItem receives the entry's extra info; other IMsg types are
				// returned without it, and any items after the first are ignored.
				if(itemList.get(0) instanceof MessageItem){
					MessageItem msg = (MessageItem)itemList.get(0);
					msg.setMsgExtInfo(rctMsg.getExtra());
					return msg;
				}
				return itemList.get(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected int getCmdId() {
		return 4100;
	}

	@Override
	protected void internalRequest() {
		
	}


}
