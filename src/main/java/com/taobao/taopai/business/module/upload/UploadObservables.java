/*
 * Builds RxJava Single chains that upload a task's video and cover, then save or publish it
 * through DataService. Each chain writes what it gets back into the same ShareVideoInfo task:
 * fileId and fileUrl from the video upload, coverUrl from the cover, then videoId and, for GoHi,
 * shareUrl. Single.zip waits for both uploads, and its combiner returns the save Single, which
 * flatMap then subscribes to. As a result the save runs only after both uploads succeed. One
 * UploadCallbackImpl per publish call collects the progress of both uploads and reports a weighted
 * total to UploadTaskManager, while PublishModuleTracker and an optional PublishTracker record
 * begin, success and failure.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.share.GoHiPublishData;
import com.taobao.taopai.business.request.share.MaterialSaveResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class UploadObservables {

    /**
     * 上传视频和封面后保存素材
     */
    public static Single<ShareVideoInfo> publishMaterial(UploadTaskManager manager, ShareVideoInfo task, PublishTracker publishTracker) {
        DataService service = DataService.newInstance(null);
        //初始化上传类
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(manager, task, publishTracker);
        // If either upload fails, the zip fails and the save is never called.
        return Single.zip(

                //多个异步结束以后再处理结果
                uploadVideo(task, uploadCallback),
                uploadCover(task, uploadCallback),
                (videoResult, coverResult) -> service.saveMaterialVideo(videoResult)
                        .map(response -> {
                            // The result of the save response's MaterialSaveResult is stored as
                            // the video id.
                            task.videoId = String.valueOf(response.data.result);
                            return task;
                        })
                        .doOnSubscribe(disposable -> {
                            // These hooks sit on the inner save Single, so they fire only when
                            // flatMap subscribes to it, after both uploads have finished.
                            PublishModuleTracker.INSTANCE.trackPublishBegin(task, "MaterialSave");
                            if (publishTracker != null) {
                                publishTracker.publishBegin();
                            }
                        }).doOnError(error -> {
                            PublishModuleTracker.INSTANCE.trackPublishFailed(task, "MaterialSave", error);
                            if (publishTracker != null) {
                                publishTracker.publishFailed(error);
                            }
                        }).doOnSuccess(shareVideoInfo -> {
                            PublishModuleTracker.INSTANCE.trackPublishSucceed(task, "MaterialSave");
                            if (publishTracker != null) {
                                publishTracker.publishSuccess(task.videoId);
                            }
                        }))
                //展开内层的 Single
                .flatMap(single -> single);
    }

    /**
     * 发布到微淘
     */
    public static Single<ShareVideoInfo> publishWeitao(UploadTaskManager manager, ShareVideoInfo task, PublishTracker publishTracker) {
        DataService service = DataService.newInstance(null);
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(manager, task, publishTracker);

        //同时入队 ，成功以后合并2个结果。
        return Single.zip(uploadVideo(task, uploadCallback), uploadCover(task, uploadCallback), (videoResult, coverResult) -> {
            //存储视频并发布
            return service.saveVideo(task)
                    .map(result -> {
                        task.videoId = result.videoId;
                        return task;
                    })
                    .doOnSubscribe(disposable -> {
                        PublishModuleTracker.INSTANCE.trackPublishBegin(task, "Weitao");
                        if (publishTracker != null) {
                            publishTracker.publishBegin();
                        }
                    }).doOnError(error -> {
                        //失败以后
                        PublishModuleTracker.INSTANCE.trackPublishFailed(task, "Weitao", error);
                        if (publishTracker != null) {
                            publishTracker.publishFailed(error);
                        }
                    }).doOnSuccess(shareVideoInfo -> {
                        //监听网络返回
                        PublishModuleTracker.INSTANCE.trackPublishSucceed(shareVideoInfo, "Weitao");
                        if (publishTracker != null) {
                            publishTracker.publishSuccess(shareVideoInfo.videoId);
                        }
                    });
        }).flatMap(single -> single);
    }

    /**
     * 上传视频
     */
    public static Single<ShareVideoInfo> uploadVideo(ShareVideoInfo task, UploadCallback callback) {
        PublishSubject<Integer> publishSubject = null;
        if (null != callback) {
            publishSubject = PublishSubject.create();
            publishSubject.subscribe(progress -> {
                callback.onVideoProgress(progress);
            }, throwable -> {
                callback.onVideoError(throwable);
            });
        }
        if (null != callback) {
            callback.onVideoStart();
        }
        return DataService.newInstance(null).sendVideo(task.mLocalVideoPath, task.mUploadVideoBizCode, publishSubject)
                .map(result -> {
                    // The biz result is parsed as JSON into UploadBizResult. fileId stays null
                    // when parsing yields null, while fileUrl is always taken from the result.
                    UploadBizResult bizResult = JSON.parseObject(result.getBizResult(), UploadBizResult.class);
                    task.fileId = bizResult != null ? bizResult.mediaCloudFileId : null;
                    task.fileUrl = result.getFileUrl();
                    return task;
                })
                .doOnSubscribe(disposable -> {
                    PublishModuleTracker.INSTANCE.trackUploadVideoBegin(task);
                })
                .doOnSuccess(shareVideoInfo -> {
                    if (null != callback) {
                        callback.onVideoUploadCompleted(shareVideoInfo.fileId, shareVideoInfo.fileUrl);
                    }
                    PublishModuleTracker.INSTANCE.trackUploadVideoSucceed(task);
                })
                .doOnError(error -> {
                    PublishModuleTracker.INSTANCE.trackUploadVideoFailed(task, error);
                    if (null != callback) {
                        callback.onVideoError(error);
                    }
                });
    }

    /**
     * Has no PublishTracker. Once the uploads and saveGoHiVideo succeed, videoId and shareUrl are
     * copied from the response data into the task.
     */
    public static Single<ShareVideoInfo> publishGoHi(UploadTaskManager manager, ShareVideoInfo task) {
        DataService service = DataService.newInstance(null);
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(manager, task, null);
        //同时上传
        return Single.zip(uploadVideo(task, uploadCallback), uploadCover(task, uploadCallback),
                (videoResult, coverResult) -> {
            //保存并发布
            return service.saveGoHiVideo(task);
        }).flatMap(single -> single)
                .map(response -> {
                    GoHiPublishData data = response.data;
                    task.videoId = data.videoId;
                    task.shareUrl = data.shareUrl;
                    return task;
                });
    }

    private static Single<ShareVideoInfo> uploadCover(ShareVideoInfo task, UploadCallback callback) {
        //无需上传封面
        if (!task.uploadCover) {
            // Without a cover upload, no cover callback fires, so coverProgress stays 0 and the
            // total reaches at most 69 when the video completes.
            task.coverUrl = "";
            //直接返回
            return Single.just(task);
        }
        PublishSubject<Integer> publishSubject = null;
        if (null != callback) {
            publishSubject = PublishSubject.create();
            publishSubject.subscribe(progress -> {
                callback.onCoverProgress(progress);
            }, throwable -> {
                callback.onCoverError(throwable);
            });
        }
        final String path = task.mLocalVideoCoverPath;
        if (null != callback) {
            callback.onCoverStart();
        }
        // The progress subject is null when there is no callback.
        return DataService.newInstance(null).sendImage(path, publishSubject)
                .map(result -> {
                    task.coverUrl = result.getFileUrl();
                    return task;
                })
                .doOnSubscribe(disposable -> {
                    PublishModuleTracker.INSTANCE.trackUploadCoverBegin(task);
                })
                .doOnError(error -> {
                    PublishModuleTracker.INSTANCE.trackUploadCoverFailed(task, error, path);
                    if (null != callback) {
                        callback.onCoverError(error);
                    }
                })
                .doOnSuccess(uploadTaskBean -> {
                    PublishModuleTracker.INSTANCE.trackUploadCoverSucceed(task);
                    if (null != callback) {
                        callback.onCoverUploadCompleted(task.coverUrl);
                    }
                });
    }

    /**
     * updateProgress feeds onProgress with the combined video and cover progress.
     */
    public interface UploadCallback {
        void onError();

        void onSuccess();

        void onProgress(int progress);

        void onVideoError(Throwable error);

        void onVideoStart();

        void onVideoProgress(int progress);

        void onVideoUploadCompleted(String fileId, String fileUrl);

        void onCoverStart();

        void onCoverError(Throwable error);

        void onCoverProgress(int progress);

        void onCoverUploadCompleted(String coverUrl);
    }

    /**
     * One instance is shared by the video and cover upload of a single publish call. It keeps the
     * latest progress of each and forwards events to the optional PublishTracker.
     */
    public static class UploadCallbackImpl implements UploadCallback {
        ShareVideoInfo video;
        private PublishTracker publishTracker;
        private final UploadTaskManager taskManager;

        /**
         * Both fields start at 0 and are set to 100 by the matching completion callback.
         */
        int coverProgress;
        int videoProgress;

        public UploadCallbackImpl(@NonNull UploadTaskManager manager, @NonNull ShareVideoInfo video, PublishTracker publishTracker) {
            this.taskManager = manager;
            this.video = video;
            this.publishTracker = publishTracker;
        }

        @Override
        public void onError() {
            Log.error("TaoPai_mj", "上传失败 ok!");
        }

        @Override
        public void onSuccess() {
            Log.debug("TaoPai_mj", "上传全都 ok!");
        }

        /**
         * 进度回调 给到上传都侧
         */
        @Override
        public void onProgress(int progress) {
            taskManager.reportProgress(video, progress);
        }

        @Override
        public void onVideoError(Throwable error) {
            Log.error("TaoPai_mj", "视频上传失败", error);
            if (null != publishTracker) {
                publishTracker.uploadVideoFailed(error);
            }
        }

        @Override
        public void onVideoStart() {
            if (null != publishTracker) {
                publishTracker.uploadVideoBegin(video.mLocalVideoPath);
            }
        }

        @Override
        public void onVideoProgress(int progress) {
            Log.debug("TaoPai_mj", "视频上传进度 progress = [" + progress + "]");
            videoProgress = progress;
            updateProgress();
        }

        @Override
        public void onVideoUploadCompleted(String fileId, String fileUrl) {
            Log.debug("TaoPai_mj", "视频上传完成 onVideoUploadCompleted: ");
            videoProgress = 100;
            updateProgress();
            if (null != publishTracker) {
                publishTracker.uploadVideoSuccess(video.mLocalVideoPath, fileUrl, fileId);
            }
        }

        @Override
        public void onCoverStart() {
            if (null != publishTracker) {
                publishTracker.uploadImageBegin(video.mLocalVideoCoverPath);
            }
        }

        @Override
        public void onCoverError(Throwable error) {
            Log.error("TaoPai_mj", "封面上传失败 onCoverError() called", error);
            if (null != publishTracker) {
                publishTracker.uploadImageFailed(error);
            }
        }

        @Override
        public void onCoverProgress(int progress) {
            Log.debug("TaoPai_mj", "封面上传进度 progress = [" + progress + "]");
            coverProgress = progress;
            updateProgress();
        }

        @Override
        public void onCoverUploadCompleted(String coverUrl) {
            Log.debug("TaoPai_mj", "封面上传成功 onCoverUploadCompleted: ");
            coverProgress = 100;
            updateProgress();
            if (null != publishTracker) {
                publishTracker.uploadImageSuccess(video.mLocalVideoCoverPath, coverUrl);
            }
        }

        /**
         * Synchronized on the instance, so the two progress fields are read together. The video
         * counts for 0.69 and the cover for 0.3, and the result is truncated. For example, video
         * 40 and cover 50 give 27.6 + 15 = 42.6, reported as 42. The weights add up to 0.99, so
         * the total stays below 100 even when both parts finish.
         */
        private synchronized void updateProgress() {
            // The video progress values -1 and -2 are not blended; they are passed to onProgress
            // unchanged.
            if (videoProgress != -1 && videoProgress != -2) {
                int total = (int) (videoProgress * 0.69 + coverProgress * 0.3);
                Log.debugFormatted("TaoPai_mj", "updateProgress: %d-%d-%d", videoProgress, coverProgress, total);
                onProgress(total);
            } else {
                onProgress(videoProgress);
            }
        }
    }

}
