/*
 * Collects message-init timings in static fields and reports them as monitoring stats.
 * setGlobalInitTime stores the global init time, setInitTime fills a shared map with seven
 * per-channel timings, and commitInitUseTime sends them only once that map holds seven entries.
 * The app onCreate time is kept apart and sent by registerCommitAppOnCreateUseTime, which
 * registers its measure before committing it.
 */
package com.taobao.message.init;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息初始化耗时统计
 *
 */
public class MessageInitMonitor {

    /**
     * A concurrent map holding the seven timing keys written by setInitTime and read by
     * commitInitUseTime.
     */
    private static Map<String, Double> timMap = new ConcurrentHashMap<>();
    private static long globalUseTime;
    private static long sAppOnCreateTime;
    /**
     * 记录全局初始化耗时
     * @param useTime 耗时，负数记为0
     */
    static void setGlobalInitTime(long useTime){
        // A negative duration is stored as 0, so a time of -5 becomes 0 while 40 stays 40.
        if (useTime < 0){
            globalUseTime = 0;
        }else {
            globalUseTime = useTime;
        }
    }

    /**
     * 记录app oncreate耗时
     * @param useTime 耗时
     */
    public static void setAppOnCreateTime(long useTime){
        sAppOnCreateTime = useTime;
        if (Env.isDebug()) {
            TLog.loge("MPMSGS.", "MsgInitializer", " appOnCreateTime is " + useTime);
        }
    }


    /**
     * 记录各业务初始化耗时
     * @param time
     * @param bcTime
     * @param ccTime
     * @param dingTime
     * @param treeTime
     * @param imbaTime
     * @param initType
     */
    static void setInitTime(long time, long bcTime, long ccTime, long dingTime, long treeTime, long imbaTime, long initType){
        // Each call overwrites the same seven keys, so after the first call the map always holds
        // exactly seven entries.
        timMap.put("bcTime", (double) bcTime);
        timMap.put("ccTime", (double) ccTime);
        timMap.put("dingTime", (double) dingTime);
        timMap.put("treeTime", (double) treeTime);
        timMap.put("imbaTime", (double) imbaTime);
        timMap.put("initType", (double) initType);
        timMap.put("time", (double) time);
        if (Env.isDebug()) {
            MessageLog.e("MsgInitializer", "----thread name is " +Thread.currentThread().getName());
            // The total adds globalUseTime to time, so time 300 with global 120 logs "all time is
            // 420".
            MessageLog.e("MsgInitializer", " global use time is " + globalUseTime + " bcTime " + bcTime + " ccTime " + ccTime + " dingTime  " + dingTime + " message box " + treeTime + " imbaTime " + imbaTime +" all time is " + (time + globalUseTime));
        } else {
            MessageLog.e("MsgInitializer", "all time is "+ (time + globalUseTime));
        }
    }

    static void commitInitUseTime() {
        // At least seven entries means setInitTime has run, since it is the only method here that
        // writes the map; before that, nothing is committed.
        if (timMap!= null && timMap.size() >= 7) {
            try {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("use_time", "use_time");
                // The double is turned into a string, so an initType of 1 is sent as "1.0".
                stringMap.put("is_new_init", timMap.get("initType") + "");
                Map<String, Double> doubleMap = new HashMap<>();
                doubleMap.put("bc_init_time", timMap.get("bcTime"));
                doubleMap.put("cc_init_time", timMap.get("ccTime"));
                doubleMap.put("imba_init_time", timMap.get("imbaTime"));
                doubleMap.put("dtalk_init_time", timMap.get("dingTime"));
                doubleMap.put("tree_init_time", timMap.get("treeTime"));
                doubleMap.put("global_init_time", (double)globalUseTime);
                // Load time is the business time plus the global time, the same total that
                // setInitTime logs.
                doubleMap.put("load_time", timMap.get("time") + globalUseTime);
                MsgMonitor.commitStat("init_impl", "impl_use_time", stringMap, doubleMap);
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("MsgInitializer ", "commitInitUseTime is error " + e);
            }
        }
    }

    /**
     * 注册度量/维度并提交app oncreate耗时
     */
    public static void registerCommitAppOnCreateUseTime() {
        // The measure "application_time" is registered with no dimensions before the single commit
        // below.
        ArrayList<String> dimensionList = new ArrayList<>();
        ArrayList<String> measureList = new ArrayList<>();
        measureList.add("application_time");
        MsgMonitor.register("init_impl", "apponcreate_use_time", dimensionList ,measureList);
        HashMap<String, String> tagMap = new HashMap<>();
        Map<String, Double> fieldMap = new HashMap<>();
        fieldMap.put("application_time", (double)sAppOnCreateTime);
        MsgMonitor.commitStat("init_impl", "apponcreate_use_time", tagMap, fieldMap);
    }
}
