/*
 * Hooks for the publish flow. Video upload, image upload and the final publish each report a
 * begin, a success with the resulting identifiers or URL, and a failure with its cause.
 */
package com.taobao.taopai.tracking;

public interface PublishTracker {

    void uploadVideoBegin(String path);

    void uploadVideoSuccess(String path, String domain, String videoId);

    void uploadVideoFailed(Throwable throwable);

    void uploadImageBegin(String path);

    void uploadImageSuccess(String path, String url);

    void uploadImageFailed(Throwable throwable);

    void publishBegin();

    void publishSuccess(String videoId);

    void publishFailed(Throwable throwable);
}
