/*
 * Process-wide singleton that maps a mini-app's files onto an isolated tree under the Android
 * files directory: windmill/<appId> with doc, tmp and share subfolders. init must run first with a
 * context and app id, because every directory getter builds its path from them and
 * createIsolationDirectory then makes the doc and tmp folders. Public String methods turn paths
 * into File objects through getFileByPath and delegate to private File overloads that copy, move,
 * delete, list and measure files. getAbsolutePath and getRelativePath convert between app-relative
 * names and real paths, copying outside files into tmp on the way.
 */
package com.taobao.windmill.rt.file;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.windmill.rt.runtime.AppInstance;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WMLFileManager implements IWMLFile {

  private static final String TAG = "WMLFileManager";
  /**
   * Created lazily by getInstance; the app id, context and listener fields are shared by every
   * caller of this one instance.
   */
  private static WMLFileManager mWMLFileManager;
  private static final String ZIP_FILE_PREFIX = "http://windmill";
  private String mAppId;
  /**
   * Last files-directory path seen, reused when a later call has no context.
   */
  private String mAppPath = "";
  private Context mContext;
  private AppInstance.WMLFetchListener mWMLFetchListener;

  private WMLFileManager() {
  }

  /**
   * Refreshes the cached path whenever a context is given; with a null context it falls back to
   * the cached value, or "" if no context was ever seen.
   */
  private String getAppFilesPath(Context context) {
    if (context == null) {
      if (!TextUtils.isEmpty(mAppPath)) {
        return mAppPath;
      } else {
        return "";
      }
    } else {
      mAppPath = context.getFilesDir().getAbsolutePath();
      return mAppPath;
    }
  }

  public static WMLFileManager getInstance() {
    // Double-checked: the outer test skips the lock once the instance exists, and the inner test
    // stops two threads that both saw null from each creating one.
    if (mWMLFileManager == null) {
      synchronized (WMLFileManager.class) {
        if (mWMLFileManager == null) {
          mWMLFileManager = new WMLFileManager();
        }
      }
    }
    return mWMLFileManager;
  }

  /**
   * Null counts as having a space, so getFileByPath yields null for null or whitespace-containing
   * paths and the File-based methods then report failure.
   */
  private boolean hasSpace(String s) {
    if (s == null) {
      return true;
    }
    final int len = s.length();
    for (int i = 0; i < len; i++) {
      if (Character.isWhitespace(s.charAt(i))) {
        return true;
      }
    }
    return false;
  }

  private boolean writeFileFromInputStream(final File file,
      final InputStream is) {
    OutputStream os = null;
    try {
      os = new BufferedOutputStream(new FileOutputStream(file));
      byte data[] = new byte[8192];
      int len;
      // Copies in 8192-byte chunks until read returns -1 at end of stream.
      while ((len = is.read(data, 0, 8192)) != -1) {
        os.write(data, 0, len);
      }
      if (is != null) {
        is.close();
      }
      os.close();
      return true;
    } catch (IOException e) {
      // write or close failed, report failure
    } finally {
      // The finally block closes both streams again so they are released on the exception path as
      // well.
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        // ignore close failure
      }
      try {
        if (os != null) {
          os.close();
        }
      } catch (IOException e) {
        // ignore close failure
      }
    }
    return false;
  }

  @Override
  public boolean copyItem(String src, String des) {
    return copyItem(getFileByPath(src), getFileByPath(des));
  }

  @Override
  public boolean createDirectory(String dir) {
    return createDirectory(getFileByPath(dir));
  }

  public void createIsolationDirectory() {
    createDirectory(getDocumentDirectory());
    createDirectory(getTemporaryDirectory());
  }

  @Override
  public boolean deleteDir(String gid) {
    // Clears the fetch listener, so getLocalZipFilePath returns "" until setWMLFetchListener is
    // called again.
    mWMLFetchListener = null;
    String appDirPath = getWMLAppDirectory();

    // Only the contents of windmill/<appId>/<gid> are removed; deleteFilesInDir leaves that
    // directory itself in place.
    String path = appDirPath + File.separator + gid;
    if (deleteFilesInDir(path)) {
      return true;
    }
    return false;
  }

  public boolean deleteFilesInDir(String dirPath) {
    return deleteFilesInDir(getFileByPath(dirPath));
  }

  public String getAbsolutePath(String relativePath) {
    if (!TextUtils.isEmpty(relativePath)) {
      // A path naming an existing file is copied into tmp under its own name, e.g. /sdcard/a.png
      // becomes <appDir>/tmp/a.png, and that copy's path is returned.
      if (isFileExists(relativePath)) {
        String fileName = getFileName(relativePath);
        String tmpPath = getTemporaryDirectory() + File.separator + fileName;
        if (copyItem(relativePath, tmpPath)) {
          return tmpPath;
        } else {
          return "";
        }
      } else if (isCorrectPath(relativePath)) {
        String appDirectory = getWMLAppDirectory();
        String absolutePath = appDirectory + File.separator + relativePath;
        if (isInsideDirectory(appDirectory, absolutePath) && isFileExists(absolutePath)) {
          return absolutePath;
        }
      }
    }
    return "";
  }

  public String getAppId() {
    return mAppId;
  }

  @Override
  public long getDirLength(String dirPath) {
    return getDirLength(getFileByPath(dirPath));
  }


  @Override
  public String getDocumentDirectory() {
    return getAppFilesPath(mContext)
        + File.separator
        + "windmill"
        + File.separator
        + getAppId()
        + File.separator
        + "doc";
  }

  public File getFileByPath(String filePath) {
    return hasSpace(filePath) ? null : new File(filePath);
  }

  @Override
  public long getFileLength(String filePath) {
    // -1 marks a missing path or one that is a directory, distinct from an empty file's 0.
    if (!isFileExists(filePath)) {
      return -1;
    }
    return getFileByPath(filePath).length();
  }

  public List<File> getFileListInDir(String dirPath) {
    // Returns null, not an empty list, when the directory is absent.
    if (!isDirExists(dirPath)) {
      return null;
    }
    return getFileListInDir(getFileByPath(dirPath));
  }

  public String getFileName(String filePath) {
    if (hasSpace(filePath)) {
      return "";
    }
    int lastSep = filePath.lastIndexOf(File.separator);
    return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
  }

  public String getLocalZipFilePath(String url, AppInstance.WMLocalResType type) {
    String localZipPath = "";
    String realUrl = "";
    if (mWMLFetchListener != null && url.startsWith("local")) {
      realUrl = url.replaceFirst("local", ZIP_FILE_PREFIX);
      if (!TextUtils.isEmpty(mWMLFetchListener.fetchLocal(realUrl, type))) {
        String localZipPathTemp = mWMLFetchListener.fetchLocal(realUrl, type);
        File localZipFile = new File(localZipPathTemp);
        if (isFileExists(localZipFile)) {
          localZipPath = localZipFile.getAbsolutePath();
        }
      }
    }
    return localZipPath;
  }

  public String getRelativePath(String absolutePath) {
    if (!TextUtils.isEmpty(absolutePath)) {
      String fileName = getFileName(absolutePath);
      String tmpPath = getTemporaryDirectory() + File.separator + fileName;
      if (copyItem(absolutePath, tmpPath)) {
        // Strips the app directory and its separator so the result is app-relative, e.g.
        // <appDir>/tmp/a.png becomes tmp/a.png.
        return tmpPath.replaceFirst(getWMLAppDirectory() + File.separator, "");
      }
    }
    return "";
  }

  @Override
  public String getSharedDocumentDirectory() {
    return getAppFilesPath(mContext)
        + File.separator
        + "windmill"
        + File.separator
        + getAppId()
        + File.separator
        + "share";
  }

  @Override
  public String getTemporaryDirectory() {
    return getAppFilesPath(mContext)
        + File.separator
        + "windmill"
        + File.separator
        + getAppId()
        + File.separator
        + "tmp";
  }

  @Override
  public String getWMLAppDirectory() {
    return getAppFilesPath(mContext)
        + File.separator
        + "windmill"
        + File.separator
        + getAppId();
  }

  public void init(Context appContext, String appId) {
    // Order matters: context and app id must be set before createIsolationDirectory builds paths
    // from them.
    setContext(appContext);
    setAppId(appId);
    createIsolationDirectory();
  }

  public boolean isCorrectPath(String path) {
    return !TextUtils.isEmpty(path) && (path.startsWith("doc")
        || path.startsWith("tmp")
        || path.startsWith("share"));
  }

  @Override
  public boolean isDirExists(String dirPath) {
    return isDirExists(getFileByPath(dirPath));
  }

  @Override
  public boolean isFileExists(String filePath) {
    return isFileExists(getFileByPath(filePath));
  }

  @Override
  public boolean moveItem(String src, String des) {
    return moveItem(getFileByPath(src), getFileByPath(des));
  }

  @Override
  public boolean removeItem(String file) {
    return removeItem(getFileByPath(file));
  }

  public void setAppId(String appId) {
    mAppId = appId;
  }

  public void setContext(Context context) {
    mContext = context;
  }

  public void setWMLFetchListener(AppInstance.WMLFetchListener wmlFetchListener) {
    mWMLFetchListener = wmlFetchListener;
  }

  private boolean copyItem(File src, File des) {
    // Copying a file onto itself would truncate it when the output stream opens, so equal Files
    // are refused.
    if (src == null || des == null || src.equals(des)) {
      return false;
    }
    if (!src.exists() || !src.isFile()) {
      return false;
    }
    // The destination's parent folders are created first; this fails if a parent path already
    // exists as a regular file.
    if (!createDirectory(des.getParentFile())) {
      return false;
    }

    try {
      if (writeFileFromInputStream(des, new FileInputStream(src))) {
        return true;
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

  private boolean isInsideDirectory(String dirPath, String filePath) {
    try {
      String base = new File(dirPath).getCanonicalPath();
      String target = new File(filePath).getCanonicalPath();
      // Appending the separator keeps a sibling such as <appDir>2 from passing as inside <appDir>;
      // the directory itself does not count as inside either.
      return target.startsWith(base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  private boolean createDirectory(final File dirFile) {
    // True when the path already is a directory or mkdirs creates it, false when it exists as a
    // regular file or is null.
    return dirFile != null && (dirFile.exists() ? dirFile.isDirectory() : dirFile.mkdirs());
  }

  /**
   * Empties a directory without deleting it: files go first, subdirectories are emptied
   * recursively, then a second listing removes the emptied subdirectories. The first failed delete
   * stops the walk and returns false, which can leave part of the tree behind.
   */
  private boolean deleteFilesInDir(File dir) {
    if (dir == null) {
      return false;
    }
    // 目录不存在返回false
    if (!dir.exists()) {
      return false;
    }
    // 不是目录返回false
    if (!dir.isDirectory()) {
      return false;
    }
    File[] files = dir.listFiles();
    // 如果目录中有文件递归删除文件
    if (files != null && files.length != 0) {
      for (File file : files) {
        // 如果是文件删除
        if (file.isFile()) {
          if (!file.delete()) {
            return false;
          }
        }
        // 如果是目录递归删除
        else if (file.isDirectory()) {
          if (!deleteFilesInDir(file)) {
            return false;
          }
        }
      }
    }
    // Second pass deletes the subdirectories that the recursion above left empty.
    File[] files2 = dir.listFiles();
    if (files2 != null && files2.length != 0) {
      for (File file : files2) {
        if (!file.delete()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Sums file sizes over the whole tree by recursing into subdirectories; -1 means the path is not
   * an existing directory.
   */
  private long getDirLength(final File dir) {
    if (!isDirExists(dir)) {
      return -1;
    }
    long len = 0;
    File[] files = dir.listFiles();
    if (files != null && files.length != 0) {
      for (File file : files) {
        if (file.isDirectory()) {
          len += getDirLength(file);
        } else {
          len += file.length();
        }
      }
    }
    return len;
  }

  private boolean isDirExists(final File file) {
    return file != null && file.exists() && file.isDirectory();
  }

  private boolean isFileExists(final File file) {
    return file != null && file.exists() && file.isFile();
  }

  private boolean moveItem(File src, File des) {
    if (src == null || des == null || src.equals(des)) {
      return false;
    }
    if (!src.exists() || !src.isFile()) {
      return false;
    }
    if (!createDirectory(des.getParentFile())) {
      return false;
    }

    try {
      // The source is deleted only after the copy succeeds; if that delete fails, the copy stays
      // at des and false is returned.
      return writeFileFromInputStream(des, new FileInputStream(src))
          && removeItem(src);
    } catch (Exception e) {
      return false;
    }
  }

  private boolean removeItem(File file) {
    // A missing file counts as removed, while a directory is never deleted and yields false.
    return file != null && (!file.exists() || file.isFile() && file.delete());
  }

  private List<File> getFileListInDir(File file) {
    List<File> files = new ArrayList<>();
    // Flattens the tree into regular files only; directories contribute their contents, not
    // themselves.
    if (file.isDirectory()) {
      File[] files1 = file.listFiles();
      if (files1 != null) {
        for (File vfile : files1) {
          if (isDirExists(vfile)) {
            files.addAll(getFileListInDir(vfile));
          } else if (isFileExists(vfile)) {
            files.add(vfile);
          }
        }
      }
    }
    return files;
  }

  private String getFileName(File file) {
    if (file == null) {
      return "";
    }
    return getFileName(file.getAbsolutePath());
  }

  @Override
  public boolean writeToPath(String contents) {
    return false;
  }
}
