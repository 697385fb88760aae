/*
 * Runs one file upload as a loop over segments: each pass asks the size decision maker for the
 * next segment, opens records for it in the segment and traffic watchers, sends it through the
 * uploader, and on success stores the parsed result and closes the records. The loop ends when the
 * segment watcher reports the file finished, when the upload status becomes 6, when there is no
 * network, or at the first segment that fails or throws. A finished file leads to the success
 * callback and, when ANConstants.enabled is set, an HTML report. Any other outcome asks the retry
 * policy for an interval, which chooses between failing, requeueing at once, or requeueing with a
 * delay. The uploadResult field is shared by the loop, handleException and both notify methods,
 * and the callbacks report it.
 */
package com.alibaba.sharkupload.core;

import android.os.Environment;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.anynetwork.ANResponse;
import com.alibaba.anynetwork.common.ANConstants;
import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.TrafficWatcher;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.segment.SizeDecisionMaker;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;
import com.alibaba.sharkupload.core.util.FileUtil;

import java.io.File;

/**
 * 标记一次文件上传，包括其分片逻辑和重试机制
 */
public class SharkUploadUnit extends AbUploadUnit {


    /**
     * Holds the latest result, either from the uploader or built by handleException. The retry
     * policy, persistResult and both notify methods read it. It is still null if no segment was
     * attempted, for example when the first network check finds no network.
     */
    private IUploader.UploadResult uploadResult;

    /**
     * One instance is reused for every segment and every retry of this unit. Each upload2 call
     * overwrites its fields and merges the request params into it again.
     */
    private IUploader.UploadInfo uploadInfo = new IUploader.UploadInfo();
    private IUploader.UploadProgress progressListener = new IUploader.UploadProgress() {

        @Override
        public void onProgress(long bytesCount) {
            if (request.getUploadProgressCallback() == null) {
                return;
            }
            //进度为已上传大小加上当前分片的进度
            FileHistory fileHistory = SegmentWatcher.getInstance().provide(fileKey);
            // Example: with 4096 bytes already recorded and 1000 bytes of the current segment
            // sent, a 10000-byte file reports 5096 of 10000.
            request.getUploadProgressCallback().onProgress(fileHistory.uploadedSize + bytesCount, fileHistory.fileSize);
        }
    };
    /**
     * Kept after the loop ends so the retry policy and TrafficWatcher.stopRecord get the last
     * segment that was attempted.
     */
    private FileSegment segment;
    private FileKey fileKey;

    /**
     * Every collaborator is passed to the superclass. This class then uses them as request,
     * scheduler, resultParser, sizeDecisionMaker, retryPolicy and uploader.
     */
    public SharkUploadUnit(UploadRequest request, IScheduler scheduler, IUploadResultParser parser, SizeDecisionMaker maker, AbRetryPolicy policy, IUploader uploader) {
        super(request, scheduler, parser, maker, policy, uploader);
    }

    /**
     * Delegates to queryFileKey, so it yields null instead of throwing. Building the key can mean
     * hashing the whole file, which is why it runs on a worker thread.
     */
    @Override
    @WorkerThread
    public Object getFileKey() {
        return queryFileKey();
    }

    @Override
    public void upload2() {
        try {
            File file = new File(request.getFilePath());
            // A missing or empty file fails with code 65440 before any history or network work.
            // The catch below turns this into notifyFailure without asking the retry policy.
            if (!file.exists() || file.length() == 0) {
                throw new UploadException(65440, "文件不存在或者长度为0,PATH=" + request.getFilePath());
            }
            // The first call may compute the file MD5 and cache the key in the request, so retries
            // of this unit reuse it.
            fileKey = request.getFileKey();

            uploadInfo.filePath = request.getFilePath();
            uploadInfo.serverUrl = request.getUploadServerUrl();
            uploadInfo.progress = progressListener;
            uploadInfo.extra = request.getUploadExtra();
            if (request.getUploadParams() != null && !request.getUploadParams().isEmpty()) {
                uploadInfo.params.putAll(request.getUploadParams());
            }
            //开启时清除该文件的分片记录，不使用断点续传
            if (ANConstants.enabled) {
                SegmentWatcher.getInstance().historyCache.remove(fileKey);
            }
            LogProxy.getInstance().i("SharkUploadUnit", "upload() 开始上传文件 filepath=" + uploadInfo.filePath + ",md5=" + fileKey.fileMD5 + ",hash=" + hashCode());

            // Registered before the loop so the decision maker hears network changes while
            // segments upload. The finally block removes it on every exit path.
            NetworkStatusProvider.addListener(sizeDecisionMaker);
            while (!SegmentWatcher.getInstance().isUploadEnd(fileKey) && getUploadStatus() != 6) {
                // With no network the loop breaks before calling the uploader, so the retry policy
                // sees whatever segment and result are left from earlier passes, which are both
                // null on a first pass.
                if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
                    LogProxy.getInstance().e("SharkUploadUnit", "upload() 上传文件无网络 md5=" + fileKey.fileMD5);
                    break;
                }
                // The decision maker picks the next start and size. A zero size throws code 65444,
                // because such a segment would never advance the upload.
                segment = sizeDecisionMaker.decide(fileKey);
                if (segment.size == 0) {
                    LogProxy.getInstance().e("SharkUploadUnit", "upload() 分片决策异常，分片大小不能为0 md5=" + fileKey.fileMD5);
                    throw UploadException.generateAndHandleExceptionByCode(65444);
                }
                uploadInfo.startPosition = segment.startPosition;
                uploadInfo.size = segment.size;
                uploadInfo.index = segment.index;
                uploadInfo.fileMd5 = fileKey.fileMD5;
                LogProxy.getInstance().i("SharkUploadUnit", "upload() 分片 md5="
                        + uploadInfo.fileMd5 + ",分片大小=" + uploadInfo.size + ",分片起始位置=" + uploadInfo.startPosition
                        + ",hash=" + SharkUploadUnit.this.hashCode());

                // Both records are opened before the network call. Success closes them inside the
                // loop; on failure the segment record is cleaned and the traffic record is stopped
                // after the loop.
                SegmentWatcher.getInstance().startRecord(segment);
                TrafficWatcher.getInstance().startRecord(segment);
                try {
                    // If the call throws, handleException replaces uploadResult with a failed
                    // result carrying the throwable. The loop then breaks and the retry path runs.
                    uploadResult = uploader.uploadPart(uploadInfo);
                } catch (Throwable throwable) {
                    handleException(throwable);
                    //上传异常 接下来走重试机制 此处不做处理
                    break;
                }

                if (uploadResult != null && uploadResult.isSuccess()) {
                    // Taken when the server returned a final result whose packed form is
                    // non-empty. The segment size then grows to cover the rest of the file before
                    // endRecord; for example, fileSize 10000 and start 4000 give size 6000.
                    if (persistResult()) {
                        segment.size = SegmentWatcher.getInstance().provide(fileKey).fileSize - segment.startPosition;
                    }
                    TrafficWatcher.getInstance().stopRecord(segment);
                    SegmentWatcher.getInstance().endRecord(segment);
                } else {
                    // For a failed result, its throwable is reported if it has one. The segment
                    // record is discarded and no further segment is tried in this call.
                    if (uploadResult != null && uploadResult.getThrowable() != null) {
                        UploadExceptionHandlerProxy.getInstance().handle(new UploadException(uploadResult.getThrowable()));
                    }
                    SegmentWatcher.getInstance().cleanRecord(segment);
                    break;
                }
            }

            if (SegmentWatcher.getInstance().isUploadEnd(fileKey)) {
                sizeDecisionMaker.uploadSuccess();
                notifySuccess();
                saveUploadReport();
            } else {
                sizeDecisionMaker.uploadFail();
                LogProxy.getInstance().i("SharkUploadUnit", "upload() 分片上传失败 md5=" + fileKey.fileMD5 + ",hash=" + SharkUploadUnit.this.hashCode());
                // The interval decides the outcome: -1 means fail now, 0 means requeue at once,
                // and any other value is passed to addDelay as the delay.
                long retryInterval = retryPolicy.retry(segment, uploadInfo, uploadResult);
                TrafficWatcher.getInstance().stopRecord(segment);
                if (-1L == retryInterval) {
                    LogProxy.getInstance().i("SharkUploadUnit", "upload() 不重试 md5=" + fileKey.fileMD5 + ",hash=" + SharkUploadUnit.this.hashCode());
                    notifyFailure();
                } else if (0L == retryInterval) {
                    LogProxy.getInstance().i("SharkUploadUnit", "upload() 马上重试 md5=" + fileKey.fileMD5 + ",hash=" + SharkUploadUnit.this.hashCode());
                    // The unit is finished in the scheduler before it is queued again, so the
                    // requeued run starts as a new entry.
                    scheduler.finish(SharkUploadUnit.this);
                    scheduler.addDelay(SharkUploadUnit.this, 0);
                } else {
                    LogProxy.getInstance().i("SharkUploadUnit", "upload() 延迟重试 delay=" + retryInterval + ",md5=" + uploadInfo.fileMd5 + ",hash=" + hashCode());
                    scheduler.finish(SharkUploadUnit.this);
                    scheduler.addDelay(SharkUploadUnit.this, retryInterval);
                }
            }
        } catch (UploadException e) {
            // Each of the three catch blocks does the same thing: it reports the error and fails
            // without asking the retry policy. handleException has already replaced uploadResult,
            // so the failure callback gets the throwable.
            handleException(e);
            notifyFailure();
        } catch (Exception e) {
            handleException(e);
            notifyFailure();
        } catch (Error e) {
            handleException(e);
            notifyFailure();
        } finally {
            NetworkStatusProvider.removeListener(sizeDecisionMaker);
        }
    }

    /**
     * 查询该文件的标识
     */
    @WorkerThread
    public FileKey queryFileKey() {
        // Only UploadException is turned into null; any other exception from getFileKey
        // propagates.
        try {
            return request.getFileKey();
        } catch (UploadException e) {
            return null;
        }
    }


    /**
     * Static counters are shared by every unit. They only change in saveUploadReport, which uses
     * them to show running averages across uploads.
     */
    public static long totalTime;

    public static float totalSize;

    public static int uploadCount;

    @VisibleForTesting
    private void saveUploadReport() {
        if (!ANConstants.enabled) {
            return;
        }
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(fileKey);
        LogProxy.getInstance().i("SharkUploadUnit", fileHistory.toString());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<html>");
        stringBuilder.append("<head><meta charset=\"utf-8\"></head>");
        stringBuilder.append("<h1>");
        stringBuilder.append("文件md5:").append(fileHistory.fileMD5).append("<br>");
        stringBuilder.append("文件大小:").append(fileHistory.fileSize).append("<br>");
        stringBuilder.append("上传总时间:").append(fileHistory.costTime).append("<br>");
        stringBuilder.append("文件地址").append(fileHistory.filePath).append("<br>");
        stringBuilder.append("上传结果:").append(fileHistory.uploadResult);

        stringBuilder.append("</h1>");
        stringBuilder.append("<table border=\"1px\">");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>序号</td>");
        stringBuilder.append("<td>起始位置</td>");
        stringBuilder.append("<td>大小</td>");
        stringBuilder.append("<td>耗时</td>");
        stringBuilder.append("<td>速度</td>");
        stringBuilder.append("<td>增长率</td>");
        stringBuilder.append("</tr>");
        double ra;
        for (int i = 0; i < fileHistory.segments.size(); i++) {

            stringBuilder.append("<tr>");
            FileSegment segment = fileHistory.segments.get(i);
            stringBuilder.append("<td>");
            stringBuilder.append(segment.index);
            stringBuilder.append("</td>");

            stringBuilder.append("<td>");
            stringBuilder.append(segment.startPosition);
            stringBuilder.append("</td>");

            stringBuilder.append("<td>");
            stringBuilder.append(segment.size);
            stringBuilder.append("</td>");

            stringBuilder.append("<td>");
            stringBuilder.append(segment.costTime);
            stringBuilder.append("</td>");

            stringBuilder.append("<td>");
            stringBuilder.append(segment.uploadSpeed);
            stringBuilder.append("</td>");

            // The growth rate compares each row with the row before it; the first row stays 0.
            // With equal sizes and speed going from 100 to 120, ra = 20/100 = 0.2. With size going
            // from 1000 to 2000 and speed from 100 to 150, ra = (50/100)/(1000/1000) = 0.5.
            ra = 0;
            if (i != 0) {
                FileSegment beforeSegment = fileHistory.segments.get(i - 1);

                long sd = segment.size - beforeSegment.size;
                float ss = segment.uploadSpeed - beforeSegment.uploadSpeed;
                //当size无变化时
                if (sd == 0) {
                    ra = ss * 1.0 / beforeSegment.uploadSpeed;
                } else {
                    //当size变化时
                    ra = ss * 1.0 / beforeSegment.uploadSpeed / (sd * 1.0 / beforeSegment.size);
                }
            }
            stringBuilder.append("<td>");
            stringBuilder.append(ra);
            stringBuilder.append("</td>");

            stringBuilder.append("</tr>");

        }
        stringBuilder.append("</table>");

        totalSize += fileHistory.fileSize;
        totalTime += fileHistory.costTime;
        uploadCount++;
        // Average time uses long integer division of totalTime by uploadCount. Average speed is
        // the accumulated float size divided by the accumulated time.
        stringBuilder.append("平均时间:" + totalTime / uploadCount + ",平均速度:" + totalSize / totalTime);
        stringBuilder.append("</html>");
        FileUtil.writeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/uploaddata", "upload_data.html",
                stringBuilder.toString());
        LogProxy.getInstance().i("SharkUploadUnit", "存入文件:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/uploaddata/upload_data.html");
    }

    /**
     * Overwrites any earlier uploadResult with a failed result holding the throwable, so later
     * retry and failure handling see this error instead of the earlier result.
     */
    private void handleException(Throwable throwable) {
        LogProxy.getInstance().w("SharkUploadUnit", "上传过程抛出异常 " + SharkUploadUnit.this.hashCode(), throwable);
        uploadResult = new IUploader.UploadResult(false, false);
        uploadResult.setThrowable(throwable);
        UploadExceptionHandlerProxy.getInstance().handle(new UploadException(throwable));
    }


    /**
     * 缓存上传结果
     *
     * @return 是否成功
     */
    private boolean persistResult() {
        // Returns true only for a finished, successful result that packToDB turns into a non-empty
        // string. That string is stored in the file history so a later run can rebuild the result.
        if (!uploadResult.isFinish() || !uploadResult.isSuccess()) {
            return false;
        } else {
            String persistUploadResult = resultParser.packToDB(uploadResult);
            if (!TextUtils.isEmpty(persistUploadResult)) {
                SegmentWatcher.getInstance().provide(fileKey).uploadResult = persistUploadResult;
                return true;
            }
        }
        return false;
    }

    private void notifySuccess() {
        // When this run holds no finished successful result, for example because the history
        // already marked the file as complete and no segment was sent, the result is rebuilt from
        // the stored string.
        if (null == uploadResult || !uploadResult.isFinish() || !uploadResult.isSuccess()) {
            uploadResult = resultParser.unpackFromDB(SegmentWatcher.getInstance().provide(fileKey).uploadResult);
        }
        LogProxy.getInstance().i("SharkUploadUnit", "onSuccess() 上传成功 耗时=" + SegmentWatcher.getInstance().provide(fileKey).costTime +
                ",文件大小=" + SegmentWatcher.getInstance().provide(fileKey).fileSize + ",result=" + uploadResult + ",hash="
                + SharkUploadUnit.this.hashCode());
        if (!FileHistoryDaoProxy.getInstance().isSaveFileHistory()) {
            SegmentWatcher.getInstance().deleteFileHistory(fileKey);
        }
        // Status 4 is set and the unit leaves the scheduler before the callback runs. The callback
        // receives the result after resultParser.signature has processed it.
        setUploadStatus(4);
        scheduler.finish(SharkUploadUnit.this);
        if (request.getUploadCallback() == null) {
            return;
        }
        IUploader.UploadResult result = resultParser.signature(request, uploadResult);
        ANResponse response = new ANResponse();
        response.setHeaders(result.getHeaders());
        response.setResponseCode(result.getResponseCode());
        response.setResponseBody(result.getResponseBody());
        request.getUploadCallback().onSuccess(response);
    }


    private void notifyFailure() {
        LogProxy.getInstance().i("SharkUploadUnit", "onFail() 上传失败" + ",hash=" + SharkUploadUnit.this.hashCode());
        // Status 5 is set and the unit leaves the scheduler even when there is no callback.
        // Without an uploadResult, the response carries code 65443 instead.
        setUploadStatus(5);
        scheduler.finish(SharkUploadUnit.this);
        if (request.getUploadCallback() == null) {
            return;
        }
        ANResponse response = new ANResponse();
        if (null != uploadResult) {
            response.setHeaders(uploadResult.getHeaders());
            response.setResponseCode(uploadResult.getResponseCode());
            response.setResponseBody(uploadResult.getResponseBody());
            response.setThrowable(uploadResult.getThrowable());
        } else {
            response.setResponseCode(65443);
            response.setResponseBody("uploadResult is null,unkown error");
        }
        request.getUploadCallback().onError(response);
    }
}
