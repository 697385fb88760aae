// Stand-in for the Phenix image loader's ticket of one request, which cancel() drops.
package com.taobao.phenix.intf;

/**
 * One image request; cancel() drops its result (listeners and the target view hear nothing).
 */
public class PhenixTicket {
    private final String url;
    private volatile boolean cancelled;
    private volatile boolean done;

    public PhenixTicket(String url) {
        this.url = url;
    }

    /** Whether this call cancelled it (false once it is done or already cancelled). */
    public boolean cancel() {
        if (cancelled || done) {
            return false;
        }
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return done;
    }

    void setDone() {
        done = true;
    }

    public String getUrl() {
        return url;
    }
}
