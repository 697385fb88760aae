package com.alibaba.sharkupload.core.upload;

/**
 * Makes the uploader of one upload unit.
 */
public interface IUploaderFactory {
    IUploader generate();
}
