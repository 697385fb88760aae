// Stand-in for the scan SDK's page statistics: counts page opens and the time from the tab's tap to the page, on AppMonitor.
package com.taobao.taobao.scancode.gateway.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class StatMonitor {
    private static final String MODULE = "TaoBao_ScanCode";

    public static void onPageCreate() {
        AppMonitor.Counter.commit(MODULE, "page_create", 1);
    }

    public static void commitTabOpenCost(long costMs) {
        AppMonitor.Stat.commit(MODULE, "tab_open_cost", costMs);
    }
}
