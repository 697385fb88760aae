/*
 * Turns lists of Message into compact MsgInfo records, stores them under "msgInfo" in the ext map
 * and hands the report to FullLinkHelper. The key used to find the trace's call context comes from
 * the first message's MessageMonitorModel sync data type, else the default key. One path expects
 * MessageMonitorModel and FullLinkCallContext instances; the 4Json path expects fastjson
 * JSONObjects in the same places. The SingleThread variants queue the same work on
 * FullLinkSinglePool, so those reports run one at a time, in order, off the caller's thread.
 */
package com.taobao.message.datasdk.kit.fulllink;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.datasdk.kit.monitor.MessageMonitorModel;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullLinkExtHelper {

    /**
     * Reads the "sync_msginfo_downgrade" switch in the "mpm_data_switch" namespace, defaulting to
     * false.
     */
    private static boolean isSyncMsgInfoDowngrade(){
        Boolean result =  ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "sync_msginfo_downgrade", false);
        return result;
    }

    /**
     * Both list and callContext are dereferenced, so neither may be null. Messages are converted
     * against whatever context is already stored under the key before fullLinkFirstStep stores the
     * new one.
     */
    public static void messageFullLinkFirstStep(String usrId, String traceType, String uniqId, String parentStepId
            , String code, String message, long timePerfTag, List<Message> list, Map<String, Object> ext
            , String callContextKey, Map<String, Object> callContext, boolean forceMonitor) {
        List<MsgInfo> list_ext = convertToMsgInfo(list, FullLinkHelper.getFullLinkCallContext(callContextKey, callContext));
        // A non-null ext is the caller's own map and gets its "msgInfo" entry overwritten.
        if(ext == null){
            ext = new HashMap<String, Object>();
        }
        ext.put("msgInfo", list_ext);
        FullLinkHelper.fullLinkFirstStep(usrId, traceType, uniqId, parentStepId, code, message, timePerfTag, ext, callContextKey, callContext, forceMonitor);
    }

    /**
     * The task reads its arguments later on the pool thread, so changes the caller makes to ext,
     * list or callContext after this call may be seen by the report.
     */
    public static void messageFullLinkSingleThread(final String stepId, final String code, final String message
            , final Map<String, Object> ext, final List<Message> list, final Map<String, Object> callContext, final boolean forceMonitor) {
        FullLinkSinglePool.execute(new Runnable() {
            @Override
            public void run() {
                messageFullLink(stepId, code, message, ext, list, callContext, forceMonitor);
            }
        });
    }

    /**
     * Returns without reporting when list is null or empty.
     */
    public static void messageFullLink(String stepId, String code, String message
            , Map<String, Object> ext, List<Message> list, Map<String, Object> callContext, boolean checkSync) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        String callContextKey = FullLinkHelper.FULL_LINK_CALL_CONTEXT_KEY;
        Message firstMessage = list.get(0);
        // For example, a first message whose model has sync data type "X" looks up the context
        // stored under "X", and getFullLinkCallContext falls back to the default key if "X" is
        // absent.
        if (firstMessage.getViewMap() != null && firstMessage.getViewMap().get("message_monitor_model_key") != null) {
            // The cast throws ClassCastException if the view map holds a JSONObject instead of a
            // model; messageFullLink4Json handles that form.
            MessageMonitorModel messageMonitorModel = (MessageMonitorModel) firstMessage.getViewMap().get("message_monitor_model_key");
            callContextKey = TextUtils.isEmpty(messageMonitorModel.getSyncDataType())?FullLinkHelper.FULL_LINK_CALL_CONTEXT_KEY:messageMonitorModel.getSyncDataType();
        }

        // The context is looked up before conversion because convertToMsgInfo may copy a monitor
        // tag into it, and fullLink then reports with that tag.
        FullLinkHelper.FullLinkCallContext fullLinkCallContext = FullLinkHelper.getFullLinkCallContext(callContextKey, callContext);
        List<MsgInfo> list_ext = convertToMsgInfo(list,fullLinkCallContext );
        // As in messageFullLinkFirstStep, a caller-supplied ext is written into.
        if(ext == null){
            ext = new HashMap<String, Object>();
        }
        ext.put("msgInfo", list_ext);
        FullLinkHelper.fullLink(stepId, code, message, ext, callContextKey, callContext);
    }

    /**
     * Variant for messages whose view map and call context hold JSON objects instead of model instances.
     */
    public static void messageFullLink4Json(String stepId, String code, String message
            , Map<String, Object> ext, List<Message> list, Map<String, Object> callContext, boolean checkSync) {
        // Null or empty list reports nothing.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        String callContextKey = FullLinkHelper.FULL_LINK_CALL_CONTEXT_KEY;
        // Any value that is not a JSONObject, whether in the view map here or in the stored
        // context inside fullLink4Json, throws ClassCastException and ends the call silently with
        // nothing reported.
        try {
            Message firstMessage = list.get(0);
            if (firstMessage.getViewMap() != null && firstMessage.getViewMap().get("message_monitor_model_key") != null) {
                MessageMonitorModel messageMonitorModel = ((JSONObject) firstMessage.getViewMap().get("message_monitor_model_key")).toJavaObject(MessageMonitorModel.class);
                callContextKey = TextUtils.isEmpty(messageMonitorModel.getSyncDataType())?FullLinkHelper.FULL_LINK_CALL_CONTEXT_KEY:messageMonitorModel.getSyncDataType();
            }
            // This conversion never touches the call context, so no monitor tag is adopted on the
            // JSON path.
            List<MsgInfo> list_ext = convertToMsgInfo4Json(list);
            if(ext == null){
                ext = new HashMap<String, Object>();
            }
            ext.put("msgInfo", list_ext);
            FullLinkHelper.fullLink4Json(stepId, code, message, ext, callContextKey, callContext);
        } catch (ClassCastException e) {
        }
    }

    /**
     * Same as the seven-argument form with checkSync false.
     */
    public static void messageFullLink(String stepId, String code, String message
            , Map<String, Object> ext, List<Message> list, Map<String, Object> callContext) {
        messageFullLink(stepId, code, message, ext, list, callContext, false);
    }

    /**
     * Queues the six-argument messageFullLink on the single worker thread.
     */
    public static void messageFullLinkSingleThread(final String stepId, final String code, final String message
            , final Map<String, Object> ext, final List<Message> list, final Map<String, Object> callContext) {
        FullLinkSinglePool.execute(new Runnable() {
            @Override
            public void run() {
                messageFullLink(stepId, code, message, ext, list, callContext);
            }
        });
    }

    /**
     * Also copies a message's monitor tag into the call context while the context still has the default tag.
     */
    public static List<MsgInfo> convertToMsgInfo(List<Message> list, FullLinkHelper.FullLinkCallContext  fullLinkCallContext) {
        // Produces one MsgInfo per message, in list order; a null list throws.
        List<MsgInfo> ret = new ArrayList<>();
        for (Message message : list) {
            MsgInfo msgInfo = new MsgInfo();
            // Without a model in the view map, the sync and id fields come from a freshly
            // constructed MessageMonitorModel.
            MessageMonitorModel messageMonitorModel = new MessageMonitorModel();
            if (message.getViewMap() != null && message.getViewMap().get("message_monitor_model_key") != null) {
                messageMonitorModel = (MessageMonitorModel) message.getViewMap().get("message_monitor_model_key");
            }
            if (messageMonitorModel == null) {
                messageMonitorModel = new MessageMonitorModel();
            }
            if (message.getConvCode() != null) {
                msgInfo.conversationCode = message.getConvCode().getCode();
            }
            msgInfo.syncId = messageMonitorModel.getSyncId();
            msgInfo.syncDataType = messageMonitorModel.getSyncDataType();
            msgInfo.uniqId = messageMonitorModel.getUniqueId();
            if (message.getMsgCode() != null) {
                msgInfo.messageId = message.getMsgCode().getMessageId();
            }
            msgInfo.templeType = message.getMsgType();
            msgInfo.bizChainID = messageMonitorModel.getBizChainID();
            ret.add(msgInfo);

            // Only the first message whose tag is not -1 changes the context, since the context is
            // then no longer at the default. Example: context tag -1 and message tags -1, 7, 9
            // leave the context with tag 7.
            if(fullLinkCallContext != null && FullLinkHelper.DEFAULT_MONITOR_TAG == fullLinkCallContext.monitorTag
                    && messageMonitorModel.getMonitorTag() != FullLinkHelper.DEFAULT_MONITOR_TAG){
                fullLinkCallContext.monitorTag = messageMonitorModel.getMonitorTag();
            }
        }
        return ret;
    }

    /**
     * Like convertToMsgInfo, this leaves conversationCode or messageId unset when convCode or msgCode is null.
     * It also never fills in bizChainID or the monitor tag.
     */
    private static List<MsgInfo> convertToMsgInfo4Json(List<Message> list) {
        // Each view-map model is rebuilt from its JSONObject with fastjson's toJavaObject; a value
        // of another type throws ClassCastException, which messageFullLink4Json catches.
        List<MsgInfo> ret = new ArrayList<>();
        for (Message message : list) {
            MsgInfo msgInfo = new MsgInfo();
            MessageMonitorModel messageMonitorModel = new MessageMonitorModel();
            if (message.getViewMap() != null && message.getViewMap().get("message_monitor_model_key") != null) {
                messageMonitorModel = ((JSONObject) message.getViewMap().get("message_monitor_model_key")).toJavaObject(MessageMonitorModel.class);
            }
            if (message.getConvCode() != null) {
                msgInfo.conversationCode = message.getConvCode().getCode();
            }
            msgInfo.syncId = messageMonitorModel.getSyncId();
            msgInfo.syncDataType = messageMonitorModel.getSyncDataType();
            msgInfo.uniqId = messageMonitorModel.getUniqueId();
            if (message.getMsgCode() != null) {
                msgInfo.messageId = message.getMsgCode().getMessageId();
            }
            msgInfo.templeType = message.getMsgType();
            ret.add(msgInfo);
        }
        return ret;
    }

    public static class MsgInfo extends BaseInfo{

        @JSONField(name="cc")
        public String conversationCode;
        @JSONField(name="sid")
        public String syncId;
        @JSONField(name="sdt")
        public String syncDataType;
        @JSONField(name="unid")
        public String uniqId;

        @JSONField(name="mid")
        public String messageId;

        @JSONField(name="mtp")
        public int templeType;

        /**
         * Shows only uniqId.
         */
        @Override
        public String toString() {
            return "MsgInfo{" +
                    "uniqId='" + uniqId + '\'' +
                    '}';
        }
    }

    /**
     * Serializable base carrying the bizChainID that convertToMsgInfo copies from the monitor
     * model.
     */
    public abstract static class BaseInfo implements Serializable {

        public String bizChainID;

    }

}
