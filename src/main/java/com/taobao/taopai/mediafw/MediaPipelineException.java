/*
 * Wraps a pipeline failure and records the node name, id and source in public fields. getMessage
 * puts these in front of the cause-derived message.
 */
package com.taobao.taopai.mediafw;

public final class MediaPipelineException extends Exception
{
    public String nodeName;

    public int nodeId;

    public int source;

    public MediaPipelineException(Throwable ex) {
        super(ex);
    }

    public int getCode() {
        // The high bit is always set, source sits from bit 16 upward, and the low 16 bits come
        // from nodeId. Source 2 with nodeId 7 gives 0x80020007.
        return 0x80000000 | (source << 16) | (nodeId & 0x0000FFFF);
    }

    @Override
    public String getMessage() {
        String node = String.format("[name=%s id=%d source=%d] ", nodeName, nodeId, source);
        String message = super.getMessage();
        if (null != message) {
            return node + message;
        }
        else {
            return node;
        }
    }
}
