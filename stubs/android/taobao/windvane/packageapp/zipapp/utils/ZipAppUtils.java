// Stand-in for the WindVane zip-app package cache: this build has no package cache, so no url is ever answered from it.
package android.taobao.windvane.packageapp.zipapp.utils;

public class ZipAppUtils {
    /**
     * The text of the url from the local zip-app packages, null when no package holds it.
     */
    public static String getStreamByUrl(String url) {
        return null;
    }
}
