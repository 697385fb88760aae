package com.taobao.taopai.api.publish;

import java.io.File;

/**
 * One file of a publication: where it is, its type and the upload biz type it goes under.
 */
public class MutablePublicationArtifact {

    private File filePath;

    private String fileType;

    private String bizType;

    public MutablePublicationArtifact() {
    }

    public MutablePublicationArtifact(MutablePublicationArtifact other) {
        this.filePath = other.filePath;
        this.fileType = other.fileType;
        this.bizType = other.bizType;
    }

    public File getFilePath() {
        return filePath;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
