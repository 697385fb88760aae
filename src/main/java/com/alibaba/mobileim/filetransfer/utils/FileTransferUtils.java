/*
 * Builds download paths per folder and per user under the storage root, and judges a download's
 * state from whether the file and a sibling ".finished" marker exist. It also offers helpers to
 * delete and create directories, validate a transfer message, format sizes, build download keys
 * and check free space. getFileDownloadStatus calls getFileTransferFilePath, which calls
 * getDownloadFileDirectory, so asking for a status also creates the folder and user directories.
 */
package com.alibaba.mobileim.filetransfer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.StorageUtil;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.math.BigDecimal;

public class FileTransferUtils {

    public static final String FILE_TRANSFER_DIR = "filetransfer";

    /**
     * filedownloader type
     *
     * @param fileName
     * @param currentUserId
     * @param foldername
     * @return 3 if finished, 4 if the file exists but is not finished, 2 otherwise
     */
    public static int getFileDownloadStatus(String fileName, String currentUserId, String foldername) {
        // An empty fileName yields a null destPath, which falls through to status 2.
        String destPath = getFileTransferFilePath(fileName, currentUserId, foldername);
        String fileTip = getDestFileDownloadSuccessTagFile(destPath);
        // The marker file is what separates a complete download from a partial one with the same
        // name.
        if (destPath != null && new File(destPath).exists() && fileTip != null && new File(fileTip).exists()) {
            return 3;
        } else if (destPath != null && new File(destPath).exists() && fileTip != null && !new File(fileTip).exists()) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * For example, "/a/b/123" gives "/a/b/123.finished", and a null path gives null.
     */
    public static String getDestFileDownloadSuccessTagFile(String destFilePath) {
        if (destFilePath != null) {
            return destFilePath + ".finished";
        }
        return null;
    }

    /**
     * file is exist
     *
     * @param targetPath
     * @return
     */

    public static boolean fileExist(String targetPath) {
        if (targetPath == null) {
            return false;
        }
        return new File(targetPath).exists();
    }

    /**
     * delet file(singal file or file dir)
     *
     * @param targetPath
     * @return
     */
    public static boolean delDir(String targetPath) {
        // A null path counts as success because there is nothing to delete, and a missing file
        // also returns true. An existing file is true only when FileUtil.deleteFile reports a
        // count above zero.
        if (targetPath == null) {
            return true;
        }
        boolean result = true;
        File file = new File(targetPath);
        if (file.exists()) {
            long resultCount = FileUtil.deleteFile(targetPath);
            result = resultCount > 0L;
        }
        return result;
    }

    /**
     * mk filedir
     *
     * @param targetPath
     * @return
     */
    public static boolean mkDirsIfNotExists(String targetPath) {
        if (targetPath == null) {
            return false;
        }
        File file = new File(targetPath);
        // mkdirs runs only when the path is absent, so an existing path returns true even if it is
        // a plain file.
        if (file.exists() || file.mkdirs()) {
            return true;
        }
        return false;
    }

    /**
     * get exist file path
     *
     * @param nodeId
     * @param currentUserId
     * @return
     */
    public static String getFileTransferFilePath(String nodeId, String currentUserId, String foldername) {
        if (TextUtils.isEmpty(nodeId)) {
            return null;
        }
        String path = getDownloadFileDirectory(currentUserId, foldername);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // For example, nodeId "42" under directory D gives D/42.
        return path + File.separator + nodeId;
    }

    /**
     * get filedir
     *
     * @param currentUserId
     * @return
     */
    public static String getDownloadFileDirectory(String currentUserId, String folderName) {
        // The layout is root/filetransfer/folderName/currentUserId, and each missing level is
        // created on the way. The user folder's absolute path is returned whether or not mkdirs
        // succeeded.
        File root = new File(StorageConfig.getFilePath());
        if (root == null) {
            return null;
        }
        File fileTransferDirectory = new File(root, FILE_TRANSFER_DIR);
        File folder = new File(fileTransferDirectory, folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File userFolder = new File(folder, currentUserId);
        if (!userFolder.exists()) {
            userFolder.mkdirs();
        }
        return userFolder.getAbsolutePath();
    }

    /**
     * check params correctness
     *
     * @param params
     * @return
     */
    public static boolean check(FileTransferMsg params) {
        // A message is valid only with a non-empty long user id and a node id above zero.
        if (params == null
                || TextUtils.isEmpty(params.getLongUserId())
                || params.getNodeId() <= 0L) {
            return false;
        }
        return true;
    }



    /**
     * format byte size as GB, MB or KB
     *
     * @param bytes
     * @return
     */
    public static String bytes2KOrM(long bytes, int fractionSmall, int fractionMid, int fractionFull) {
        // Tries GB, then MB, then KB, and returns the first unit whose value is at least 1. GB and
        // MB round down at their own scale, while KB rounds up. For example, 1572864 bytes is
        // about 0.0015 GB, so it moves on to MB and returns "1.5MB". With fractionSmall 0, 1500
        // bytes gives 1.46 KB, which rounds up to "2.0KB", and 0 bytes gives "0.0KB".
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal bigdFull = new BigDecimal(1073741824);
        float returnValueFull = filesize.divide(bigdFull, fractionFull,
                BigDecimal.ROUND_DOWN).floatValue();
        if (returnValueFull >= 1) {
            return returnValueFull + "GB";
        }
        BigDecimal bigdMid = new BigDecimal(1048576);
        float returnValueMid = filesize.divide(bigdMid, fractionMid,
                BigDecimal.ROUND_DOWN).floatValue();
        if (returnValueMid >= 1) {
            return returnValueMid + "MB";
        }
        BigDecimal bigdSmall = new BigDecimal(1024);
        float returnValueSmall = filesize.divide(bigdSmall, fractionSmall,
                BigDecimal.ROUND_UP).floatValue();
        return (returnValueSmall) + "KB";
    }

    /**
     * Joins the two values by plain concatenation with no separator, so "12" and "34" give "1234".
     */
    public static String getDownloadKey(String nodeId, String userId) {
        return nodeId + userId;
    }

    /**
     * space enough
     *
     * @return
     */

    public static boolean noSpace(Context context) {
        // A null context is reported as having enough space. A reading of -1 is excluded from the
        // low-space check, and the toast is shown before true is returned.
        if (context == null) {
            return false;
        }
        long freeSize = StorageUtil.getFreeSize();
        if (freeSize <= 2L && freeSize != -1L) { // 空间不够
            TBToast.a(context, Env.getApplication().getText(R.string.ft_space_not_enough_clear_and_re_download)).a();
            return true;
        }
        return false;
    }

}
