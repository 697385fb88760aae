// Stand-in for the WindVane global settings: the app tag, version and ttid that go into the user agent.
package android.taobao.windvane.config;

public class GlobalConfig {
    private static final GlobalConfig sInstance = new GlobalConfig();

    private String appTag;
    private String appVersion;
    private String ttid;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public String getAppTag() {
        return appTag;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }
}
