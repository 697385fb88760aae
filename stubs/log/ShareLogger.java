// Stand-in for the share SDK's logger: writes to the platform log.
package log;

import android.util.Log;

public class ShareLogger {

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
