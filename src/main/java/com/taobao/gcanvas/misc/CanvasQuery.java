/*
 * Pairs a session id with a canvas id, which CanvasSessionResourceHelper passes to its native
 * canvas queries.
 */
package com.taobao.gcanvas.misc;

import android.text.TextUtils;

public class CanvasQuery {
    public String sessionId;
    public String canvasId;

    public CanvasQuery(String sessionId, String canvasId) {
        this.sessionId = sessionId;
        this.canvasId = canvasId;
    }

    /**
     * Empty parts are dropped: ("a","b") gives "a_b", (null,"b") gives "b", ("a","") gives "a_",
     * and two empty parts give "".
     */
    private String composeCanvasId(String prefix, String id) {
        String prefixTmp = TextUtils.isEmpty(prefix) ? "" : prefix + "_";
        String idTmp = TextUtils.isEmpty(id) ? "" : id;
        return prefixTmp + idTmp;
    }

    public void setCanvasId(String prefix, String id) {
        this.canvasId = composeCanvasId(prefix, id);
    }
}
