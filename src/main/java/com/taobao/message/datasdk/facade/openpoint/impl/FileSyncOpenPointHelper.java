/*
 * Adapts a channel's file sync open point to the kit's FileSyncProvider. It asks
 * DataOpenPointManager for new IFileSyncOpenPoint instances registered for the channel type. It
 * then wraps the first one in an anonymous provider that forwards uploads and downloads with their
 * arguments unchanged.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IFileSyncOpenPoint;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.List;
import java.util.Map;

/**
 * The file upload/download open point registered for a channel type, as a FileSyncProvider;
 * null when the channel has none.
 */
public class FileSyncOpenPointHelper {

    public static FileSyncProvider getFileSyncProvider(String identifier, String type) {
        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, type, IFileSyncOpenPoint.class);
        // Null means no file sync point is registered for this channel, and the caller gets null
        // instead of a provider.
        if (points == null || points.isEmpty()) {
            return null;
        }
        // Only the first match is used; any further points registered for the channel are ignored.
        final IFileSyncOpenPoint point = (IFileSyncOpenPoint) points.get(0);
        return new FileSyncProvider() {
            @Override
            public void uploadFile(FileUploadType fileUploadType, String filePath, FileUpdateListener listener, Map<String, Object> config) {
                point.uploadFile(fileUploadType, filePath, listener, config);
            }

            @Override
            public void downloadFile(String url, String path, FileDownloadListener listener, Map<String, Object> config) {
                point.downloadFile(url, path, listener, config);
            }
        };
    }
}
