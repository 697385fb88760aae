// Stand-in for the mtop file upload SDK: there is no upload server in this build, so each upload ends in onError (a missing file in its own error).
package mtopsdk.mtop.upload;

import java.io.File;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    public static FileUploadMgr a() {
        return INSTANCE;
    }

    /** uploads the file of info over https; the listener is told the result */
    public void a(UploadFileInfo info, FileUploadBaseListener listener) {
        a(info, listener, true);
    }

    /** uploads the file of info; the listener is told the result */
    public void a(UploadFileInfo info, FileUploadBaseListener listener, boolean useHttps) {
        if (info != null && info.getListener() != null) {
            tell(info.getListener(), info);
        }
        if (listener != null) {
            tell(listener, info);
        }
    }

    private void tell(FileUploadListener listener, UploadFileInfo info) {
        listener.onStart();
        boolean missing = info == null || info.getFilePath() == null || !new File(info.getFilePath()).isFile();
        String code = missing ? "ANDROID_SYS_FILE_NOT_FOUND" : "ANDROID_SYS_NETWORK_ERROR";
        String msg = missing ? "file not found" : "network error";
        if (listener instanceof FileUploadBaseListener) {
            ((FileUploadBaseListener) listener).onError(code, msg, "");
        } else {
            listener.onError(code, msg);
        }
    }
}
