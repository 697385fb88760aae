/*
 * Tracks how long each segment takes to upload and builds a per-file upload history from those
 * timings. Histories live in a 60-entry LRU cache backed by the store behind FileHistoryDaoProxy.
 * startRecord stamps a segment's start time, and endRecord turns it into cost and speed, folds the
 * segment into its file's history and saves that history; cleanRecord drops the start time without
 * recording anything. provide looks in the cache, then the store, and finally creates and saves a
 * new history, and isUploadEnd uses it to decide whether every byte has been uploaded. All public
 * methods synchronize on the single instance, so the timing map and the cache change under one
 * lock.
 */
package com.alibaba.sharkupload.core.history;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;

import java.util.HashMap;

/**
 * 分片记录器，负责记录分片并提供文件上传历史
 */

public class SegmentWatcher implements ISegmentProvider,  ISegmentRecorder {

    public static SegmentWatcher instance = new SegmentWatcher();

    public static SegmentWatcher getInstance(){
        return instance;
    }

    private SegmentWatcher(){}

    /**
     * 缓存，key为文件的FileKey
     */
    public LruCache<FileKey, FileHistory> historyCache = new LruCache<FileKey, FileHistory>(60);
    /**
     * 记录分片开始上传的时间
     */
    public HashMap<FileSegment, Long> segmentStartTimes = new HashMap<>();

    @Override
    public synchronized void startRecord(FileSegment segment) {
        // FileSegment does not override equals or hashCode, so the map matches by identity, and
        // the same instance must later reach endRecord or cleanRecord.
        segmentStartTimes.put(segment, System.currentTimeMillis());

    }

    @Override
    @WorkerThread
    public synchronized void endRecord(FileSegment segment) {
        // startRecord must have run first for this same instance; otherwise the removed value is
        // null and unboxing it to long throws a NullPointerException.
        long startTime = segmentStartTimes.remove(segment);
        long endTime = System.currentTimeMillis();
        segment.costTime = (endTime - startTime);
        // Speed is size per millisecond: a size of 2048 over 4 ms gives 512. A 0 ms cost uses the
        // size itself rather than dividing by zero.
        segment.uploadSpeed = segment.costTime == 0 ? segment.size * 1f : segment.size * 1f / segment.costTime;

        FileHistory history = provide(segment.fileKey);
        // Totals accumulate on every call, so recording a segment twice counts its size twice.
        // lastUploadIndex is overwritten with this segment's index, not kept as a maximum.
        history.uploadedSize = history.uploadedSize + segment.size;
        history.costTime = history.costTime + segment.costTime;
        history.lastUploadIndex = segment.index;
        history.segments.add(segment);
        LogProxy.getInstance().i(SegmentWatcher.class.getSimpleName(),
                "endRecord() 分片大小=" + segment.size + ",起始位置=" + segment.startPosition + ",上传耗时=" + segment.costTime + ",上传速度=" + segment.uploadSpeed +
                ",key" + segment.fileKey);
        //更新历史
        saveFileHistory(segment.fileKey, history);
    }

    @Override
    public synchronized void cleanRecord(FileSegment segment) {
        // Drops the start time without touching the history, so this segment adds nothing to the
        // uploaded size.
        segmentStartTimes.remove(segment);
    }

    @Override
    public synchronized void deleteFileHistory(FileKey fileKey) {
        // The stored record goes first, then the cached copy, so the next provide call finds
        // neither and creates a fresh history.
        removeFileHistory(fileKey);
        historyCache.remove(fileKey);
    }

    @WorkerThread
    @Override
    public synchronized FileHistory provide(@NonNull FileKey key) {
        //先从缓存中取
        FileHistory history = historyCache.get(key);
        if(history != null){
            return history;
        }

        //然后从数据库读取
        history = loadFileHistory(key);
        // A history loaded from the store starts with an empty segments list, because fromEntity
        // does not copy segments.
        if(history != null){
            historyCache.put(key, history);
            return history;
        }

        //最后创建
        history = FileHistory.create(key);
        // A new history is saved at once, so the store holds a record for the key even before any
        // segment has ended.
        historyCache.put(key, history);
        saveFileHistory(key, history);
        return history;
    }

    @WorkerThread
    @Override
    synchronized public boolean isUploadEnd(@NonNull FileKey key) throws Exception {

        FileHistory history = provide(key);
        // No uploaded bytes counts as unfinished, even for a zero-length file whose fileSize is
        // also 0.
        if(history.uploadedSize == 0){
            return false;
        }

        // Only exact equality counts as finished; an uploadedSize above fileSize returns false.
        if(history.uploadedSize == history.fileSize){
            //表示是否存在bug使得返回为空
            //按照正常的流程是不会走到这个流程的
            if(TextUtils.isEmpty(history.uploadResult)){
                // The history is deleted before throwing, so the next attempt starts again from an
                // empty history.
                deleteFileHistory(key);
                throw new UploadException(UploadException.Code.CODE_EMPTY_FILE_URL, "上传成功，但是没有返回文件服务端地址");
            }
            return true;
        }

        return false;
    }




    /**
     * 从数据库中读取此文件相关的历史
     * @param key 文件唯一标记
     * @return
     */
    private FileHistory loadFileHistory(FileKey key){
        return FileHistoryDaoProxy.getInstance().queryFileHistory(key);
    }

    /**
     * 更新历史记录
     * @param key 文件标记
     * @param newFileHistory 新的历史对象
     */
    private void saveFileHistory(FileKey key, FileHistory newFileHistory){
        FileHistoryDaoProxy.getInstance().saveFileHistory(key, newFileHistory);
    }

    /**
     * 删除历史
     * @param key 文件标记
     */
    private void removeFileHistory(FileKey key){
        FileHistoryDaoProxy.getInstance().deleteFileHistory(key);
    }
}
