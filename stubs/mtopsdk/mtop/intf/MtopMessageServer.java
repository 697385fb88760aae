// Stand-in for the messaging server behind the mtop gateway (apis mtop.taobao.wireless.amp2.im.* and the sync pull mtop.com.taobao.wireless.amp.sync): keeps the messages sent, their deletions and recalls, the conversations' read offsets and each sender's "imMsg" sync stream in memory and answers later calls from them.
package mtopsdk.mtop.intf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopMessageServer {

    private static final String PREFIX = "mtop.taobao.wireless.amp2.im.";

    /** conversation code -> its messages in the order they were sent */
    private static final Map<String, List<JSONObject>> MESSAGES = new LinkedHashMap<>();

    /** conversation code -> the last read time key it was marked with */
    private static final Map<String, String> READ_OFFSETS = new HashMap<>();

    private static long lastMessageId;

    private static long lastSendTime;

    private static final String SYNC_API = "mtop.com.taobao.wireless.amp.sync";

    /** the sync namespace of the "imMsg" stream */
    private static final int NAMESPACE = 1;

    /** account id -> its "imMsg" sync stream: the messages it sent, as sync data with rising sync ids */
    private static final Map<String, List<JSONObject>> SYNC = new HashMap<>();

    private static long lastSyncId;

    /** Forgets everything the server has kept. */
    public static synchronized void clear() {
        MESSAGES.clear();
        READ_OFFSETS.clear();
        SYNC.clear();
    }

    /** The read time key that a conversation was last marked with, or null. */
    public static synchronized String readOffset(String conversationCode) {
        return READ_OFFSETS.get(conversationCode);
    }

    /**
     * The answer of a messaging api, or null when the call is not one of them.
     */
    static synchronized MtopResponse answer(MtopRequest request) {
        if (request == null || request.getApiName() == null
                || !request.getApiName().startsWith(PREFIX) && !request.getApiName().equals(SYNC_API)) {
            return null;
        }
        Map<String, String> params = request.dataParams == null ? Collections.<String, String>emptyMap() : request.dataParams;
        try {
            JSONObject data;
            switch (request.getApiName().equals(SYNC_API) ? "sync" : request.getApiName().substring(PREFIX.length())) {
                case "sync":
                    data = sync(params);
                    break;
                case "conversation.rebase":
                    data = rebase();
                    break;
                case "message.send":
                    data = send(params);
                    break;
                case "message.delete":
                    data = result(mark(params.get("cid"), params.get("msgIds"), "deleted"));
                    break;
                case "message.recall":
                    data = result(mark(params.get("cid"), params.get("msgId"), "recalled"));
                    break;
                case "conv.updateReadOffset":
                    data = updateReadOffset(params);
                    break;
                case "conversation.getMessage":
                    data = getMessage(params);
                    break;
                default:
                    return null;
            }
            MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), "SUCCESS", "调用成功");
            response.setBytedata(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
            response.setResponseCode(200);
            return response;
        } catch (JSONException | RuntimeException e) {
            return new MtopResponse(request.getApiName(), request.getVersion(), "FAIL_BIZ_PARAM_ERROR", String.valueOf(e.getMessage()));
        }
    }

    private static JSONObject result(Object value) throws JSONException {
        return new JSONObject().put("result", value);
    }

    /** Keeps each sent message under its conversation and gives it a message id and send time. */
    private static JSONObject send(Map<String, String> params) throws JSONException {
        String cid = params.get("entityId");
        if (cid == null || params.get("messages") == null) {
            throw new IllegalArgumentException("entityId/messages missing");
        }
        JSONArray sent = new JSONArray(params.get("messages"));
        JSONArray ids = new JSONArray();
        List<JSONObject> messages = MESSAGES.get(cid);
        if (messages == null) {
            messages = new ArrayList<>();
            MESSAGES.put(cid, messages);
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject message = sent.getJSONObject(i);
            // send times are kept strictly increasing so that paging by time is exact
            lastSendTime = Math.max(System.currentTimeMillis(), lastSendTime + 1);
            message.put("messageId", String.valueOf(++lastMessageId));
            message.put("sendTime", lastSendTime);
            message.put("entityType", params.get("entityType"));
            message.put("bizType", params.get("bizType"));
            messages.add(message);
            toSenderStream(cid, message);
            ids.put(new JSONObject().put("bizUnique", message.optString("bizUnique", null))
                    .put("messageId", message.getString("messageId")).put("sendTime", lastSendTime));
        }
        return result(ids);
    }

    /** Sets the flag on every listed message; true only when each one is a kept message. */
    private static boolean mark(String cid, String ids, String flag) throws JSONException {
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        boolean all = true;
        for (String id : ids.split(",")) {
            JSONObject message = find(cid, id);
            if (message == null || message.optBoolean("deleted")) {
                all = false;
            } else {
                message.put(flag, true);
            }
        }
        return all;
    }

    private static JSONObject find(String cid, String id) {
        for (Map.Entry<String, List<JSONObject>> entry : MESSAGES.entrySet()) {
            if (cid != null && !cid.equals(entry.getKey())) {
                continue;
            }
            for (JSONObject message : entry.getValue()) {
                if (id.equals(message.optString("messageId"))) {
                    return message;
                }
            }
        }
        return null;
    }

    private static JSONObject updateReadOffset(Map<String, String> params) throws JSONException {
        JSONArray list = new JSONArray(params.get("updateList"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            READ_OFFSETS.put(item.getString("cid"), item.optString("timeStamp", null));
        }
        return result(list.length() > 0);
    }

    /**
     * A page of the conversation's kept messages that are not deleted: older than lastMsgTime
     * (direction 1, newest first) or newer than it (direction -1, oldest first); -1 starts at the end.
     */
    private static JSONObject getMessage(Map<String, String> params) throws JSONException {
        String cid = params.get("conversationId");
        long lastTime = parseLong(params.get("lastMsgTime"), -1);
        long count = parseLong(params.get("fetchCount"), 20);
        boolean newer = parseLong(params.get("direction"), 1) == -1;
        List<JSONObject> kept = MESSAGES.containsKey(cid) ? MESSAGES.get(cid) : Collections.<JSONObject>emptyList();
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject message : kept) {
            long time = message.getLong("sendTime");
            if (message.optBoolean("deleted")) {
                continue;
            }
            if (lastTime == -1 || (newer ? time > lastTime : time < lastTime)) {
                page.add(message);
            }
        }
        if (!newer) {
            Collections.reverse(page);
        }
        boolean hasMore = page.size() > count;
        JSONArray protocols = new JSONArray();
        for (JSONObject message : page.subList(0, (int) Math.min(count, page.size()))) {
            JSONObject typeData = typeData(cid, message);
            String read = READ_OFFSETS.get(cid);
            typeData.put("read", read != null && message.getLong("sendTime") <= parseLong(read, -1) ? 1 : 0);
            JSONObject body = new JSONObject().put("typeData", typeData).put("templateData", message.opt("templateData"));
            protocols.put(new JSONObject().put("body", body.toString()));
        }
        return new JSONObject().put("dataProtocols", protocols).put("hasMore", hasMore);
    }

    /** The type data of a kept message in the down message protocol. */
    private static JSONObject typeData(String cid, JSONObject message) throws JSONException {
        return new JSONObject()
                .put("sid", cid)
                .put("mid", message.getString("messageId"))
                .put("bizUnique", message.optString("bizUnique", null))
                .put("tempId", parseLong(message.optString("templateId"), 0))
                .put("sendTime", message.getLong("sendTime"))
                .put("entityType", message.opt("entityType"))
                .put("from", message.opt("from"))
                .put("fromType", message.opt("from") == null ? null : "3")
                // the server keeps no conversation members, so the target is left empty
                .put("target", new JSONObject())
                .put("ext", ext(message));
    }

    /**
     * The message, as sync data of type "imMsg" (a down message, protocol type 1), at the end of the
     * sending account's stream: the session's signed-in account is the sender.
     */
    private static void toSenderStream(String cid, JSONObject message) throws JSONException {
        String sender = com.taobao.login4android.Login.getUserId();
        if (sender == null) {
            return;
        }
        message.put("from", sender);
        JSONObject body = new JSONObject().put("typeData", typeData(cid, message)).put("templateData", message.opt("templateData"));
        JSONObject protocol = new JSONObject()
                .put("header", new JSONObject().put("type", 1).put("namespace", NAMESPACE).put("bizDataType", 1))
                .put("body", body.toString());
        long syncId = ++lastSyncId;
        List<JSONObject> stream = SYNC.get(sender);
        if (stream == null) {
            stream = new ArrayList<>();
            SYNC.put(sender, stream);
        }
        stream.add(new JSONObject()
                .put("version", 1).put("serializeType", 1).put("syncMsgType", 2)
                .put("syncBody", new JSONObject().put("namespace", NAMESPACE).put("accountType", 3).put("accountId", sender)
                        .put("syncDataType", "imMsg").put("syncId", syncId).put("bizDataType", "1"))
                .put("bizData", protocol.toString()));
    }

    /** The last sync id of the session account's stream (0 when it has none). */
    private static long streamEnd(String account) throws JSONException {
        List<JSONObject> stream = SYNC.get(account);
        return stream == null || stream.isEmpty() ? 0 : stream.get(stream.size() - 1).getJSONObject("syncBody").getLong("syncId");
    }

    /**
     * The start of the session account's "imMsg" sync: no conversations to hand down here (the
     * server keeps no members), the stream's namespace and last sync id, complete.
     */
    private static JSONObject rebase() throws JSONException {
        return new JSONObject()
                .put("dataProtocols", new JSONArray())
                .put("syncData", new JSONObject().put("syncNamespace", NAMESPACE)
                        .put("syncId", streamEnd(com.taobao.login4android.Login.getUserId())).put("syncDataType", "imMsg"))
                .put("cursor", new JSONObject().put("isComplete", true));
    }

    /**
     * A page of the session account's sync data after the ids the client has for each type: status 1
     * when more is waiting, 2 when the type is up to date; only "imMsg" has a stream.
     */
    private static JSONObject sync(Map<String, String> params) throws JSONException {
        String account = com.taobao.login4android.Login.getUserId();
        if (account == null) {
            throw new IllegalArgumentException("no session");
        }
        JSONObject from = new JSONObject(params.get("dataTypeIdMap") == null ? "{}" : params.get("dataTypeIdMap"));
        long fetchSize = parseLong(params.get("fetchSize"), 30);
        JSONObject status = new JSONObject();
        JSONObject values = new JSONObject();
        for (java.util.Iterator<String> types = from.keys(); types.hasNext(); ) {
            String type = types.next();
            long after = from.optLong(type, 0);
            JSONArray page = new JSONArray();
            boolean more = false;
            List<JSONObject> stream = "imMsg".equals(type) && SYNC.containsKey(account) ? SYNC.get(account) : Collections.<JSONObject>emptyList();
            for (JSONObject data : stream) {
                if (data.getJSONObject("syncBody").getLong("syncId") > after) {
                    if (page.length() == fetchSize) {
                        more = true;
                        break;
                    }
                    page.put(data);
                }
            }
            status.put(type, more ? 1 : 2);
            values.put(type, page);
        }
        return new JSONObject()
                .put("syncDataStatusMap", status)
                .put("syncDataValuesMap", values)
                .put("namespace", parseLong(params.get("namespace"), NAMESPACE))
                .put("accountType", parseLong(params.get("accountType"), 3))
                .put("accountId", account);
    }

    /** The message's own ext with the biz type it was sent under. */
    private static JSONObject ext(JSONObject message) throws JSONException {
        JSONObject sent = message.optJSONObject("ext");
        JSONObject ext = sent == null ? new JSONObject() : new JSONObject(sent.toString());
        if (message.has("bizType")) {
            ext.put("bizType", message.get("bizType"));
        }
        return ext;
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
