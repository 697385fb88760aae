/*
 * Factory the upload library calls for uploaders; every generate() call returns a new IMUploader.
 */
package com.alibaba.mobileim.upload.im.upload;

import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.IUploaderFactory;

public class IMUploaderFactory implements IUploaderFactory {

    @Override
    public IUploader generate() {
        return new IMUploader();
    }
}
