// Stand-in for the mtop file upload SDK: the file to upload (a) and the business code it goes under (b).
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
    private String filePath;
    private String bizCode;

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
