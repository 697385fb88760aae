/*
 * Downloads each URL once for any number of callers: addTask groups tasks by URL and starts one
 * asynchronous request only when that URL has no pending list. A DownloadCallback streams the body
 * into a temp file, reports percentage progress, and on finish checks write errors, the HTTP code
 * and Content-Length. It then removes the URL's list and calls onSuccess or onFailure on every
 * waiting listener. All access to tasksByUrl, listener calls included, runs while synchronized on
 * that map, so listeners run on the network callback thread with the lock held.
 */
package com.taobao.taopai.business.music.helper;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.NetworkCallBack.FinishListener;
import anetwork.channel.NetworkCallBack.ProgressListener;
import anetwork.channel.NetworkCallBack.ResponseCodeListener;
import anetwork.channel.NetworkEvent;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.taopai.business.share.imgpicker.utils.FileUtils;
import com.taobao.taopai.logging.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download task manager
 */
public class DownloadTaskManager {

    private static volatile DownloadTaskManager instance;

    /**
     * A present, non-empty list means a request for that URL is in flight; the entry is removed
     * just before the final callbacks, so a later addTask for the same URL starts a fresh
     * download.
     */
    private final HashMap<String, List<DownloadTask>> tasksByUrl = new HashMap<String, List<DownloadTask>>();
    private Context context;

    public interface DownloadListener {

        void onDownloadStart();

        void onProgress(int progress);

        void onSuccess(String url, File file, int requestCode);

        void onFailure(String url, int requestCode);

    }

    /**
     * addTask accepts a task only if url and path are non-empty; suffix goes to
     * File.createTempFile, where null means ".tmp".
     */
    public static class DownloadTask {
        public String url;
        public String path;
        public String suffix;
        public DownloadListener listener;
        public int requestCode;

        public DownloadTask(String url, String path, DownloadListener listener, String suffix, int requestCode) {
            this.url = url;
            this.path = path;
            this.listener = listener;
            this.suffix = suffix;
            this.requestCode = requestCode;
        }
    }

    /**
     * One instance per network request, shared by all tasks on its URL; it keeps the path, suffix
     * and requestCode of the task that started the request, so tasks that join later get that temp
     * file and that requestCode.
     */
    private class DownloadCallback implements FinishListener, ResponseCodeListener, ProgressListener {
        private String url;
        private File tempFile;
        private long contentLength;
        private long downloadedBytes;
        /**
         * Set by any failed open, write or close and never cleared, so once set the download ends
         * in deletion and failure.
         */
        private boolean writeFailed;
        private OutputStream outputStream;
        private int responseCode;
        private File directory;
        private int requestCode;

        public DownloadCallback(Context context, String url, String path, String suffix, int requestCode) {
            this.url = url;
            this.requestCode = requestCode;
            // If the directory or temp file cannot be created, the error is only logged and
            // tempFile stays null, so nothing is written and onFinished reports failure.
            try {
                this.directory = new File(path);
                FileUtils.ensureDirectory(this.directory);
                tempFile = File.createTempFile("taopai", suffix, this.directory);
            } catch (IOException e) {
                Log.error("DownloadTaskManager", e.toString());
            }
            downloadedBytes = 0;
        }

        /**
         * The URL entry is removed before the loop, so a new addTask for this URL after this point
         * starts a new request instead of joining this failed one.
         */
        private void notifyFailure() {
            synchronized (tasksByUrl) {
                List<DownloadTask> taskList = tasksByUrl.get(url);
                // remove requested urls
                tasksByUrl.remove(url);

                if (taskList != null) {
                    for (DownloadTask task : taskList) {
                        if (task.listener == null) {
                            continue;
                        }

                        task.listener.onFailure(url, this.requestCode);
                    }
                }
            }
        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object args) {
            // The file is opened lazily on the first chunk; if opening fails, the open is retried
            // on later chunks, but writeFailed stays set and the download still fails.
            if (outputStream == null && tempFile != null) {
                try {
                    outputStream = new FileOutputStream(tempFile);
                } catch (FileNotFoundException e) {
                    writeFailed = true;
                    Log.error("DownloadTaskManager", e.toString());
                }
            }
            if (progressEvent != null) {
                int size = progressEvent.getSize();
                try {
                    if (outputStream != null) {
                        outputStream.write(progressEvent.getBytedata(), 0, size);
                    }
                } catch (IOException e) {
                    writeFailed = true;
                    Log.error("DownloadTaskManager", e.toString());
                }

                downloadedBytes += size;
                if (contentLength > 0) {
                    // Percentage of the declared length, e.g. 512 of 2048 bytes gives 25; bytes
                    // are counted even when the write failed, and with no usable Content-Length
                    // (0) no progress is reported.
                    int progress = (int) (downloadedBytes * 100 / contentLength);
                    synchronized (tasksByUrl) {
                        List<DownloadTask> taskList = tasksByUrl.get(url);

                        if (taskList != null) {
                            for (DownloadTask task : taskList) {
                                if (task.listener == null) {
                                    continue;
                                }
                                task.listener.onProgress(progress);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent finishEvent, Object context) {

            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                } catch (IOException e) {
                    writeFailed = true;
                    Log.error("DownloadTaskManager", "[onFinished] " + e.toString());
                }
            }

            // Checks run in order: missing file, write error, HTTP status, then short length;
            // every failure path except a missing file deletes the temp file before notifying.
            if (tempFile == null || !tempFile.exists()) {
                Log.error("DownloadTaskManager", "[onFinished] Error, Download file path " + tempFile + " not exist.");
                // callback failure
                notifyFailure();
                return;
            }

            if (writeFailed) {
                Log.error("DownloadTaskManager", "[onFinished] Error, Download file " + tempFile.getAbsolutePath() + " was not fully written.");
                tempFile.delete();
                notifyFailure();
                return;
            }

            // Only exactly 200 counts as success; any other code, including 0 when no response
            // code arrived, deletes the file.
            if (responseCode == 200) {
                long fileSize = tempFile.length();
                // Only a shorter file fails: with Content-Length 1000, a 900-byte file is deleted,
                // while 1000 or more bytes pass; with length 0 the check is skipped.
                if (contentLength > 0 && fileSize < contentLength) {
                    Log.error("DownloadTaskManager", "[onFinished] Error, Download file length " + fileSize + " does not equal content-length" + contentLength);
                    tempFile.delete();
                    notifyFailure();
                } else {
                    // success
                    synchronized (tasksByUrl) {
                        List<DownloadTask> taskList = tasksByUrl.get(url);
                        // remove requested urls
                        tasksByUrl.remove(url);

                        if (taskList != null) {
                            for (DownloadTask task : taskList) {
                                if (task.listener == null) {
                                    continue;
                                }
                                // The temp file is kept, and the same File object goes to every
                                // waiting listener.
                                task.listener.onSuccess(url, tempFile, requestCode);
                            }
                        }
                    }
                }
            } else {
                // http error
                Log.error("DownloadTaskManager", "[onFinished] Error, http respond code is not 200, retCode: " + responseCode
                    + ", delete tmp file path:" + tempFile.getAbsolutePath());
                // delete the temp download file
                tempFile.delete();

                // callback failure
                notifyFailure();
            }
        }

        @Override
        public boolean onResponseCode(int code, Map<String, List<String>> map, Object args) {
            Log.verbose("DownloadTaskManager", "[onResponseCode] code:" + code + " header" + map);
            responseCode = code;
            contentLength = parseContentLength(map);
            return false;
        }

        /**
         * Returns 0 when headers are missing, the key is absent under the exact spelling
         * "Content-Length", the list is empty or the first value is not a valid long.
         */
        private long parseContentLength(Map<String, List<String>> headers) {
            long length = 0;
            if (headers == null || headers.isEmpty()) {
                return length;
            }

            List<String> contentLengthList = headers.get("Content-Length");
            if (contentLengthList == null || contentLengthList.isEmpty()) {
                return length;
            }

            String lengthStr = contentLengthList.get(0);

            try {
                length = Long.parseLong(lengthStr);
            } catch (NumberFormatException nfe) {
                // ignore
            }

            return length;
        }
    }

    private DownloadTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; once the instance exists, the context passed
     * by later calls is ignored.
     */
    public static DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager(context);
                }
            }
        }
        return instance;
    }

    public void addTask(DownloadTask downloadTask) {
        if (downloadTask == null || TextUtils.isEmpty(downloadTask.url) || TextUtils.isEmpty(downloadTask.path)) {
            Log.error("DownloadTaskManager", "[DownloadTaskManager addTask] skip add download task.");
            return;
        }

        synchronized (tasksByUrl) {
            List<DownloadTask> downloadTaskList = tasksByUrl.get(downloadTask.url);

            // already exist, add the task to manage list
            if (downloadTaskList != null && !downloadTaskList.isEmpty()) {
                // DownloadTask does not override equals, so contains only deduplicates the same
                // object; another task with the same URL just joins the list and starts no new
                // request.
                if (!downloadTaskList.contains(downloadTask)) {
                    downloadTaskList.add(downloadTask);
                }
                return;
            }

            downloadTaskList = new ArrayList<DownloadTask>();
            downloadTaskList.add(downloadTask);
            // The list is stored before the send, and a callback that arrives early blocks on the
            // map lock until addTask returns, so it always finds the list.
            tasksByUrl.put(downloadTask.url, downloadTaskList);

            DegradableNetwork degradableNetwork = new DegradableNetwork(context);
            RequestImpl request = new RequestImpl(downloadTask.url);
            DownloadCallback downloadCallback = new DownloadCallback(context, downloadTask.url, downloadTask.path, downloadTask.suffix, downloadTask.requestCode);
            degradableNetwork.asyncSend(request, null, null, downloadCallback);
        }
    }

}
