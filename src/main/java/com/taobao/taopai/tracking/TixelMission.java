/*
 * Abstract reporting surface for a mission. A named action is opened with beginAction and closed
 * with finishAction or finishActionDetailed, while the report methods send single records. In
 * DefaultTixelMission the two setters choose which collectors feed each record.
 */
package com.taobao.taopai.tracking;

import java.util.Map;

public abstract class TixelMission {
    public abstract void setFaceDetectionEnabled(boolean val);

    public abstract void setCompositorEnabled(boolean val);

    public abstract void beginAction(String node);

    public abstract void reportActionWithParams(String action, Map<String, Object> params);

    public abstract void reportSuccess(String action);

    public abstract void reportAction(String action);

    public abstract void reportActionWithTime(String action, String executeTime);

    public abstract void finishActionDetailed(String node, boolean succeeded, Throwable t, Map<String, Object> details);

    public abstract void finishAction(String node, boolean succeeded, Throwable t);
}
