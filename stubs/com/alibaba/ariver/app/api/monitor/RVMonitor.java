// Stand-in for the Ariver monitor contract: the flow log of a mini-app's steps.
package com.alibaba.ariver.app.api.monitor;

import java.util.Map;

public interface RVMonitor {

    void flowLog(String name, String message, String type, String appId, String url, Map<String, Object> extras);
}
