// Stand-in for the wantu media upload SDK: the upload service. There is no media server here (Config.UPLOAD_HOST is unset), so each upload, resumed or new, fails on its own thread as with no network; a cancelled task is told so.
package com.alibaba.sdk.android.media;

import android.content.Context;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WantuService {

    private static final WantuService INSTANCE = new WantuService();

    private static final AtomicLong sIds = new AtomicLong();

    private final Map<String, UploadTask> tasks = new ConcurrentHashMap<String, UploadTask>();

    private final Map<String, UploadListener> listeners = new ConcurrentHashMap<String, UploadListener>();

    private Context context;

    public static WantuService getInstance() {
        return INSTANCE;
    }

    public static void enableHttpDNS() {
    }

    public static void turnOffMediaUTInitial() {
    }

    public static void enableLog() {
    }

    public void asyncInit(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Starts uploading the file with the token; answers the task's id. */
    public String upload(File file, UploadOptions options, UploadListener listener, String token) {
        String id = "wantu-" + sIds.incrementAndGet();
        UploadTask task = new UploadTask(id, file, options);
        tasks.put(id, task);
        listeners.put(id, listener);
        send(task, listener, token);
        return id;
    }

    public void resumeUpload(String id, UploadListener listener) {
        UploadTask task = tasks.get(id);
        if (task == null) {
            if (listener != null) {
                listener.onUploadFailed(new UploadTask(id, null, null), new FailReason(10110, "no task " + id + " to resume"));
            }
            return;
        }
        listeners.put(id, listener);
        send(task, listener, null);
    }

    public void pauseUpload(String id) {
        // nothing is sending: a paused task stays to be resumed
    }

    public void cancelUpload(String id) {
        UploadTask task = tasks.remove(id);
        UploadListener listener = listeners.remove(id);
        if (task != null && listener != null) {
            listener.onUploadCancelled(task);
        }
    }

    private void send(final UploadTask task, final UploadListener listener, String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (task.getFile() == null || !task.getFile().isFile()) {
                    listener.onUploadFailed(task, new FailReason(400, "BadRequest: file not found"));
                    return;
                }
                listener.onUploadFailed(task, new FailReason(-1, "upload failed, network is not connected"));
            }
        }, "wantu-upload").start();
    }
}
