/*
 * Prepares outgoing messages and uploads their media before remote sending. prepareMsg fills in a
 * missing sender from the account bound to identifier, tags each message's ext info and reports
 * the list at once. processBeforeSendRemote sends each message of type 102, 105 or 104 to an
 * upload routine that stores the returned URL on the body's attachment, and finishes other types
 * immediately. All routines report through one shared sub-callback that forwards progress and
 * counts final results until every message in the batch is accounted for. Uploads go through
 * FileSyncProvider, each listener wrapped so that progress stops once the upload has ended.
 */
package com.taobao.message.biz.openpointimpl;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendOpenPointProvider;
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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseMessageSendOpenPointProvider implements MessageSendOpenPointProvider {
    /**
     * Account key passed to AccountContainer when a sender must be filled in.
     */
    private String identifier;
    private String type;
    /**
     * Fetched once at construction; when ConfigManager provides none, processBeforeSendRemote
     * returns false for every batch.
     */
    private FileSyncProvider fileSyncProvider;


    /**
     * Base that is joined with the path of the uploaded video's URL to form the stored remote URL.
     */
    private static final String CDN_VIDEO_PRE = "https://media-cdn.example";

    public BaseMessageSendOpenPointProvider(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        fileSyncProvider = ConfigManager.getInstance().getFileSyncProvider();
    }

    @Override
    public boolean prepareMsg(List<Message> messages, DataCallback<List<Message>> dataCallback) {
        for(Message message : messages) {
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            //发送者
            if(message.getSender() == null) {
                message.setSender(Target.obtain(String.valueOf(account.getAccountType()), String.valueOf(account.getUserId())));
            }
            if(message.getExtInfo() == null){
                message.setExtInfo(new HashMap<String,Object>());
            }
            message.getExtInfo().put("messageSource", 2);
        }
        dataCallback.onData(messages);
        dataCallback.onComplete();
        return true;
    }

    /**
     * 发送远程处理
     */
    @Override
    public boolean processBeforeSendRemote(final List<Message> messages, final DataCallback<List<MessageSendData>> callback) {
        // Returns false without touching the callback when there is no upload provider or no
        // message to handle.
        if(fileSyncProvider == null || CollectionUtil.isEmpty(messages)){
            return false;
        }
        // finishCount counts messages that reached a final state; the two lists collect their
        // records, split by whether the status is 3.
        final AtomicInteger finishCount = new AtomicInteger(0);
        final List<MessageSendData> finishMessageList = new ArrayList<>();
        final List<MessageSendData> exceptionMessageList = new ArrayList<>();

        DataCallback<MessageSendData> subCallback = new DataCallback<MessageSendData>() {
            @Override
            public void onData(MessageSendData messageSendData) {
                //进度直接回调
                if(messageSendData.sendStatus == 1){
                    // Progress records do not count toward completion.
                    if(callback != null){
                        callback.onData(Collections.singletonList(messageSendData));
                    }
                    return;
                }

                // Any other record is final: status 3 goes to the exception list and every other
                // status to the finish list.
                if(messageSendData.sendStatus == 3){
                    exceptionMessageList.add(messageSendData);
                }else{
                    finishMessageList.add(messageSendData);
                }

                // The batch callback fires once, when the last message reaches a final state:
                // first with the finished list, then with the exception list, then onComplete.
                // This relies on each message producing exactly one final record; a message that
                // never reaches one keeps the batch open.
                if(finishCount.incrementAndGet() == messages.size() && callback != null){
                    callback.onData(finishMessageList);
                    callback.onData(exceptionMessageList);
                    callback.onComplete();
                }
            }

            // The upload routines report failures as status-3 records through onData and never
            // call this method or onComplete.
            @Override
            public void onError(String s, String s1, Object o) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Media messages report through subCallback when FileSyncProvider calls back, which may be
        // after this loop ends.
        for(Message iMessage : messages){
            switch (iMessage.getMsgType()){
                case 102:
                    sendImageMessage(iMessage, subCallback);
                    break;
                case 105:
                    sendVideoMessage(iMessage, subCallback);
                    break;
                case 104:
                    sendAudioMessage(iMessage, subCallback);
                    break;
                default:
                    // Types without media need no upload and are finished on the spot with a (2,
                    // 100) record, using the same completion check as subCallback.
                    finishMessageList.add(new MessageSendData(2, 100, iMessage));
                    if(finishCount.incrementAndGet() == messages.size() && callback != null){
                        callback.onData(finishMessageList);
                        callback.onData(exceptionMessageList);
                        callback.onComplete();
                    }
                    break;

            }
        }
        return true;
    }


    /**
     * Upload in two stages. The cover in attachment 1 is uploaded first, and skipped when it
     * already has a remote URL; then handleVideoMessageUploadVideo handles the video in attachment
     * 0. A body that is not a VideoMsgBody, or a cover with neither a remote URL nor a local path,
     * ends with a status-3 record.
     */
    private void sendVideoMessage(final Message message, final DataCallback<MessageSendData> dataCallback) {
        if(message.getMsgContent() == null || !(message.getMsgContent() instanceof VideoMsgBody)){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
            return;
        }
        final VideoMsgBody videoMsgBody = (VideoMsgBody) message.getMsgContent();
        String picLocalPath = videoMsgBody.getAttachment(1).getLocalPath();
        if(!TextUtils.isEmpty(videoMsgBody.getAttachment(1).getRemoteUrl())){
            handleVideoMessageUploadVideo(message, dataCallback);
            return;
        }else if(TextUtils.isEmpty(picLocalPath)){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
            return;
        }else{
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, picLocalPath, new FileUpdateListenerWrapper(new FileUpdateListener() {
                @Override
                public void onError(String s, String s1) {
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
                }

                // Cover progress is not forwarded, so only the video stage reports progress.
                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onFinish(String s) {
                    // The cover URL is stored before the video stage reads the body, so a later
                    // call on the same message skips the cover upload.
                    videoMsgBody.getAttachment(1).setRemoteUrl(s);
                    handleVideoMessageUploadVideo(message, dataCallback);
                }
            }));
        }

    }

    /**
     * An already uploaded video finishes at once with (2, 100), and a missing local path finishes
     * with status 3.
     */
    private void handleVideoMessageUploadVideo(final Message message, final DataCallback<MessageSendData> dataCallback) {
        final VideoMsgBody videoMsgBody = (VideoMsgBody) message.getMsgContent();
        String sourceLocalPath = videoMsgBody.getAttachment(0).getLocalPath();
        if(!TextUtils.isEmpty(videoMsgBody.getAttachment(0).getRemoteUrl())){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(2, 100, message));
            return;
        }else if(TextUtils.isEmpty(sourceLocalPath)){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
            return;
        }else{
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_VIDEO, sourceLocalPath, new FileUpdateListenerWrapper(new FileUpdateListener() {
                @Override
                public void onError(String s, String s1) {
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
                }

                @Override
                public void onProgress(int i) {
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(1, i, message));
                }

                @Override
                public void onFinish(String s) {
                    // Only the path of the returned URL is kept and joined to CDN_VIDEO_PRE: a
                    // result whose path is /v/a.mp4 is stored as CDN_VIDEO_PRE followed by
                    // /v/a.mp4, with host, query and fragment dropped. A malformed result, or one
                    // with an empty path, ends with status 3.
                    try {
                        URL url = new URL(s);
                        if (!TextUtils.isEmpty(url.getPath())) {
                            videoMsgBody.getAttachment(0).setRemoteUrl(CDN_VIDEO_PRE + url.getPath());
                            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(2, 100, message));
                            return;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
                }
            }));
        }
    }

    /**
     * Follows the same single-upload pattern as images, on the body's only attachment: an existing
     * remote URL skips the upload, and a missing local path ends with status 3.
     */
    private void sendAudioMessage(final Message message, final DataCallback<MessageSendData> dataCallback) {
        if(message.getMsgContent() == null || !(message.getMsgContent() instanceof AudioMsgBody)){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
            return;
        }
        final AudioMsgBody audioMsgBody = (AudioMsgBody) message.getMsgContent();
        String iMessageAudioLocalPath = audioMsgBody.getAttachment().getLocalPath();
        if(!TextUtils.isEmpty(audioMsgBody.getAttachment().getRemoteUrl())){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(2, 100, message));
            return;
        }else if(TextUtils.isEmpty(iMessageAudioLocalPath)){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
            return;
        }else{
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, iMessageAudioLocalPath, new FileUpdateListenerWrapper(new FileUpdateListener() {
                @Override
                public void onError(String s, String s1) {
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
                }

                @Override
                public void onProgress(int i) {
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(1, i, message));
                }

                @Override
                public void onFinish(String s) {
                    audioMsgBody.getAttachment().setRemoteUrl(s);
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(2, 100, message));
                }
            }));
        }
    }

    /**
     * Works on the attachment chosen by getSendImageResolutionType, the same slot that
     * convertImageMessage serializes, so the URL written in onFinish is the one that is later
     * sent.
     */
    private void sendImageMessage(final Message message, final DataCallback<MessageSendData> dataCallback) {
        if(message.getMsgContent() == null || !(message.getMsgContent() instanceof ImageMsgBody)){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
            return;
        }
        final ImageMsgBody imageMsgBody = (ImageMsgBody) message.getMsgContent();
        String iMessageImageLocalPath = imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).getLocalPath();
        if(!TextUtils.isEmpty(imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).getRemoteUrl())){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(2, 100, message));
            return;
        }else if(TextUtils.isEmpty(iMessageImageLocalPath)){
            dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
            return;
        }else{
            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, iMessageImageLocalPath, new FileUpdateListenerWrapper(new FileUpdateListener() {
                @Override
                public void onError(String s, String s1) {
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(3, -1, message));
                }

                @Override
                public void onProgress(int i) {
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(1, i, message));
                }

                @Override
                public void onFinish(String s) {
                    imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).setRemoteUrl(s);
                    dataCallback.onData(new MessageSendOpenPointProvider.MessageSendData(2, 100, message));
                }
            }));
        }
    }


    /**
     * Decorates an upload listener so that once onError or onFinish has run, later onProgress
     * calls are dropped. onFinish first sends progress 100 to the delegate, so a delegate that
     * forwards progress sees 100 before the final record.
     */
    private static class FileUpdateListenerWrapper implements FileUpdateListener{
        private FileUpdateListener fileUpdateListener;
        FileUpdateListenerWrapper(FileUpdateListener fileUpdateListener){
            this.fileUpdateListener = fileUpdateListener;
        }


        /**
         * Set before delegating in onError and onFinish. volatile makes a write from one callback
         * thread visible to progress calls on another.
         */
        private volatile boolean hasFinish = false;

        @Override
        public void onError(String s, String s1) {
            hasFinish = true;
            fileUpdateListener.onError(s, s1);
        }

        @Override
        public void onProgress(int i) {
            if(!hasFinish){
                fileUpdateListener.onProgress(i);
            }
        }

        @Override
        public void onFinish(String s) {
            hasFinish = true;
            // Calls the delegate directly, so this 100 is not blocked by the hasFinish flag set
            // just above.
            fileUpdateListener.onProgress(100);
            fileUpdateListener.onFinish(s);
        }
    }
}
