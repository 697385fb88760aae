/*
 * Sends chat messages into one conversation through a message service looked up once at
 * construction. The message kinds are comments, expression images, images or videos, map locations
 * and text. Each send method builds SendMessageModel objects with SendMessageBuilder and convCode,
 * hands them to sendMessages, and reports the outcome by dispatching a bubble event: code "0" and
 * "success" on data, or the error code and message on failure. On error it also logs and files a
 * runtime error report on a background task, tagged with bizType. The image/video and map paths
 * first run MessageBuildHelper.fullfillImageData on a pool thread; images and videos are then
 * posted back one by one through UIHandler, while the map message is sent from the pool thread
 * itself.
 */
package com.taobao.message.chat.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.message.datasdk.facade.message.util.MessageBuildHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results leave this class only through dispatch(), which is inherited from EventProcessor, so
 * whoever handles this processor's events receives every send outcome.
 */
public class MessageSender extends EventProcessor {

    private static final String TAG = "MessageSender";
    private IMessageServiceFacade messageService;
    private String convCode;
    private int bizType;

    /**
     * Note the argument order, bizType before convCode. The service is chained straight off
     * GlobalContainer.get, so it is fixed for the life of this sender.
     */
    public MessageSender(int bizType,String convCode, String target, String dataSource) {
        this.convCode = convCode;
        this.bizType = bizType;
        messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, target, dataSource).getMessageService();
    }

    /**
     * Despite its name, this also runs on success, with "0" and "success". strArg0 carries the
     * code and strArg1 the message, and object is the exact list that was sent.
     */
    private void reportSendErrEvent(List<SendMessageModel> object, String strArg0, String strArg1) {
        BubbleEvent<List<SendMessageModel>> bubble = new BubbleEvent<>("MPMMIEventBubbleMSGSEND");
        bubble.object = object;
        bubble.strArg0 = strArg0;
        bubble.strArg1 = strArg1;
        dispatch(bubble);
    }

    /**
     * Builds one comment model and sends it on the caller's thread. No fill step runs first,
     * unlike the media and map paths.
     */
    public void sendComment(CommentParam commentParam) {
        String callInfo = "sendComment() called with: commentParam = " + JSON.toJSONString(commentParam);
        final SendMessageModel messageModel = SendMessageBuilder.createCommentMessage(commentParam, convCode);
        // A single-element list, so the event and the error report always describe exactly this
        // one comment.
        final List<SendMessageModel> messageList = Collections.singletonList(messageModel);
        messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> list) {
                reportSendErrEvent(messageList, "0", "success");
            }

            @Override
            public void onError(final String errorCode, final String errorMsg, Object object) {
                reportSendErrEvent(messageList, errorCode, errorMsg);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendComment 发送评论消息 send message error:" + errorCode + ", info:" + errorMsg);
                }
                // Logging and error reporting are moved onto a background task, so the callback
                // thread only dispatches the event and returns.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + errorMsg);
                        Map<String, String> errMap = new HashMap<>();
                        errMap.put("err", errorMsg + errorMsg);
                        errMap.put("message", JSON.toJSONString(messageList));
                        // bizType is turned into a string so reports from this sender can be told
                        // apart by business type.
                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, errMap, String.valueOf(bizType));
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The expression image is sent right away without MessageBuildHelper.fullfillImageData, unlike
     * sendImageAndVideo.
     */
    public void sendExpression(ImageParam imageParam) {
        SendMessageModel imageModel = SendMessageBuilder.createImageExMessage(imageParam, convCode);
        final List<SendMessageModel> messageList = new ArrayList<>();
        messageList.add(imageModel);
        messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                reportSendErrEvent(messageList, "0", "success");
            }


            @Override
            public void onError(final String errorCode, final String errorMsg, Object data) {
                reportSendErrEvent(messageList, errorCode, errorMsg);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendExpression 表情发送失败 send message error:" + errorCode + ", info:" + errorMsg);
                }
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + errorMsg);
                        Map<String, String> errMap = new HashMap<>();
                        errMap.put("err", errorMsg + errorMsg);
                        errMap.put("message", JSON.toJSONString(messageList));
                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, errMap, String.valueOf(bizType));
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 发送图片或视频
     */
    public void sendImageAndVideo(List<ImageItem> mediaPathList, boolean isOriginal) {
        // A null or empty input returns before any model is built, and no bubble event is
        // dispatched.
        if (mediaPathList == null || mediaPathList.isEmpty()) {
            MessageLog.e(TAG, "sendImageAndVideo mediaPathList为空");
            return;
        }
        String callInfo = "sendImageAndVideo() called with: mediaPathList = [" + mediaPathList + "], isOriginal = [" + isOriginal + "]";
        final List<SendMessageModel> messageList = new ArrayList<>();
        for (ImageItem item : mediaPathList) {
            SendMessageModel imageModel = null;
            // Type 0 items are images and type 1 items are videos. An item of any other type
            // leaves imageModel null and is skipped without notice.
            if (item.getType() == 0) {
                ImageParam param;
                // When sending the original, the full image path and the thumbnail path are passed
                // separately, and the first boolean given to createImageMessage is true.
                if (isOriginal) {
                    param = new ImageParam(item.getImagePath(), 0, 0, null, item.getThumbnailPath());
                    imageModel = SendMessageBuilder.createImageMessage(param, true, false, convCode);
                } else {
                    // For a non-original send, the thumbnail stands in when the image path is
                    // empty, and the same url fills both slots. For example, an image path of ""
                    // with thumbnail "t.jpg" sends "t.jpg" twice.
                    String url = item.getImagePath();
                    if (TextUtils.isEmpty(url)) {
                        url = item.getThumbnailPath();
                    }
                    param = new ImageParam(url, 0, 0, null, url);
                    imageModel = SendMessageBuilder.createImageMessage(param, false, false, convCode);
                }
            } else if (item.getType() == 1) {
                // Assumes every type 1 item is a VideoItem; any other class would throw
                // ClassCastException here.
                VideoItem videoItem = (VideoItem) item;
                ImageParam imageParam = new ImageParam(item.getImagePath(), 0, 0, null, item.getThumbnailPath());
                // The video format is always given as "mp4", whatever the file is.
                VideoParam videoParam = new VideoParam(videoItem.getVideoPath(), videoItem.getDuration(), "mp4");
                imageModel = SendMessageBuilder.createVideoMessage(videoParam, imageParam, convCode);
                // If the video model cannot be built, the user sees a toast and this item is
                // dropped, while the other items are still sent.
                if (imageModel == null) {
                    TBToast.a(Env.getApplication(), "获取视频资源失败");
                }
            }
            if (imageModel != null) {
                messageList.add(imageModel);
            }
        }
        // Reached when every item was skipped or failed. The method returns without sending
        // anything or dispatching an event.
        if (messageList.isEmpty()) {
            MessageLog.e(TAG,"sendImageAndVideo mediaPathList为空2");
            return;
        }
        // The fill step runs off the caller's thread, and the loop goes through messages in list
        // order.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                for (final SendMessageModel message : messageList) {
                    //适配图片和视频
                    MessageBuildHelper.fullfillImageData(message);
                    // Each message is posted right after its own fill, so earlier messages can
                    // already be sending while later ones are still being filled. Each one gets
                    // its own callback and its own event.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh one-element list, so every success or error event names only
                            // the message that caused it.
                            final List<SendMessageModel> tempMessageList = new ArrayList<>();
                            tempMessageList.add(message);
                            messageService.sendMessages(tempMessageList, null, new DataCallback<List<Message>>() {
                                @Override
                                public void onData(List<Message> data) {
                                    reportSendErrEvent(tempMessageList, "0", "success");
                                }

                                @Override
                                public void onError(final String errorCode, final String errorMsg, Object data) {
                                    reportSendErrEvent(tempMessageList, errorCode, errorMsg);
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d("BaseRunnable", "sendImageAndVideo 发送图片或适配 send message error:" + errorCode + ", info:" + errorMsg);
                                    }
                                    Coordinator.doBackGroundTask(new BaseRunnable() {
                                        @Override
                                        public void execute() {
                                            MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + errorMsg);
                                            Map<String, String> errMap = new HashMap<>();
                                            errMap.put("err", errorMsg + errorMsg);
                                            errMap.put("message", JSON.toJSONString(tempMessageList));
                                            MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, errMap, String.valueOf(bizType));
                                        }
                                    });
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    });

                }
            }
        });
    }

    /**
     * The map model is built on the caller's thread, but it is filled and sent on the pool thread,
     * with no hop back to the UI handler as sendImageAndVideo makes.
     */
    public void sendMap(@NonNull double latitude, @NonNull double longitude, @NonNull String locationText, @Nullable String subText) {
        String callInfo = "sendMap() called with: latitude = [" + latitude + "], longitude = [" + longitude + "], locationText = [" + locationText + "]";
        SendMessageModel messageModel = SendMessageBuilder.createMapMessage(latitude, longitude, locationText, subText, convCode);
        final List<SendMessageModel> messageList = new ArrayList<>();
        messageList.add(messageModel);
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // The list holds only the single map model, so this loop fills that one message
                // before the send.
                for (SendMessageModel message : messageList) {
                    MessageBuildHelper.fullfillImageData(message);
                }
                messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        reportSendErrEvent(messageList, "0", "success");
                    }

                    @Override
                    public void onError(final String errorCode, final String errorMsg, Object data) {
                        reportSendErrEvent(messageList, errorCode, errorMsg);
                        if (MessageLog.isDebug()) {
                            MessageLog.d("BaseRunnable", "sendMap 发送地图失败 send message error:" + errorCode + ", info:" + errorMsg);
                        }
                        Coordinator.doBackGroundTask(new BaseRunnable() {
                            @Override
                            public void execute() {
                                MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + errorMsg);
                                Map<String, String> errMap = new HashMap<>();
                                errMap.put("err", errorMsg + errorMsg);
                                errMap.put("message", JSON.toJSONString(messageList));
                                MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, errMap, String.valueOf(bizType));
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });


    }

    /**
     * 发送文本消息
     */
    public void sendText(TextParam textParam) {
        // Calls textParam.getText() right away, so a null textParam throws before any message is
        // built.
        String callInfo = "sendText() called with: text = [" + textParam.getText() + "], atUserIds = [" + textParam.getAtUserIds() + "], " + textParam.getQuote();
        SendMessageModel messageModel = SendMessageBuilder.createSendTextMessage(textParam, convCode);
        final List<SendMessageModel> messageList = new ArrayList<>();
        messageList.add(messageModel);
        // Text is sent directly on the caller's thread as a one-message batch, with no fill step.
        messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                reportSendErrEvent(messageList, "0", "success");
            }

            @Override
            public void onError(final String errorCode, final String errorMsg, Object data) {
                // The event goes out before the debug log and the background report, so listeners
                // learn of the failure first.
                reportSendErrEvent(messageList, errorCode, errorMsg);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendText 发送文本失败 send message error:" + errorCode + ", info:" + errorMsg);
                }
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + errorMsg);
                        Map<String, String> errMap = new HashMap<>();
                        errMap.put("err", errorMsg + errorMsg);
                        errMap.put("message", JSON.toJSONString(messageList));
                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, errMap, String.valueOf(bizType));
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
