/*
 * Plugs the IM node monitor (type NODE, system code 4) into MonitorManager as a guardian built
 * from three parts. MonitorInfo holds one event as a map, MonitorConfig decides by sampling
 * whether an event is stored and reported, and MonitorDAOIMPL stores records, rebuilds them from
 * JSON and uploads batches over mtop. Sampling takes an event key modulo a remote value and checks
 * the remainder against remote ranges, with separate ranges for the push steps in filterStep.
 * After a successful upload, step-410 records are traced back to their messages, which are marked
 * isMonitorUpload "true" through the matching DataSDKService.
 */
package com.taobao.message.monitor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBuilder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.messagekit.base.monitor.BaseMonitorDAO;
import com.taobao.tao.messagekit.base.monitor.IMonitorInfo;
import com.taobao.tao.messagekit.base.monitor.MonitorManager;
import com.taobao.tao.messagekit.core.model.IResultCallback;
import com.taobao.tao.messagekit.core.utils.MsgLog;
import com.taobao.tao.util.TaoHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * IM Monitor Guardian.
 * support:
 * 1. can upload to server
 * 2. record info to DB
 */

public class MonitorGuardian4IM extends MonitorManager.MonitorGuardian {
    /**
     * Log tag shared by the sampling logs and the upload and write-back error logs.
     */
    private static final String TAG = "MonitorGuardian4IM";
    public static final String VERSION = "1.0";

    public MonitorGuardian4IM() {
        super(MonitorUtils.TYPE_ID.NODE, new MonitorDAOIMPL(), new MonitorConfig());
    }

    /**
     * The message id is read from data under KEY.MID; a missing id becomes the string "null"
     * through String.valueOf, and data itself must not be null here.
     */
    public static IMonitorInfo map2Info(int typeId, Map<String, Object> data) {
        MonitorInfo info = new MonitorInfo(typeId, String.valueOf(data.get(MonitorUtils.KEY.MID)));
        info.setData(data);
        return info;
    }

    /**
     * One monitor event, whose payload map becomes the uploaded JSON; the map is read directly by
     * the config and the write-back.
     */
    public static class MonitorInfo implements IMonitorInfo {
        private int type;
        private String id;
        /**
         * Sampling key fed to shouldRecord and shouldReport, and the identity under which the DAO
         * keeps the record.
         */
        private long key;
        private Map<String, Object> map = new HashMap<>();

        public MonitorInfo(int typeId, String id) {
            this.type = typeId;
            this.id = id;
            // A fresh event gets the current nanoTime as its key; records rebuilt from storage
            // overwrite it through setKey.
            this.key = System.nanoTime();
        }

        public void setKey(long key) {
            this.key = key;
        }

        /**
         * Keeps the given map itself and adds typeId to it, so the caller's map is changed too. A
         * null argument leaves the empty default map without a typeId.
         */
        public void setData(Map<String, Object> data) {
            if (null == data) {
                return;
            }
            this.map = data;
            this.map.put(MonitorUtils.KEY.TYPE, this.type);
        }

        @Override
        public long key() {
            return key;
        }

        @Override
        public int typeID() {
            return type;
        }

        @Override
        public String ID() {
            return id;
        }

        @Override
        public int sysCode() {
            // Matches MonitorDAOIMPL.sysCode, tying these events to that store.
            return 4;
        }

        @NonNull
        @Override
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject(map);
            // Stamps the upload time in milliseconds on every serialization, so each call adds a
            // fresh value.
            jsonObject.put("ultime", System.currentTimeMillis());
            return jsonObject;
        }
    }

    public static class MonitorConfig implements MonitorManager.IMonitorConfig {

        public static final String MSG_FUNCTION_GROUP_NAME = "mpm_function";

        public static final String CONF_MONITOR_RANGE_MOD = "monitor_range_mod";
        public static final String CONF_MONITOR_RECORD_LEFT = "monitor_record_left";
        public static final String CONF_MONITOR_RECORD_RIGHT = "monitor_record_right";
        public static final String CONF_MONITOR_REPORT_LEFT = "monitor_report_left";
        public static final String CONF_MONITOR_REPORT_RIGHT = "monitor_report_right";
        public static final String CONF_MONITOR_PUSH_REPORT_LEFT = "monitor_push_range_left";
        public static final String CONF_MONITOR_PUSH_REPORT_RIGHT = "monitor_push_range_right";
        public static final String CONF_MONITOR_ARRIVAL_TYPE = "monitor_all";
        public static final String CONF_DEFAULT_TIME = "monitor_report_default_time";
        /**
         * Steps that use the push sampling ranges instead of the general record and report ranges.
         */
        public static Set<String> filterStep = new HashSet<String>() {
            {
                add("500");
                add("510");
                add("520");
                add("530");
            }
        };

        @Override
        public long uploadDefaultTime() {
            // Remote value in seconds; the default 10 gives 10000 ms, 0 gives 0, and any negative
            // value gives -1.
            int time = getRemoteInt(CONF_DEFAULT_TIME, 10);
            return time < 0 ? -1 : time * 1000;
        }

        @Override
        public boolean shouldRecord(List<IMonitorInfo> infoList, long key) {
            // Java's % keeps the sign of the key, so with the default modulus 10000 a key of
            // 123456789 gives 6789 and a key of -123456789 gives -6789; that is why the default
            // left bounds are -10000.
            long remoteLong = key % getRemoteLong(CONF_MONITOR_RANGE_MOD, 10000);

            MsgLog.a(TAG, key, " record condition >>", remoteLong);
            // Only a single-event list is inspected for its stepId; batches and other IMonitorInfo
            // types fall through to the general record range.
            if (null != infoList
                && infoList.size() == 1) {

                IMonitorInfo info = infoList.get(0);
                if (info instanceof MonitorInfo) {
                    MonitorInfo monitorInfo = (MonitorInfo) info;
                    if (null != monitorInfo.map) {
                        if (null != monitorInfo.map
                            && !filterStep.contains((String) monitorInfo.map.get("stepId"))) {
                            return getRemoteLong(CONF_MONITOR_RECORD_LEFT, -10000) <= remoteLong && remoteLong <= getRemoteLong(CONF_MONITOR_RECORD_RIGHT, 10000);
                        } else {
                            // Push steps 500 to 530 are stored only when the remainder lies in the
                            // push range.
                            return getRemoteLong(CONF_MONITOR_PUSH_REPORT_LEFT, -10000) <= remoteLong && remoteLong <= getRemoteLong(CONF_MONITOR_PUSH_REPORT_RIGHT, 10000);
                        }
                    }

                }
            }
            return getRemoteLong(CONF_MONITOR_RECORD_LEFT, -10000) <= remoteLong && remoteLong <= getRemoteLong(CONF_MONITOR_RECORD_RIGHT, 10000);
        }

        @Override
        public boolean shouldReport(List<IMonitorInfo> infoList, long key) {
            // As in shouldRecord, a stepId is taken only from a single MonitorInfo; otherwise null
            // is passed on and the general report range applies.
            String stepId = null;
            if (null != infoList
                && infoList.size() == 1) {
                IMonitorInfo info = infoList.get(0);
                if (info instanceof MonitorInfo) {
                    MonitorInfo monitorInfo = (MonitorInfo) info;
                    if (null != monitorInfo.map) {
                        stepId = (String) monitorInfo.map.get("stepId");
                    }

                }
            }
            return MonitorGuardian4IM.shouldReport(stepId, key);
        }

        /**
         * Reads an int from the mpm_function config group; any exception, including a non-numeric
         * value, yields defaultValue.
         */
        public static int getRemoteInt(String parameterName, int defaultValue) {
            int randNumber = defaultValue;
            try {
                String value = OrangeConfig.getInstance().getConfig(MSG_FUNCTION_GROUP_NAME, parameterName, "" + defaultValue);
                randNumber = Integer.parseInt(value);
                return randNumber;
            } catch (Exception e) {
            }
            return randNumber;
        }

        /**
         * Long variant of getRemoteInt with the same fallback to defaultValue.
         */
        public static long getRemoteLong(String parameterName, long defaultValue) {
            long randNumber = defaultValue;
            try {
                String value = OrangeConfig.getInstance().getConfig(MSG_FUNCTION_GROUP_NAME, parameterName, "" + defaultValue);
                randNumber = Long.parseLong(value);
                return randNumber;
            } catch (Exception e) {
            }
            return randNumber;
        }
    }

    /**
     * Shared report gate, also called directly with step "410" by MessageArriveCompensation. With
     * the default config every key passes, since any remainder of a modulus of 10000 lies within
     * -10000 to 10000.
     */
    public static boolean shouldReport(String stepId, long key) {
        long remoteLong = key % MonitorConfig.getRemoteLong(MonitorConfig.CONF_MONITOR_RANGE_MOD, 10000);
        MsgLog.a(TAG, key, " report condition >>", remoteLong);
        // A null stepId skips the set lookup and uses the report range.
        if (null != stepId && MonitorConfig.filterStep.contains(stepId)) {
            return MonitorConfig.getRemoteLong(MonitorConfig.CONF_MONITOR_PUSH_REPORT_LEFT, -10000) <= remoteLong && remoteLong <= MonitorConfig.getRemoteLong(MonitorConfig.CONF_MONITOR_PUSH_REPORT_RIGHT, 10000);
        } else {
            return MonitorConfig.getRemoteLong(MonitorConfig.CONF_MONITOR_REPORT_LEFT, -10000) <= remoteLong && remoteLong <= MonitorConfig.getRemoteLong(MonitorConfig.CONF_MONITOR_REPORT_RIGHT, 10000);
        }
    }

    private static class MonitorDAOIMPL extends BaseMonitorDAO {
        /**
         * Capacity reported to the base store through max().
         */
        private static final int MAX_SIZE = 5000;

        @Override
        public int max() {
            return MAX_SIZE;
        }

        @Override
        public int sysCode() {
            return 4;
        }

        @Nullable
        @Override
        protected IMonitorInfo fromJson(long key, @NonNull String id, @Nullable String data) {
            IMonitorInfo monitorInfo = null;
            try {
                Map map = JSON.parseObject(data, Map.class);
                // The stored typeId is read back as an Integer, since setData stored it as an int
                // before serialization.
                Integer typeId = (Integer) map.get(MonitorUtils.KEY.TYPE);
                if (null != typeId) {
                    monitorInfo = new MonitorInfo(typeId, String.valueOf(map.get(MonitorUtils.KEY.MID)));
                    ((MonitorInfo) monitorInfo).setKey(key);
                    ((MonitorInfo) monitorInfo).setData(map);
                }
            } catch (Exception e) {
                MsgLog.c(TAG, "fromJson error");
            }
            return monitorInfo;
        }

        @Override
        public void reportAckByMtop(String s, final List<IMonitorInfo> ids, final IResultCallback listener) {
            JSONObject params = new JSONObject();
            params.put("data", s);
            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.taobao.im.monitor.ack.upload");
            request.setVersion("1.0");
            request.setNeedEcode(false);
            request.setNeedSession(false);
            request.setData(params.toJSONString());
            CMMtopBuilder builder = new CMMtopBuilder(request, TaoHelper.getTaoPackageInfo());
            builder.reqMethod(MethodEnum.POST);
            builder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent finishEvent, Object o) {
                    // Any retCode other than "SUCCESS", compared case-insensitively, reports 2000;
                    // success reports 1000.
                    int result = 2000;
                    if ("SUCCESS".equalsIgnoreCase(finishEvent.getMtopResponse().getRetCode())) {
                        result = 1000;
                    }
                    // The listener is told the result before the write-back starts, so write-back
                    // failures never change the reported result; they are only logged.
                    listener.onResult(result, null);
                    if (result == 1000) {
                        try {
                            messageWriteBack(ids);
                        } catch (Exception e) {
                            MessageLog.e(TAG, e);
                        }
                    }
                }

                private void messageWriteBack(List<IMonitorInfo> ids) {
                    // An empty or null list leaves all messages untouched.
                    if (CollectionUtil.isEmpty(ids)) {
                        return;
                    }
                    // Groups updates by data service (identifier plus identifierType), mapping
                    // each message to the fields to merge into it.
                    Map<IDKey, Map<Message, Map<String, Object>>> callbackDatas = new HashMap<>();
                    for (IMonitorInfo info : ids) {
                        if (info instanceof MonitorInfo) {
                            MonitorInfo monitorInfo = (MonitorInfo) info;
                            if (CollectionUtil.isEmpty(monitorInfo.map)) {
                                continue;
                            }
                            String identifier = ValueUtil.getString(monitorInfo.map, "identifier");
                            String identifierType = ValueUtil.getString(monitorInfo.map, "identifierType");
                            String stepId = ValueUtil.getString(monitorInfo.map, "stepId");
                            // Only step "410" events with both identifiers and a list under
                            // msgInfo are written back; all other events in the batch are ignored.
                            if ((monitorInfo.map.get("msgInfo") instanceof List) && !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(identifierType) && TextUtils.equals(stepId, "410")) {
                                IDKey idKey = new IDKey(identifier, identifierType);
                                Map<Message, Map<String, Object>> innerCallbackDatas = callbackDatas.get(idKey);
                                if (innerCallbackDatas == null) {
                                    innerCallbackDatas = new HashMap<>();
                                    callbackDatas.put(idKey, innerCallbackDatas);
                                }
                                // Records rebuilt by fromJson hold msgInfo as a fastjson JSONArray
                                // of JSONObjects, so this branch must come before the cast below,
                                // which expects FullLinkExtHelper.MsgInfo items.
                                if (monitorInfo.map.get("msgInfo") instanceof JSONArray) {
                                    JSONArray array = (JSONArray) monitorInfo.map.get("msgInfo");
                                    Iterator ite = array.iterator();
                                    while (ite.hasNext()) {
                                        Object item = ite.next();
                                        if (item instanceof JSONObject) {
                                            JSONObject jsonObject = (JSONObject) item;
                                            // Items without a "mid" value, or ones that are not
                                            // JSON objects, are skipped.
                                            String messageId = jsonObject.getString("mid");
                                            if (!TextUtils.isEmpty(messageId)) {
                                                Message message = new Message();
                                                // The message is identified only by a MsgCode built
                                                // from its id; the update payload carries
                                                // extInfo.isMonitorUpload "true".
                                                message.setMsgCode(MsgCode.obtain(messageId, null));
                                                Map<String, Object> dataKey = new HashMap<>();
                                                Map<String, String> dataMap = new HashMap<>();
                                                dataMap.put("isMonitorUpload", "true");
                                                dataKey.put("extInfo", dataMap);
                                                innerCallbackDatas.put(message, dataKey);
                                            }
                                        }
                                    }
                                } else {
                                    // In-memory events keep the original MsgInfo objects, so their
                                    // messageId is read directly.
                                    List<FullLinkExtHelper.MsgInfo> items = (List) monitorInfo.map.get("msgInfo");
                                    for (FullLinkExtHelper.MsgInfo msgInfo : items) {
                                        Message message = new Message();
                                        message.setMsgCode(MsgCode.obtain(msgInfo.messageId, null));
                                        Map<String, Object> dataKey = new HashMap<>();
                                        Map<String, String> dataMap = new HashMap<>();
                                        dataMap.put("isMonitorUpload", "true");
                                        dataKey.put("extInfo", dataMap);
                                        innerCallbackDatas.put(message, dataKey);
                                    }

                                }
                            }
                        }
                    }

                    // One updateMessage call is made per data service, carrying every message
                    // collected for it.
                    for (Map.Entry<IDKey, Map<Message, Map<String, Object>>> items : callbackDatas.entrySet()) {
                        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, items.getKey().identifier, items.getKey().identifierType);
                        // A data service that is no longer registered drops its group without any
                        // log.
                        if (dataSDKService == null) {
                            continue;
                        }
                        dataSDKService.getMessageService().updateMessage(items.getValue(), new DataCallback<Map<Message, Message>>() {
                            @Override
                            public void onData(Map<Message, Message> data) {

                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object object) {
                                // Update failures are only logged; no upload is retried.
                                MessageLog.e(TAG, "updateMessage error(" + errorCode + "," + errorMsg + "," + object);
                            }

                            @Override
                            public void onComplete() {
                                MessageLog.w(TAG, "updateMessage Success");
                            }
                        });
                    }
                }
            }).asyncRequest();
        }
    }

    /**
     * Composite HashMap key for the write-back grouping; equals and hashCode accept null fields,
     * so ("a", null) matches another ("a", null) key.
     */
    static class IDKey {
        String identifier;
        String identifierType;

        IDKey(String identifier, String identifierType) {
            this.identifier = identifier;
            this.identifierType = identifierType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            IDKey idKey = (IDKey) o;

            if (identifier != null ? !identifier.equals(idKey.identifier) : idKey.identifier != null) {
                return false;
            }
            return identifierType != null ? identifierType.equals(idKey.identifierType) : idKey.identifierType == null;

        }

        @Override
        public int hashCode() {
            // Same 31-based combination as equals, so keys with equal fields land in the same
            // bucket.
            int result = identifier != null ? identifier.hashCode() : 0;
            result = 31 * result + (identifierType != null ? identifierType.hashCode() : 0);
            return result;
        }
    }
}
