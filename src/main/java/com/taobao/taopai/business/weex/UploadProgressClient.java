/*
 * Receives upload progress as a TaskModel through its progress method.
 */
package com.taobao.taopai.business.weex;

import com.taobao.taopai.business.bean.upload.TaskModel;

public interface UploadProgressClient {
    void progress(TaskModel task);
}
