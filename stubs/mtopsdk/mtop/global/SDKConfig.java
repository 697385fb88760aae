// Stand-in for the mtop gateway's global settings: the ttid.
package mtopsdk.mtop.global;

public class SDKConfig {
    private static final SDKConfig sInstance = new SDKConfig();
    private String globalTtid;

    public static SDKConfig getInstance() {
        return sInstance;
    }

    public String getGlobalTtid() {
        return globalTtid;
    }
}
