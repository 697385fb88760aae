// Stand-in for the mtop gateway's clock helpers: the offset to server time (none known here, so 0).
package mtopsdk.mtop.global;

public class SDKUtils {
    private static volatile long sTimeOffset;

    /** Seconds to add to the device clock to get server time. */
    public static long getTimeOffset() {
        return sTimeOffset;
    }

    public static long getCorrectionTime() {
        return System.currentTimeMillis() / 1000 + sTimeOffset;
    }

    public static long getCorrectionTimeMillis() {
        return getCorrectionTime() * 1000;
    }
}
