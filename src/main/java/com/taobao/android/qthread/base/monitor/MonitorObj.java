/*
 * Base for entries watched by Monitor. It stores its creation time as the unique id, and
 * subclasses override checkFinished, which by default never reports done.
 */
package com.taobao.android.qthread.base.monitor;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

public class MonitorObj extends UniqueItem {


    protected MonitorObj(long currentTime) {
        Debug.recordObjStart(getClass().getSimpleName());
        setUniqueId(currentTime);
    }

    /**
     * 检测此条任务是否结束，如果结束，则不再检测
     *
     * @return 是否结束
     */
    final boolean isFinished() {
        return checkFinished();
    }

    protected boolean checkFinished() {
        return false;
    }

}
