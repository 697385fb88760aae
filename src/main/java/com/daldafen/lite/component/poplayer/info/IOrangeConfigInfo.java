/*
 * Declares the settings PopLayer reads from remote config. These are track switches for
 * AppMonitor, TLog and UserTrack, the crowd-check token and timeout, activity and WindVane method
 * lists, AB switches and a sub-process pop flag, with setters and update hooks that refresh them.
 */
package com.daldafen.lite.component.poplayer.info;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.concurrent.CopyOnWriteArrayList;

public interface IOrangeConfigInfo {
    boolean getAppMonitorEnable();

    boolean getAppMonitorPointEnable(String name);

    long getCrowdTimeout();

    String getCrowdToken();

    CopyOnWriteArrayList<String> getEnableABConfigKey();

    CopyOnWriteArrayList<String> getInValidActivities();

    CopyOnWriteArrayList<String> getInValidWindvaneMethods();

    boolean getTLogCategoryEnable(String content, int level);

    /**
     * isSample is passed through to the category lookup, so the implementation decides how
     * sampling applies.
     */
    boolean getUTCategoryEnable(String pageName, BaseConfigItem baseConfigItem, boolean isSample);

    boolean getUTEnable(String pageName, BaseConfigItem baseConfigItem);

    boolean isAbEnable();

    boolean isSubProcessShouldPop();

    void setCrowdTimeout(long crowdTimeout);

    void setCrowdToken(String crowdToken);

    void setEnableABConfigKey(CopyOnWriteArrayList<String> enableABConfigKey);

    void setInValidActivities(CopyOnWriteArrayList<String> inValidActivities);

    void setInValidWindvaneMethods(CopyOnWriteArrayList<String> inValidWindvaneMethods);

    void setIsAbEnable(boolean enable);

    void updateConfig();

    void updateIncrementMaxEffectTime(long sec);

    void updateIsIncrementEnable(boolean enable);

    /**
     * Takes the raw string value and leaves parsing to the implementation.
     */
    void updateSubProcessShouldPop(String value);
}
