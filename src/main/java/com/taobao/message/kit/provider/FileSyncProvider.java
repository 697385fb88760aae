/*
 * Declares upload and download as pairs of default methods that call each other. The
 * three-argument form passes a null config to the four-argument form, which drops the config and
 * calls the three-argument form.
 */
package com.taobao.message.kit.provider;

import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.Map;

/**
 * 文件上传下载。实现方写带 config 的一组或不带的一组，另一组默认转给它。
 */
public interface FileSyncProvider {

    enum FileUploadType {
        UPLOAD_TYPE_IMAGE,
        UPLOAD_TYPE_VIDEO,
        UPLOAD_TYPE_AUDIO,
        UPLOAD_TYPE_DEBUG
    }

    /**
     * An implementation must override at least one method of each pair; if it overrides neither,
     * the two defaults call each other until a StackOverflowError.
     */
    default void uploadFile(FileUploadType type, String filePath, FileUpdateListener listener) {
        uploadFile(type, filePath, listener, null);
    }

    default void uploadFile(FileUploadType type, String filePath, FileUpdateListener listener, Map<String, Object> config) {
        uploadFile(type, filePath, listener);
    }

    default void downloadFile(String url, String path, FileDownloadListener listener) {
        downloadFile(url, path, listener, null);
    }

    default void downloadFile(String url, String path, FileDownloadListener listener, Map<String, Object> config) {
        downloadFile(url, path, listener);
    }
}
