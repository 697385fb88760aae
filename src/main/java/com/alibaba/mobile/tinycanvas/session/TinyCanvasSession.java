/*
 * Keeps the set of objects holding a session and removes the session from TinyCanvasSessionManager
 * once that set is empty. The references list is only touched inside synchronized methods. The
 * attributes map is set and read without locking.
 */
package com.alibaba.mobile.tinycanvas.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TinyCanvasSession {
    private Map<String, Object> attributes;
    private String sessionId;
    private List<Object> references;

    public TinyCanvasSession(String sessionId) {
        this.sessionId = sessionId;
        this.references = new ArrayList();
    }

    /**
     * Each holder is listed once, so a second add is ignored and a single remove releases it.
     */
    public synchronized void addReference(Object object) {
        if (!this.references.contains(object)) {
            this.references.add(object);
        }
    }

    // Drops the session from the manager once its last reference is gone.
    public synchronized void removeReference(Object object) {
        this.references.remove(object);
        if (this.references.size() <= 0) {
            TinyCanvasSessionManager.getInstance().removeSession(this.sessionId);
        }
    }

    public void setAttributes(Map<String, Object> map) {
        this.attributes = map;
    }

    public Map<String, Object> getAttributes() {
        return this.attributes;
    }

    public String getSessionId() {
        return this.sessionId;
    }
}
