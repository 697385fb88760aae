/*
 * Holds one process-wide map from session id to TinyCanvasSession behind a lazily created
 * singleton. Each method locks the manager, and adding a session under an id already present
 * replaces the earlier one.
 */
package com.alibaba.mobile.tinycanvas.session;

import java.util.HashMap;
import java.util.Map;

public class TinyCanvasSessionManager {
    private static TinyCanvasSessionManager instance;
    private Map<String, TinyCanvasSession> sessions = new HashMap();

    private TinyCanvasSessionManager() {
    }

    public static synchronized TinyCanvasSessionManager getInstance() {
        if (instance == null) {
            instance = new TinyCanvasSessionManager();
        }
        return instance;
    }

    public synchronized void removeSession(String sessionId) {
        this.sessions.remove(sessionId);
    }

    public synchronized void addSession(TinyCanvasSession session) {
        // A null session is ignored, so the map never holds a null value.
        if (session != null) {
            this.sessions.put(session.getSessionId(), session);
        }
    }

    public synchronized TinyCanvasSession getSession(String sessionId) {
        return this.sessions.get(sessionId);
    }
}
