/*
 * Static entry point for trace logging. init creates an AnalyzerInstance under a key and attaches
 * a WMLTLogReceiver. The nested Log class sends d, w and e calls, and their monitor variants, to
 * that instance using Android levels 3, 5 and 6. Before any init, or for an unknown key, messages
 * go through backup, which logs only the fields passed in. destroy removes a key and updateId
 * renames one, so later calls must use the new key. The instance's traceId is the token given to
 * init, not the map key.
 */
package com.taobao.windmill.analyzer;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WMLAnalyzer {

    /**
     * Counter shared by all traces; its value is appended to request ids so ids from the same
     * trace differ.
     */
    private static final AtomicInteger MInstanceIdGenerator = new AtomicInteger(0);

    /**
     * Keyed by the traceId passed to init, or by the new id after updateId.
     */
    private static Map<String, AnalyzerInstance> mAnalyzerInstance = new HashMap<>();

    /**
     * Set by the first successful init and never reset, even after destroy removes every instance.
     */
    private static boolean isInit = false;

    /**
     * A receiver is added only to an existing instance; for an unknown key it is dropped.
     */
    public static void addLogReceiver(String element, ILogReceiver receiver) {
        if (mAnalyzerInstance.get(element) != null) {
            mAnalyzerInstance.get(element).addReceiver(receiver);
        }
    }

    /**
     * Unknown keys are ignored. Exceptions from the instance, including those its receivers throw
     * during the update broadcast, are swallowed.
     */
    public static void addOption(String traceId, String key, String value) {
        if (mAnalyzerInstance.get(traceId) != null) {
            try {
                mAnalyzerInstance.get(traceId).addOption(key, value);
            } catch (Exception e) {
            }
        }
    }
    public static void addOptions(String traceId, Map<String, String> map) {
        if (mAnalyzerInstance.get(traceId) != null) {
            try {
                mAnalyzerInstance.get(traceId).addOptions(map);
            } catch (Exception e) {
            }
        }
    }

    public static void destroy(String traceId) {
        mAnalyzerInstance.remove(traceId);
    }

    /**
     * For a known key the result is the instance's trace id (the init token) plus the counter, so
     * token "t" and counter 7 give "t7". For an unknown key it is id, then the decimal text of a
     * random double below 1000000, then the counter.
     */
    public static String generateRequestId(String id) {
        if (mAnalyzerInstance.get(id) != null) {
            return mAnalyzerInstance.get(id).getTraceId() + MInstanceIdGenerator.getAndIncrement();
        } else {
            return id + ((Math.random()*1000000)) + MInstanceIdGenerator.getAndIncrement();
        }
    }

    /**
     * Only the first init for a key takes effect; later calls with the same key keep the original
     * token and wmlId.
     */
    public static void init(String traceId, String wmlId, String token) {
        if (!mAnalyzerInstance.containsKey(traceId)) {
            AnalyzerInstance instance = new AnalyzerInstance(token, wmlId);
            instance.addReceiver(new WMLTLogReceiver());
            mAnalyzerInstance.put(traceId, instance);
            isInit = true;
        }
    }

    /**
     * Does nothing for an empty or unchanged new id or an unknown original key. Otherwise it moves
     * the instance to the new key and overwrites any instance already stored there.
     */
    public static void updateId(String originTracer, String newTracer) {
        if (TextUtils.isEmpty(newTracer)) {
            return;
        }
        if (newTracer.equals(originTracer)) {
            return;
        }
        if (mAnalyzerInstance.containsKey(originTracer)) {
            AnalyzerInstance instance = mAnalyzerInstance.remove(originTracer);
            mAnalyzerInstance.put(newTracer, instance);
        }
    }

    /**
     * The short overloads fill in defaults, such as stage "normal", a null label and a null
     * requestId. They end in the six-argument d, w and e methods, or in the seven- and
     * nine-argument monitor methods.
     */
    public static class Log {

        public static void eAndMonitor(String tracerId, String stage, String tag, LogStatus status, String errorCode, String errorMsg, Serializable info) {
            eAndMonitor(tracerId, stage, tag, status, errorCode, errorMsg, info, null);
        }

        public static void e(String tracerId, String tag, Serializable info) {
            e(tracerId, "normal", tag, LogStatus.ERROR, info, null);
        }

        public static void d(String tracerId, String tag, Serializable info) {
            d(tracerId, "normal", tag, LogStatus.NORMAL, info, null);
        }

        /**
         * Warn is level 5. The same steps are used by d and e: before any init, call backup; for a
         * known key, broadcast through the instance; for an unknown key, call backup.
         */
        public static void w(String tracerId, String stage, String tag, LogStatus status, Serializable info, String label) {
            if (!isInit) {
                backup(5, tracerId, stage, tag, status, null, null, info, label, false);
                return;
            }
            if (mAnalyzerInstance.get(tracerId) != null) {
                try {
                    mAnalyzerInstance.get(tracerId).sendBroadcast(5, stage, tag, status, info, label);
                } catch (Exception e) {
                }
            } else {
                backup(5, tracerId, stage, tag, status, null, null, info, label, false);
            }
        }

        public static void d(String tracerId, String stage, String tag, LogStatus status, Serializable info, String label) {
            if (!isInit) {
                backup(3, tracerId, stage, tag, status, null, null, info, label, false);
                return;
            }
            if (mAnalyzerInstance.get(tracerId) != null) {
                try {
                    mAnalyzerInstance.get(tracerId).sendBroadcast(3, stage, tag, status, info, label);
                } catch (Exception e) {
                }
            } else {
                backup(3, tracerId, stage, tag, status, null, null, info, label, false);
            }
        }

        public static void eAndMonitor(String tracerId, String stage, String tag, LogStatus status, String errorCode, String errorMsg, Serializable info, String label) {
            eAndMonitor(tracerId, null, stage, tag, status, errorCode, errorMsg, info, label);
        }

        public static void eAndMonitor(String tracerId, String requestId, String stage, String tag, LogStatus status, String errorCode, String errorMsg, Serializable info) {
            eAndMonitor(tracerId, requestId, stage, tag, status, errorCode, errorMsg, info, null);
        }

        public static void d(String tracerId, String stage, String tag, LogStatus status, Serializable info) {
            d(tracerId, stage, tag, status, info, null);
        }

        public static void dAndMonitor(String tracerId, String stage, String tag, LogStatus status, Serializable info) {
            dAndMonitor(tracerId, stage, tag, status, info, null);
        }

        public static void dAndMonitor(String tracerId, String requestId, String stage, String tag, LogStatus status, Serializable info) {
            dAndMonitor(tracerId, requestId, stage, tag, status, info, null);
        }


        public static void e(String tracerId, String stage, String tag, LogStatus status, Serializable info) {
            e(tracerId, stage, tag, status, info, null);
        }

        public static void dAndMonitor(String tracerId, String stage, String tag, LogStatus status, Serializable info, String label) {
            dAndMonitor(tracerId, null, stage, tag, status, info, label);
        }

        public static void w(String tracerId, String stage, String tag, LogStatus status, Serializable info) {
            w(tracerId, stage, tag, status, info, null);
        }

        /**
         * Without monitoring, errorCode and errorMsg go into a map, with info under "data", and
         * are logged as a plain error. With monitoring, the call goes to eAndMonitor with a null
         * requestId and the codes kept as separate fields.
         */
        public static void e(String tracerId, String stage, String tag, LogStatus status, String errorCode, String errorMsg, Serializable info, boolean needMonitor) {
            if (needMonitor) {
                eAndMonitor(tracerId, stage, tag, status, errorCode, errorMsg, info, null);
            } else {
                HashMap<String, Serializable> m = new HashMap<>();
                m.put("errorCode", errorCode);
                m.put("errorMsg", errorMsg);
                if (info != null) {
                    m.put("data", info);
                }
                e(tracerId, stage, tag, status, m, null);
            }
        }

        /**
         * Passes monitor as true to the instance, and the receiver then sends a tracking alarm.
         * Before init, backup is also called with monitor true.
         */
        public static void dAndMonitor(String tracerId, String requestId, String stage, String tag, LogStatus status, Serializable info, String label) {
            if (!isInit) {
                backup(3, tracerId, stage, tag, status, null, null, info, label, true);
                return;
            }
            if (mAnalyzerInstance.get(tracerId) != null) {
                try {
                    mAnalyzerInstance.get(tracerId).sendBroadcast(3, requestId, stage, tag, status, null, null, info, label, true);
                } catch (Exception e) {
                }
            } else {
                backup(3, tracerId, stage, tag, status, null, null, info, label, false);
            }
        }

        /**
         * Error is level 6 with monitoring. Before init and for a known key, errorCode and
         * errorMsg are carried into the model, so the receiver can build its alarm point from
         * them.
         */
        public static void eAndMonitor(String tracerId, String requestId, String stage, String tag, LogStatus status, String errorCode, String errorMsg, Serializable info, String label) {
            if (!isInit) {
                backup(6, tracerId, stage, tag, status, errorCode, errorMsg, info, label, true);
                return;
            }
            if (mAnalyzerInstance.get(tracerId) != null) {
                try {
                    mAnalyzerInstance.get(tracerId).sendBroadcast(6, requestId, stage, tag, status, errorCode, errorMsg, info, label, true);
                } catch (Exception e) {
                }
            } else {
                backup(6, tracerId, stage, tag, status, null, null, info, label, false);
            }
        }

        public static void e(String tracerId, String stage, String tag, LogStatus status, Serializable info, String label) {
            if (!isInit) {
                backup(6, tracerId, stage, tag, status, null, null, info, label, false);
                return;
            }
            if (mAnalyzerInstance.get(tracerId) != null) {
                try {
                    mAnalyzerInstance.get(tracerId).sendBroadcast(6, stage, tag, status, info, label);
                } catch (Exception e) {
                }
            } else {
                backup(6, tracerId, stage, tag, status, null, null, info, label, false);
            }

        }

        // Logs straight through a fresh receiver when no analyzer instance is available
        private static void backup(int level, String tracerId, String stage, String tag, LogStatus status,
                String errorCode, String errorMsg, Serializable info, String label, boolean isNeedMonitor) {
            LogModel model = new LogModel();

            // The tracer id is stored as wmlId, so the receiver's log tag becomes "windmill." plus
            // the tracer id. traceId, requestId and all option fields stay null.
            model.wmlId = tracerId;
            model.info = info;
            model.status = status;
            model.tag = tag;
            model.stage = stage;
            model.label = label;
            model.errorCode = errorCode;
            model.errorMsg = errorMsg;

            // Exceptions from the receiver are caught, so a failing receiver does not reach the
            // caller.
            try {
                ILogReceiver backupReceiver = new WMLTLogReceiver();
                backupReceiver.onReceived(level, model, isNeedMonitor);
            } catch (Exception e) {
            }
        }

    }

}
