/*
 * Converts a priority to a nice value between -20 and 19.
 */
package com.taobao.android.qthread.priority;

import com.taobao.android.qthread.debug.Debug;

public class Priority {
    public static int getNiceValue(int priority) {
        Debug.traceBegin("Priority getNiceValue");
        // Integer division truncates toward zero: 100 gives 5, and -500 gives -25, which is then
        // clamped to -20.
        priority = priority / 20;
        if ( priority < -20 ) {
            return -20;
        }
        else if ( priority > 19 ) {
            return 19;
        }
        Debug.traceEnd();
        return priority;
    }
}
