package com.taobao.taopai.api.publish;

/**
 * Upload state of one artifact: progress in percent, and the file id and url once uploaded.
 */
public interface PublicationArtifactStatus {

    int getProgress();

    String getFileId();

    String getFileUrl();
}
