/*
 * Supplies the device, app, storage, locale and monitoring values that the message SDK layer asks
 * the host for. They are read from Env and ApplicationBuildInfo, or returned as fixed strings. It
 * also maps numeric target-type strings to domain strings and back. Its only state is the data
 * directory path, cached on first use. The IUTProxy it hands out forwards each monitoring call to
 * the monitor adapter held by ConfigManager.
 */
package com.taobao.message.launcher.init.dependency;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.host.IUTProxy;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DingPaasDenpendencyImpl {
    private String iMPaaSFilePath;
    private static final String DINGPAAS_SDK_DATA_DIR_NAME = "dingpaas_sdk";

    /**
     * Maps "3", "8", "9" and "10" to their domain strings. Any other value falls back to
     * "cntaobao", the same as "3", and release builds log it. For example, "9" yields "cnnotify"
     * and "7" yields "cntaobao".
     */
    public String domainFromTargetType(String targetType){
        String domain = "cntaobao" ;
        if(TextUtils.equals(targetType, "3")){
            domain = "cntaobao";
        }else if(TextUtils.equals(targetType,"8")){
            domain = "cnalichn";
        }else if(TextUtils.equals(targetType,"9")){
            domain = "cnnotify";
        }else if(TextUtils.equals(targetType,"10")){
            domain = "enaliint";
        }else {
            if(Env.isDebug()){
                new RuntimeException("domainFromTargetype targetType is error "+ targetType);
            }else{
                MessageLog.e("NewDependencyImpl","domainFromTargetype targetType error "+ targetType);
            }
        }
        return domain ;
    }

    public String getAppName() {
        // The app name from the build info is converted to full pinyin. "Im-Android" is used when
        // that conversion comes back empty.
        String appName = PinYinUtil.getFullPinyin(ApplicationBuildInfo.getAppName());
        if (TextUtils.isEmpty(appName)) {
            appName = "Im-Android";
        }
        return appName;
    }

    public String getDeviceId() {
        return Env.getUtDeviceId();
    }

    public String getDeviceName() {
        return ApplicationBuildInfo.getDeviceBrand();
    }

    public String getDeviceType() {
        return ApplicationBuildInfo.getSystemModel();
    }

    public String getIMPaaSFilePath() {
        // The path is cached after the first lookup, so the directory is fetched and created only
        // while the cached value is empty.
        if (TextUtils.isEmpty(iMPaaSFilePath)) {
            File filesDir = Env.getApplication().
                    getDir(DINGPAAS_SDK_DATA_DIR_NAME, Application.MODE_PRIVATE);
            // create if not exists
            try {
                // Debug builds rethrow an exception from the existence check or the creation.
                // Other builds swallow it and still record the directory's path.
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }
            } catch (Exception e) {
                if (Env.isDebug()) {
                    throw e;
                }
            }
            iMPaaSFilePath = filesDir.getAbsolutePath();
            MessageLog.e("NewDependencyImpl", " getIMPaaSFilePath path is " + iMPaaSFilePath);
        }

        return iMPaaSFilePath;
    }

    public String getOSVersion() {
        return ApplicationBuildInfo.getSystemVersion();
    }

    public String getPaasAppKey(){
        return Env.getDingPaasAppkey();
    }

    public IUTProxy getUTProxy() {
        // A new proxy is built on every call. Each method logs its arguments in debug builds,
        // except commitStat, which logs in all builds. Each method then forwards to the monitor
        // adapter that ConfigManager holds at call time.
        return new IUTProxy() {
            @Override
            public void commitCount(String module, String monitorPoint, int count, Map<String, String> attributes) {
                if (Env.isDebug()) {
                    MessageLog.i("UTProxy",
                            "commitCount(" + module + "," + monitorPoint + "," + count + "," + attributes);
                }
                // Empty attributes pick the adapter overload without them. Otherwise the map is
                // serialised to a JSON string with fastjson and passed as text.
                if (CollectionUtil.isEmpty(attributes)) {
                    ConfigManager.getInstance().getMonitorAdapter().commitCount(module, monitorPoint, count);
                } else {
                    ConfigManager.getInstance().getMonitorAdapter().commitCount(module, monitorPoint, JSON.toJSONString(attributes), count);
                }
            }

            @Override
            public void commitFail(String module, String monitorPoint, int code, String msg, Map<String, String> attributes) {
                if (Env.isDebug()) {
                    MessageLog.i("UTProxy",
                            "commitSuccess(" + module + "," + monitorPoint + "," + code + "," + msg + "," + attributes);
                }
                if (CollectionUtil.isEmpty(attributes)) {
                    // The int code is passed to the adapter as its decimal string, for example 404
                    // becomes "404". Non-empty attributes are serialised to JSON as in
                    // commitCount.
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(module, monitorPoint, String.valueOf(code), msg);
                } else {
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(module, monitorPoint, JSON.toJSONString(attributes), String.valueOf(code), msg);
                }
            }

            @Override
            public void commitStat(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures) {
                MessageLog.i("UTProxy",
                        "commitStat(" + module + "," + monitorPoint + "," + dimensions + "," + measures);
                ConfigManager.getInstance().getMonitorAdapter().commitStat(module, monitorPoint, dimensions, measures);
            }

            @Override
            public void commitSuccess(String module, String monitorPoint, Map<String, String> attributes) {
                if (Env.isDebug()) {
                    MessageLog.i("UTProxy",
                            "commitSuccess(" + module + "," + monitorPoint + "," + attributes);
                }
                if (CollectionUtil.isEmpty(attributes)) {
                    ConfigManager.getInstance().getMonitorAdapter().commitSuccess(module, monitorPoint);
                } else {
                    ConfigManager.getInstance().getMonitorAdapter().commitSuccess(module, monitorPoint, JSON.toJSONString(attributes));
                }
            }

            @Override
            public void registerStat(String module, String monitorPoint, List<String> dimensions, List<String> measures) {
                if (Env.isDebug()) {
                    MessageLog.i("UTProxy",
                            "registerStat(" + module + "," + monitorPoint + "," + dimensions + "," + measures);
                }
                // Dimension and measure names are registered with register(). commitStat then
                // sends dimension and measure maps for a module and monitor point.
                ConfigManager.getInstance().getMonitorAdapter().register(module,monitorPoint,dimensions,measures);
            }
        };
    }

    /**
     * True exactly when Env reports a seller app.
     */
    public boolean isAlwaysRoamMsgInSingleConv() {
        return Env.isSellerApp();
    }

    /**
     * Inverse of domainFromTargetType, ignoring case, so "CNALICHN" yields "8". Null, empty or
     * unknown domains fall back to "3", and release builds log them.
     */
    public String targetTypeFromDomain(String domain){
        String targetType = "3";
        if(!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase("cntaobao")){
            targetType = "3";
        }else if(!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase("cnalichn")){
            targetType = "8";
        }else if(!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase("cnnotify")){
            targetType = "9";
        }else if(!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase("enaliint")){
            targetType = "10";
        }else {
            if(Env.isDebug()){
                new RuntimeException("targetTypeFromDomain domain is error "+ domain);
            }else{
                MessageLog.e("NewDependencyImpl","targetTypeFromDomain error "+ domain);
            }
        }
        return targetType ;
    }

    /**
     * The app locale, device locale, OS name and time zone below are fixed strings, not read from
     * the device or its settings.
     */
    public String getAppLocale() {
        return "zh_CN";
    }

    public String getDeviceLocale() {
        return "zh_CN";
    }

    public String getOSName() {
        return "Android";
    }

    public String getTimeZone() {
        return "Asia/Shanghai";
    }
}
