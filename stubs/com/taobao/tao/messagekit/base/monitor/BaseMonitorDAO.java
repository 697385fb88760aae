// Stand-in for the message kit (powermsg) SDK: the store of a monitor's records (kept in memory here, at most max()) and their upload.
package com.taobao.tao.messagekit.base.monitor;

import com.taobao.tao.messagekit.core.model.IResultCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseMonitorDAO {

    private final LinkedHashMap<Long, String[]> records = new LinkedHashMap<>();

    public abstract int max();

    public abstract int sysCode();

    protected abstract IMonitorInfo fromJson(long key, String id, String data);

    public abstract void reportAckByMtop(String data, List<IMonitorInfo> infos, IResultCallback callback);

    public synchronized void add(IMonitorInfo info) {
        if (records.size() >= max() && !records.isEmpty()) {
            records.remove(records.keySet().iterator().next());
        }
        records.put(info.key(), new String[]{info.ID(), info.toJson().toJSONString()});
    }

    public synchronized List<IMonitorInfo> all() {
        List<IMonitorInfo> infos = new ArrayList<>();
        for (java.util.Map.Entry<Long, String[]> entry : records.entrySet()) {
            IMonitorInfo info = fromJson(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    public synchronized void remove(List<IMonitorInfo> infos) {
        for (IMonitorInfo info : infos) {
            records.remove(info.key());
        }
    }
}
