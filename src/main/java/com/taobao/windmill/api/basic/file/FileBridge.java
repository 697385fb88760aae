/*
 * Exposes file operations to JS bridge callers, confined to the app directory that the
 * WMLFileManager singleton reports. Each path-taking method reads a relative path from the
 * "filePath" key and joins it to that directory. It fails with PARAM_ERR when the canonical result
 * leaves the directory or the file does not exist, then performs the operation and replies through
 * invokeContext. saveFile moves a file into the document directory under a 10 MB total cap,
 * removeFile deletes, and getFileList and getFileInfo report size and last-modified time. Paths
 * handed back are relative to the app directory.
 */
package com.taobao.windmill.api.basic.file;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.WMLFileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件相关
 */

public class FileBridge extends JSBridge {
    private static final String TAG = "FileBridge";
    /**
     * The cap is checked against the incoming file's size plus the document directory's current
     * size: 10 * 1024 * 1024 = 10485760 bytes.
     */
    private static final long WMLAPP_MAX_DIR_SIZE = (10 * 1024 * 1024);   // 最大可存储文件10M

    /**
     * These are matched as plain string prefixes, so "docs/x" also passes isCorrectPath; only the
     * later stripping in saveFile requires the separator.
     */
    private static final String DOC = "doc";
    private static final String TEMP = "tmp";
    private static final String SHARE = "share";

    private static final String KEY_SIZE = "size";
    private static final String KEY_CREATE_TIME = "createTime";
    private static final String KEY_FILE_LIST = "fileList";
    private static final String KEY_FILE_PATH = "filePath";
    private static final String KEY_SAVED_FILE_PATH = "savedFilePath";


    /**
     * The context is ignored; every call returns the same singleton, so all helpers share one
     * manager.
     */
    private WMLFileManager getWMLFileManager(JSInvokeContext invokeContext) {
        return WMLFileManager.getInstance();
    }

    /**
     * Only the document directory is measured, because that is where saveFile moves files; tmp and
     * share contents do not count toward the cap.
     */
    private long getWMLAppDirSize(JSInvokeContext invokeContext) {
        WMLFileManager manager = getWMLFileManager(invokeContext);
        return manager.getDirLength(manager.getDocumentDirectory());
    }


    private boolean isCorrectPath(String filePath) {
        return !TextUtils.isEmpty(filePath)
                && (filePath.startsWith(DOC)
                || filePath.startsWith(TEMP)
                || filePath.startsWith(SHARE));
    }


    /**
     * Canonicalizing resolves ".." and symlinks, so "doc/../../x" is rejected. Requiring base plus
     * a separator stops a sibling such as "/a/wml2" from passing for base "/a/wml". An IOException
     * counts as outside, and callers turn that into PARAM_ERR.
     */
    private boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String getDocDir(JSInvokeContext invokeContext) {
        return getWMLFileManager(invokeContext).getDocumentDirectory();
    }

    private String getTempDir(JSInvokeContext invokeContext) {
        return getWMLFileManager(invokeContext).getTemporaryDirectory();
    }

    private String getSharedDir(JSInvokeContext invokeContext) {
        return getWMLFileManager(invokeContext).getSharedDocumentDirectory();
    }

    /**
     * Removes the first occurrence of the app directory plus separator. For example,
     * "/data/wml/doc/a.txt" with app directory "/data/wml" becomes "doc/a.txt".
     */
    private String getRelativePath(String absPath, JSInvokeContext invokeContext) {
        String WmlAppDir = getWMLFileManager(invokeContext).getWMLAppDirectory() + File.separator;
        String relativePath = absPath.replaceFirst(WmlAppDir, "");
        return relativePath;
    }


    /**
     * Validates the path in order (non-empty, allowed prefix, inside the app directory, exists),
     * then enforces the size cap before moving the file into the document directory and returning
     * its new relative path as "savedFilePath".
     */
    @JSBridgeMethod
    public void saveFile(Map<String, Object> obj, JSInvokeContext invokeContext) {
        Map<String, Object> data = new ArrayMap<>();

        // A non-String value under "filePath" throws ClassCastException here.
        String filePath = (String) obj.get(KEY_FILE_PATH);
        if (TextUtils.isEmpty(filePath) || !isCorrectPath(filePath)) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        String absPath = getWMLFileManager(invokeContext).getWMLAppDirectory() + File.separator + filePath;
        if (!isInsideDir(getWMLFileManager(invokeContext).getWMLAppDirectory(), absPath)) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        boolean fileExists = getWMLFileManager(invokeContext).isFileExists(absPath);
        if (!fileExists) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        //判断大小
        long fileSize = getWMLFileManager(invokeContext).getFileLength(absPath);
        // Example: a 3 MB file with 8 MB already stored gives 11 MB, which is over 10 MB, so the
        // call fails without moving anything.
        long dirSize = getWMLAppDirSize(invokeContext);

        if ((fileSize + dirSize) > WMLAPP_MAX_DIR_SIZE) {
            invokeContext.failed("Exceeds the size limit");
            return;
        }

        // Drops the "doc/", "tmp/" or "share/" prefix so the rest is re-rooted under the document
        // directory. For example, "tmp/a/b.png" becomes "a/b.png" and then docDir/a/b.png. A
        // prefix without the separator, such as "docx/y", is left as is.
        if (filePath.startsWith(DOC)) {
            filePath = filePath.replaceFirst(DOC + File.separator, "");
        } else if (filePath.startsWith(TEMP)) {
            filePath = filePath.replaceFirst(TEMP + File.separator, "");
        } else if (filePath.startsWith(SHARE)) {
            filePath = filePath.replaceFirst(SHARE + File.separator, "");
        }
        String fileNewPath = getDocDir(invokeContext) + File.separator + filePath;
        // The stripped path can still contain "..", so the destination is checked again against
        // the document directory.
        if (!isInsideDir(getDocDir(invokeContext), fileNewPath)) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        boolean result = getWMLFileManager(invokeContext).moveItem(absPath, fileNewPath);
        if (result) {
            data.put(KEY_SAVED_FILE_PATH, getRelativePath(fileNewPath, invokeContext));
            invokeContext.success(data);
        } else {
            invokeContext.failed(Status.FAILED);
        }
    }

    /**
     * Unlike saveFile, there is no prefix check, so any existing path inside the app directory can
     * be deleted.
     */
    @JSBridgeMethod
    public void removeFile(Map<String, Object> obj, JSInvokeContext invokeContext) {
        String filePath = (String) obj.get(KEY_FILE_PATH);
        if (TextUtils.isEmpty(filePath)) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        String absPath = getWMLFileManager(invokeContext).getWMLAppDirectory() + File.separator + filePath;
        if (!isInsideDir(getWMLFileManager(invokeContext).getWMLAppDirectory(), absPath)) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        boolean fileExists = getWMLFileManager(invokeContext).isFileExists(absPath);
        if (!fileExists) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        boolean result = getWMLFileManager(invokeContext).removeItem(absPath);
        if (result) {
            // On success this replies with the Status value itself rather than a data map.
            invokeContext.success(Status.SUCCESS);
        } else {
            invokeContext.failed(Status.FAILED);
        }
    }

    /**
     * Lists the document directory only. A null list from the manager fails with FAILED, while an
     * empty list succeeds with an empty "fileList".
     */
    @JSBridgeMethod
    public void getFileList(Map<String, Object> obj, JSInvokeContext invokeContext) {
        List<Map<String, Object>> fileList = new ArrayList<>();
        Map<String, Object> data = new ArrayMap<>();

        List<File> fileNames = getWMLFileManager(invokeContext).getFileListInDir(getDocDir(invokeContext));
        if (fileNames != null) {
            for (File fileName : fileNames) {
                Map<String, Object> item = new ArrayMap<String, Object>();
                item.put(KEY_SIZE, fileName.length());
                // "createTime" is filled from lastModified, in milliseconds since the epoch.
                item.put(KEY_CREATE_TIME, fileName.lastModified());
                item.put(KEY_FILE_PATH, getRelativePath(fileName.getAbsolutePath(), invokeContext));
                fileList.add(item);
            }
            data.put(KEY_FILE_LIST, fileList);
            invokeContext.success(data);
        } else {
            invokeContext.failed(Status.FAILED);
        }
    }

    /**
     * Applies the same path validation as removeFile and replies with the file's size and
     * lastModified under "size" and "createTime".
     */
    @JSBridgeMethod
    public void getFileInfo(Map<String, Object> obj, JSInvokeContext invokeContext) {
        Map<String, Object> data = new ArrayMap<>();
        String filePath = (String) obj.get(KEY_FILE_PATH);
        if (TextUtils.isEmpty(filePath)) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        String absPath = getWMLFileManager(invokeContext).getWMLAppDirectory() + File.separator + filePath;
        if (!isInsideDir(getWMLFileManager(invokeContext).getWMLAppDirectory(), absPath)) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        boolean fileExists = getWMLFileManager(invokeContext).isFileExists(absPath);
        if (!fileExists) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }

        File file = getWMLFileManager(invokeContext).getFileByPath(absPath);
        // The path was already confirmed to exist, but the manager can still return null, which is
        // reported as PARAM_ERR.
        if (file == null) {
            invokeContext.failed(Status.PARAM_ERR);
            return;
        }
        data.put(KEY_SIZE, file.length());
        data.put(KEY_CREATE_TIME, file.lastModified());

        invokeContext.success(data);
    }


}
