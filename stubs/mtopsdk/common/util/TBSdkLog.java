// Stand-in for the mtop gateway SDK's log switches.
package mtopsdk.common.util;

public class TBSdkLog {
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    /**
     * Stored only: unlike the SDK, which can send its logs through TLog when this is set, d and e
     * here go only to the platform log, and printLog only feeds isPrintLog.
     */
    private static boolean tLogEnabled;
    private static boolean printLog;
    private static LogEnable logEnable = LogEnable.DebugEnable;

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
    }

    public static void setLogEnable(LogEnable level) {
        logEnable = level;
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static boolean isLogEnable(LogEnable level) {
        return level.ordinal() >= logEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
