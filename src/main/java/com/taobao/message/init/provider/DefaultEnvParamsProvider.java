/*
 * Supplies environment values to the messaging kit. The Application and the debug and main-process
 * flags come from the constructor, while most other getters return fixed constants, null or zero.
 * Background state is read from IAppPreferences on each call and the environment type from shared
 * preferences. Feature flags go through an optional FeatureChecker whose answers are memoised per
 * feature name.
 */
package com.taobao.message.init.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Debug;

import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IAppPreferences;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.tao.TaoPackageInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultEnvParamsProvider implements EnvParamsProvider {
    /**
     * The initializer value is always overwritten by a constructor; the one-argument constructor
     * passes true.
     */
    private boolean isDebug = true;
    /**
     * Holds each feature name's checker answer so that name is checked at most once per instance.
     */
    private final Map<String, Boolean> featureCheckCache = new ConcurrentHashMap<>(4);
    private Application application;
    private boolean isMainProcess;
    private FeatureChecker featureChecker;

    public DefaultEnvParamsProvider(Application application, boolean isDebug, boolean isMainProcess, FeatureChecker featureChecker) {
        this.application = application;
        this.isDebug = isDebug;
        this.isMainProcess = isMainProcess;
        this.featureChecker = featureChecker;
    }
    public DefaultEnvParamsProvider(Application application) {
        // Debug and main process both true and no feature checker, so checkFeature returns false
        // for every name.
        this(application,true,true,null);
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public boolean isAppFirstInstall() {
        return false;
    }

    @Override
    public boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    @Override
    public int getAppID() {
        return 0;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getTTID() {
         return TaoPackageInfo.b();
    }

    @Override
    public String getAusBizType() {
        return "";
    }

    @Override
    public String getPreFix() {
        return null;
    }

    @Override
    public long getBizCode() {
         return 70;
    }

    @Override
    public long getMaxRebaseSessionCount() {
        return 0;
    }

    @Override
    public Application getApplication()
    {
        return application;
    }

    @Override
    public Map<String, String> getRemoteApis() {
        return null;
    }

    @Override
    public boolean isAppBackGround() {
        IAppPreferences appPreferences = ApmManager.a();
        // Without app preferences the app counts as backgrounded; with them, a missing
        // isInBackground entry reads as foreground.
        return appPreferences == null ? true : appPreferences.getBoolean("isInBackground",false);
    }
    @Override
    public int getEnvType() {
        // The value stored under env_taobao, or 0, is the default passed when reading envType.
        return SharedPreferencesUtil.getIntSharedPreference("envType", SharedPreferencesUtil.getIntSharedPreference("env_taobao",0));
    }


    @Override
    public String getMtopAccessKey() {
        return "YOUR_MTOP_ACCESS_KEY";
    }

    @Override
    public String getMtopAccessToken() {
            return "YOUR_MTOP_ACCESS_TOKEN";
    }

    @Override
    public boolean isMainProcess(){return isMainProcess;}

    @Override
    public int getNamespace(String mtopapi, String mtopv) {
        return 0;
    }

    @Override
    public boolean checkFeature(String featureName) {
        if(featureChecker != null){
            boolean result = false;
            Boolean temp = featureCheckCache.get(featureName);
            if(temp == null) {
                // Double-checked under the map's lock so concurrent first calls for one name run
                // the checker once; later calls read the cache without locking.
                synchronized (featureCheckCache) {
                    temp = featureCheckCache.get(featureName);
                    if(temp == null) {
                        result = featureChecker.check(featureName);
                        featureCheckCache.put(featureName, result);
                    } else {
                        result = temp;
                    }
                }
            } else {
                result = temp;
            }
            return result;
        }
        // No checker configured: every feature is off.
        return false;
    }

    @Override
    public Activity getCurrentActivity() {
        return ApmManager.b();
    }



}
