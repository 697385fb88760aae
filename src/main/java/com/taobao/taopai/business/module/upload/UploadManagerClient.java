/*
 * Thin facade over the UploadTaskManager singleton. The constructor initializes the manager with
 * the task package directory before fetching the instance. Queue, pause and resume calls go
 * straight to the manager, while the publish calls hand the manager to UploadObservables, which
 * builds the upload and save chains. toUploadTaskBeans turns TaskModels into the beans the upload
 * page renders.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;

import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.request.upload.UploadTaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类的交互方式就是入队。
 */
public class UploadManagerClient {
    private final UploadTaskManager taskManager;

    public UploadManagerClient(Context applicationContext) {
        // init must run before getInstance, so the singleton is configured with the task directory
        // before it is fetched.
        initTaskManager(applicationContext);
        taskManager = UploadTaskManager.getInstance();
    }

    public int getTaskCount() {
        return taskManager.getTaskCount();
    }

    public List<TaskModel> getTaskModels() {
        return taskManager.getTasks();
    }

    public Single<ShareVideoInfo> publishWeitao(ShareVideoInfo task, PublishTracker publishTracker) {
        return UploadObservables.publishWeitao(taskManager, task, publishTracker);
    }

    public void startUpload(ShareVideoInfo video, PublishTracker publishTracker) {
        // Submits with null goods info. startGoodsUpload instead goes through addTask with the
        // goods item.
        taskManager.submitTask(video, null, publishTracker);
    }

    public Single<ShareVideoInfo> publishMaterial(ShareVideoInfo task, PublishTracker publishTracker) {
        return UploadObservables.publishMaterial(taskManager, task, publishTracker);
    }

    public void pauseAll() {
        taskManager.pauseAll();
    }

    public void startGoodsUpload(ShareVideoInfo video, GoodsListItemModel goodInfo, PublishTracker publishTracker) {
        taskManager.addTask(video, goodInfo, publishTracker);
    }

    public void removeListener(TaskListener listener) {
        taskManager.removeListener(listener);
    }

    public Single<ShareVideoInfo> publishGoHi(ShareVideoInfo task) {
        return UploadObservables.publishGoHi(taskManager, task);
    }

    /**
     * Retrying resumes the existing task model rather than submitting a new one.
     */
    public void retryTask(TaskModel model) {
        taskManager.resumeTask(model);
    }

    public void addListener(TaskListener listener) {
        taskManager.addListener(listener);
    }

    public static void initTaskManager(Context applicationContext) {
        UploadTaskManager.init(TPFileUtils.getTaskPackageDir(applicationContext));
    }

    /**
     * Builds one bean per task, in input order. An empty list gives an empty result.
     */
    public List<UploadTaskModel.UploadTaskBean> toUploadTaskBeans(List<TaskModel> localTaskModels) {
        List<UploadTaskModel.UploadTaskBean> beans = new ArrayList<>();
        for (int i = 0; i < localTaskModels.size(); i++) {
            TaskModel task = localTaskModels.get(i);
            UploadTaskModel.UploadTaskBean bean = new UploadTaskModel.UploadTaskBean();
            // taskKey is the local video path, which is the key the activity's retry receiver
            // matches on.
            bean.taskKey = bean.localVideoPath = task.video.mLocalVideoPath;
            bean.coverImg = "file://" + task.video.mLocalVideoCoverPath;
            // Divides mDuration by 60 for the minutes and takes the remainder for the seconds,
            // behind a fixed "00:" hour part; for example, 125 gives "00:02:05".
            bean.duration = "00:" + String.format("%02d", task.video.mDuration / 60) + ":" + String.format("%02d", task.video.mDuration % 60);
            bean.width = "" + 504;
            bean.title = task.video.mTitle;
            bean.pushStatusDesc = "审核中";
            bean.statusDesc = "审核中";
            if (task.video.width > 0 && task.video.height > 0) {
                // Keeps the aspect ratio at a fixed width of 504, multiplying before the integer
                // division. For example, 1080x1920 gives 1920*504/1080 = 896.
                bean.height = "" + task.video.height * 504 / task.video.width;
            } else {
                Log.error("UploadManager", "video size not set, assuming 1:1");
                // When either dimension is not positive, height equals width, so the item is drawn
                // square.
                bean.height = bean.width;
            }
            // 1：素材
            if (task.video.videoType == 1) {
                // Any other videoType leaves the bean's videoType unset.
                bean.videoType = "material";
            }
            beans.add(bean);
        }
        return beans;
    }
}
