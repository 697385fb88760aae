/*
 * Reports offline-package usage and update metrics to Datalab and reacts to its download stage.
 * The constructor passes the metric field names to ResourceUse and ResourceDownload, then hands
 * this object to DatalabService under the zcache type. commitFirstVisit and commitUpdate turn
 * string and double property maps into ResourceUse and ResourceDownload records. When execute
 * receives a download stage, it starts downloading the listed apps and sets a flag that later
 * usage records report as isPredicted.
 */
package com.taobao.zcache.intelligent;

import com.alibaba.emas.datalab.DatalabBizType;
import com.alibaba.emas.datalab.DatalabListener;
import com.alibaba.emas.datalab.DatalabService;
import com.alibaba.emas.datalab.metrics.ResourceDownload;
import com.alibaba.emas.datalab.metrics.ResourceMetric;
import com.alibaba.emas.datalab.metrics.ResourceUse;
import com.alibaba.emas.datalab.stage.DatalabBaseStage;
import com.alibaba.emas.datalab.stage.DatalabDownload;
import com.alibaba.emas.datalab.stage.Stage;
import com.taobao.zcache.ZCacheModuleManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 离线包的Datalab实现类
 */
class IntelligentStatsReporter implements DatalabListener, IIntelligent {

    /**
     * Set once execute handles a download stage and never reset. commitFirstVisit sends it as the
     * isPredicted string, so visits before any such stage report "false".
     */
    private boolean downloadStarted = false;

    public IntelligentStatsReporter() {
        // Field names are passed first. A failing hand-off to DatalabService is only printed, so
        // construction still succeeds and the commit methods can still be called.
        registerMetrics();
        try {
            DatalabService.a().a(DatalabBizType.zcache, this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the keys of each record into string and double fields, under "zcache" for usage and
     * "zcacheUpdate" for updates. The commit methods copy map entries under the same keys.
     */
    private void registerMetrics() {
        Set<String> commitUseStringNameSet = new HashSet<String>();
        commitUseStringNameSet.add("isPredicted");
        commitUseStringNameSet.add("launchType");
        commitUseStringNameSet.add("sessionID");
        commitUseStringNameSet.add("installed");
        commitUseStringNameSet.add("isHit");
        commitUseStringNameSet.add("appName");
        commitUseStringNameSet.add("seq");
        commitUseStringNameSet.add("errorCode");
        commitUseStringNameSet.add("errorMsg");
        commitUseStringNameSet.add("comboCount");

        Set<String> commitUseDoubleNameSet = new HashSet<String>();
        commitUseDoubleNameSet.add("time");
        commitUseDoubleNameSet.add("matchTime");
        commitUseDoubleNameSet.add("readFileTime");

        ResourceUse.b("zcache").b(commitUseStringNameSet, commitUseDoubleNameSet);

        Set<String> commitDownloadStringNameSet = new HashSet<String>();
        commitDownloadStringNameSet.add("appName");
        commitDownloadStringNameSet.add("oldSeq");
        commitDownloadStringNameSet.add("seq");
        commitDownloadStringNameSet.add("errorCode");
        commitDownloadStringNameSet.add("errorMsg");
        commitDownloadStringNameSet.add("online");
        commitDownloadStringNameSet.add("incr");
        commitDownloadStringNameSet.add("fileURL");
        commitDownloadStringNameSet.add("trigger");

        Set<String> commitDownloadDoubleNameSet = new HashSet<String>();
        commitDownloadDoubleNameSet.add("configLoaded");
        commitDownloadDoubleNameSet.add("fileLoaded");
        commitDownloadDoubleNameSet.add("decrypted");
        commitDownloadDoubleNameSet.add("unzipped");
        commitDownloadDoubleNameSet.add("verified");
        commitDownloadDoubleNameSet.add("updateFinished");
        commitDownloadDoubleNameSet.add("notificationTime");
        commitDownloadDoubleNameSet.add("publishTime");
        commitDownloadDoubleNameSet.add("waitingTime");
        ResourceDownload.b("zcacheUpdate").b(commitDownloadStringNameSet, commitDownloadDoubleNameSet);
    }

    @Override
    public void commitFirstVisit(Map<String, String> stringProperties, Map<String, Double> doubleProperties) {
        // Stays "UNKNOWN" if reading the preference throws. ApmBridge also returns this default
        // when preferences are missing.
        String launchType = "UNKNOWN";
        try {
            String appName = stringProperties.get("appName");
            // Records with no app name and combo requests are not reported.
            if (appName == null || appName.equals("COMBO")) {
                return;
            }
            String visitType = stringProperties.get("visitType");
            // Only visits whose visitType is present and is neither "N" nor "RC" are counted. For
            // example, visitType "RC" returns here without committing anything.
            if (visitType == null || visitType.equals("N") || visitType.equals("RC")) {
                return;
            }

            String errorCode = stringProperties.get("errorCode");
            // A missing errorCode or "0" counts as a hit, while errorCode "-1" gives isHit
            // "false". The key is written into the caller's map, so the caller sees it too.
            if (errorCode != null && !errorCode.equals("0")) {
                stringProperties.put("isHit", "false");
            } else {
                stringProperties.put("isHit", "true");
            }

            DatalabService.a().a(DatalabBizType.zcache, appName); // appName不为null

            try {
                launchType = ApmBridge.getPreference("launchType", "UNKNOWN");
            }
            catch (Throwable e) {
                // ignore
            }

            // The computed appName, isPredicted and launchType values are applied first. The map
            // entries are applied after them, so a map key such as launchType comes later than the
            // computed value.
            ResourceUse use = ResourceUse.b("zcache").a(appName).a("isPredicted", "" + downloadStarted).a("launchType",
                                                                                                          launchType);

            for (Map.Entry<String, String> entry : stringProperties.entrySet()) {
                use = use.a(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, Double> entry : doubleProperties.entrySet()) {
                use = use.a(entry.getKey(), entry.getValue());
            }

            use.a();
        }
        catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public void commitUpdate(Map<String, String> stringProperties, Map<String, Double> doubleProperties) {
        try {
            // Unlike commitFirstVisit, every update is reported without filtering. Both maps'
            // entries are copied in iteration order, and any throwable is swallowed.
            ResourceDownload download = ResourceDownload.b("zcacheUpdate");
            for (Map.Entry<String, String> entry : stringProperties.entrySet()) {
                download = download.a(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, Double> entry : doubleProperties.entrySet()) {
                download = download.a(entry.getKey(), entry.getValue());
            }
            download.a();
        }
        catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public Boolean execute(Stage stage, DatalabBaseStage datalabBaseStage) {
        if (stage != null && datalabBaseStage != null && stage.equals(Stage.DOWNLOAD)) {
            DatalabDownload datalabDownload = (DatalabDownload)datalabBaseStage;
            // A null app set becomes an empty set, so startDownload always receives a non-null
            // set.
            Set<String> appNameSet = datalabDownload.c;
            if (appNameSet == null) {
                appNameSet = new HashSet<String>();
            }
            downloadStarted = true;
            ZCacheModuleManager.startDownload(appNameSet);
        }
        // Returns true for every stage, including those it ignores.
        return true;
    }
}
