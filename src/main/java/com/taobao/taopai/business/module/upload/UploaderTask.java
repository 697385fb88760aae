/*
 * Immutable description of one file upload (biz type, path and file type), handed to the uploader
 * as an IUploaderTask. It is created through Builder, and the two factories preset the image and
 * video types.
 */
package com.taobao.taopai.business.module.upload;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class UploaderTask implements IUploaderTask {

    /**
     * Images get a fixed biz type and "jpg". The caller still has to set the file path.
     */
    static public Builder newImageBuilder() {
        return new Builder()
            .setBizType("m_tb_svideo_preimg")
            .setFileType("jpg")
            ;
    }

    /**
     * Videos get only "mp4". The biz type stays null unless setBizType is called.
     */
    static public Builder newVideoBuilder() {
        return new Builder()
            .setFileType("mp4")
            ;
    }

    static public class Builder {

        String bizType;
        String filePath;
        String fileType;

        /**
         * Copies the builder's current fields, so later builder changes do not affect tasks
         * already built.
         */
        public UploaderTask build() {
            return new UploaderTask(this);
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileType(String filetype) {
            this.fileType = filetype;
            return this;
        }

    }

    private final String bizType;
    private final String filePath;
    private final String fileType;

    UploaderTask(Builder builder) {
        this.bizType = builder.bizType;
        this.filePath = builder.filePath;
        this.fileType = builder.fileType;
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        // No metadata is supplied, and callers get null rather than an empty map.
        return null;
    }

}
