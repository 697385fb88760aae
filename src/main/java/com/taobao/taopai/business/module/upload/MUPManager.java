/*
 * Runs one publish flow for a recorded project and reports each phase to a SyncPublishListener.
 * The flow is an optional merge (export) of the project into a video file, followed by either a
 * scene upload through UploadManagerClient or a direct upload through UploadObservables. The flags
 * fixed at construction pick the path. Callers must supply publish data before start(), and for
 * merging also the bootstrap and session client. Merge progress fills 0–50 of the listener's scale
 * and upload progress fills 50–100, and the instance listens to its own UploadManagerClient as a
 * TaskListener.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.ShareMainNewActivity;
import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftService;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.media.CompositionExporter;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Video Merge Upload Task
 *
 */

public class MUPManager implements TaskListener {

    /**
     * Receives phase callbacks; onError carries no detail and is raised alike for merge, upload,
     * publish and no-network failures.
     */
    public interface SyncPublishListener {
        void onStart(TYPE type);

        void onProgress(TYPE type, int progress);

        void onComplete(TYPE type, ShareVideoInfo info);

        void onError();
    }

    /**
     * Phase tags passed to the listener; PUBLISH is only reported from onPublishResult, which is
     * subscribed only when a scene upload binds after upload.
     */
    public enum TYPE {
        MEARGE,
        UPLOAD,
        PUBLISH,
    }

    /**
     * Selects which UploadManagerClient call startSceneUpload makes.
     */
    public enum ScenePublish {
        SENCE_WEITAO,
        SENCE_GOHI,
        SENCE_MATERIAL,
    }

    private final Context context;
    private CompositionExporter exporter;
    private SessionBootstrap sessionBootstrap;
    private SessionClient sessionClient;
    private boolean mergeVideo;
    private boolean directUpload;
    private boolean sceneUpload;
    private boolean bindAfterUpload;
    private ScenePublish scene;
    private String draftId;
    private UploadManagerClient uploadManager;
    private PublishTracker tracker;
    private TaopaiParams params;
    private ShareVideoInfo videoInfo;
    private Project project;
    /**
     * Highest merge percent reported so far; onMergeProgress drops any smaller reading so the
     * reported merge progress never moves back.
     */
    private int mergeProgress;
    private Disposable sceneDisposable;
    private Disposable uploadDisposable;
    private SyncPublishListener listener;

    /**
     * Registers this as a listener on the new UploadManagerClient right away, so the client's
     * progress and error callbacks reach onProgress and onError below.
     */
    public MUPManager(Context context, boolean mergeVideo, boolean directUpload, boolean sceneUpload, boolean bindAfterUpload, ScenePublish scene, String draftId, PublishTracker tracker) {
        this.context = context;
        this.mergeVideo = mergeVideo;
        this.directUpload = directUpload;
        this.sceneUpload = sceneUpload;
        this.bindAfterUpload = bindAfterUpload;
        this.scene = scene;
        this.draftId = draftId;
        this.tracker = tracker;
        context.getAssets();
        uploadManager = new UploadManagerClient(context);
        uploadManager.addListener(this);
    }

    public void setBootstrap(SessionBootstrap sessionBootstrap) {
        this.sessionBootstrap = sessionBootstrap;
    }

    /**
     * Takes one entry only, in the order merge, then scene, then direct; with all three flags
     * false nothing happens. After a merge, onMergeComplete starts the upload step itself.
     */
    public void start() {
        if (mergeVideo) {
            startMerge();
        } else if (sceneUpload) {
            startSceneUpload();
        } else if (directUpload) {
            startDirectUpload();
        }
    }

    /**
     * Export runs unless the project is a short empty video within the configured upload size
     * limit on a device below API 29. In that case export is skipped and onMergeComplete is called
     * at once with a null exporter and the project's existing video path. Needs project, params
     * and sessionBootstrap set beforehand.
     */
    private void startMerge() {
        long limitSize;
        limitSize = OrangeUtil.getUploadFileSizeMax(OrangeConfig.getInstance());

        if (!ProjectCompat.isShortEmptyVideo(project, limitSize) || Build.VERSION.SDK_INT >= 29) {
            project.setVideoEncodeQuality(params.getPublishVideoQuality());
            // Kept in a field so cancel() can stop it and onMergeProgress can tell that an export
            // exists.
            exporter = sessionBootstrap.createExporter(sessionClient);
            exporter.setQuality(-131073);
            exporter.setErrorCallback(this::onMergeError);
            exporter.setEventCallback(this::onMergeComplete);
            exporter.setProgressCallback(this::onMergeProgress);
            File mergeFile = ProjectCompat.createMergeFile(context, project);
            exporter.setOutputFile(mergeFile);
            exporter.start();
        } else {
            onMergeComplete(null, ProjectCompat.getTrivialVideoPath(project));
        }

        // Sent after the branch, so on the skipped-export path whatever onMergeComplete triggers
        // reaches the listener before onStart(MEARGE).
        if (listener != null) {
            listener.onStart(TYPE.MEARGE);
        }
        // Reset so the next export's readings in onMergeProgress are compared against zero.
        mergeProgress = 0;
    }

    /**
     * With bindAfterUpload set, the scene's publish call is subscribed and its outcome arrives in
     * onPublishResult as PUBLISH. Otherwise the upload is only started here and no completion
     * callback is subscribed in this method. Reads videoInfo, so setPublishData must have run.
     */
    private void startSceneUpload() {
        switch (scene) {
            case SENCE_WEITAO:
                if (bindAfterUpload) {
                    sceneDisposable = uploadManager
                            .publishWeitao(videoInfo, tracker)
                            .subscribe(this::onPublishResult);
                } else {
                    uploadManager.startGoodsUpload(videoInfo, null, tracker);
                }
                break;
            case SENCE_GOHI:
                if (bindAfterUpload) {
                    sceneDisposable = uploadManager
                            .publishGoHi(videoInfo)
                            .subscribe(this::onPublishResult);
                } else {
                    uploadManager.startGoodsUpload(videoInfo, null, tracker);
                }
                break;
            case SENCE_MATERIAL:
                if (bindAfterUpload) {
                    sceneDisposable = uploadManager
                            .publishMaterial(videoInfo, tracker)
                            .subscribe(this::onPublishResult);
                } else {
                    videoInfo.videoType = 1;//发布素材
                    uploadManager.startUpload(videoInfo, tracker);
                }
                break;
        }

        if (listener != null) {
            listener.onStart(TYPE.UPLOAD);
        }
    }

    /**
     * 直接上传
     */
    private void startDirectUpload() {
        // The single result goes to onUploadResult, which reports UPLOAD completion or an error;
        // the disposable is kept for cancel().
        uploadDisposable = UploadObservables
                .uploadVideo(videoInfo, null)
                .subscribe(this::onUploadResult);

        if (listener != null) {
            listener.onStart(TYPE.UPLOAD);
        }
    }

    /**
     * Collects the path flags. It has no setter for scene or draftId, so each manager it builds
     * uses SENCE_WEITAO and a null draftId, and onMergeComplete never deletes a draft for it.
     */
    public static class Builder {
        boolean mergeVideo = false;
        boolean directUpload = false;
        boolean sceneUpload = false;
        /**
         * Binding or publishing after upload is the default; only disableBindAfterUpload turns it
         * off.
         */
        boolean bindAfterUpload = true;
        ScenePublish scene = ScenePublish.SENCE_WEITAO;
        String draftId = null;
        PublishTracker tracker;

        public Builder() {
        }

        //作用为增加合并逻辑
        public Builder enableMerge() {
            mergeVideo = true;
            return this;
        }

        //通用场景的处理逻辑
        public Builder enableScenePublish() {
            sceneUpload = true;
            return this;
        }

        //资源上传成功后不需要进行业务发布
        public Builder disableBindAfterUpload() {
            bindAfterUpload = false;
            return this;
        }

        //不增加处理逻辑直接上传的处理逻辑
        public Builder enableDirectUpload() {
            directUpload = true;
            return this;
        }

        public Builder setTracker(PublishTracker tracker) {
            this.tracker = tracker;
            return this;
        }

        public MUPManager build(Context context) {
            return new MUPManager(context, mergeVideo, directUpload, sceneUpload, bindAfterUpload, scene, draftId, tracker);
        }
    }

    public void setSessionClient(SessionClient sessionClient) {
        this.sessionClient = sessionClient;
    }

    @Override
    public void onTaskCountChanged(int count) {
        //no impl
    }

    @Override
    public void onError(ShareVideoInfo videoInfo, Throwable e) {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Maps upload progress into the upper half of the listener's scale: 40 becomes
     * (int)(0.5*40)+50 = 70, and 100 stays 100. A reading of -1 is treated as failure and reported
     * as onError instead.
     */
    @Override
    public void onProgress(ShareVideoInfo videoInfo, int progress) {
        if (listener != null) {
            if (progress == -1) {
                listener.onError();
            } else {
                listener.onProgress(TYPE.UPLOAD, (int) (0.5 * progress) + 50);
            }
        }
    }

    @Override
    public void onTaskRemove(ShareVideoInfo info) {
        //no impl
    }

    @Override
    public void onTaskCompleted(ShareVideoInfo info) {
        //no impl
    }

    /**
     * Must run before start(). startMerge reads project and params, both upload paths read
     * videoInfo, and onMergeComplete writes the result path into params and videoInfo.
     */
    public void setPublishData(TaopaiParams params, ShareVideoInfo videoInfo, Project project) {
        this.params = params;
        this.videoInfo = videoInfo;
        this.project = project;
    }

    public void setListener(SyncPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Result of a Single-style subscribe: one of info or e is set, and a null error means success.
     */
    private void onUploadResult(ShareVideoInfo info, Throwable e) {
        if (e == null) {
            if (listener != null) {
                listener.onComplete(TYPE.UPLOAD, info);
            }
        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Each resource is touched only if it was created, so calling this before start() does
     * nothing.
     */
    public void cancel() {
        if (exporter != null) {
            exporter.cancel();
        }

        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }

        if (sceneDisposable != null) {
            sceneDisposable.dispose();
        }
    }



    /**
     * Percent is the callback's progress divided by the field exporter's getProgress(), times 100;
     * e.g. 0.25 over 0.5 gives 50, reported as 25 because merging fills only the lower half.
     * Readings below the last reported value or above 100 are dropped.
     */
    private void onMergeProgress(CompositionExporter exporter, int progressPhase, float progress) {
        if(this.exporter == null){//无导出任务，不上报进度
            return;
        }
        if (listener != null) {
            int percent = (int) (progress / this.exporter.getProgress() * 100);
            if (percent >= mergeProgress && percent <= 100) {
                mergeProgress = percent;
                listener.onProgress(TYPE.MEARGE, mergeProgress / 2);
            }
        }
    }

    /**
     * Also called directly with a null exporter when export was skipped. Deletes the named local
     * draft if there is one. Saves the result to the album unless the project opts out; with a
     * null project the default is to save, and a null result is never saved.
     */
    private void onMergeComplete(CompositionExporter exporter, String result) {
        //移除本地草稿
        if (!TextUtils.isEmpty(draftId) && !draftId.equals("")) {
            DraftService.sendDeleteAction(context, draftId);
        }
        //保存到相册
        boolean bSaveToDcim = true;
        if (project != null) {
            bSaveToDcim = ProjectCompat.shouldSaveToDcim(project);
        }

        if (null != result && bSaveToDcim) {
            TPFileUtils.saveToAlbumWithTimestamp(context,
                    new File(result));
        }

        // params and videoInfo must be non-null here, so setPublishData is needed even on the
        // skipped-export path.
        params.videoPath = result;
        videoInfo.mLocalVideoPath = result;
        // Without a network the flow stops with onError. Otherwise scene upload wins over direct
        // upload, and with neither flag the merged video is the final result. The
        // ShareMainNewActivity case in create() sets both flags, so it takes the scene upload.
        boolean netAvailable = NetworkUtils.isNetworkAvailable(context);
        if (!netAvailable) {
            if (listener != null) {
                listener.onError();
            }
            return;
        } else if (sceneUpload) {
            //直接进行上传与发布
            startSceneUpload();
        } else if (directUpload) {
            //直接上传逻辑
            startDirectUpload();
        } else {
            if (listener != null) {
                listener.onComplete(TYPE.MEARGE, videoInfo);
            }
        }
    }

    /**
     * Wired as the exporter's error callback in startMerge.
     */
    public void onMergeError(CompositionExporter exporter, Throwable exception) {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Final result of a scene upload with binding; success is reported as PUBLISH.
     */
    private void onPublishResult(ShareVideoInfo info, Throwable e) {
        if (e == null) {
            if (listener != null) {
                listener.onComplete(TYPE.PUBLISH, info);
            }
        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * 根据不同入参创建合成
     */
    public static MUPManager create(TaopaiParams params, Class returnPage, Context context,PublishTracker tracker) {
        // Returns null for null params and also when no branch below matches, so callers must
        // handle a null manager.
        if (params == null) {
            return null;
        }
        MUPManager mupManager = null;
        Class parseClass = TPMergeVideoActivity.class;

        // Coming back to the merge page with a different configured return page means merge then
        // upload without business publish, except the Daldafen detail type which only merges.
        if (returnPage == parseClass) {
            if (params.returnPage.activityClass != returnPage) {
                if (params.isDaldafenDetailBizType()) {
                    mupManager = new Builder().enableMerge()
                            .setTracker(tracker)
                            .build(context);
                } else {
                    mupManager = new Builder()
                            .enableMerge()
                            .enableScenePublish()
                            .disableBindAfterUpload()
                            .setTracker(tracker)
                            .build(context);
                }
            } else if (params.syncPublish) {
                // Same page as configured: syncPublish merges, then uploads and publishes;
                // syncUpload merges, then uploads only.
                mupManager = new Builder()
                        .enableMerge()
                        .enableScenePublish()
                        .setTracker(tracker)
                        .build(context);
            } else if (params.syncUpload) {
                //合成+上传
                mupManager = new Builder()
                        .enableMerge()
                        .enableDirectUpload()
                        .setTracker(tracker)
                        .build(context);
            }
        } else if (returnPage == ShareMainNewActivity.class) {

            // Only when the configured return page is the merge page and both sync flags are set.
            // Scene publish takes precedence over direct upload at run time, so this ends in a
            // scene upload with binding.
            if (params.returnPage.activityClass == TPMergeVideoActivity.class && params.syncUpload && params.syncPublish) {
                //合成+上传+发布

                mupManager = new Builder()
                        .enableMerge()
                        .enableDirectUpload()
                        .enableScenePublish()
                        .setTracker(tracker)
                        .build(context);
            }
        } else {
            // Any other return page gives no merge, just a scene publish or a direct upload, and
            // only when it equals the configured return page.
            if (params.returnPage.activityClass == returnPage) {
                if (params.syncPublish) {
                    mupManager = new Builder()
                            .enableScenePublish()
                            .setTracker(tracker)
                            .build(context);
                } else if (params.syncUpload) {
                    mupManager = new Builder()
                            .enableDirectUpload()
                            .setTracker(tracker)
                            .build(context);
                }
            }
        }

        return mupManager;
    }
}
