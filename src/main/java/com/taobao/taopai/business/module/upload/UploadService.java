/*
 * Android service that acts on start commands with the video upload action. It reads the video
 * path, biz code and optional cover path from the extras, uploads the video and the cover through
 * DataService, and reports by broadcast. Progress, errors and the final result each use their own
 * broadcast action. The result carries JSON holding the video's file id and the cover URL.
 */
package com.taobao.taopai.business.module.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.logging.Log;
import com.brinoro.export.ITaskResult;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UploadService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so all work arrives through start intents.
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent or an empty action ends the call without doing any work.
        String action = intent != null ? intent.getAction() : null;
        if (TextUtils.isEmpty(action)) {
            return super.onStartCommand(intent, flags, startId);
        }

        ShareVideoInfo info = new ShareVideoInfo();
        info.mLocalVideoPath = intent.getStringExtra("filePath");
        info.mUploadVideoBizCode = intent.getStringExtra("bizcode");
        info.mLocalVideoCoverPath = intent.getStringExtra("coverImage");
        // The video path and the biz code are required, while the cover is optional and skipped
        // later when empty. These checks run before the action is matched, so they apply to every
        // action.
        if (TextUtils.isEmpty(info.mLocalVideoPath) || TextUtils.isEmpty(info.mUploadVideoBizCode)) {
            return super.onStartCommand(intent, flags, startId);
        }
        int code = -1;
        // Only the upload action maps to code 0. Any other action leaves -1, and the command then
        // does nothing.
        switch (action) {
            case "com.taobao.taopai.service.upload.video":
                code = 0;
                break;
            default:
                break;
        }
        switch (code) {
            case 0:
                uploadVideo(info);
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Broadcasts the message as an extra of "action_upload_error". The debug log holds only a
     * fixed text.
     */
    private void showError(String error) {
        Log.debug("jdoe", "error");
        Intent in = new Intent("action_upload_error");
        in.putExtra("param_upload_error_msg", error);
        sendBroadcast(in);
    }

    private void uploadVideo(ShareVideoInfo info) {
        DataService dataService = new DataService(UploadService.this);
        // Sources are added video first, then cover, and zip keeps that order. So results[0] is
        // the video and results[1], when present, is the cover. With no cover path the array has
        // length 1 and coverUrl stays unset.
        List<Single<? extends ITaskResult>> list = new ArrayList<>(8);
        // Always true when called from onStartCommand, which already rejected an empty video path.
        if (!TextUtils.isEmpty(info.mLocalVideoPath)) {
            Single<? extends ITaskResult> single = dataService.sendVideo(info.mLocalVideoPath, info.mUploadVideoBizCode, new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.debug("jdoe", "onSubscribe");
                }

                @Override
                public void onNext(Integer progress) {
                    // Each progress value from the video upload is rebroadcast as
                    // "action_upload_progress".
                    Log.debug("jdoe", "progress" + progress);
                    Intent in = new Intent("action_upload_progress");
                    in.putExtra("param_upload_progress", progress);
                    sendBroadcast(in);
                }

                @Override
                public void onError(Throwable e) {
                    showError(e.toString());
                }

                @Override
                public void onComplete() {
                    Log.debug("jdoe", "onComplete");
                }
            });
            list.add(single);
        }
        if (!TextUtils.isEmpty(info.mLocalVideoCoverPath)) {
            Single<ITaskResult> singleCover = dataService.sendImage(info.mLocalVideoCoverPath, new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(Integer progress) {
                    String.valueOf(progress);
                }
                @Override
                public void onError(Throwable e) {
                    showError(e.toString());
                }
                @Override
                public void onComplete() {
                }
            });

            list.add(singleCover);
        }
        // zip subscribes to every upload at once and emits only when all of them succeed. If any
        // fails, the error consumer below gets that failure instead.
        Single.zip(list, new Function<Object[], ITaskResult[]>() {
            @Override
            public ITaskResult[] apply(Object[] objects) throws Exception {
                ITaskResult[] results = new ITaskResult[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    results[i] = (ITaskResult) objects[i];
                }
                return results;
            }
        }).subscribe(new Consumer<ITaskResult[]>() {
            @Override
            public void accept(ITaskResult[] iTaskResults) throws Exception {
                try {
                    ShareVideoInfo videoInfo = new ShareVideoInfo();
                    try {
                        if (iTaskResults.length ==0) {
                            showError("results length = 0");
                            return;
                        }
                        if (iTaskResults.length >= 1) {
                            ITaskResult data = iTaskResults[0];
                            // The video's biz result text is parsed as UploadBizResult JSON. A
                            // null parse result gives an empty fileId.
                            UploadBizResult bizResult = JSON.parseObject(data.getBizResult(), UploadBizResult.class);
                            videoInfo.fileId = (bizResult != null ? bizResult.mediaCloudFileId : "");
                    }
                    if (iTaskResults.length >= 2) {
                        ITaskResult cover = iTaskResults[1];
                        videoInfo.coverUrl = cover.getFileUrl();
                    }
                    } catch (Throwable e) {
                        showError(e.toString());
                    }
                    Intent in = new Intent("action_upload_complete");
                    in.putExtra("param_upload_result", JSON.toJSONString(videoInfo));
                    sendBroadcast(in);
                } catch (Throwable t) {
                    // Failures while building or sending the completion broadcast are only logged.
                    Log.error("UniPublish", t.toString());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showError(throwable.toString());
            }
        });
    }
}
