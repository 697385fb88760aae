// Stand-in for the mtop file upload SDK: the file to upload (a), the business code it goes under (b) and a listener of its own (a).
package mtopsdk.mtop.upload.domain;

import mtopsdk.mtop.upload.FileUploadListener;

public class UploadFileInfo {
    private String filePath;
    private String bizCode;
    private FileUploadListener listener;

    /** a listener of this file's upload, told besides the one the upload is started with */
    public void a(FileUploadListener listener) {
        this.listener = listener;
    }

    public FileUploadListener getListener() {
        return listener;
    }

    /** the local path of the file */
    public void a(String filePath) {
        this.filePath = filePath;
    }

    /** the business code of the upload */
    public void b(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    @Override
    public String toString() {
        return "UploadFileInfo{" + bizCode + ", " + filePath + "}";
    }
}
