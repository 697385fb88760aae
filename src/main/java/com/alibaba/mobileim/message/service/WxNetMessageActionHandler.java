/*
 * Routes pushed server actions for a signed-in user to per-account listeners, and acknowledges
 * chat messages back to the server. handleAction picks a path by action code. Notify packets are
 * unpacked by handleNtfMessage and dispatched by message type to the push listener (chat) or the
 * notify listener (read receipts, input status). Common-operation packets go to handleCommons for
 * filter, security and auth-check events, and offline batches go to OfflineMsgManager. Both
 * listener maps are keyed by the account identifier that WxNetAccountManager derives from a user
 * id, so callers must register under that same identifier for lookups to find them.
 */
package com.alibaba.mobileim.message.service;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.account.WxNetAccountManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfCommon;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.Inputstatus;
import com.alibaba.mobileim.common.IActionHandler;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.message.utils.MsgArriveRateStatisticsManager;
import com.alibaba.mobileim.message.utils.MsgUtil;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息推送action消息
 */
public class WxNetMessageActionHandler implements IActionHandler {

    /**
     * Prefix shared by every log line here; "MessageLink." is appended for the message-trace logs.
     */
    private static final String TAG = "WxNetMessageAction.";
    /**
     * Operation names matched case-insensitively against ImNtfCommon.getOperation() in
     * handleCommons.
     */
    private static final String MESSAGE_FILTER = "message_filter";
    private static final String MESSAGE_SECURITY = "message_security";
    private static final String MESSAGE_AUTH_CHECK = "need_auth_check";

    /**
     * Holds one listener per account identifier; a second add for the same id replaces the first.
     */
    private ConcurrentHashMap<String, IMsgNotifyListener> notifyListenerMap = new ConcurrentHashMap<String, IMsgNotifyListener>(1);
    private ConcurrentHashMap<String, IMsgPushListener> pushListenerMap = new ConcurrentHashMap<String, IMsgPushListener>(1);

    /**
     * Private so the holder class below is the only instance.
     */
    private WxNetMessageActionHandler() {
    }

    public static WxNetMessageActionHandler getInstance() {
        return WxNetMessageActionHandlerHolder.instance;
    }

    /**
     * The key must be the account identifier, not the raw user id, because getMsgNotifyListener
     * resolves user ids through WxNetAccountManager before the lookup.
     */
    public synchronized void addNotifyListener(String accountId, IMsgNotifyListener listener) {
        notifyListenerMap.put(accountId, listener);
    }

    /**
     * An empty or null id is ignored instead of being passed to the map.
     */
    public synchronized void clearNotifyListener(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            notifyListenerMap.remove(accountId);
        }
    }

    /**
     * Same keying rule as addNotifyListener: the lookup in getMsgPushListener uses the identifier
     * mapped from the user id.
     */
    public synchronized void addPushListener(String accountId, IMsgPushListener listener) {
        pushListenerMap.put(accountId, listener);
    }

    public synchronized void clearPushListener(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            pushListenerMap.remove(accountId);
        }
    }

    /**
     * Entry point for a decoded server action; actionType selects the handler, and reqData is the
     * still-packed payload for that handler.
     */
    @Override
    public void handleAction(String userId, int backendType, int actionType, byte[] reqData, long version) {
        switch (actionType) {
            case android.R.id.summary:
                //收到服务端ntf
                if (reqData == null) {
                    WxLog.w(TAG, "ImNtfImmessage reqdata null");
                    return;
                }
                // The version is passed along for logging only; handleNtfMessage does not
                // otherwise use it.
                handleNtfMessage(userId, reqData, backendType, version);
                break;
            case android.R.id.textAssist:
                // Unlike the other cases, a null reqData is not checked here and goes straight to
                // handleCommons.
                handleCommons(userId, reqData);
                break;
            case 0x0100001D: //收到离线消息
                WxLog.i(TAG, "ImReqOfflinemsg coming");
                if (reqData == null) {
                    WxLog.d(TAG, "ImReqOfflinemsg coming reqdata is null");
                    return;
                }
                OfflineMsgManager.handleOfflineMsg(userId, reqData, backendType, version);
                break;
            // Unknown codes throw only in debug builds, so they surface during development and are
            // silently ignored in release builds.
            default:
                if (SysUtil.isDebug()) {
                    throw new IllegalArgumentException("Wrong cmdId:" + actionType);
                }
                break;
        }
    }

    /**
     * Unpacks one notify packet and rejects it if unpacking fails (non-zero result) or it has no
     * sender. It then normalises the sender id and branches on the message type.
     */
    private void handleNtfMessage(String userId, byte[] reqData, int backendType, long reqVersion) {
        ImNtfImmessage ntfMessage = new ImNtfImmessage();
        if (ntfMessage.unpackData(reqData) != 0) {
            WxLog.w(TAG, "unpack msg fail", new RuntimeException());
            return;
        }
        MessageLog.e(TAG + "MessageLink.", "handleNtfMessage, msg type" + ntfMessage.getMsgType());
        String sendId = ntfMessage.getSendId();
        if (TextUtils.isEmpty(sendId)) {
            return;
        }

        // The sender is converted before any dispatch, so listeners and the conversation id see
        // the converted id. The raw sendId is still used for the acks below.
        ntfMessage.setSendId(AccountUtils.hupanIdToTbId(sendId));
        switch (ntfMessage.getMsgType()) {
            case 0:
            case 16:
            case 80: {
                //聊天消息
                List<MessageItem> msg = MsgUtil.unpackServerMessage(userId, ntfMessage);
                // Tracks whether the ack below has already gone out, so it is sent at most once
                // per packet.
                boolean acked = false;
                if (Env.isDebuggerConnected()) { //ack early when a debugger is attached
                    WxNetMessageService.getInstance().ackP2PMessage(userId, msg.get(0).getMsgId(), sendId, backendType, (byte) 0);
                    acked = true;
                }
                MsgArriveRateStatisticsManager.getInstance().monitorMsgArriveToApp(msg, userId, 0);
                if (null != msg && msg.size() > 0) {
                    WxLog.e(TAG + "MessageLink.", "IM_BC--收到消息:" + getMsgCodes(msg));
                    for (MessageItem item : msg) {
                        item.setMsgExtInfo(ntfMessage.getExtInfo());
                    }
                    //不同人发过来的msg，打印一下fromid和msgId
                    String conversationId = ntfMessage.getSendId();
                    if (userId.equals(conversationId) && !TextUtils.isEmpty(ntfMessage.getMsgToId())) {
                        conversationId = ntfMessage.getMsgToId();
                    }
                    WxLog.d(TAG, "conversationId = " + conversationId + ", msgId = " + ntfMessage.getMsgId() + ", msgTime:" + ntfMessage.getSendTimeMillis() +
                            ", serverTime:" + WxTimeProvider.getInstance().getServerTime());

                    IMsgPushListener listener = getMsgPushListener(userId);
                    if (listener != null) {
                        // Outgoing items with no target are given the conversation id so the
                        // listener can place them in the right conversation.
                        for (int i = 0; i < msg.size(); i++) {
                            MessageItem item = msg.get(i);
                            if (TextUtils.isEmpty(item.getTargetId()) && TextUtils.equals(userId, item.getAuthorId())) {
                                item.setTargetId(conversationId);
                            }
                        }
                        listener.onMsgPush(msg, conversationId);
                    } else {
                        WxLog.e(TAG, "pushListener is null? WTF!!!");
                    }
                    // The ack covers only the first item's message id and is sent after the
                    // listener has run, unless the debugger path already sent it.
                    if (!acked) {
                        WxNetMessageService.getInstance().ackP2PMessage(userId, msg.get(0).getMsgId(), sendId, backendType, (byte) 0);
                    }
                }
            }
            break;
            case 33: {
                //已读回执
                String value = new String(ntfMessage.getMessage());
                WxLog.i(TAG, "imNtfImmessage msgReallyReaded ServerMsgReadedFlag content = " + value);
                try {
                    JSONObject root = JSON.parseObject(value);
                    JSONArray rootArray = root.getJSONArray("msgs");
                    // Keyed by uuid, so a repeated uuid keeps only the last time read from the
                    // array.
                    LongSparseArray<Integer> map = new LongSparseArray<>(rootArray.size());
                    for (int i = 0; i < rootArray.size(); ++i) {
                        map.put(rootArray.getJSONObject(i).getLong("uuid"), rootArray.getJSONObject(i).getIntValue("time"));
                    }
                    IMsgNotifyListener listener = getMsgNotifyListener(userId);
                    if (listener != null) {
                        listener.onMsgRead(map, root.getString("toid"));
                    } else {
                        WxLog.e(TAG, "pushListener onMsgRead is null? WTF!!!");
                    }

                } catch (Exception e) {
                    // Any parse or listener error is swallowed here, so a malformed receipt is
                    // dropped without notifying anyone.
                    e.printStackTrace();
                }
            }
            break;
            case 81: {
                //撤回消息，只做ack
                ntfMessage.getMessage();
                // Nothing is dispatched for this type; only the ack reaches the server.
                WxNetMessageService.getInstance().ackP2PMessage(userId, ntfMessage.getMsgId(), sendId, backendType, (byte) 0);
            }
            break;
            case 1: {
                //输入状态
                byte[] value = ntfMessage.getMessage();
                Inputstatus status = new Inputstatus();
                // The unpack result is not checked, so a bad payload still reaches the listener
                // with whatever status the object holds.
                status.unpackData(value);
                WxLog.d(TAG, "receive inputStatus" + status.getInputStatus());
                IMsgNotifyListener listener = getMsgNotifyListener(userId);
                if (listener != null) {
                    listener.onInputStatusUpdate(status.getInputStatus(), ntfMessage.getSendId());
                } else {
                    WxLog.e(TAG, "pushListener is null? WTF!!!");
                }
            }
            break;
            default:
                WxLog.w(TAG, "ImNtfImmessage type unknown" + ntfMessage.getMsgType(), new RuntimeException());
                break;
        }
    }

    /**
     * Handles two independent checks on one unpacked ImNtfCommon. Filter and security operations
     * raise onFilter or onSecurityAlert. An auth-check operation raises onNeedAuthCheck. Each JSON
     * branch catches its own exceptions.
     */
    private void handleCommons(String userId, byte[] reqData) {
        ImNtfCommon common = new ImNtfCommon();
        // The filter/security branch runs only when unpacking succeeded (result 0).
        if (common.unpackData(reqData) == 0
                && (MESSAGE_FILTER.equalsIgnoreCase(common.getOperation())
                || MESSAGE_SECURITY.equalsIgnoreCase(common.getOperation()))) {
            try {
                //valuestring={"msgid":1001037241294951180,"tip":["请注意仔细核实对方身份，这可能是仿冒我身份实施诈骗的情形！"]}
                JSONObject values = JSON.parseObject(common.getData());
                // Without a msgid key the packet is ignored, because every callback here needs the
                // message id.
                if (values.containsKey("msgid")) {
                    long msgId = values.getLongValue("msgid");
                    List<String> tips = MsgConverter.parseSecurityTips(values);
                    // A filter packet with tips becomes a type-1 security alert; with no tips, the
                    // message is reported as filtered.
                    if (MESSAGE_FILTER.equalsIgnoreCase(common.getOperation())) {
                        if (tips.size() > 0) {
                            // 发送给应用层提示框
                            IMsgNotifyListener listener = getMsgNotifyListener(userId);
                            if (listener != null) {
                                listener.onSecurityAlert(msgId, userId, tips, 1);
                            } else {
                                WxLog.e(TAG, "msgNotifyListener onSecurityAlert is null? WTF!!!");
                            }
                        } else {
                            IMsgNotifyListener listener = getMsgNotifyListener(userId);
                            if (listener != null) {
                                listener.onFilter(msgId, userId);
                            } else {
                                WxLog.e(TAG, "msgNotifyListener onFilter is null? WTF!!!");
                            }
                        }
                    } else {
                        IMsgNotifyListener listener = getMsgNotifyListener(userId);
                        if (listener != null) {
                            // A security packet always becomes a type-2 alert, even when the tips
                            // list is empty.
                            listener.onSecurityAlert(msgId, userId, tips, 2);
                        } else {
                            WxLog.e(TAG, "msgNotifyListener onSecurityAlert is null? WTF!!!");
                        }
                    }
                }
            } catch (Exception e) {
                WxLog.e(TAG, "handleCommons:", e);
            }
        }
        // This check does not depend on the unpack result above; any other operation falls to the
        // else branch and logs.
        if (MESSAGE_AUTH_CHECK.equalsIgnoreCase(common.getOperation())) {
            try {
                //valuestring={"sessionid":"...","msgid":"...","toid":"..."}
                JSONObject values = JSON.parseObject(common.getData());
                // All three keys must be present, and the session id and converted toid must be
                // non-null before the listener is called.
                if (values.containsKey("sessionid") && values.containsKey("msgid") && values.containsKey("toid")) {
                    String sessionid = values.getString("sessionid");
                    long msgId = values.getLongValue("msgid");
                    String toId = AccountUtils.hupanIdToTbId(values.getString("toid"));
                    if (null != toId && null != sessionid) {
                        IMsgNotifyListener listener = getMsgNotifyListener(userId);
                        if (listener != null) {
                            listener.onNeedAuthCheck(msgId, toId, sessionid);
                        } else {
                            WxLog.e(TAG, "msgNotifyListener onNeedAuthCheck is null? WTF!!!");
                        }
                    }
                }
            } catch (Exception e) {
                WxLog.e(TAG, "handleCommons:", e);
            }
        } else {
            WxLog.e(TAG, "unpackData ImNtfCommon error");
        }
    }

    /**
     * Maps the user id to its account identifier, then looks up the listener; it returns null when
     * nothing was registered under that identifier.
     */
    private IMsgNotifyListener getMsgNotifyListener(String userId) {
        String accountId = WxNetAccountManager.getInstance().getIdentifierByUserId(userId);
        return notifyListenerMap.get(accountId);
    }

    /**
     * Public so other code can reach the same push listener that chat messages are delivered to.
     */
    public IMsgPushListener getMsgPushListener(String userId) {
        String accountId = WxNetAccountManager.getInstance().getIdentifierByUserId(userId);
        return pushListenerMap.get(accountId);
    }

    /**
     * Receives each non-empty batch of chat messages with its resolved conversation id.
     */
    public interface IMsgPushListener {
        void onMsgPush(List<MessageItem> imMsgs, String targetId);
    }

    public interface IMsgNotifyListener {

        /**
         * 对方正在输入
         *
         * @param inputStatus 输入状态
         * @param sendId      对方IM号
         */
        void onInputStatusUpdate(int inputStatus, String sendId);

        /**
         * 消息被过滤
         * @param msgId 消息的ID
         * @param userId UserId
         */
        void onFilter(long msgId, String userId);

        /**
         * type is 1 when the alert comes from a filter operation with tips and 2 when it comes
         * from a security operation.
         */
        void onSecurityAlert(long msgId, String userId, List<String> tips, int type);

        /**
         * 需要授权检查
         */
        void onNeedAuthCheck(long msgId, String toId, String sessionId);

        /**
         * 对方已读消息
         *
         * @param readStatusList key=唯一消息号(UUID) value = readTime时间
         */
        void onMsgRead(LongSparseArray<Integer> readStatusList, String toId);
    }

    /**
     * Builds a log string of id--time pairs, e.g. two items give "[5--1000, 6--2000, ]" with a
     * trailing separator.
     */
    private static String getMsgCodes(List<MessageItem> list) {
        StringBuilder build = new StringBuilder();
        build.append("[");
        for (MessageItem item : list) {
            build.append(item.getMsgId()).append("--");
            build.append(item.getMillisecondTime()).append(", ");
        }
        build.append("]");
        return build.toString();
    }

    /**
     * ##################################注意，不要释放实例，一直保留################################################################
     */
    private static class WxNetMessageActionHandlerHolder {
        /**
         * Created once when the holder class is first loaded by getInstance.
         */
        static WxNetMessageActionHandler instance = new WxNetMessageActionHandler();
    }
}
