// Stand-in for the mtop file upload SDK: upload callbacks that also get the uploaded file's info and the service's error code.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener extends FileUploadListener {
    void onFinish(UploadFileInfo uploadFileInfo, String url);

    void onError(String errorCode, String errorMsg, String serviceCode);
}
