/*
 * Prepares outgoing messages and uploads their image, video or audio files before the remote send.
 * prepareMsg fills in a missing sender and tags the ext map. processBeforeSendRemote sends each
 * message down a media upload path chosen by msgType. Every upload reports into one shared
 * per-batch callback through callbackProgress, callbackFinished or callbackFailed. That callback
 * forwards progress events at once and collects terminal results until every message in the batch
 * has one. Video sends need two uploads in order: the cover image first, then the video.
 */
package com.taobao.message.datasdk.facade.init;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountUtils;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewAudioMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.openpoint.impl.FileSyncOpenPointHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.taobao.message.linkmonitor.MonitorUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseMessageSendOpenPointProvider implements IMessageSendOpenPointProvider {

    /**
     * Log tag for this class; MODULE below is the module name passed with every monitor report.
     */
    private static final String TAG = "BaseMessageSendOpenPointProvider";
    private static final String MODULE = "imMsgSendMedia";
    private static final String CDN_VIDEO_PRE = "https://amp-message.alicdn.com";
    /**
     * Channel type; passed as the type argument of every monitor report.
     */
    private String type;
    private String identifier;
    /**
     * Resolved once in the constructor from the identifier; used only in MonitorUtils error
     * reports.
     */
    private String userId;

    /**
     * Comes from the open-point helper, or else from ConfigManager. It may still be null, and then
     * processBeforeSendRemote returns false without uploading.
     */
    private FileSyncProvider fileSyncProvider;
    /**
     * True only when the provider came from the open-point helper. It decides whether an uploaded
     * video URL is stored as returned or rebuilt on CDN_VIDEO_PRE.
     */
    private boolean hasFileSyncProvider;

    public BaseMessageSendOpenPointProvider(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        this.userId = AccountUtils.getUserId(identifier);
        fileSyncProvider = FileSyncOpenPointHelper.getFileSyncProvider(identifier, type);
        if (fileSyncProvider == null) {
            //兼容api方式设置fileSyncProvider
            fileSyncProvider = ConfigManager.getInstance().getFileSyncProvider();
        } else {
            hasFileSyncProvider = true;
        }
    }

    /**
     * Runs synchronously: it mutates each message in place, then hands back the same list with
     * onData followed by onComplete, and always returns true.
     */
    @Override
    public boolean prepareMsg(List<Message> messages, DataCallback<List<Message>> callback) {
        for (Message message : messages) {
            IAccount account = AccountContainer.getInstance().getAccount(this.identifier);
            if (message.getSender() == null) {
                // The account is looked up per message, but it is needed only when the sender is
                // missing; the sender is built from the account's target type and user id.
                message.setSender(Target.obtain(String.valueOf(account.getTargetType()), String.valueOf(account.getUserId())));
            }
            if (message.getExt() == null) {
                message.setExt(new HashMap<>());
            }
            // Overwrites any messageSource value the caller already set.
            message.getExt().put("messageSource", 2);
        }
        callback.onData(messages);
        callback.onComplete();
        return true;
    }

    /**
     * Returns false, without calling the callback, when there is no provider or the list is empty.
     * Otherwise it returns true, and results may arrive later on upload callbacks.
     */
    @Override
    public boolean processBeforeSendRemote(List<Message> messages, DataCallback<List<SendMessageProgress>> callback) {
        if (fileSyncProvider == null || CollectionUtil.isEmpty(messages)) {
            return false;
        }
        // Counts messages that reached a terminal status. It is atomic because the upload
        // listeners and this loop may both increment it.
        AtomicInteger count = new AtomicInteger(0);
        //多个消息可能会回调多次
        List<SendMessageProgress> successSendData = new ArrayList<>();
        List<SendMessageProgress> failedSendData = new ArrayList<>();
        DataCallback<SendMessageProgress> progressDataCallback = new DataCallback<SendMessageProgress>() {
            @Override
            public void onData(SendMessageProgress sendMessageProgress) {
                // Status 11 comes from callbackProgress. It is passed on at once as a one-element
                // list and does not count toward completion.
                if (sendMessageProgress.getSendStatus() == 11) {
                    if (callback != null) {
                        callback.onData(Collections.singletonList(sendMessageProgress));
                    }
                    return;
                } else if (sendMessageProgress.getSendStatus() == 13) {
                    failedSendData.add(sendMessageProgress);
                    MessageLog.e(TAG, "processBeforeSendRemote failed, originData = " + (sendMessageProgress.getMessage() != null ? JSON.toJSONString(sendMessageProgress.getMessage().getOriginalData()) : "null"));
                } else {
                    successSendData.add(sendMessageProgress);
                    MessageLog.e(TAG, "processBeforeSendRemote success, originData = " + (sendMessageProgress.getMessage() != null ? JSON.toJSONString(sendMessageProgress.getMessage().getOriginalData()) : "null"));
                }

                // Example: with 3 messages, the third terminal event sends onData(success list),
                // then onData(failed list), then onComplete. onData is called twice, and either
                // list may be empty.
                if (count.incrementAndGet() == messages.size()) {
                    if (callback != null) {
                        callback.onData(successSendData);
                        callback.onData(failedSendData);
                        callback.onComplete();
                    }
                }

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object paramData) {

            }
        };
        for (Message message : messages) {
            switch (message.getMsgType()) {
                case 102:
                    sendImageMessage(message, progressDataCallback);
                    break;
                case 105:
                    sendVideoMessage(message, progressDataCallback);
                    break;
                case 104:
                    sendAudioMessage(message, progressDataCallback);
                    break;
                // Messages that are not image, video or audio need no upload and finish at once. A
                // batch of only such messages completes before this method returns.
                default:
                    SendMessageProgress sendMessageProgress = new SendMessageProgress();
                    sendMessageProgress.setMessage(message);
                    sendMessageProgress.setSendStatus(0);
                    sendMessageProgress.setProgress(100);
                    successSendData.add(sendMessageProgress);
                    if (count.incrementAndGet() == messages.size()) {
                        if (callback != null) {
                            callback.onData(successSendData);
                            callback.onData(failedSendData);
                            callback.onComplete();
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Uploads the cover only when no remote cover is set yet. Either way it continues into
     * handleVideoMessageUploadVideo, which rebuilds the body from the message's data. A missing
     * local cover path fails the message.
     */
    private void sendVideoMessage(Message message, DataCallback<SendMessageProgress> callback) {
        NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
        String videoPic = videoMsgBody.getLocalPicPath();
        if (!TextUtils.isEmpty(videoMsgBody.getPic())) {
            handleVideoMessageUploadVideo(message, callback);
        } else {
            if (TextUtils.isEmpty(videoPic)) {
                callbackFailed(message, callback);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("message", message);
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, videoPic,
                    new FileUpdateListenerWrapper(new FileUpdateListener() {
                        @Override
                        public void onProgress(int progress) {
                            //上传封面的进度不回调
                        }

                        @Override
                        public void onError(String code, String errorMsg) {
                            MessageLog.e(TAG, " video-image  error " + code + " " + errorMsg);
                            callbackFailed(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, code, errorMsg);
                            MonitorUtils.reportError(MODULE, type, userId, "video", code, errorMsg, null);
                        }

                        @Override
                        public void onFinish(String picUrl) {
                            videoMsgBody.setPic(picUrl);
                            handleVideoMessageUploadVideo(message, callback);
                        }
                    }), map);
        }
    }

    /**
     * A video that already has a remote URL is reported finished without uploading. Otherwise the
     * local video file is uploaded. Each branch ends in one callbackFinished or callbackFailed for
     * the message.
     */
    private void handleVideoMessageUploadVideo(Message message, DataCallback<SendMessageProgress> callback) {
        NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
        String videoPath = videoMsgBody.getLocalVideoPath();
        if (!TextUtils.isEmpty(videoMsgBody.getUrl())) {
            callbackFinished(message, callback);
        } else {
            if (TextUtils.isEmpty(videoPath)) {
                callbackFailed(message, callback);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("message", message);
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_VIDEO, videoPath,
                    new FileUpdateListenerWrapper(new FileUpdateListener() {
                        @Override
                        public void onProgress(int progress) {
                            callbackProgress(message, progress, callback);
                        }

                        @Override
                        public void onError(String code, String errorMsg) {
                            MessageLog.e(TAG, " video  error " + code + " " + errorMsg);
                            callbackFailed(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, code, errorMsg);
                            MonitorUtils.reportError(MODULE, type, userId, "video", code, errorMsg, null);
                        }

                        @Override
                        public void onFinish(String videoUrl) {
                            try {
                                // A helper-supplied provider's URL is stored as returned. With the
                                // fallback provider, only the URL's path is kept: a path of
                                // "/v/1.mp4" is stored as CDN_VIDEO_PRE followed by "/v/1.mp4".
                                if (hasFileSyncProvider) {
                                    videoMsgBody.setUrl(videoUrl);
                                    callbackFinished(message, callback);
                                    return;
                                } else {
                                    URL url = new URL(videoUrl);
                                    if (!TextUtils.isEmpty(url.getPath())) {
                                        videoMsgBody.setUrl(CDN_VIDEO_PRE + url.getPath());
                                        callbackFinished(message, callback);
                                        ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "video", type);
                                        return;
                                    }
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            callbackFailed(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, "-5001", "url is null ");
                        }
                    }), map);
        }

    }

    /**
     * Same pattern as images. An existing remote URL short-circuits to finished, a missing local
     * path fails, and otherwise the file is uploaded with progress forwarded.
     */
    private void sendAudioMessage(Message message, DataCallback<SendMessageProgress> callback) {
        NewAudioMsgBody audioMsgBody = new NewAudioMsgBody(message.getOriginalData(), message.getLocalExt());
        String audioPath = audioMsgBody.getAudioLocalPath();
        if (!TextUtils.isEmpty(audioMsgBody.getUrl())) {
            callbackFinished(message, callback);
        } else {
            if (TextUtils.isEmpty(audioPath)) {
                callbackFailed(message, callback);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("message", message);
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_AUDIO, audioPath,
                    new FileUpdateListenerWrapper(new FileUpdateListener() {
                        @Override
                        public void onProgress(int progress) {
                            callbackProgress(message, progress, callback);
                        }

                        @Override
                        public void onError(String code, String errorMsg) {
                            MessageLog.e(TAG, " audio  error " + code + " " + errorMsg);
                            callbackFailed(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "audio", type, code, errorMsg);
                            MonitorUtils.reportError(MODULE, type, userId, "audio", code, errorMsg, null);
                        }

                        @Override
                        public void onFinish(String audioUrl) {
                            audioMsgBody.setUrl(audioUrl);
                            callbackFinished(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "audio", type);
                        }
                    }), map);
        }
    }

    /**
     * Uses the image body's local URL as the file to upload, and stores the returned URL into the
     * body on finish before reporting success.
     */
    private void sendImageMessage(Message message, DataCallback<SendMessageProgress> callback) {
        NewImageMsgBody imageMsgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
        String imgPath = imageMsgBody.getLocalUrl();
        if (!TextUtils.isEmpty(imageMsgBody.getUrl())) {
            callbackFinished(message, callback);
        } else {
            if (TextUtils.isEmpty(imgPath)) {
                callbackFailed(message, callback);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("message", message);
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, imgPath,
                    new FileUpdateListenerWrapper(new FileUpdateListener() {
                        @Override
                        public void onProgress(int progress) {
                            callbackProgress(message, progress, callback);
                        }

                        @Override
                        public void onError(String code, String errorMsg) {
                            MessageLog.e(TAG, " image  error " + code + " " + errorMsg);
                            callbackFailed(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "image", type, code, errorMsg);
                            MonitorUtils.reportError(MODULE, type, userId, "image", code, errorMsg, null);
                        }

                        @Override
                        public void onFinish(String imgUrl) {
                            imageMsgBody.setUrl(imgUrl);
                            callbackFinished(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "image", type);
                        }
                    }), map);
        }
    }

    /**
     * Status 0 with progress 100; the batch callback counts it as a success.
     */
    private void callbackFinished(Message message, DataCallback<SendMessageProgress> callback) {
        SendMessageProgress sendMessageProgress = new SendMessageProgress();
        sendMessageProgress.setMessage(message);
        sendMessageProgress.setSendStatus(0);
        sendMessageProgress.setProgress(100);
        callback.onData(sendMessageProgress);
    }

    /**
     * Status 13 with progress -1; the batch callback puts it in the failed list.
     */
    private void callbackFailed(Message message, DataCallback<SendMessageProgress> callback) {
        SendMessageProgress sendMessageProgress = new SendMessageProgress();
        sendMessageProgress.setMessage(message);
        sendMessageProgress.setSendStatus(13);
        sendMessageProgress.setProgress(-1);
        callback.onData(sendMessageProgress);
    }

    /**
     * Status 11; the batch callback forwards it at once and does not count it.
     */
    private void callbackProgress(Message message, int progress, DataCallback<SendMessageProgress> callback) {
        SendMessageProgress sendMessageProgress = new SendMessageProgress();
        sendMessageProgress.setMessage(message);
        sendMessageProgress.setSendStatus(11);
        sendMessageProgress.setProgress(progress);
        callback.onData(sendMessageProgress);
    }

    /**
     * Wraps a listener so that progress arriving after finish or error is dropped, and finish
     * always sends progress 100 before the final URL.
     */
    private static class FileUpdateListenerWrapper implements FileUpdateListener {
        /**
         * Volatile so that a flag set by one callback thread is seen by progress calls on another.
         */
        private volatile boolean hasFinish = false; //是否上传完成，出错或完成都要设置
        private FileUpdateListener fileUpdateListener;

        FileUpdateListenerWrapper(FileUpdateListener fileUpdateListener) {
            this.fileUpdateListener = fileUpdateListener;
        }

        @Override
        public void onProgress(int progress) {
            if (!hasFinish) {
                fileUpdateListener.onProgress(progress);
            }
        }

        @Override
        public void onError(String code, String errorMsg) {
            hasFinish = true;
            fileUpdateListener.onError(code, errorMsg);
        }

        @Override
        public void onFinish(String url) {
            hasFinish = true;
            // Guarantees a final 100 before finish. The cover-upload listener ignores it because
            // its onProgress does nothing.
            fileUpdateListener.onProgress(100);
            fileUpdateListener.onFinish(url);
        }
    }
}
