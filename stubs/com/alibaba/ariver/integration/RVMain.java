// Stand-in for the Ariver host's app records: prepareApp gives a started mini-app its token and record (with the App that runs it), the records are found by token or app id, and each app is told to the registered AppStartPoint extensions when it starts.
package com.alibaba.ariver.integration;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RVMain {

    private static final AtomicLong sNextToken = new AtomicLong(System.currentTimeMillis());
    private static final Map<Long, RVAppRecord> sRecords = new ConcurrentHashMap<>();

    public static RVAppRecord prepareApp(String appId, Bundle startParams, Bundle sceneParams) {
        RVAppRecord record = new RVAppRecord(sNextToken.incrementAndGet(), appId,
                startParams != null ? startParams : new Bundle(), sceneParams != null ? sceneParams : new Bundle());
        sRecords.put(record.getStartToken(), record);
        return record;
    }

    /** Tells the AppStartPoint extensions that the app started. */
    public static void onAppStart(App app) {
        ExtensionPoint.as(AppStartPoint.class).create().onAppStart(app);
    }

    public static RVAppRecord getAppRecord(long startToken) {
        return sRecords.get(startToken);
    }

    public static List<RVAppRecord> getAppRecords(String appId) {
        List<RVAppRecord> records = new ArrayList<>();
        for (RVAppRecord record : sRecords.values()) {
            if (record.getAppId() != null && record.getAppId().equals(appId)) {
                records.add(record);
            }
        }
        return records;
    }

    public static App findAppByToken(long startToken) {
        RVAppRecord record = sRecords.get(startToken);
        return record != null ? record.getApp() : null;
    }

    public static void removeAppRecord(long startToken) {
        sRecords.remove(startToken);
    }
}
