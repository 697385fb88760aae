/*
 * Prepares outgoing messages for remote send: it stamps the sender from the account for this
 * identifier, then uploads media for image (102), audio (104) and video (105) messages through the
 * configured FileSyncProvider. processBeforeSendRemote hands each message to a per-type upload
 * method. Every upload path reports through one shared DataCallback using sendStatus 1 for
 * progress, 2 for success and 3 for failure. That callback forwards progress at once and sorts
 * final results into success and failure lists. It counts those results against the list size, so
 * the caller gets both lists and onComplete once every message has settled. Uploaded URLs are
 * written back onto the message body attachments, and an attachment that already has a remote URL
 * is not uploaded again.
 */
package com.taobao.message.biz.openpointimpl;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.im.openpoint.IMPCustomSendMessage;
import com.taobao.message.datasdk.im.openpoint.router.MPMessageSendData;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description:自定义发送消息实现
 */
public class CCCustomSendMessageImpl implements IMPCustomSendMessage {
    /**
     * Host prefix joined with the path of an uploaded video URL; it replaces the upload's own host
     * in the stored remote URL.
     */
    private static final String CDN_VIDEO_PRE = "https://amp-message.alicdn.com";
    private String identifier;
    private String type;
    /**
     * Read once from ConfigManager at construction; when it is null, processBeforeSendRemote
     * returns false without uploading anything.
     */
    private FileSyncProvider fileSyncProvider;

    public CCCustomSendMessageImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        fileSyncProvider = ConfigManager.getInstance().getFileSyncProvider();
    }

    /**
     * Sets each message's sender to the current account's user id, keeping the receiver's target
     * type, then hands the same list back synchronously through onData and onComplete. The account
     * is looked up by the identifier given to the constructor.
     */
    @Override
    public boolean prepareMsg(List<Message> messageList, DataCallback<List<Message>> callback) {
        for (Message message : messageList) {
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            message.setSender(Target.obtain(message.getReceiver().getTargetType(), String.valueOf(account.getUserId())));
        }
        callback.onData(messageList);
        callback.onComplete();
        return true;
    }

    /**
     * Returns false with no callback when there is no file provider or the list is null or empty.
     * Otherwise it starts all uploads and returns true at once, and results reach callback
     * whenever the upload listeners fire.
     */
    @Override
    public boolean processBeforeSendRemote(final List<Message> messageList, final DataCallback<List<MPMessageSendData>> callback) {
        if (fileSyncProvider == null || CollectionUtil.isEmpty(messageList)) {
            return  false;
        }
        // Counts messages that have reached a final status (2 or 3); progress updates never
        // increment it.
        final AtomicInteger integer = new AtomicInteger(0);
        final List<MPMessageSendData> successSendData = new ArrayList<>();
        final List<MPMessageSendData> failedSendData = new ArrayList<>();
        // sendStatus: 1 上传中, 2 成功, 3 失败
        final DataCallback<MPMessageSendData> messageSendDataDataCallback = new DataCallback<MPMessageSendData>() {
            @Override
            public void onData(MPMessageSendData data) {
                //上传中状态直接回调
                if (data.sendStatus == 1) {
                    if (callback != null) {
                        callback.onData(Collections.singletonList(data));
                    }
                    return;
                }

                // Any status other than 3 that reaches this point, including 2, counts as success.
                if (data.sendStatus == 3) {
                    failedSendData.add(data);
                } else {
                    successSendData.add(data);
                }
                // The final batch fires only when the counter equals the list size, so each
                // message must report exactly one final status. For example, with three messages
                // the third final result, in whatever order it arrives, triggers onData with the
                // success list, onData with the failure list, then onComplete.
                if (integer.incrementAndGet() == messageList.size()) {
                    if (callback != null) {
                        callback.onData(successSendData);
                        callback.onData(failedSendData);
                        callback.onComplete();
                    }
                }
            }

            // Upload paths report failures as status 3 through onData, so this class's own code
            // never calls onError or onComplete here.
            @Override
            public void onError(String errorCode, String errorMessage, Object data) {

            }

            @Override
            public void onComplete() {

            }
        };

        // Image, audio and video messages may finish later, when their uploads end. Every other
        // message type is marked successful (status 2, progress 100) right away, with no upload.
        for (Message message : messageList) {
            switch (message.getMsgType()) {
                case 102:
                    sendImageMessage(message, messageSendDataDataCallback);
                    break;
                case 104:
                    sendAudioMessage(message, messageSendDataDataCallback);
                    break;
                case 105:
                    sendVideoMessage(message, messageSendDataDataCallback);
                    break;
                default:
                    // Counting here as well keeps the total right when every message is a
                    // non-media type; in that case the final batch is sent before this method
                    // returns.
                    successSendData.add(new MPMessageSendData(2, 100, message));
                    if (integer.incrementAndGet() == messageList.size()) {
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
     * Uploads the video's cover image (attachment 1, the first frame) before the video itself,
     * because handleVideoMessageUploadVideo runs only once the cover has a remote URL. A missing
     * or non-video body fails at once with status 3.
     */
    private void sendVideoMessage(final Message message, final DataCallback<MPMessageSendData> callback) {
        if (message.getMsgContent() == null || !(message.getMsgContent() instanceof VideoMsgBody)) {
            callback.onData(new MPMessageSendData(3, -1, message));
            return;
        }

        final VideoMsgBody videoMsgBody = (VideoMsgBody)message.getMsgContent();
        String imagePath = videoMsgBody.getAttachment(1).getLocalPath();
        // A cover that is already uploaded is skipped. If the cover has no remote URL and no local
        // path, the message fails and the video is never uploaded.
        if (!TextUtils.isEmpty(videoMsgBody.getAttachment(1).getRemoteUrl())) {
            //第一帧图片已上传，上传视频
            handleVideoMessageUploadVideo(message, callback);
        } else if (TextUtils.isEmpty(imagePath)) {
                callback.onData(new MPMessageSendData(3, -1, message));
        } else {
            // Cover upload progress is not forwarded, so a video message shows progress only while
            // attachment 0 uploads.
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE,
                    imagePath, new FileUpdateListener() {
                        @Override
                        public void onError(final String errorCode, String detail) {
                            callback.onData(new MPMessageSendData(3, -1, message));
                        }

                        @Override
                        public void onProgress(final int progress) {

                        }

                        @Override
                        public void onFinish(final String url) {
                            //上传视频
                            videoMsgBody.getAttachment(1).setRemoteUrl(url);
                            handleVideoMessageUploadVideo(message, callback);
                        }
                    });
        }
    }

    /**
     * Uploads attachment 0, the video file, unless it already has a remote URL, in which case
     * success is reported directly.
     */
    private void handleVideoMessageUploadVideo(final Message message, final DataCallback<MPMessageSendData> callback) {
        final VideoMsgBody videoMsgBody = (VideoMsgBody)message.getMsgContent();
        String videoPath = videoMsgBody.getAttachment(0).getLocalPath();
        if (!TextUtils.isEmpty(videoMsgBody.getAttachment(0).getRemoteUrl())) {
            //已上传，直接回调发送成功
            callback.onData(new MPMessageSendData(2, 100, message));
        } else if (TextUtils.isEmpty(videoPath)) {
            callback.onData(new MPMessageSendData(3, -1, message));
        } else {
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_VIDEO,
                    videoPath, new FileUpdateListener() {
                        @Override
                        public void onError(final String errorCode, String detail) {
                            callback.onData(new MPMessageSendData(3, -1, message));
                        }

                        @Override
                        public void onProgress(final int progress) {
                            //回调上传进度
                            callback.onData(new MPMessageSendData(1, progress, message));
                        }

                        @Override
                        public void onFinish(final String url) {
                            //视频上传后取相对路径
                            try {
                                // Only the path of the returned URL is kept, placed on the
                                // CDN_VIDEO_PRE host. For a returned path of /v/a.mp4 the stored
                                // URL is the prefix followed by /v/a.mp4, and any query string is
                                // dropped because getPath excludes it.
                                URL videoUrl = new URL(url);
                                if (!TextUtils.isEmpty(videoUrl.getPath())) {
                                    videoMsgBody.getAttachment(0).setRemoteUrl(CDN_VIDEO_PRE + videoUrl.getPath());
                                    callback.onData(new MPMessageSendData(2, 100, message));
                                    return;
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // Reached when the URL cannot be parsed or has an empty path, so the
                            // message fails with status 3 even though the upload itself finished.
                            callback.onData(new MPMessageSendData(3, -1, message));
                        }
                    });
        }
    }

    /**
     * Audio has a single attachment. Its upload reports progress as status 1, and on finish the
     * returned URL is stored unchanged before success is reported.
     */
    private void sendAudioMessage(final Message message, final DataCallback<MPMessageSendData> callback) {
        if (message.getMsgContent() == null || !(message.getMsgContent() instanceof AudioMsgBody)) {
            callback.onData(new MPMessageSendData(3, -1, message));
            return;
        }
        final AudioMsgBody audioMsgBody = (AudioMsgBody)message.getMsgContent();
        String audioPath = audioMsgBody.getAttachment().getLocalPath();
        if (!TextUtils.isEmpty(audioMsgBody.getAttachment().getRemoteUrl())) {
            //已上传，直接回调发送成功
            callback.onData(new MPMessageSendData(2, 100, message));
        } else if (TextUtils.isEmpty(audioPath)) {
            callback.onData(new MPMessageSendData(3, -1, message));
        } else {
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE,
                    audioPath, new FileUpdateListener() {
                        @Override
                        public void onError(final String errorCode, String detail) {
                            callback.onData(new MPMessageSendData(3, -1, message));
                        }

                        @Override
                        public void onProgress(final int progress) {
                            //回调上传进度
                            callback.onData(new MPMessageSendData(1, progress, message));
                        }

                        @Override
                        public void onFinish(final String url) {
                            audioMsgBody.getAttachment().setRemoteUrl(url);
                            callback.onData(new MPMessageSendData(2, 100, message));
                        }
                    });
        }
    }

    /**
     * The attachment chosen by getSendImageResolutionType is used both for the remote URL check
     * and as the upload source, so only that resolution is uploaded and updated.
     */
    private void sendImageMessage(final Message message, final DataCallback<MPMessageSendData> callback) {
        if (message.getMsgContent() == null || !(message.getMsgContent() instanceof ImageMsgBody)) {
            callback.onData(new MPMessageSendData(3, -1, message));
            return;
        }

        final ImageMsgBody imageMsgBody = (ImageMsgBody)message.getMsgContent();
        String imagePath = imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).getLocalPath();
        if (!TextUtils.isEmpty(imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).getRemoteUrl())) {
            //已上传，直接回调发送成功
            callback.onData(new MPMessageSendData(2, 100, message));
        } else if (TextUtils.isEmpty(imagePath)) {
            callback.onData(new MPMessageSendData(3, -1, message));
        } else {
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE,
                    imagePath, new FileUpdateListener() {
                        @Override
                        public void onError(final String errorCode, String detail) {
                            callback.onData(new MPMessageSendData(3, -1, message));
                        }

                        @Override
                        public void onProgress(final int progress) {
                            //回调上传进度
                            callback.onData(new MPMessageSendData(1, progress, message));
                        }

                        @Override
                        public void onFinish(final String url) {
                            // The resolution type is read again here, so the URL lands on
                            // whichever attachment it selects at the moment the upload finishes.
                            imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).setRemoteUrl(url);
                            callback.onData(new MPMessageSendData(2, 100, message));
                        }
                    });
        }
    }
}
