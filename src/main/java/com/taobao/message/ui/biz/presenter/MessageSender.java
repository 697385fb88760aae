/*
 * Turns picked media, stickers, text and locations into messages for one conversation and hands
 * them to a MessageService. The constructor fixes the conversation fields and resolves the service
 * once. Each send method then builds its messages with MessageBuilder under a
 * ConversationIdentifier made from those fields. It calls sendMessage with a callback that only
 * logs errors, and only when MessageLog.isDebug() is true. Media and map sends first run
 * MessageBuildHelper.fullfillImageData on a pool thread, while text and sticker sends go out
 * directly on the calling thread.
 */
package com.taobao.message.ui.biz.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.ImageParam;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.extmodel.message.param.VideoParam;
import com.taobao.message.extmodel.message.util.MessageBuildHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class MessageSender {
    private static final String TAG = "MessageSender";
    /**
     * Resolved once in the constructor and used by every send method, including the background and
     * posted runnables.
     */
    private MessageService messageService;
    /**
     * These four values key every ConversationIdentifier built here and are not changed after
     * construction.
     */
    private Target target;
    private int cvsType;
    private int bizType;
    private String entityType;

    public MessageSender(Target target, int cvsType, int bizType, String entityType, BaseProps baseProps) {
        this.target = target;
        this.cvsType = cvsType;
        this.bizType = bizType;
        this.entityType = entityType;
        // The service is looked up by the props' identify and data source, so baseProps must not
        // be null.
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, baseProps.getIdentify(), baseProps.getDataSource());
        messageService = dataSDKService.getMessageService();
    }


    /**
     * Builds one message per item: type 0 becomes an image, type 1 a video, and items of any other
     * type are dropped. isOriginal only affects images. Sending happens later, per message, so
     * returning from here says nothing about delivery.
     */
    public void sendImageAndVideo(List<ImageItem> mediaPathList, boolean isOriginal) {
        if (mediaPathList == null || mediaPathList.isEmpty()) {
            MessageLog.e(TAG, "sendImageAndVideo mediaPathList为空");
            return;
        }
        Log.d(TAG, "sendImageAndVideo() called with: " + "mediaPathList = [" + mediaPathList + "], isOriginal = [" + isOriginal + "]");
        final List<Message> messageList = new ArrayList<>();
        for (ImageItem imageItem : mediaPathList) {
            Message message = null;
            // type 0: picture, type 1: video
            if (imageItem.getType() == 0) {
                // Original images keep the image path and thumbnail path apart and pass 3; the
                // other branch passes 2.
                if (isOriginal) {
                    message = MessageBuilder.createImageMessage(new ImageParam(imageItem.getImagePath(), 0, 0, null, imageItem.getThumbnailPath()), 3, false, ConversationIdentifier.obtain(target, cvsType, bizType, entityType));
                } else {
                    // A single path serves as both content and thumbnail, falling back to the
                    // thumbnail when the image path is null or empty; e.g. path "" and thumbnail
                    // "t.jpg" give t.jpg for both.
                    String sendContent = imageItem.getImagePath();
                    if (TextUtils.isEmpty(sendContent)) {
                        sendContent = imageItem.getThumbnailPath();
                    }
                    message = MessageBuilder.createImageMessage(new ImageParam(sendContent, 0, 0, null, sendContent), 2, false, ConversationIdentifier.obtain(target, cvsType, bizType, entityType));
                }
            } else if (imageItem.getType() == 1) {
                // Relies on every type-1 item being a VideoItem; any other class reporting type 1
                // throws ClassCastException here.
                VideoItem videoItem = (VideoItem) imageItem;
                // The item's image path and thumbnail become the video's cover image, and the
                // format is always given as mp4.
                ImageParam imageParam = new ImageParam(imageItem.getImagePath(), 0, 0, null, imageItem.getThumbnailPath());
                message = MessageBuilder.createVideoMessage(new VideoParam(videoItem.getVideoPath(), videoItem.getDuration(), "mp4"), imageParam, ConversationIdentifier.obtain(target, cvsType, bizType, entityType));
            }

            if (message != null) {
                messageList.add(message);
            }
        }

        // Reached when no item had type 0 or 1, so nothing is queued.
        if (messageList.isEmpty()) {
            MessageLog.e(TAG, "sendImageAndVideo mediaPathList为空2");
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                for (final Message message : messageList) {
                    // Runs before this message is posted, so sendMessage always receives an
                    // already filled message.
                    MessageBuildHelper.fullfillImageData(message);
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each message gets its own one-element list, so each item has its own
                            // sendMessage call and callback.
                            List<Message> list = new ArrayList<>();
                            list.add(message);
                            messageService.sendMessage(list, null, new DataCallback<Result<List<Message>>>() {
                                @Override
                                public void onData(Result<List<Message>> data) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object controllerObj) {
                                    // Outside debug builds errors are dropped entirely; no retry
                                    // or user feedback happens here.
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d(TAG, "sendImageAndVideo 发送图片或适配 send message error:" + errorCode + ", info:" + errorMsg);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Sends one sticker as an image message. It only logs and returns when the VO is null, the
     * icon URL is empty, or the URL is not http or https.
     */
    public void sendExpression(ExpressionVO expressionVO) {
        if (expressionVO == null || TextUtils.isEmpty(expressionVO.iconUrl)) {
            MessageLog.e(TAG, "sendExpression 表情为空");
            return;
        }
        if (!URLUtil.isNetworkUrl(expressionVO.iconUrl)) {
            MessageLog.e(TAG, "sendExpression 表情url异常 iconUrl=" + expressionVO.iconUrl);
            return;
        }
        // iconUrl is both content and thumbnail, with the VO's own width, height and mime type;
        // there is no fill step and no thread hop.
        Message message = MessageBuilder.createImageExMessage(new ImageParam(expressionVO.iconUrl, expressionVO.width, expressionVO.height, expressionVO.mineType, expressionVO.iconUrl), ConversationIdentifier.obtain(target, cvsType, bizType, entityType));
        List<Message> list = new ArrayList<>();
        list.add(message);
        messageService.sendMessage(list, null, new DataCallback<Result<List<Message>>>() {
            @Override
            public void onData(Result<List<Message>> data) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object controllerObj) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendExpression 表情发送失败 send message error:" + errorCode + ", info:" + errorMsg);
                }
            }
        });
    }


    /**
     * textParam must not be null, since the log line dereferences it; the message is built and
     * sent on the calling thread.
     */
    public void sendText(TextParam textParam) {
        Log.d(TAG, "sendText() called with: " + "text = [" + textParam.getText() + "], atUserIds = [" + textParam.getAtUserIds() + "], " + textParam.getQuote());
        Message message = MessageBuilder.createTextMessage(textParam, ConversationIdentifier.obtain(target, cvsType, bizType, entityType));
        List<Message> list = new ArrayList<>();
        list.add(message);
        messageService.sendMessage(list, null, new DataCallback<Result<List<Message>>>() {
            @Override
            public void onData(Result<List<Message>> data) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object controllerObj) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendText 发送文本失败 send message error:" + errorCode + ", info:" + errorMsg);
                }
            }
        });
    }


    /**
     * The message is built on the calling thread; amapImageUrl is passed through as is and may be
     * null.
     */
    public void sendMap(@NonNull double latitude, @NonNull double longitude, @NonNull String locationText, @Nullable String amapImageUrl) {
        Log.d(TAG, "sendMap() called with: " + "latitude = [" + latitude + "], longitude = [" + longitude + "], locationText = [" + locationText + "]");
        Message message = MessageBuilder.createMapMessage(latitude, longitude, locationText, amapImageUrl, ConversationIdentifier.obtain(target, cvsType, bizType, entityType));
        final List<Message> list = new ArrayList<>();
        list.add(message);

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                for (Message message : list) {
                    MessageBuildHelper.fullfillImageData(message);
                }
                // Unlike sendImageAndVideo, this is called straight from the pool thread rather
                // than posted through UIHandler, and the whole list goes in one call.
                messageService.sendMessage(list, null, new DataCallback<Result<List<Message>>>() {
                    @Override
                    public void onData(Result<List<Message>> data) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object controllerObj) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "sendMap 发送地图失败 send message error:" + errorCode + ", info:" + errorMsg);
                        }
                    }
                });
            }
        });

    }
}
