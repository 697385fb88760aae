// Stand-in for the message kit (powermsg) SDK's monitor manager: guardians by type record what their config lets in and upload it through their store.
package com.taobao.tao.messagekit.base.monitor;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorManager {

    public interface IMonitorConfig {
        long uploadDefaultTime();

        boolean shouldRecord(List<IMonitorInfo> infoList, long key);

        boolean shouldReport(List<IMonitorInfo> infoList, long key);
    }

    public static class MonitorGuardian {
        public final int typeId;
        public final BaseMonitorDAO dao;
        public final IMonitorConfig config;

        public MonitorGuardian(int typeId, BaseMonitorDAO dao, IMonitorConfig config) {
            this.typeId = typeId;
            this.dao = dao;
            this.config = config;
        }
    }

    private final Map<Integer, MonitorGuardian> guardians = new ConcurrentHashMap<>();
    private volatile boolean started;

    /** registers a guardian for its type */
    public void a(MonitorGuardian guardian) {
        guardians.put(guardian.typeId, guardian);
    }

    /** starts recording */
    public void b() {
        started = true;
    }

    /**
     * Records one monitor record with the guardian of its type, where its config lets it in.
     */
    public void record(IMonitorInfo info) {
        record(info, false);
    }

    private void record(IMonitorInfo info, boolean skipFilter) {
        MonitorGuardian guardian = guardians.get(info.typeID());
        if (started && guardian != null && (skipFilter || guardian.config.shouldRecord(Collections.singletonList(info), info.key()))) {
            guardian.dao.add(info);
        }
    }

    /** records one monitor record with the message kit's manager */
    public static void a(IMonitorInfo info) {
        com.taobao.tao.messagekit.base.MsgRouter.a().c().record(info);
    }

    /** records one monitor record, past its guardian's filter when skipFilter; the record carries its own time */
    public static void a(IMonitorInfo info, long timeOffset, boolean skipFilter) {
        com.taobao.tao.messagekit.base.MsgRouter.a().c().record(info, skipFilter);
    }
}
