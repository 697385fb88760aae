/*
 * Process-wide upload queue. It keeps each TaskModel both in memory and as a serialized file in a
 * cache directory, starts uploads through UploadObservables or QNUploadManager, and reports
 * progress, errors, completion and task counts to TaskListeners. getInstance returns null until
 * init has run, and the constructor reloads cached tasks as paused. RxJava uploads are tracked in
 * running so that pauseAll can dispose them. A task leaves the list, and its file is deleted, only
 * through removeTask, which runs when an upload succeeds. Failed tasks stay in the list with
 * status 3.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.qianniu.bind.QNBindVideoListener;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.Encrypt;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传任务管理
 *
 */
class UploadTaskManager {

    private static final String TAG = "TaoPai_TaskManager";

    private static UploadTaskManager instance;
    /**
     * Newest tasks sit at index 0. The list is synchronized because upload callbacks reach it from
     * other threads.
     */
    private final List<TaskModel> tasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Listeners are always called from a copy made by snapshotListeners, never from this list
     * itself.
     */
    private final List<TaskListener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Uploads under way, so pauseAll can stop them.
     */
    private final List<TaskCompletionObserver> running = Collections.synchronizedList(new ArrayList<>());

    /**
     * Supplies ids for new tasks. It restarts at 0 in each process and still increments when
     * createTask rejects a duplicate.
     */
    private final AtomicInteger taskCounter = new AtomicInteger();
    private File cacheDir;

    /**
     * Private, so only init creates it. The constructor creates the directory if it is missing,
     * then loads every readable task file.
     */
    private UploadTaskManager(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        loadTasksFromCache();
    }

    /**
     * Returns null until init has run.
     */
    static UploadTaskManager getInstance() {
        return instance;
    }

    /**
     * Deletes the file named after the task's video path. If the file is missing, File.delete just
     * returns false.
     */
    private void deleteCacheFile(TaskModel task) {
        File file = new File(cacheDir, cacheFileName(task));
        file.delete();
    }

    public List<TaskModel> getTasks() {
        return tasks;
    }

    /**
     * Each readable file becomes a task with status 4 (paused), since no upload runs for it after
     * loading. Unreadable files are skipped, and a null listing leaves tasks unchanged.
     */
    public synchronized void loadTasksFromCache() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            TaskModel taskModel = readTaskFile(file);
            if (taskModel == null) continue;
            taskModel.status = 4;
            tasks.add(taskModel);
        }
    }

    /**
     * Returns at once. The writes happen on the io scheduler, with one saveTask call per task.
     */
    public synchronized void syncTasksToCache() {
        Observable.fromIterable(tasks)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<TaskModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TaskModel task) {
                        saveTask(task);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.debug(TAG, " syncTasksToCache onError() called with: e = [" + e + "]");
                    }

                    @Override
                    public void onComplete() {
                        Log.debug(TAG, "syncTasksToCache onCompleted: ");
                    }
                });
    }

    /**
     * One file per local video path. The name is Encrypt.md5 of mLocalVideoPath, so two tasks for
     * the same path share one file. A null task or null video gives "".
     */
    private static String cacheFileName(TaskModel task) {
        if (task == null || task.video == null) {
            return "";
        }
        return Encrypt.md5(task.video.mLocalVideoPath);
    }

    /**
     * Persists the task, starts it through publishWeitao with the tracker, then reports the new
     * count. A null or duplicate task starts nothing.
     */
    public void addTask(ShareVideoInfo videoInfo, GoodsListItemModel item, PublishTracker tracker) {
        TaskModel task = createTask(videoInfo, item, false, null);
        if (task == null) {
            return;
        }
        resumeUpload(task, tracker);
        dispatchTaskCountChanged(tasks.size());
    }

    /**
     * Only the first call creates the instance. Later calls, even with another directory, are
     * ignored.
     */
    public static synchronized void init(File cacheFile) {
        if (null == instance) {
            instance = new UploadTaskManager(cacheFile);
        }
    }

    /**
     * 添加一个任务监听
     *
     * @param listener 监听
     */
    public void addListener(TaskListener listener) {
        // Null is ignored, and an already registered listener is not added again, so it is called
        // once per event.
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);// 添加
        }
    }


    /**
     * Listeners get the task's video, then the current count. When called from removeTask, that
     * count already excludes the task.
     */
    private void notifyTaskCompleted(TaskModel taskModel) {
        if (taskModel == null || taskModel.video == null) {
            return;
        }

        final List<TaskListener> snapshot = snapshotListeners();
        final int size = snapshot.size();

        for (int i = 0; i < size; i++) {
            TaskListener listener = snapshot.get(i);
            if (listener != null) {
                listener.onTaskCompleted(taskModel.video);
            }
        }
        dispatchTaskCountChanged(tasks.size());
    }


    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iterating a synchronizedList needs its lock held. Copying under that lock lets callbacks run
     * unlocked and lets listeners register or unregister during a callback.
     */
    private List<TaskListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * Stops every upload under way; each task is kept, marked paused (status 4, as tasks loaded
     * from the cache are) and saved, so resumeTask starts it again.
     */
    public void pauseAll() {
        List<TaskCompletionObserver> observers;
        // Copying and clearing under one lock means each running upload is handled by exactly one
        // pauseAll call.
        synchronized (running) {
            observers = new ArrayList<>(running);
            running.clear();
        }
        for (TaskCompletionObserver observer : observers) {
            observer.dispose();
            observer.task.status = 4;
            saveTask(observer.task);
        }
    }

    public synchronized int getTaskCount() {
        return tasks.size();
    }

    /**
     * A null task or null video is ignored. Status is not checked, so failed and paused tasks both
     * restart.
     */
    public void resumeTask(TaskModel taskModel) {
        if (taskModel == null) {
            return;
        }
        if (taskModel.video == null) {
            return;
        }

        // Tasks from Daldafen go through QNUploadManager. Other tasks resume through publishWeitao
        // without a tracker.
        if (taskModel.fromDaldafen) {
            // Uploads started here are not added to running, so pauseAll does not stop them.
            uploadDaldafenTask(taskModel, taskModel.video, taskModel.model, taskModel.tagInfos);
        } else {
            resumeUpload(taskModel, null);
        }
    }

    /**
     * Same flow as addTask, but publishes through publishMaterial instead of publishWeitao.
     */
    public void submitTask(ShareVideoInfo videoInfo, GoodsListItemModel item, PublishTracker tracker) {
        TaskModel taskModel = createTask(videoInfo, item, false, null);
        if (null == taskModel) {
            return;
        }
        taskModel.status = 1;
        UploadObservables.publishMaterial(this, taskModel.video, tracker).subscribe(new TaskCompletionObserver(taskModel));
        dispatchTaskCountChanged(tasks.size());
    }

    /**
     * The task leaves the list before listeners are told, so the count they receive excludes it.
     */
    public void removeTask(TaskModel taskModel) {
        tasks.remove(taskModel);
        deleteCacheFile(taskModel);
        notifyTaskCompleted(taskModel);
    }

    private void onTaskError(ShareVideoInfo video, Throwable throwable) {
        dispatchError(video, throwable);
    }

    private void dispatchProgress(@NonNull ShareVideoInfo video, int progress) {
        final List<TaskListener> snapshot = snapshotListeners();
        final int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = snapshot.get(i);
            if (listener != null) {
                listener.onProgress(video, progress);
            }
        }
    }

    /**
     * Duplicates are judged by TaskModel.equals against tasks. A new task is written to disk
     * before it enters the list, so it is reloaded from the cache after a restart even if its
     * upload never finishes.
     */
    private TaskModel createTask(
            ShareVideoInfo params,
            GoodsListItemModel item,
            boolean fromDaldafen,
            List<VideoTagInfo> tagInfos
    ) {
        if (params == null) {
            return null;
        }
        TaskModel taskModel = TaskModel.create(taskCounter.incrementAndGet(), params, item, fromDaldafen, tagInfos);
        if (tasks.contains(taskModel)) {
            return null;
        }
        saveTask(taskModel);
        tasks.add(0, taskModel);

        return taskModel;
    }

    /**
     * Null videos are dropped. Other values go straight to listeners and leave the task status
     * unchanged.
     */
    public synchronized void reportProgress(final ShareVideoInfo video, int progress) {
        if (video == null) {
            return;
        }
        dispatchProgress(video, progress);
    }

    /**
     * Overwrites the task's cache file. A null task or null video writes nothing.
     */
    public void saveTask(TaskModel taskModel) {
        if (taskModel == null || taskModel.video == null) {
            return;
        }
        writeTaskFile(new File(cacheDir, cacheFileName(taskModel)), taskModel);
    }

    private void dispatchError(ShareVideoInfo video, Throwable throwable) {
        if (video == null) {
            return;
        }
        final List<TaskListener> snapshot = snapshotListeners();
        final int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = snapshot.get(i);
            if (listener != null) {
                listener.onError(video, throwable);
            }
        }
    }

    private void dispatchTaskCountChanged(int count) {
        Log.debug("TaoPai_TaskManager", "dispatchOnTaskCountChanged() called with: count = [" + count + "]");
        final List<TaskListener> snapshot = snapshotListeners();
        final int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = snapshot.get(i);
            if (listener != null) {
                listener.onTaskCountChanged(count);
            }
        }
    }

    /**
     * Reads one Java-serialized object. A file holding any other type is deleted, while I/O or
     * class errors leave the file in place and return null.
     */
    private static TaskModel readTaskFile(File input) {

        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(input));
            Object object = ois.readObject();
            if (object instanceof TaskModel) {
                return (TaskModel) object;
            } else {
                input.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Errors are logged, not thrown, so callers cannot tell whether the write succeeded.
     */
    private static void writeTaskFile(File target, TaskModel task) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(target));
            oos.writeObject(task);
        } catch (IOException e) {
            Log.error(TAG, "failed to save file", e);
        } finally {
            try {
                if (null != oos) {
                    oos.close();
                }
            } catch (IOException e) {
                Log.error(TAG, "failed to close file", e);
            }
        }
    }

    /**
     * Creates a new QNUploadManager for each call. The outcome comes back through
     * DaldafenBindListenerImpl.
     */
    private void uploadDaldafenTask(
            TaskModel taskModel,
            ShareVideoInfo video,
            GoodsListItemModel item,
            List<VideoTagInfo> tagInfos
    ) {
        QNUploadManager uploadManager = new QNUploadManager(this);
        uploadManager.upload(item, video, tagInfos, new DaldafenBindListenerImpl(taskModel));
    }

    /**
     * Status 1 marks the task as uploading. The observer adds itself to running once RxJava calls
     * onSubscribe.
     */
    private void resumeUpload(@NonNull TaskModel taskModel, PublishTracker tracker) {
        taskModel.status = 1;
        UploadObservables.publishWeitao(this, taskModel.video, tracker).subscribe(new TaskCompletionObserver(taskModel));
    }

    /**
     * Ties one task to one subscription. It stays in running from onSubscribe until success or
     * error, and its disposable lets pauseAll stop the upload.
     */
    private class TaskCompletionObserver implements SingleObserver<ShareVideoInfo> {
        TaskModel task;
        private Disposable disposable;

        public TaskCompletionObserver(@NonNull TaskModel task) {
            this.task = task;
        }

        /**
         * Does nothing if called before onSubscribe has stored a disposable.
         */
        void dispose() {
            if (disposable != null) {
                disposable.dispose();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
            running.add(this);
        }

        @Override
        public void onSuccess(ShareVideoInfo videoInfo) {
            running.remove(this);
            Log.debug(TAG, "onNext: ");
            dispatchProgress(videoInfo, 100);
            Log.error(TAG, "****onCompleted: ");
            removeTask(task);
        }

        @Override
        public void onError(Throwable e) {
            running.remove(this);
            Log.error(TAG, "onError: ", e);
            task.status = 3;
            // 检查大错误类型 为文件不存在错误
            if (e instanceof TaskThrowable) {
                Log.error(TAG, "本地文件不存在！上传失败");
            }
            onTaskError(task.video, e);
        }
    }

    /**
     * Outcome handler for QNUploadManager uploads. Success removes the task and records the upload
     * with TPUTUtil. Failure sets status 3 and reports the error.
     */
    private class DaldafenBindListenerImpl implements QNBindVideoListener {
        TaskModel task;

        public DaldafenBindListenerImpl(TaskModel task) {
            this.task = task;
        }

        @Override
        public void onCompleted(ShareVideoInfo newVideoInfo, String params) {
            Log.error(TAG, "DaldafenTaskImpl onCompleted: ");
            dispatchProgress(newVideoInfo, 100);
            removeTask(task);
            TPUTUtil.trackUploadSucceed(newVideoInfo.videoId,
                params,
                newVideoInfo.srcScene, newVideoInfo.templateId, newVideoInfo.itemIds, newVideoInfo.bizScene);
        }

        @Override
        public void onError(ShareVideoInfo videoInfo, String params, Throwable e) {
            Log.error(TAG, "DaldafenTaskImpl onError: ");
            task.status = 3;
            // The error is reported with the task's own video, not the videoInfo passed in.
            onTaskError(task.video, e);
        }
    }

}
