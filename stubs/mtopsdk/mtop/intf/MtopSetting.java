// Stand-in for the mtop gateway SDK: per-instance app key index and app version.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class MtopSetting {
    private static final Map<String, int[]> appKeyIndexes = new HashMap<>();
    private static final Map<String, String> appVersions = new HashMap<>();

    public static synchronized void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        appKeyIndexes.put(instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static synchronized void setAppVersion(String instanceId, String appVersion) {
        appVersions.put(instanceId, appVersion);
    }
}
