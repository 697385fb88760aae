/*
 * Supplies the upload library with a new IMUploader on each generate call.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.IUploaderFactory;

public class IMUploaderFactory implements IUploaderFactory {

    @Override
    public IUploader generate() {
        return new IMUploader();
    }
}
