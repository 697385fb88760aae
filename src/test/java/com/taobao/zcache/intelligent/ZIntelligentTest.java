/*
 * Checks that ZIntelligent, once initialized, hands predicted packages to the package module and
 * reports first visits as resource metrics. A DOWNLOAD stage with a package set fills
 * ZCacheModuleManager's pending downloads. Calls to commitFirstVisit on the module's IIntelligent
 * then produce committed ResourceMetric records and recorded visits.
 */
package com.taobao.zcache.intelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.emas.datalab.DatalabBizType;
import com.alibaba.emas.datalab.DatalabService;
import com.alibaba.emas.datalab.metrics.ResourceMetric;
import com.alibaba.emas.datalab.stage.DatalabDownload;
import com.alibaba.emas.datalab.stage.Stage;
import com.taobao.zcache.ZCacheModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZIntelligentTest {

    /**
     * Builds the visit properties commitFirstVisit reads: app name, visit type (F or N in this
     * test) and error code.
     */
    private static Map<String, String> visit(String appName, String visitType, String errorCode) {
        Map<String, String> props = new HashMap<>();
        props.put("appName", appName);
        props.put("visitType", visitType);
        props.put("errorCode", errorCode);
        return props;
    }

    @Test
    public void predictedDownloadsAndFirstVisitsAreReported() {
        ZIntelligent.init();

        // Datalab predicts two packages: they are handed to the package module
        DatalabService.a().getListener(DatalabBizType.zcache)
                .execute(Stage.DOWNLOAD, new DatalabDownload(new HashSet<>(Arrays.asList("shop", "cart"))));
        assertTrue(ZCacheModuleManager.getPendingDownloads().containsAll(Arrays.asList("shop", "cart")));

        // first visits as the package core reports them: combo and repeat visits are not reported
        IIntelligent intelligent = ZCacheModuleManager.getIntelligent();
        intelligent.commitFirstVisit(visit("COMBO", "F", "0"), new HashMap<String, Double>());
        intelligent.commitFirstVisit(visit("shop", "N", "0"), new HashMap<String, Double>());
        Map<String, Double> times = new HashMap<>();
        times.put("time", 12.0);
        // Only this call yields a record: visit type F for a predicted package. Its errorCode 404
        // goes with isHit false in the record, and the time entry 12.0 is copied into it.
        intelligent.commitFirstVisit(visit("shop", "F", "404"), times);

        List<Map<String, Object>> committed = ResourceMetric.getCommitted();
        assertEquals(1, committed.size());
        Map<String, Object> record = committed.get(0);
        assertEquals("zcache", record.get("metric"));
        assertEquals("false", record.get("isHit"));
        assertEquals("true", record.get("isPredicted"));
        assertEquals("UNKNOWN", record.get("launchType"));
        assertEquals(12.0, record.get("time"));
        // Only shop is recorded as a visit, matching the single committed record.
        assertEquals(Arrays.asList("shop"), DatalabService.a().getVisits(DatalabBizType.zcache));
    }
}
