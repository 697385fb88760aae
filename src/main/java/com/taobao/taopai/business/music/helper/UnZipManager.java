/*
 * Unpacks a downloaded archive into a target folder on a background thread and reports the result
 * to a listener on the UI thread. unZip first checks that both the source file and the target
 * folder exist. An AsyncTask then runs TPFileUtils.unzipArchive under a shared lock, and
 * onPostExecute picks success or failure by whether the resulting event holds a file.
 */
package com.taobao.taopai.business.music.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;
import java.io.IOException;

public class UnZipManager {

    /**
     * Held around every extraction, and getInstance hands out one shared instance, so concurrent
     * unZip calls extract one after another rather than in parallel.
     */
    private final Object lock = new Object();

    private UnZipManager(Context mContext) {
    }

    /**
     * Volatile so that a thread seeing a non-null value also sees a fully built object, as the
     * double-checked locking in getInstance requires.
     */
    private static volatile UnZipManager instance;

    public static UnZipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileFetcher.class) {
                if (instance == null) {
                    instance = new UnZipManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 解压zip到指定目录
     * 解压成功或者失败都回调listener
     * @param fetchEvent 原文件
     * @param targetDir 目标文件夹
     * @param listener 回调事件
     */
    public void unZip(final FileFetcher.FetchEvent fetchEvent, final File targetDir, final UnZipListener listener) {

        final File sourceFile = fetchEvent.file;

        // When the source or target is missing, the listener is told of failure at once.
        if (!sourceFile.exists() || !targetDir.exists()) {
            if (listener != null) {
                listener.UnZipFailure(new UnZipEvent(null, null));
            }
            return;
        }

        new AsyncTask<Void, Void, UnZipEvent>() {

            @Override
            protected UnZipEvent doInBackground(Void... params) {
                File resultFile = null;
                synchronized (lock) {
                    try {
                        // An IOException here leaves resultFile null, which the check below turns
                        // into a failure event.
                        resultFile = TPFileUtils.unzipArchive(sourceFile, targetDir, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A result that is missing or is not a directory also counts as failure, even if
                // no exception was thrown.
                if (resultFile == null || !resultFile.exists() || !resultFile.isDirectory()) {
                    return new UnZipEvent(null,null);
                }

                return new UnZipEvent(resultFile, fetchEvent.url);
            }

            @Override
            protected void onPostExecute(UnZipEvent result) {
                // onPostExecute runs on the UI thread, so both callbacks happen there; with no
                // listener the result is dropped.
                if (listener == null) {
                    return;
                }

                if (result.file == null) {
                    listener.UnZipFailure(result);
                }else {
                    listener.UnZipSuccess(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class UnZipEvent {

        /**
         * Null marks failure, and onPostExecute uses it to choose UnZipFailure over UnZipSuccess.
         */
        public File file;

        public UnZipEvent(File file,String url) {
            this.file = file;
        }

    }

    public interface UnZipListener {
        void UnZipSuccess(UnZipEvent event);
        void UnZipFailure(UnZipEvent event);
    }


}
