// Stand-in for the WindVane url safety lists: this build has no list server, so no url is black-listed or trusted by it.
package android.taobao.windvane.config;

public class WVServerConfig {

    public static boolean isBlackUrl(String url) {
        return false;
    }

    public static boolean isTrustedUrl(String url) {
        return false;
    }
}
