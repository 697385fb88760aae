package android.taobao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A Handler that does not let an exception thrown by a message or posted runnable bring the
 * thread down: it is logged and the loop goes on.
 */
public class SafeHandler extends Handler {

    private static final String TAG = "SafeHandler";

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "message failed: " + msg, e);
        }
    }
}
