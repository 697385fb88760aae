/*
 * File-system contract for app storage: directory and file checks, sizes, moves, copies, removals
 * and standard directory paths.
 */
package com.taobao.windmill.rt.file;

public interface IWMLFile {

    /**
     * Names for the app, temp, shared, document and local storage areas.
     */
    String WMLAPP = "windmill";
    String TEMP = "tmp";
    String SHARE = "share";
    String DOC = "doc";
    String LOCAL = "local";

    boolean createDirectory(String app);

    boolean writeToPath(String content);

    boolean isDirExists(String path);

    boolean isFileExists(String path);

    long getDirLength(String path);

    long getFileLength(String path);

    boolean moveItem(String from, String to);

    boolean copyItem(String from, String to);

    boolean removeItem(String path);

    String getDocumentDirectory();

    String getTemporaryDirectory();

    String getWMLAppDirectory();

    String getSharedDocumentDirectory();

    boolean deleteDir(String dir);
}
