/*
 * Describes one slice of a file upload: its owning key, index, size and offset in the file, plus
 * the cost and speed that SegmentWatcher fills in when the slice finishes. With no equals or
 * hashCode override, maps keyed by segments match on instance identity.
 */
package com.alibaba.sharkupload.core.history.bean;

/**
 * 文件上传分片
 */
public class FileSegment {
    /**文件的key*/
    public FileKey fileKey;
    /**当前分片的index*/
    public int index;
    /**分片的文件大小*/
    public long size;
    /**分片上传耗时，成功时保存结束时间-开始时间*/
    public long costTime;
    /**这次上传速度大小*/
    public float uploadSpeed;
    /**
     * 相对于整个文件的真实起始位置
     */
    public long startPosition;

    public FileSegment(FileKey fileKey){
        this.fileKey = fileKey;
    }

    /**
     * Returns a segment with a null key; every other field keeps its zero default.
     */
    public static FileSegment empty() {
        return new FileSegment(null);
    }

    @Override
    public String toString() {
        return "FileSegment{" +
                "fileKey=" + fileKey +
                ", index=" + index +
                ", size=" + size +
                ", costTime=" + costTime +
                ", uploadspeed=" + uploadSpeed +
                ", startPosition=" + startPosition +
                '}';
    }
}
