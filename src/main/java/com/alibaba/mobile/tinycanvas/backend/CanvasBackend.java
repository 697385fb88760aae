package com.alibaba.mobile.tinycanvas.backend;

/**
 * Canvas backend.
 */
public abstract class CanvasBackend {

    /**
     * Receives the result of a canvas call.
     */
    public static abstract class Callback implements Runnable {

        @Override
        public void run() {

        }

        /**
         * The draw path always calls this with null once the commands are flushed or rejected;
         * other actions get the sub-action result, except "loadImage", which gets no call.
         */
        public abstract void onResult(Object value);
    }
}
