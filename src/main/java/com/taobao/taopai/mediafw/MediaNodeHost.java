package com.taobao.taopai.mediafw;

import com.taobao.taopai.exception.CalledFromWrongThreadException;

/**
 * Handle for a MediaNode instance.
 */
public abstract class MediaNodeHost
{
    /**
     * Get node name.
     */
    abstract public String getNodeName();

    /**
     * Get node id.
     */
    abstract public int getNodeId();

    /**
     * Set node priority.
     */
    abstract public void setPriority(int priority);

    /**
     * Set node state.
     */
    abstract public void setState(MediaNode.State state);

    /**
     * Post an event to the host.
     */
    abstract public void setIntValue(int value);

    /**
     * Post a floating point value to the host.
     */
    abstract public void setFloatValue(float value);

    /**
     * Post a pair of integers to the host.
     */
    abstract public void setIntPair(int a, int b);

    /**
     * Post a message to the host.
     */
    abstract public void post(Runnable msg);

    /**
     * Report an error to the pipeline
     * @param ex the exception
     * @param source source specific information
     */
    abstract public void reportError(Throwable ex, int source);

    /**
     * Check the node is running on current thread.
     *
     * @throws CalledFromWrongThreadException
     */
    abstract public void checkThread() throws CalledFromWrongThreadException;

    /**
     * Notifies the host of an event code; the codes are defined by the host.
     */
    abstract public void notifyEvent(int what);
}
