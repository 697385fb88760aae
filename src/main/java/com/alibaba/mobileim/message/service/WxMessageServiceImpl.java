/*
 * Sends one-to-one chat traffic for a logged-in account: normal messages, withdraw notices, typing
 * status, read flags, offline-message fetches and acknowledgements, and delivery receipts. Every
 * public method except ackP2PMessage first runs checkValid. checkValid rejects an empty or unknown
 * user id and reports that through the callback. The methods then build an ImReqSendimmessage, an
 * ImReqOfflinemsg or a JSON string and hand it to WxNetServiceProxy, InetIO or SocketChannel for
 * asynchronous dispatch. Where a reply is wanted from WxNetServiceProxy, a WxNetServiceCallback
 * pairs the caller's IWxCallback with the command number and the expected response class. The
 * class holds no state beyond its lazily created singleton.
 */
package com.alibaba.mobileim.message.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.account.WxNetAccountManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.Inputstatus;
import com.alibaba.mobileim.channel.itf.mimsc.MsgAck;
import com.alibaba.mobileim.channel.itf.mimsc.MsgStatus;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.service.SocketChannel;
import com.alibaba.mobileim.channel.service.WxNetServiceCallback;
import com.alibaba.mobileim.channel.service.WxNetServiceProxy;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.alibaba.mobileim.message.WxMsgConstant;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.request.P2PMessageReadFlagRequest;
import com.alibaba.mobileim.message.utils.IMUtilConfig;
import com.alibaba.mobileim.message.utils.MsgFeatureUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxMessageServiceImpl implements IWxMessageService {
	private static final String TAG = "WxMessageServiceImpl";

	private WxMessageServiceImpl() {

	}

	/**
	 * The holder class is initialized only on the first call here, so the single instance is
	 * created lazily, and JVM class initialization guarantees that this happens once even across
	 * threads.
	 */
	public static WxMessageServiceImpl getInstance() {
		return WxNetMessageServiceHolder.instance;
	}

	private static class WxNetMessageServiceHolder {
		static WxMessageServiceImpl instance = new WxMessageServiceImpl();
	}

	@Override
	public void sendP2PMessage(final String userid, final IMsg msg,
			final String receiver, final IWxCallback callback) {
		// A failed check has already sent "not login" to the callback, so this branch only logs
		// and returns.
		if (!checkValid(userid, callback)) {
			MessageLog.e(TAG, "----sendP2PMessage-----" + " not login!");

			return;
		}
		
		MessageLog.e(TAG, "----sendP2PMessage-----" + msg.getMsgId());

		// The business type starts as BIZ_WX_OTHER and is narrowed by the sub type; it goes to
		// asyncCall as the biz argument, not into the request body.
		WxConstant.MsgBizType bizType = WxConstant.MsgBizType.BIZ_WX_OTHER;
		int subType = msg.getSubType();
		if (WxMsgConstant.MsgSubType.isBizWWP2P(subType)) {
			bizType = WxConstant.MsgBizType.BIZ_WW_P2P;
		} else if (WxMsgConstant.MsgSubType.isBizWXP2P(subType)) {
			bizType = WxConstant.MsgBizType.BIZ_WX_P2P;
		}
		// The receiver is converted with hupanIdToTbId and then encoded by fetchEcodeLongUserId to
		// form the request's target id.
		String receiverTBActId = AccountUtils.hupanIdToTbId(receiver);// 转换成tb域用户id
		String targetId = Base64Util
				.fetchEcodeLongUserId(receiverTBActId);

		ImReqSendimmessage request = new ImReqSendimmessage(SysUtil.getAppId());
		request.setMsgId(msg.getMsgId());
		request.setTargetId(targetId);
		request.setNickName(msg.getAuthorName());
		// Type stays 1 unless the ext info has cstmMsgTrans "1" and its xpush JSON has neither
		// need == 1 nor offMsg == 1, in which case it becomes 0.
		request.setType((byte) 1);
		if (msg.getMsgExtInfo() != null && msg.getMsgExtInfo().containsKey("cstmMsgTrans")) {
			String ret = msg.getMsgExtInfo().get("cstmMsgTrans");
			if ("1".equals(ret)) {
				String xpush = msg.getMsgExtInfo().get("xpush");
				boolean needOfflineMsg = false;
				if (!TextUtils.isEmpty(xpush)) {
					try {
						JSONObject xpushJson = JSON.parseObject(xpush);
						int need = xpushJson.getIntValue("need");
						needOfflineMsg = (need == 1) ? true : false;
						int offMsg = xpushJson.getIntValue("offMsg");
						// offMsg == 1 forces true, otherwise the need result stands, so either
						// flag at 1 is enough: {"need":0,"offMsg":1} gives type 1, {"need":0}
						// gives type 0.
						needOfflineMsg = (offMsg == 1) ? true : needOfflineMsg;
					} catch (JSONException e) {
						// Malformed or empty xpush leaves needOfflineMsg false, so a cstmMsgTrans
						// "1" message then goes out with type 0.
						e.printStackTrace();
					}
				}

				if (needOfflineMsg == true) {
					request.setType((byte) 1);
				} else {
					request.setType((byte) 0);
				}
			}
		}
		request.setMsgType((byte) 0);

		// Packing can return null; the send is then abandoned with onError before any network
		// call.
		byte[] msgData = MsgPackerManager.packMessage(msg);
		if (msgData != null) {
			request.setMessage(msgData);
		} else {
			if (callback != null) {
				callback.onError(0, "packData error");
			}
			return;
		}
		request.setDevtype((byte) 82);

		// A null ext info is replaced by a new empty map so the msg_feature update below has a map
		// to write into.
		if (msg.getMsgExtInfo() == null) {
			request.setMsgExInfo(new HashMap<String, String>());
		} else {
			request.setMsgExInfo(msg.getMsgExtInfo());
		}
		Map<String, String> map = request.getMsgExInfo();
		if (IMUtilConfig.sEnableSendMsgRealReadFlag){
			// With the config flag on, the real-read feature is added to the current msg_feature
			// value, which may be absent, and the result is stored back as a string.
			map.put("msg_feature", ""+MsgFeatureUtil.addMsgRealReadedFeature(map.get("msg_feature")));
		}
		
		// The callback is paired with the same command number used in asyncCall and with
		// ImRspSendimmessage as the reply type.
		WxNetServiceCallback cb = new WxNetServiceCallback(callback,
				16777249, ImRspSendimmessage.class);
		// Failures while packing or dispatching are logged, reported to monitoring and passed to
		// the callback's onError.
		try {
			WxNetServiceProxy.getInstance().asyncCall(userid,
					16777249, request.packData(),
					120, SysUtil.getAppId(), bizType.getValue(), cb);

		} catch (Throwable e) {
			if (callback != null) {
				callback.onError(0, "err=" + e.getMessage());
			}
			WxLog.e(TAG, e.getMessage(), e);
			AppMonitorWrapper.alarmCommitFail("SocketChannel", "ImReqSendimmessage",
					"-100", "exception");// 错误码信息
		}

		// These logs run after dispatch whether or not it threw.
		WxLog.i(TAG, "sendP2PMessage targetId=" + targetId + ", msgId = "
				+ msg.getMsgId());
		if (msg.getMsgExtInfo() != null) {
			WxLog.e(TAG, "extInfo=" + msg.getMsgExtInfo().toString());
		} else {
			WxLog.e(TAG, "sendP2PMessage targetId=" + targetId + " extInfo= null");
		}
	}

	/**
	 * Sends a withdraw notice: the same request shape as a normal message, but the body is the raw
	 * content bytes instead of a packed message, the biz type is fixed, and the xpush and
	 * msg_feature handling is absent.
	 */
	@Override
	public void sendP2PWithdrawMessage(final String userid, final IMsg msg,
									   final String targetId, final IWxCallback callback) {
		if (!checkValid(userid, callback)) {
			return;
		}
		String receiverTBActId = AccountUtils.hupanIdToTbId(targetId);// 转换成tb域用户id
		String targetIdStr = Base64Util
				.fetchEcodeLongUserId(receiverTBActId);

		ImReqSendimmessage request = new ImReqSendimmessage(SysUtil.getAppId());
		request.setMsgId(msg.getMsgId());
		request.setTargetId(targetIdStr);
		request.setNickName(msg.getAuthorName());
		request.setType((byte) 1);
		request.setMsgType((byte) 0x50);// 撤回消息，msgType是0x50

		// getBytes() uses the platform default charset, and the content must be non-null.
		request.setMessage(msg.getContent().getBytes());
		request.setDevtype((byte) 82);

		if (msg.getMsgExtInfo() == null) {
			request.setMsgExInfo(new HashMap<String, String>());
		} else {
			request.setMsgExInfo(msg.getMsgExtInfo());
		}

		WxNetServiceCallback cb = new WxNetServiceCallback(callback,
				16777249, ImRspSendimmessage.class);
		// Only Exception is caught here, so an Error propagates to the caller, unlike in
		// sendP2PMessage.
		try {
			WxNetServiceProxy.getInstance().asyncCall(userid,
					16777249, request.packData(),
					10, SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(), cb);
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(0, "err=" + e.getMessage());
			}
			WxLog.e(TAG, e.getMessage(), e);
			AppMonitorWrapper.alarmCommitFail("SocketChannel",
					"sendWithdrawMessage", "-100", "exception");// 错误码信息
		}

		WxLog.e(TAG, "sendWithdrawMessage targetID=" + targetIdStr + "msgId = " + msg.getMsgId());
	}

	@Override
	public void sendInputStatus(final String userid, final String firstid,
			final int state, final IWxCallback callback) {
		if (!checkValid(userid, callback)) {
			return;
		}
		WxNetServiceCallback cb = new WxNetServiceCallback(callback,
				16777249, ImRspSendimmessage.class);
		try {

			Inputstatus sampleInputStatus = new Inputstatus();
			// The state is cast to a byte, so only its low 8 bits are kept; for example 257 is
			// sent as 1.
			sampleInputStatus.setInputStatus((byte) state);
			byte[] buf = sampleInputStatus.packData();

			ImReqSendimmessage nameRequest = new ImReqSendimmessage(
					SysUtil.getAppId());
			// Message id 0, type 0 and msgType 1 mark this as a status rather than a chat message;
			// firstid is encoded directly, without hupanIdToTbId.
			nameRequest.setMsgId(0);
			nameRequest.setTargetId(Base64Util.fetchEcodeLongUserId(firstid));
			nameRequest.setType((byte) 0);
			nameRequest.setMsgType((byte) 1);
			nameRequest.setMessage(buf);
			nameRequest.setDevtype((byte) 82);
			WxNetServiceProxy.getInstance().asyncCall(userid,
					16777249,
					nameRequest.packData(), 10, SysUtil.getAppId(),
					WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(), cb);
		} catch (Throwable e) {
			// A failure is only logged and the callback gets no error here.
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i(TAG + ".api", "reqSendInputStatus" + firstid + "state" + state);
	}

	@Override
	public void sendDataToServer(String userid, String data, String siteId,
			String targetId, IWxCallback callback) {
		if (!checkValid(userid, callback)) {
			return;
		}
		// The string goes straight to reqCascSiteApp with the caller's callback; note that
		// targetId precedes siteId in that call.
		SocketChannel.getInstance().reqCascSiteApp(userid, callback, data, targetId, siteId);
	}

	@Override
	public void setMessageRead(String userid, List<IMsg> msgs,
			IWxCallback callback) {
		if (!checkValid(userid, callback)) {
			return;
		}
		// Only the first element is checked for null, and later nulls are skipped in the loop;
		// debug builds throw instead of calling onError.
		if (msgs == null || msgs.isEmpty() || msgs.get(0) == null) {
			if (SysUtil.isDebug()) {
				throw new IllegalArgumentException("illegal param msgs=" + msgs);
			}
			if (callback != null) {
				callback.onError(0, "illegal params: messages");
			}
			return;
		}

		JSONObject jsonToSend = new JSONObject();
		// The whole list is treated as one conversation: the first message's author becomes fromid
		// and the logged-in user becomes toid.
		String targetId = msgs.get(0).getAuthorId();
		String authorId = userid;
		try {
			jsonToSend.put("fromid",
					AccountUtils.hupanIdToTbId(targetId));
			jsonToSend.put("toid", AccountUtils.hupanIdToTbId(authorId));
			JSONArray array = new JSONArray();
			for (IMsg msg : msgs) {
				if (msg == null) {
					continue;
				}
				JSONObject tmpJson = new JSONObject();
				// Millisecond time is added only when it differs from time * 1000; time 1700 with
				// ms 1700000 sends time alone, while ms 1700123 sends both.
				if (msg.getMillisecondTime() != msg.getTime() * 1000) {
					tmpJson.put("millisecond ", msg.getMillisecondTime());
					tmpJson.put("time", msg.getTime());
				} else {
					tmpJson.put("time", msg.getTime());
				}
				// A non-zero real message id is preferred as uuid, otherwise the local msg id is
				// used.
				if (msg.getRealMsgId() != 0) {
					tmpJson.put("uuid", msg.getRealMsgId());
				} else {
					tmpJson.put("uuid", msg.getMsgId());
				}
				array.add(tmpJson);
			}
			jsonToSend.put("msgs", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Read flags use the same site path as sendDataToServer, with the fixed target
		// private_chat_readflag and site openim.
		SocketChannel.getInstance().reqCascSiteApp(userid, callback,
				jsonToSend.toString(), "private_chat_readflag", "openim");

		WxLog.i(TAG + ".api", "reqSetMsgReaded data=" + jsonToSend.toString());
	}

	@Override
	public void getMessageStatus(String userid, String targetId,
			List<IMsg> sentMsgs, IWxCallback callback) {
		if (!checkValid(userid, callback)) {
			return;
		}

		// sentMsgs must be non-null; an empty list ends in onError before any request is built.
		if (sentMsgs.size() <= 0) {
			if (callback != null) {
				callback.onError(0, "message list size is 0!");
			}
			return;
		}

		new P2PMessageReadFlagRequest(userid, sentMsgs, targetId, callback)
				.request();
	}

	@Override
	public void reqOfflineMessage(String userid, IWxCallback callback) {
		if (!checkValid(userid, callback)) {
			return;
		}
		// data starts empty, so if building the JSON fails the request still goes out with empty
		// data.
		String data = "";
		JSONObject jsonToSend = new JSONObject();
		try {
			// A fetch sends lastMsgTime "0" with operation get; ackOfflineMessage sends the same
			// fields with the real lastMsgTime, bizIds and operation ackGet.
			jsonToSend.put("lastMsgTime", "0");
			jsonToSend.put("count", "0");
			jsonToSend.put("domain", "tb,cn,en");

			data = jsonToSend.toString();
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
		}

		ImReqOfflinemsg request = new ImReqOfflinemsg();
		request.setReqData(data);
		request.setOperation("get");
		WxNetServiceCallback cb = new WxNetServiceCallback(callback,
				16777245, ImRspOfflinemsg.class);
		try {
			WxNetServiceProxy.getInstance().asyncCall(userid,
					16777245, request.packData(), 10,
					SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(), cb);
		} catch (Throwable e) {
			// A dispatch failure here is reported to the callback.
			if (callback != null) {
				callback.onError(0, "err=" + e.getMessage());
			}
			WxLog.e(TAG, e.getMessage(), e);
		}
		WxLog.i(TAG + ".api", "reqOfflineMsg");
	}

	@Override
	public void ackOfflineMessage(String userid, int bizId, long lastMsgTime, int count) {
		// There is no callback here, so a login failure is silent.
		if(!checkValid(userid, null)){
			return;
		}
		String data = "";
		JSONObject jsonToSend = new JSONObject();
		try {
			jsonToSend.put("lastMsgTime", String.valueOf(lastMsgTime));
			jsonToSend.put("count", "0");
			jsonToSend.put("bizIds", String.valueOf(bizId));
			jsonToSend.put("domain", "tb,cn,en");

			data = jsonToSend.toString();
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}

		ImReqOfflinemsg request = new ImReqOfflinemsg();
		request.setReqData(data);
		request.setOperation("ackGet");
		try {
			// bizId is used both as the bizIds JSON field and as the biz argument; the null
			// callback means no reply is handled.
			InetIO.getInstance().asyncCall(userid, 16777245,
					request.packData(), 10, SysUtil.getAppId(),
					bizId, null);
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage() + "\n" + Log.getStackTraceString(new Throwable()));
		}
		WxLog.i(TAG, "reqOfflineMsg");
	}

	/**
	 * Builds a receipt in three nested layers: a MsgStatus set to received, packed into a MsgAck
	 * carrying ackResult, packed into an ImReqSendimmessage with msgType 2. No login check runs,
	 * and firstid is used exactly as given.
	 */
	@Override
	public void ackP2PMessage(final String userid, final long msgid, final String firstid,final int bizType, final byte ackResult) {
		// 1、回执字段赋值
		MsgStatus status = new MsgStatus();
		status.setStatus(WxEnum.WXMsgState.received.getValue());
		byte[] statuData = status.packData();
		// 2、封装到msgack中
		MsgAck msgAcK = new MsgAck();
		msgAcK.setType((byte)0);
		msgAcK.setMessage(statuData);
		msgAcK.setAckResult(ackResult);
		byte[] data = msgAcK.packData();
		// 3、封装到发送消息中
		ImReqSendimmessage request = new ImReqSendimmessage(SysUtil.getAppId());
		request.setMsgId(msgid);
		request.setTargetId(firstid);
		request.setType((byte) 0);
		request.setMsgType((byte)2);
		request.setMessage(data);

		try {
			// The call is fire-and-forget: it passes a null callback, and errors are only logged.
			WxNetServiceProxy.getInstance().asyncCall(userid,
					16777249, request.packData(), 10,
					SysUtil.getAppId(),bizType, null);
		} catch (Exception e) {
			WxLog.e(TAG,e.getMessage() + "\n" + Log.getStackTraceString(new Throwable()));
		}

		WxLog.i(TAG, "reqConfirmMessage invalid");
	}

	/**
	 * An id passes only when it is non-empty and WxNetAccountManager has an account for it; on
	 * failure, any callback gets onError with code 0.
	 */
	private boolean checkValid(String userid, final IWxCallback callback) {
		if (TextUtils.isEmpty(userid)
				|| WxNetAccountManager.getInstance().getAccount(userid) == null) {
			if (callback != null) {
				callback.onError(0, "User:" + userid + " not login!");
			}
			return false;
		}
		return true;
	}

}
