// Stand-in for the mtop file upload SDK: there is no upload server in this build, so each upload ends in onError (a missing file in its own error).
package mtopsdk.mtop.upload;

import java.io.File;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    public static FileUploadMgr a() {
        return INSTANCE;
    }

    /** uploads the file of info; the listener is told the result */
    public void a(UploadFileInfo info, FileUploadBaseListener listener, boolean useHttps) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        if (info == null || info.getFilePath() == null || !new File(info.getFilePath()).isFile()) {
            listener.onError("ANDROID_SYS_FILE_NOT_FOUND", "file not found", "");
            return;
        }
        listener.onError("ANDROID_SYS_NETWORK_ERROR", "network error", "");
    }
}
