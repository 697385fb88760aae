/*
 * Mutable holder for a full-link drag upload request: type id, trace type, user id, start and end
 * time, and notify id, all public and set together by the constructor.
 */
package com.taobao.message.kit.provider;

public class FullLinkDragParam {

    public int typeId;

    public String traceType;

    public String userId;

    public long startTime;

    public long endTime;

    public String notifyId;

    public FullLinkDragParam(int typeId, String traceType, String userId, long startTime, long endTime, String notifyId) {
        this.typeId = typeId;
        this.traceType = traceType;
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notifyId = notifyId;
    }

    @Override
    public String toString() {
        // Quotes traceType and userId but not notifyId, so a null notifyId prints as bare null.
        return "FullLinkDragParam{" +
                "typeId=" + typeId +
                ", traceType='" + traceType + '\'' +
                ", userId='" + userId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", notifyId=" + notifyId +
                '}';
    }
}
