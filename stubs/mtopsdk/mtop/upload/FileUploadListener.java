// Stand-in for the mtop file upload SDK: the progress and result callbacks of one upload.
package mtopsdk.mtop.upload;

public interface FileUploadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String url);

    void onError(String errorCode, String errorMsg);
}
