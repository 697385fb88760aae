/*
 * Uploads a local video through an UploadVideoExecutor and then attaches the uploaded file. With
 * an item id it binds the file to that goods item plus tags; without one it adds it as a
 * standalone video. upload() copies the video's fields and the optional item fields into fresh
 * UploadParams and hands them to a callback object together with the tags and listener. That
 * callback scales video progress and forwards it to the owning UploadTaskManager, runs the bind
 * step once the file is uploaded, and reports the outcome to the QNBindVideoListener. Each bind
 * stage is recorded with PublishModuleTracker.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.qianniu.bind.QNBindVideoListener;
import com.taobao.taopai.business.daldafen.request.AddVideoParams;
import com.taobao.taopai.business.daldafen.upload.UploadParams;
import com.taobao.taopai.business.daldafen.upload.UploadVideoExecutor;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.DateUtil;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.logging.Log;

import java.util.List;

/**
 * 千牛上传类
 */
public class QNUploadManager {

    //关联外层
    private final UploadTaskManager host;

    public QNUploadManager(UploadTaskManager uploadTaskManager) {
        this.host = uploadTaskManager;
    }

    /**
     * Created on the first upload and reused for later ones.
     */
    private UploadVideoExecutor executor;
    /**
     * Replaced on every upload call; each callback keeps its own reference, so an earlier upload's
     * bind step still uses its own params.
     */
    private UploadParams uploadParams;

    /**
     * A null itemModel leaves the item id, cover and title unset in the new params.
     */
    public void upload(GoodsListItemModel itemModel, ShareVideoInfo videoInfo, List<VideoTagInfo> tags, QNBindVideoListener listener) {
        /*--统一传入相应参数---*/
        uploadParams = new UploadParams();
        uploadParams.mUploadVideoBizCode = videoInfo.mUploadVideoBizCode;
        uploadParams.mBizType = videoInfo.mBizType;
        uploadParams.mLocalVideoPath = videoInfo.mLocalVideoPath;
        if (itemModel != null) {
            uploadParams.mItemId = itemModel.itemId;
            uploadParams.mCoverUrl = itemModel.picUrl;
            uploadParams.mTitle = itemModel.title;
        }
        if(executor == null) {
            executor = new UploadVideoExecutor();
        }
        executor.startUpload(uploadParams, new UploadCallbackQianiuImpl(host, videoInfo, uploadParams, tags, listener));
    }

    /**
     * Cover callbacks are ignored; only video events drive progress and the bind step.
     */
    public static class UploadCallbackQianiuImpl implements UploadObservables.UploadCallback {
        private final UploadTaskManager host;

        /**
         * Last raw video progress before scaling.
         */
        int progress;

        ShareVideoInfo videoInfo;
        UploadParams uploadParams;
        QNBindVideoListener listener;
        private final List<VideoTagInfo> tags;

        public UploadCallbackQianiuImpl(@NonNull UploadTaskManager host, @NonNull ShareVideoInfo videoInfo, UploadParams uploadParams, List<VideoTagInfo> tags, QNBindVideoListener listener) {
            this.host = host;
            this.videoInfo = videoInfo;
            this.uploadParams = uploadParams;
            this.listener = listener;
            this.tags = tags;

        }


        @Override
        public void onCoverStart() {

        }

        @Override
        public void onCoverProgress(int progress) {

        }

        @Override
        public void onCoverError(Throwable error) {

        }

        @Override
        public void onCoverUploadCompleted(String coverUrl) {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoProgress(int progress) {
            this.progress = progress;
            reportScaledProgress();
        }

        /**
         * Holds back the last percent for the bind step: 50 reports 49, and 100 reports only 99,
         * so this path never passes 100 to the host.
         */
        private void reportScaledProgress() {
            int result = (int) (this.progress * 0.99);
            onProgress(result);
        }

        @Override
        public void onVideoError(Throwable error) {
            // The throwable is only logged; the listener gets a null file id and a null error.
            Log.debug("QNUploadManager", "QNUploadManager onVideoError()", error);
            if (listener != null) {
                listener.onError(videoInfo, null, null);
            }
        }

        @Override
        public void onVideoUploadCompleted(String fileId, String videoUrl) {
            Log.debug("QNUploadManager", "QNUploadManager onVideoUploadCompleted: ");
            // Forces the final reading to 100 before scaling, which reports 99.
            progress = 100;
            reportScaledProgress();
            videoInfo.fileId = fileId;
            videoInfo.fileUrl = videoUrl;
            //开始绑定
            bindRelation(fileId, this.tags);
        }

        /**
         * A missing fileId or params ends in the generic onError. Without an item id the file is
         * added as a standalone video in group 0 titled with the current date string, and success
         * and failure both go to the listener and to the tracker under "AddVideo". Otherwise the
         * file is bound to the goods item.
         */
        private void bindRelation(final String fileId, List<VideoTagInfo> tags) {
            if (uploadParams == null || TextUtils.isEmpty(fileId)) {
                Log.error("QNUploadManager", "bindRelation: fileId null");
                onError();
                return;
            }
            DataService service = DataService.newInstance(null);
            if (TextUtils.isEmpty(uploadParams.mItemId)) {
                PublishModuleTracker.INSTANCE.trackStart(videoInfo,"AddVideo");
                AddVideoParams params = new AddVideoParams();
                params.fileId = fileId;
                params.description = "千牛-淘拍";
                params.groupId = 0;
                params.title = DateUtil.currentDateString();
                service.addVideo(params)
                        .subscribe(result -> {
                            if (listener != null) {
                                listener.onCompleted(videoInfo, fileId);
                            }
                            PublishModuleTracker.INSTANCE.trackSuccess(videoInfo,"AddVideo");

                        }, error -> {
                            if (listener != null) {
                                listener.onError(videoInfo, params.fileId, error);
                            }
                            PublishModuleTracker.INSTANCE.trackFailure(videoInfo,"AddVideo",error);

                        });
            } else {
                bindGoods(fileId, tags);
            }
        }

        //进行绑定【上传与绑定分离，使用绑定相应的api】
        private void bindGoods(final String fileId, List<VideoTagInfo> tags) {
            PublishModuleTracker.INSTANCE.trackStart(videoInfo,"BindGoods");
            Log.info("QNUploadManager", "bindGoods: begin");
            DataService service = DataService.newInstance(null);
            String userId = UserSessionSupport.getCurrentUserId();
            service.bindGoods(fileId, uploadParams, tags, userId)
                    .subscribe(result -> {
                        Log.info("QNUploadManager", "QNUploadManager onBindSuccess: ");
                        if (listener != null) {
                            listener.onCompleted(videoInfo, fileId);
                        }
                        PublishModuleTracker.INSTANCE.trackSuccess(videoInfo,"BindGoods");
                    }, error -> {
                        Log.info("QNUploadManager", "QNUploadManager onBindError: ");
                        if (listener != null) {
                            listener.onError(videoInfo, fileId, null);
                        }
                        PublishModuleTracker.INSTANCE.trackFailure(videoInfo,"BindGoods",error);
                    });
        }

        @Override
        public void onSuccess() {
            Log.debug("QNUploadManager", " QNUploadManager onSuccess() called with: ");
        }

        /**
         * Every progress value goes to the host's reportProgress, keyed by this callback's
         * videoInfo.
         */
        @Override
        public void onProgress(int progress) {
            Log.debug("QNUploadManager", "QNUploadManager onProgress() called with: progress = [" + progress + "]");
            host.reportProgress(videoInfo, progress);
        }

        /**
         * Also the fallback bindRelation uses when fileId or params are missing.
         */
        @Override
        public void onError() {
            Log.debug("QNUploadManager", "QNUploadManager onError() called with: ");
            if (listener != null) {
                listener.onError(videoInfo, null, null);
            }
        }
    }
}
