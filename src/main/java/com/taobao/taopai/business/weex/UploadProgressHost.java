/*
 * Registers UploadProgressClient listeners that receive upload progress.
 */
package com.taobao.taopai.business.weex;

public interface UploadProgressHost {
    void addVideoProgressListener(UploadProgressClient client);
}
