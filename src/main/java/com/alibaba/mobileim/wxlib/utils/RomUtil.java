/*
 * Detects whether the device runs MIUI or EMUI, and for EMUI keeps its API level. Each answer is
 * memoised in a static int (-1 unknown, 0 no, 1 yes) and in the "RomPref" shared preferences, so
 * later calls and later processes skip detection. Each check tries the static first, then the
 * stored preference, then system build properties read through RomBuildProperties. If that read
 * throws, it falls back to the launcher package prefix and Build.BRAND. SysUtil must already hold
 * the Application before either check reaches the preferences.
 */
package com.alibaba.mobileim.wxlib.utils;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;

import java.io.IOException;

public class RomUtil {
    /**
     * -1 means not yet detected. isMIUI stores its result in emuiFlag and isEMUI stores its result
     * in miFlag, each with its own preference key.
     */
    private static int miFlag = -1, emuiFlag = -1;
    /**
     * Set only by isEMUI, from the build property, the stored preference (default "0") or the
     * fallback "12"; it stays null until then.
     */
    private static String emuiLevel;

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    private static final String MI_BRAND = "Xiaomi";
    private static final String KEY_BRAND = "ro.product.brand";
    private static final String KEY_HONOR_BRAND = "honor";
    private static final String KEY_HUAWEI_BRAND = "huawei";
    private static final String ROM_PREF_NAME = "RomPref";
    private static final String HW_LAUNCHER_PREFIX = "com.huawei";
    private static final String XM_LAUNCHER_PREFIX = "com.huawei";

    public static boolean isMIUI() {
        if (emuiFlag != -1) {
            return emuiFlag == 1;
        }
        SharedPreferences pref = ImPreferencesUtil.getPreferences(SysUtil.getApplication(), ROM_PREF_NAME);
        int getValue = pref.getInt( "miuiflag", -1 );
        if(getValue != -1){
            emuiFlag = getValue;
            return emuiFlag ==1;
        }
        RomBuildProperties buildProperties = null;
        try{
            buildProperties = RomBuildProperties.getInstance();
            // The presence of any one of the three properties gives 1; all three missing gives 0.
            emuiFlag =  (buildProperties.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                    && buildProperties.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                    && buildProperties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null)? 0 : 1;
        } catch (IOException e) {
            // Reached only when reading build properties throws IOException. A launcher prefix
            // match or a Build.BRAND equal to "Xiaomi", ignoring case, counts as detected.
            String launcherName = RomBuildProperties.getRomLauncher();
            if ((!TextUtils.isEmpty(launcherName) && launcherName.toLowerCase().startsWith(XM_LAUNCHER_PREFIX))
                    || MI_BRAND.equalsIgnoreCase(Build.BRAND)){
                emuiFlag =  1;
            }else {
                emuiFlag =  0;
                // Returning here skips the preference write, so a negative fallback result lives
                // only in memory and detection runs again in the next process; the finally block
                // still closes the properties.
                return false;
            }
        } finally {
            if (buildProperties != null) {
                buildProperties.close();
            }
        }
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("miuiflag", emuiFlag);
        edit.apply();
        return emuiFlag == 1;
    }

    public static boolean isEMUI() {
        if (miFlag != -1) {
            return miFlag == 1;
        }
        SharedPreferences pref = ImPreferencesUtil.getPreferences(SysUtil.getApplication(), ROM_PREF_NAME);
        int getValue = pref.getInt( "emuiflag", -1 );
        // Read before the flag check so that a stored flag also restores the level.
        String emuiLevelStr = pref.getString("emuiLevel", "0");
        if(getValue != -1){
            miFlag = getValue;
            emuiLevel = emuiLevelStr;
            return miFlag ==1;
        }
        RomBuildProperties buildProperties = null;
        try{
            buildProperties = RomBuildProperties.getInstance();
            emuiLevel = buildProperties.getProperty(KEY_EMUI_LEVEL);
            miFlag =  (buildProperties.getProperty(KEY_EMUI_VERSION, null) == null
                    &&buildProperties.getProperty(KEY_CONFIG_HW_SYS_VERSION, null) == null
                    &&buildProperties.getProperty(KEY_EMUI_LEVEL, null) == null)? 0 : 1;
        } catch (Exception e) {
            // Unlike isMIUI, this path catches every Exception; on a brand or launcher match the
            // level is assumed to be "12".
            String launcherName = RomBuildProperties.getRomLauncher();
            if ((!TextUtils.isEmpty(launcherName) && launcherName.toLowerCase().startsWith(HW_LAUNCHER_PREFIX))
                    || KEY_HONOR_BRAND.equalsIgnoreCase(Build.BRAND)
                    || KEY_HUAWEI_BRAND.equalsIgnoreCase(Build.BRAND)){
                miFlag =  1;
                emuiLevel = "12";
            }else {
                miFlag =  0;
                return false;
            }
        } finally {
            if (buildProperties != null) {
                buildProperties.close();
            }
        }
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("emuiflag", miFlag);
        edit.putString("emuiLevel",emuiLevel);
        edit.apply();
        return miFlag == 1;
    }

    public static boolean isHigherThanEMUI5() {
        // Compares level strings lexicographically against "11": "12" returns true and "10"
        // returns false. A null or empty level, as before isEMUI has run, returns false.
        return !TextUtils.isEmpty(emuiLevel) && emuiLevel.compareTo("11") >= 0;
    }
}
