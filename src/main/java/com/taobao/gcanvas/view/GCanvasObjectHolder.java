/*
 * Keeps only a weak reference to a GCanvasObject and forwards animation-frame and frame-update
 * calls while it is still reachable; once it is null or collected, calls do nothing and
 * requestAnimationFrame returns -1.
 */
package com.taobao.gcanvas.view;

import java.lang.ref.WeakReference;

public class GCanvasObjectHolder {
    /**
     * Stays null when the constructor is given null.
     */
    private WeakReference<GCanvasObject> objectRef;

    public GCanvasObjectHolder(GCanvasObject object) {
        if (object != null) {
            this.objectRef = new WeakReference<>(object);
        }
    }

    public void cancelAnimationFrame(int requestId) {
        if (objectRef != null && objectRef.get() != null) {
            objectRef.get().cancelAnimationFrame(requestId);
        }
    }

    public void notifyFrameUpdate() {
        if (objectRef != null && objectRef.get() != null) {
            objectRef.get().notifyFrameUpdate();
        }
    }

    public int requestAnimationFrame(long timestamp) {
        if (objectRef != null && objectRef.get() != null) {
            return objectRef.get().requestAnimationFrame(timestamp);
        } else {
            return -1;
        }
    }
}
