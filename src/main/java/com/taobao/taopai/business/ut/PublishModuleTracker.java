/*
 * Sends analytics hits for the publish flow: begin, succeed and failed events for the video
 * upload, the cover upload, the whole publish and named steps, each tagged with fields copied from
 * a ShareVideoInfo. Each begin method stamps a start time on the ShareVideoInfo. The matching
 * succeed or failed method subtracts that time from now() to report elapsedTime, so the begin call
 * must come first on the same object. Failures also commit an AppMonitor alarm through trackError.
 * onPublishStart and onPublishFinish report the same publish events from a Publication instead,
 * tagged with its id and biz scene.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.ut.mini.UTHitBuilders;

import java.util.Map;
import java.util.concurrent.CancellationException;

public class PublishModuleTracker extends ModuleTracker {

    public static final PublishModuleTracker INSTANCE = new PublishModuleTracker();

    /**
     * URL parameters are copied first and the fixed ShareVideoInfo fields after them. A null
     * urlParams map is skipped, so only the fixed fields are set.
     */
    private UTHitBuilders.UTHitBuilder buildHitBuilder(String key, ShareVideoInfo shareVideoInfo) {
        UTHitBuilders.UTHitBuilder builder = this.customBuilder(key);

        if (null != shareVideoInfo.urlParams) {
            for (Map.Entry<String, String> entry : shareVideoInfo.urlParams.entrySet()) {
                builder.setProperty(entry.getKey(), entry.getValue());
            }
        }
        builder.setProperty("videoId", shareVideoInfo.videoId)
            .setProperty("fileId", shareVideoInfo.fileId)
            .setProperty("srcScene", shareVideoInfo.srcScene)
            .setProperty("templateId", shareVideoInfo.templateId)
            .setProperty("itemId", shareVideoInfo.itemIds)
            .setProperty("bizScene", shareVideoInfo.bizScene)
            .setProperty("bizCode", shareVideoInfo.mUploadVideoBizCode)
            .setProperty("bizType", shareVideoInfo.mBizType)
            .setProperty("session", shareVideoInfo.session);
        return builder;
    }

    /**
     * Sends the event without an elapsedTime property, unlike trackTimed.
     */
    private void trackEvent(String key, ShareVideoInfo shareVideoInfo) {
        UTHitBuilders.UTHitBuilder builder = this.buildHitBuilder(key, shareVideoInfo);
        this.sendHit(builder);
    }

    /**
     * The start, success and failure of one step (such as "AddVideo" or "BindGoods") of a publish.
     */
    public void trackStart(ShareVideoInfo shareVideoInfo, String action) {
        // The action name gets a suffix, so "AddVideo" is sent as key "AddVideo-begin".
        this.trackEvent(action + "-begin", shareVideoInfo);
    }

    public void trackSuccess(ShareVideoInfo shareVideoInfo, String action) {
        this.trackEvent(action + "-succeed", shareVideoInfo);
    }

    public void trackFailure(ShareVideoInfo shareVideoInfo, String action, Throwable throwable) {
        // Steps keep no start time, so the failure is reported with elapsedTime "0". The alarm is
        // committed only when a throwable is given, and the ShareVideoInfo biz type is used as the
        // message prefix.
        this.trackTimed(action + "-failed", shareVideoInfo, throwable, 0);
        if (throwable != null) {
            this.trackError(action, throwable, shareVideoInfo.mBizType);
        }
    }

    public void trackUploadVideoBegin(ShareVideoInfo shareVideoInfo) {
        // Read later by trackUploadVideoSucceed and trackUploadVideoFailed to compute elapsedTime.
        shareVideoInfo.videoUploadStartTime = Tracker.now();
        this.trackEvent("upload_video-begin", shareVideoInfo);
    }

    public void trackUploadVideoSucceed(ShareVideoInfo shareVideoInfo) {
        // If the upload began at 10000 ms and succeeds at 13500 ms, elapsedTime is sent as "3500".
        this.trackTimed("upload_video-succeed", shareVideoInfo, null, now() - shareVideoInfo.videoUploadStartTime);
    }

    public void trackUploadCoverSucceed(ShareVideoInfo shareVideoInfo) {
        // Relies on posterUploadStartTime being set by trackUploadCoverBegin.
        this.trackTimed("upload_cover-succeed", shareVideoInfo, null, now() - shareVideoInfo.posterUploadStartTime);
    }

    public void trackImageUploadSucceed(String key) {
        // Sends a module-level event that carries no ShareVideoInfo properties.
        PublishModuleTracker.this.trackModuleEvent("image_upload-succeed");
    }

    public void trackPublishSucceed(ShareVideoInfo shareVideoInfo, String bizType) {
        // The duration is measured from publishStartTime, which trackPublishBegin sets.
        this.trackTimed("publish-succeed", shareVideoInfo, null, now() - shareVideoInfo.publishStartTime);
    }

    /**
     * The elapsed value is sent as a decimal string. errorMsg is added only when a throwable is
     * present.
     */
    private void trackTimed(String key, ShareVideoInfo shareVideoInfo, Throwable throwable, long timeElapsedMs) {
        UTHitBuilders.UTHitBuilder builder = this.buildHitBuilder(key, shareVideoInfo);

        builder.setProperty("elapsedTime", timeElapsedMs + "");
        if (null != throwable) {
            builder.setProperty("errorMsg", throwable.getMessage());
        }
        this.sendHit(builder);
    }

    public void trackUploadVideoFailed(ShareVideoInfo shareVideoInfo, Throwable throwable) {

        this.trackTimed("upload_video-failed", shareVideoInfo, throwable, now() - shareVideoInfo.videoUploadStartTime);
        // The empty biz type makes the alarm message start with " : ", followed by the error text.
        this.trackError("Video_Upload", throwable, "");
    }

    public void trackUploadCoverBegin(ShareVideoInfo shareVideoInfo) {
        shareVideoInfo.posterUploadStartTime = Tracker.now();
        this.trackEvent("upload_cover-begin", shareVideoInfo);
    }

    public void trackUploadCoverFailed(ShareVideoInfo shareVideoInfo, Throwable throwable, String bizType) {
        this.trackTimed("upload_cover-failed", shareVideoInfo, throwable, now() - shareVideoInfo.posterUploadStartTime);
        // Failures here are committed under the alarm module "Image_Publish", not the module name
        // used for the hit.
        this.trackError("Image_Publish", throwable, "");
    }

    public void trackPublishBegin(ShareVideoInfo shareVideoInfo, String bizType) {
        // Read by trackPublishSucceed and trackPublishFailed as the start of the publish duration.
        shareVideoInfo.publishStartTime = Tracker.now();
        this.trackEvent("publish-begin", shareVideoInfo);
    }

    public void trackPublishFailed(ShareVideoInfo shareVideoInfo, String bizSachen, Throwable throwable) {
        this.trackTimed("publish-failed", shareVideoInfo, throwable, now() - shareVideoInfo.publishStartTime);
        // The bizSachen argument becomes the prefix of the alarm message.
        this.trackError("Publish", throwable, bizSachen);
    }

    public void trackImageUploadFailed(Throwable throwable, String bizType) {
        // Sends only a module event plus the alarm; no ShareVideoInfo is involved.
        PublishModuleTracker.this.trackModuleEvent("image_upload-failed");
        this.trackError("Image_Upload", throwable, "");
    }


    public void onPublishStart(Publication publication) {
        // Built directly with customBuilder, so only publicationId and bizScene are added, with no
        // elapsedTime.
        UTHitBuilders.UTHitBuilder builder = this.customBuilder("publish-begin");
        builder.setProperty("publicationId", publication.getId())
            .setProperty("bizScene", publication.getBizScene());
        this.sendHit(builder);
    }

    public void onPublishFinish(Publication publication, PublicationStatus status) {
        // Only STATE_COMPLETED counts as success; every other state is reported as
        // "publish-failed".
        UTHitBuilders.UTHitBuilder builder = this.customBuilder(
            PublicationStatus.STATE_COMPLETED == status.getState() ? "publish-succeed" : "publish-failed");
        builder.setProperty("publicationId", publication.getId())
            .setProperty("bizScene", publication.getBizScene());
        this.sendHit(builder);
        // The alarm is committed only when the status carries an exception.
        if (null != status.getException()) {
            this.trackError("Publish", status.getException(), publication.getBizScene());
        }
    }

    /**
     * Maps the throwable to an alarm code and message. A CancellationException gives code "0" and
     * "onCancel" with no prefix. UploaderTaskException and any other throwable give code "3". For
     * example, biz type "video" and message "timeout" yield "video : timeout". The monitor point
     * is always empty.
     */
    private void trackError(String module, Throwable throwable, String bizType){
        String code;
        String msg;
        if (throwable instanceof UploaderTaskException) {
            code = "3";
            UploaderTaskException e = (UploaderTaskException)throwable;
            msg = bizType + " : " + e.error.a;
        } else if (throwable instanceof CancellationException) {
            code = "0";
            msg = "onCancel";
        }else {
            code = "3";
            msg = bizType + " : " + throwable.getMessage();
        }
        this.commitFail(module, "", code, msg);
    }
}
