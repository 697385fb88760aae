/*
 * Sends dexpatch stage points to AppMonitor under one registered module and point, and keeps its
 * own private shared-preferences store. That store holds once-only report keys, cold install times
 * for reboot latency, arrival and reboot time strings, and DexPatchManager's retry counters. The
 * static initializer reads DexPatchManager's context, so DexPatchManager.init must set it before
 * this class is first used; with a null context, initialization throws. stat is the single entry
 * point; easyStat fans out to it for each item.
 */
package com.taobao.update.dexpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.atlas.util.log.impl.AtlasMonitor;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.atlas.update.model.UpdateInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DexPatchMonitor {
    private static final String MODULE = "dexpatch";
    private static final String MODULE_POINT = "efficiency";

    public static final String ARG_TRY_PATCH = "try_patch";
    public static final String ARG_ARRIVE = "arrive";
    public static final String ARG_DOWNLOAD = "download";
    public static final String ARG_INSTALL = "install";
    public static final String ARG_MERGE = "merge";
    public static final String ARG_ACTIVE = "active";
    public static final String ARG_REBOOT = "reboot";
    public static final String ARG_REVUPDATE = "revupdate";
    public static final String ARG_RESET_BEGIN = "reset_begin";
    public static final String ARG_RESET_END = "reset_end";
    private static final String SP_NAME = "dexpatch";

    /**
     * Set once from DexPatchManager during static initialization.
     */
    public static Context context;
    public static SharedPreferences preferences;

    static {
        // Dimensions must be registered before any commit; error_msg is declared here, while stat
        // fills the other dimensions.
        DimensionSet dimension = DimensionSet.create().addDimension("toVersion").addDimension("bundleName")
                .addDimension("stage").addDimension("success").addDimension("patch_type")
                .addDimension("error_code").addDimension("error_msg").addDimension("disk_size");
        MeasureSet measure = MeasureSet.create().addMeasure("elapsed_time").addMeasure("reboot_time");
        AppMonitor.register(MODULE, MODULE_POINT, measure, dimension);
        context = DexPatchManager.getInstance().getContext();
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Reports one point per item: hot list items are flagged hot, cold list items cold. Null lists
     * are skipped.
     */
    public static void easyStat(String stage,boolean success,List<UpdateInfo.Item> hotList,List<UpdateInfo.Item> coldList){
        if(hotList != null) {
            for(UpdateInfo.Item item:hotList) {
                stat(true, success, stage, item.name, 0, item.dexpatchVersion);
            }
        }
        if(coldList != null) {
            for(UpdateInfo.Item item:coldList) {
                stat(false, success, stage, item.name, 0, item.dexpatchVersion);
            }
        }
    }

    /**
     * Each unique combination of hot flag, bundle, stage, version and success is committed once
     * until the store is cleared. For a cold patch, install saves the time and reboot reports the
     * gap: installed at 1000 ms and rebooted at 6000 ms gives reboot_time 5000. Arrive and reboot
     * also update the time record.
     */
    public static void stat(boolean isHotPatch, boolean success, String stage, String bundleName, int errorCode, long version) {
        if (checkUnique(isHotPatch,version,bundleName,stage,success)) {
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create()
                .setValue("toVersion", String.valueOf(version)).setValue("bundleName", bundleName).setValue("stage", stage)
                .setValue("success", success ? "true" : "false").setValue("patch_type", isHotPatch ? "hot" : "cold")
                .setValue("error_code", String.valueOf(errorCode)).setValue("disk_size", "0");
        MeasureValueSet measureValueSet = MeasureValueSet.create().setValue("elapsed_time", 0).setValue("reboot_time", 0);
        if (!isHotPatch && preferences != null) {
            if (ARG_INSTALL.equals(stage)) {
                preferences.edit().putLong("install_time_" + version, System.currentTimeMillis()).apply();
            } else if (ARG_REBOOT.equals(stage)) {
                long installTime = preferences.getLong("install_time_" + version, -1);
                // A missing install time (-1) leaves reboot_time at 0.
                if (installTime > 0) {
                    measureValueSet.setValue("reboot_time", (System.currentTimeMillis() - installTime));
                }
            }
        }
        if(ARG_ARRIVE.equalsIgnoreCase(stage) || ARG_REBOOT.equalsIgnoreCase(stage)){
            recordPatchTime(version,stage);
        }
        AppMonitor.Stat.commit(MODULE, MODULE_POINT, dimension, measureValueSet);
    }

    /**
     * Returns true if the key was already seen, and marks it seen otherwise. Example key:
     * "false_core_install_12_true".
     */
    private static boolean checkUnique(boolean isHotPatch,long version,String bundleName,String stage,boolean success) {
        String key = isHotPatch + "_" + bundleName + "_" + stage + "_" + version + "_" + success;
        boolean isExist = preferences.getBoolean(key,false);
        if(!isExist){
            preferences.edit().putBoolean(key,true).apply();
        }
        return isExist;
    }

    /**
     * Removes everything in the store, including try counts, once-only keys and time records.
     */
    public static void cleanSP(){
        preferences.edit().clear().apply();
    }

    /**
     * Joins every "time_" record with ";". Example: version 3 arriving at 100 and rebooting at 250
     * gives "3-100-250;". An error while reading returns an empty string.
     */
    public static String getRecordDexpatchTimeInfo(){
        if(preferences == null){
            return "";
        }
        try {
            Map<String, ?> allRecords = preferences.getAll();
            if(allRecords == null){
                return "";
            }
            StringBuilder result = new StringBuilder();
            Set<? extends Map.Entry<String, ?>> set = allRecords.entrySet();
            for (Map.Entry<String, ?> entry : set) {
                if (entry.getKey() != null && entry.getKey().startsWith("time_")) {
                    Object time = entry.getValue();
                    if(time != null) {
                        result.append(time.toString()).append(";");
                    }
                }
            }
            return result.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Arrive writes "version-arrivalMillis-"; reboot appends its own millis to that value. Reboot
     * without an earlier arrive record is skipped.
     */
    private static void recordPatchTime(long version,String stage){
        if(preferences == null){
            return;
        }
        String sp_key = "time_" + version;
        if(ARG_ARRIVE.equalsIgnoreCase(stage)){
            preferences.edit().putString(sp_key,version+"-"+System.currentTimeMillis()+"-").apply();
        }else if(ARG_REBOOT.equalsIgnoreCase(stage)){
            String value = preferences.getString(sp_key,"");
            if(TextUtils.isEmpty(value)){
                return;
            }
            preferences.edit().putString(sp_key,value + System.currentTimeMillis()).apply();
        }
    }

    static void reportDetail(String key,String bundleName,long patchVersion,String errInfo){
        Map<String,Object> args = new HashMap<>(3);
        args.put("bundleName",bundleName);
        args.put("patchVersion",String.valueOf(patchVersion));
        args.put("errMsg",errInfo);
        // A new exception is attached only so the report call has one; it was never thrown.
        AtlasMonitor.getInstance().report(key,args,new Exception("reportDetail"));
    }

}
