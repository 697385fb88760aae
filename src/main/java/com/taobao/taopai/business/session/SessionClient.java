package com.taobao.taopai.business.session;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.session.SessionUsage;

import java.util.Map;

/**
 * One editing session of a screen: it owns the project, follows the screen's lifecycle and hands
 * its state on to the next screen through fillSessionData.
 */
public interface SessionClient {

    String getId();

    Project getProject();

    void setProject(Project project);

    SessionBootstrap getBootstrap();

    /**
     * Restores the project that the previous screen put into the intent.
     */
    void initialize(Intent intent);

    void initialize();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void close();

    boolean isBroken();

    void setSubMission(SubMission subMission);

    void setUsageHint(SessionUsage usageHint);

    void setBizInfo(Map<String, String> bizInfo);

    void setVideoInfo(int videoWidth, int videoHeight, int videoRotation);

    void notifyTimelineChanged();

    void fillSessionData(Intent intent);

    void fillSessionData(Bundle bundle);
}
