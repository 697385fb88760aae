/*
 * Builds the list of media items a full-screen viewer pages through, plus the position to open at,
 * from one of four sources chosen by props.type: the device album, a conversation's latest
 * history, a history page anchored on a given message, or a message list handed in. loadModel
 * picks the branch. The history branches share filterMessages, sortMessage and convert, which keep
 * only single image, animated sticker and video messages, order them newest first and turn each
 * into an ImageItem. The constructor resolves the message service, conversation code and message
 * filter once. The album, latest-history and message-list branches report through the
 * IMessageLoadCallback given to loadModel, and the anchored branch does so via loadMessages.
 */
package com.taobao.message.uibiz.mediaviewer.model;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ImageUrlUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.IMessageLoadCallback;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.PhotoSelector;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetailModel implements IImageDetailModel {
    private static final String TAG = "ImageDetailModel";
    private static final String CVS_TYPE_KEY = "cvsType";
    /**
     * Album and latest-history loads are handed to this scheduler; the anchored and message-list
     * branches do not use it.
     */
    private Scheduler mScheduler = new DefalutScheduler();
    private String bucketId;//相册类型
    /**
     * Start position passed back unchanged, used only by album loads; the history branches compute
     * their own index.
     */
    private int curIndex;//当前图片消息位置
    private Activity activity;
    /**
     * Selects the loadModel branch: 1 album, 2 latest history, 3 history anchored on mMessage, 4
     * props.messageList. With any other value loadModel does nothing and never calls the callback.
     */
    private int type = 1; //1:从相册进入。2:点击聊天记录图片进入
    private Target target;
    private IMessageServiceFacade messageService;
    private Message mMessage;
    private boolean enableVideo;
    /**
     * Code of the clicked message. History branches compare whole codes, while the im_dingtalk
     * pass and the message-list branch compare only its messageId.
     */
    private MsgCode msgCode;
    private int cvsType;
    private int bizType;
    private String entityType;
    /**
     * Same object as mMessage. The anchored branch re-inserts it at the front when the fetched
     * page does not start with it.
     */
    private Message interactiveMessage;//UIKit 查看大图透传参过来的消息
    private ImageDetailContract.Props props;
    private String mDataSource;
    private String mIdentifier;
    /**
     * Built once in the constructor and sent with both history queries.
     */
    private MessageFilter messageFilter;
    private String ccode;

    public ImageDetailModel(ImageDetailContract.Props props) {
        // The facade is looked up by identity and data source. If none is registered,
        // messageService stays null; only the history branches use it.
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, props.identity, props.dataSource);
        if (iDataSDKServiceFacade != null) {
            messageService = iDataSDKServiceFacade.getMessageService();
        }
        this.props = props;
        this.type = props.type;
        this.target = props.target;
        this.bucketId = props.bucketId;
        this.curIndex = props.curIndex;
        this.mMessage = props.message;
        this.enableVideo = props.enableVideo;
        this.msgCode = props.messageCode;
        this.cvsType = props.cvsType;
        this.bizType = props.bizType;
        this.entityType = props.entityType;
        this.interactiveMessage = mMessage;
        this.mDataSource = props.dataSource;
        this.mIdentifier = props.identity;
        ccode = props.ccode;
        // A passed-in message takes precedence: its own conversation code replaces props.ccode for
        // every history query.
        if (interactiveMessage != null) {
            ccode = interactiveMessage.getConversationCode();
        }

        messageFilter = getImageAndVideoMessageFilter(props);

        //打印透传进来的消息
        if (interactiveMessage != null) {
            MessageLog.e(TAG, "messageBody:" + interactiveMessage.getOriginalData());
        }
    }


    @Override
    public void loadModel(final IMessageLoadCallback callback) {
        if (type == 1) {//从相册进入
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    MessageLog.i("BaseRunnable", "loadModel type=1 bucketId=" + bucketId);
                    List<ImageItem> messageVOList = new ArrayList<>();
                    // 'photochoose_all_bucket' lists every image, plus videos when enableVideo is
                    // set. 'wx_video_bucket' lists only videos, queried over the all-bucket id.
                    // Any other bucket id lists the images of that bucket.
                    if (TextUtils.equals("photochoose_all_bucket", bucketId)) {
                        if (enableVideo) {
                            PhotoChooseHelper.getHelper().getAllImagesAndVideoList(messageVOList);
                        } else {
                            PhotoSelector photoSelector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, Long.MAX_VALUE, bucketId);
                            PhotoChooseHelper.getHelper().getImageListPage(photoSelector, messageVOList);
                        }
                    } else if (TextUtils.equals("wx_video_bucket", bucketId)) {
                        PhotoSelector selector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
                        PhotoChooseHelper.getHelper().getVideoListPage(selector, messageVOList);
                    } else {
                        PhotoSelector photoSelector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, Long.MAX_VALUE, bucketId);
                        PhotoChooseHelper.getHelper().getImageListPage(photoSelector, messageVOList);
                    }
                    if (MessageLog.isDebug()) {
                        MessageLog.d("BaseRunnable", "获取 messageVOList.size=" + messageVOList.size());
                    }

                    if (callback != null) {
                        // curIndex goes back unchecked. The bounds test below only guards the log
                        // line, so the callback must cope with an index outside the list,
                        // including an empty list.
                        callback.onSuccess(messageVOList, curIndex);
                    }
                    if (curIndex >= 0 && curIndex < messageVOList.size() && messageVOList.get(curIndex) != null){
                        MessageLog.e("BaseRunnable","message:"+(messageVOList.get(curIndex).getImagePath()));
                    }
                }
            });
        } else if (type == 3) {
            loadMessages(new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> map) {
                    List<ImageItem> list = (List<ImageItem>) map.get("list");
                    // loadMessages stores 'index' as a boxed Integer, so this cast unboxes it.
                    int i = (int) map.get("index");
                    if (interactiveMessage != null) {//有透传消息。防止翻页丢了透传消息
                        // The anchored page can start with a different message than the clicked
                        // one. When the first item carries a message whose id differs, the clicked
                        // message is converted and inserted at position 0, and since i is 0 the
                        // viewer opens on it. An item without a 'message' entry is left as it is.
                        if (list.size() > 0 && i == 0) {
                            Message message = null;
                            if (list.get(i).getExt().containsKey("message")) {
                                message = (Message) list.get(i).getExt().get("message");
                            }
                            if (message != null && !TextUtils.equals(message.getCode().getMessageId(), interactiveMessage.getCode().getMessageId())) {
                                try {
                                    // If this conversion throws, the error is logged and the list
                                    // is passed on without the inserted item.
                                    ImageItem item = convert(interactiveMessage);
                                    if (item != null) {
                                        list.add(i, item);
                                    }
                                } catch (Throwable e) {
                                    MessageLog.e(TAG, e, "消息转换ImageItem异常" + message);
                                }
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess(list, i);
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    if (callback != null) {
                        callback.onFail(s, s1, o);
                    }
                }
            });
        } else if (type == 2) {//聊天记录点击入大图
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    MessageLog.i("BaseRunnable", "loadModel type=2 bizType=" + bizType + " cvsType=" + cvsType + " target=" + target);
                    Map param = new HashMap();
                    param.put("targetId", target.getTargetId());
                    // Reads one page of the newest messages: 100 normally, 1000 for the
                    // 'im_dingtalk' source. If the clicked message is older than that page it is
                    // never matched, so index stays 0.
                    int pageSize = 100;
                    if (TextUtils.equals(mDataSource, "im_dingtalk")){//钉钉接入时增大pageSize
                        pageSize = 1000;
                    }
                    // The filter, the conversation code and the targetId param together narrow the
                    // query.
                    messageService.listMessageByFilter(ccode, messageFilter, null, pageSize, FetchType.FetchTypeNew,param, new DataCallback<MessageResult>() {
                        @Override
                        public void onData(MessageResult messageResult) {
                            if (messageResult != null && messageResult.getData() != null && !messageResult.getData().isEmpty()) {
                                // filterMessages keeps types 102, 103 and 105 only, so aggregated
                                // album messages (504) that the filter requested are dropped here.
                                // Sorting then puts the newest first.
                                List dataList = filterMessages(messageResult.getData());
                                sortMessage(dataList);
                                List<ImageItem> messageVOList = new ArrayList<>();
                                int index = 0;
                                if (!CollectionUtil.isEmpty(dataList)) {
                                    // Walks the newest-first list from its end, so messageVOList
                                    // comes out oldest first. The matching position is mirrored:
                                    // with 5 messages and the clicked one at i = 1, index = 5 - 1
                                    // - 1 = 3, its place in the ascending list.
                                    for (int i = dataList.size() - 1; i >= 0; i--) {
                                        Message message = (Message) dataList.get(i);
                                        if (message == null){
                                            MessageLog.e("BaseRunnable","message 为null");
                                            continue;
                                        }
                                        if (message.getCode().equals(msgCode)) {
                                            index = dataList.size() - 1- i;//dataList降序，点进大图看到的是升序，由最早的时间index，转化为最新的时间为0
                                        }
                                        try {
                                            ImageItem item = convert(message);
                                            if (item != null) {
                                                messageVOList.add(item);
                                            }
                                        } catch (Throwable e) {
                                            MessageLog.e("BaseRunnable", e, "消息转换ImageItem异常" + message);
                                            // A failed conversion still adds a placeholder with
                                            // empty paths. This keeps messageVOList the same
                                            // length as dataList, so the mirrored index still
                                            // points at the right item. The failure is also
                                            // reported to the link monitor as -9002.
                                            ImageItem imageItem = new ImageItem();
                                            imageItem.setImageId(System.currentTimeMillis());
                                            imageItem.setDateAdded(System.currentTimeMillis());
                                            imageItem.setOrientation(0);
                                            imageItem.setImagePath("");
                                            imageItem.setThumbnailPath("");
                                            messageVOList.add(imageItem);
                                            LinkMonitorManager.getInstance(mIdentifier)
                                                    .reportError(new MonitorErrorInfo("-9002", e.getMessage(),
                                                    "image_convert_vo", mDataSource, null), "imLoadImage");
                                        }
                                    }
                                    // For this source the index is recomputed by messageId over
                                    // the converted items instead of the mirrored position. The
                                    // last match wins, and if nothing matches the earlier value is
                                    // kept.
                                    if (TextUtils.equals(mDataSource, "im_dingtalk")){//钉钉接入时按messageId重新定位index
                                        for(int j = 0; j < messageVOList.size(); j++){
                                            if (TextUtils.equals(msgCode.getMessageId(),messageVOList.get(j).getMessageId())){
                                                index = j;
                                            }
                                        }
                                    }
                                    // Falls back to the first item when the index lies past the
                                    // end of the list.
                                    if(index >= messageVOList.size()){//如果找不到就控制第一个
                                        index = 0;//表示第一张
                                    }
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d("BaseRunnable", "dataList.size=" + dataList.size() + " 转换后 messageVOList.size=" + messageVOList.size());
                                    }
                                }
                                if (callback != null) {
                                    callback.onSuccess(messageVOList, index);
                                }
                            } else {
                                // A missing or empty result is reported as failure '-1' with a
                                // ResultCode carrying the same text, not as an empty success.
                                if(callback != null) {
                                    ResultCode resultCode = new ResultCode();
                                    resultCode.passthroughError = "listMessageByFilter message is null";
                                    resultCode.passthroughErrorCode = "-1";
                                    callback.onFail("-1", " message is null ", resultCode);
                                }
                            }

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String s, String s1, Object o) {
                            if (callback != null) {
                                callback.onFail(s, s1, o);
                            }
                        }
                    });
                }
            });
        } else if (type == 4) {
            /**从传入的消息列表加载大图*/
            List<Message> messageList = props.messageList;
            // Runs directly on the caller's thread, and conversion errors are not caught here. pos
            // is the match's position in messageList: the last message with the clicked id wins,
            // and pos stays 0 if none matches.
            if (messageList != null && messageList.size() != 0) {
                List<ImageItem> messageVOList = new ArrayList<>(messageList.size());
                int pos = 0;
                for (int i = 0; i < messageList.size(); i++) {
                    Message message = messageList.get(i);
                    ImageItem item = convert(message);
                    if (TextUtils.equals(message.getCode().getMessageId(), msgCode.getMessageId())) {
                        pos = i;
                    }
                    if (item != null) {
                        messageVOList.add(item);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(messageVOList, pos);
                }
            } else {
                MessageLog.e(TAG,"messageList is empty!");
                if (callback != null) {
                    callback.onFail("-1", "messageList is empty!", null);
                }
            }

        }
    }

    /**
     * 时间降序，数据无序，通过索引无法定位，需要先排序
     */
    private void sortMessage(List<Message> dataList) {
        // Orders by getSortTimeMicrosecond descending, because the comparator returns 1 when the
        // first message is older; times 30, 10, 20 become 30, 20, 10. The list is sorted in place,
        // and Collections.sort is stable, so equal times keep their fetched order.
        Collections.sort(dataList, new Comparator<Message>() {
            @Override
            public int compare(final Message object1, final Message object2) {
                if (object1.getSortTimeMicrosecond() < object2.getSortTimeMicrosecond()) {
                    return 1;
                } else if (object1.getSortTimeMicrosecond() == object2.getSortTimeMicrosecond()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Maps one message to a viewer item by type: 102 single image, 103 animated sticker, 105
     * video. Any other type returns null, which every caller skips. Each item stores the source
     * Message under the ext key 'message' and records its messageId, which the anchored branch and
     * the im_dingtalk re-scan read back. The send time serves as both image id and date.
     */
    private ImageItem convert(Message message) {
        ImageItem messageVO = null;
        if (message.getMsgType() == 102){
            FullImageItem fullImageItem = new FullImageItem();
            NewImageMsgBody newImageMsgBody = new NewImageMsgBody(
                    message.getOriginalData(), message.getLocalExt());
            // The full image prefers the local file, then the remote url, then the local
            // thumbnail, then the remote thumbnail url. The thumbnail uses the reverse order, so
            // each path falls back to the other when one is missing.
            String dataPath = getPriorityData(newImageMsgBody.getLocalUrl(), newImageMsgBody.getUrl(),
                    newImageMsgBody.getLocalThumbnailPath(), ImageUrlUtil.getThumbnailPath(newImageMsgBody.getUrl()));
            String thumbPath = getPriorityData(newImageMsgBody.getLocalThumbnailPath(),
                    ImageUrlUtil.getThumbnailPath(newImageMsgBody.getUrl()), newImageMsgBody.getLocalUrl(), newImageMsgBody.getUrl());
            fullImageItem.setHasOriginal(newImageMsgBody.isOriginal());
            fullImageItem.setDateAdded(message.getSendTime());
            fullImageItem.setImageId(message.getSendTime());
            fullImageItem.setImagePath(dataPath);
            fullImageItem.setOrientation(0);
            fullImageItem.setThumbnailPath(thumbPath);
            fullImageItem.setFileSize(newImageMsgBody.getSize());
            fullImageItem.setMessageId(message.getCode().getMessageId());
            fullImageItem.getExt().put("message", message);
            messageVO = fullImageItem;
        }else if (message.getMsgType() == 103){
            NewImageExMsgBody imageExMsgBody = new NewImageExMsgBody(
                    message.getOriginalData(), message.getLocalExt());
            messageVO = new FullImageItem();
            // A sticker uses its gif url for both the full and the thumbnail path.
            messageVO.setImagePath(imageExMsgBody.getGifUrl());
            messageVO.setThumbnailPath(imageExMsgBody.getGifUrl());
            messageVO.setDateAdded(message.getSendTime());
            messageVO.setOrientation(0);
            messageVO.setImageId(message.getSendTime());
            messageVO.getExt().put("message", message);
            messageVO.setMessageId(message.getCode().getMessageId());
        } else if (message.getMsgType() == 105){
            NewVideoMsgBody newVideoMsgBody = new NewVideoMsgBody(
                    message.getOriginalData(), message.getLocalExt());
            VideoItem videoItem = new VideoItem();
            messageVO = videoItem;
            videoItem.setDuration(newVideoMsgBody.getDuration());
            videoItem.setSize(newVideoMsgBody.getSize());
            // Local video and cover paths are used only when they are non-empty and the file still
            // exists; otherwise the remote url or pic is used.
            if (!TextUtils.isEmpty(newVideoMsgBody.getLocalVideoPath()) && new File(newVideoMsgBody.getLocalVideoPath()).exists()) {
                videoItem.setVideoPath(newVideoMsgBody.getLocalVideoPath());
            } else {
                videoItem.setVideoPath(newVideoMsgBody.getUrl());
            }
            messageVO.setDateAdded(message.getSendTime());
            messageVO.setImageId(message.getSendTime());
            if (!TextUtils.isEmpty(newVideoMsgBody.getLocalPicPath()) && new File(newVideoMsgBody.getLocalPicPath()).exists()) {
                messageVO.setImagePath(newVideoMsgBody.getLocalPicPath());
            } else {
                messageVO.setImagePath(newVideoMsgBody.getPic());
            }

            messageVO.setOrientation(0);
            if (!TextUtils.isEmpty(newVideoMsgBody.getLocalPicPath()) && new File(newVideoMsgBody.getLocalPicPath()).exists()) {
                messageVO.setThumbnailPath(newVideoMsgBody.getLocalPicPath());
            } else {
                messageVO.setThumbnailPath(newVideoMsgBody.getPic());
            }
            messageVO.getExt().put("message", message);
            messageVO.setMessageId(message.getCode().getMessageId());
        }
        return messageVO;
    }

    /**过滤图片和视频历史消息记录*/
    private MessageFilter getImageAndVideoMessageFilter(ImageDetailContract.Props props){
        // Always requests single images (102) and album aggregates (504); stickers and videos are
        // requested only when props ask for them.
        MessageFilter messageFilter = new MessageFilter();
        messageFilter.addMsgType(102);//单图消息
        messageFilter.addMsgType(504);//相册消息聚合
        if (props.chooseExpressionMessage){
            messageFilter.addMsgType(103);//动态表情
        }
        if (props.chooseVideoMessage){
            messageFilter.addMsgType(105);
        }
        return messageFilter;
    }

    private List<Message> filterMessages(List<Message> messages) {
        // Keeps types 102, 103 and 105 in their original order, whatever the filter requested, so
        // that every kept message is one convert can map.
        List<Message> dataList = new ArrayList<>();
        for (Message message : messages){
            if (message.getMsgType() == 102
                    || message.getMsgType() == 103
                    || message.getMsgType() == 105 ){
                dataList.add(message);
            }
        }
        return dataList;
    }

    /**
     * 按优先级取，返回第一个非空的，都为空时返回空串
     */
    private String getPriorityData(String first, String second, String third, String fourth) {
        // TextUtils.isEmpty treats null and "" alike, so ("", null, "/a.jpg", x) returns "/a.jpg".
        // The result is never null.
        if (!TextUtils.isEmpty(first)) {
            return first;
        } else if (!TextUtils.isEmpty(second)) {
            return second;
        } else if (!TextUtils.isEmpty(third)) {
            return third;
        } else if (!TextUtils.isEmpty(fourth)) {
            return fourth;
        } else {
            return "";
        }
    }

    private void loadMessages(final DataCallback<Map<String, Object>> callback){
        MessageLog.e(TAG, "loadModel type=" + 2 + " bizType=" + bizType + " cvsType=" + cvsType + " target=" + target);
        // Fetches up to 80 messages anchored on mMessage and repeats the latest-history
        // conversion. It hands back a map with 'list' and 'index', the keys the type 3 branch
        // reads. Unlike the type 2 branch, failed conversions here are not reported to the link
        // monitor.
        ImageDetailLoadDataHelper.loadMessages(messageService,80,messageFilter, mMessage, ccode, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> list) {
                if(list != null && !list.isEmpty()){
                    List dataList = filterMessages(list);
                    sortMessage(dataList);
                    List<ImageItem> messageVOList = new ArrayList<>();
                    int index = 0;
                    if (!CollectionUtil.isEmpty(dataList)){
                        for (int i = dataList.size() - 1; i >= 0; i--) {
                            Message message = (Message) dataList.get(i);
                            if (message == null){
                                MessageLog.e(TAG,"message 为null");
                                continue;
                            }
                            if (message.getCode().equals(msgCode)){//遍历到消息
                                index = dataList.size() - 1 - i;//dataList降序，点进大图看到的是升序，由最早的时间index，转化为最新的时间为0
                            }
                            try {
                                ImageItem item = convert(message);
                                if (item != null) {
                                    messageVOList.add(item);
                                }
                            } catch (Throwable e) {
                                MessageLog.e(TAG, e, "消息转换ImageItem异常" + message);
                                // The placeholder keeps messageVOList aligned with dataList, so
                                // the mirrored index still holds.
                                ImageItem imageItem = new ImageItem();
                                imageItem.setImageId(System.currentTimeMillis());
                                imageItem.setDateAdded(System.currentTimeMillis());
                                imageItem.setOrientation(0);
                                imageItem.setImagePath("");
                                imageItem.setThumbnailPath("");
                                messageVOList.add(imageItem);
                            }
                        }
                        if (TextUtils.equals(mDataSource, "im_dingtalk")){//钉钉接入时按messageId重新定位index
                            for(int j = 0; j < messageVOList.size(); j++){
                                if (TextUtils.equals(msgCode.getMessageId(),messageVOList.get(j).getMessageId())){
                                    index = j;
                                }
                            }
                        }
                        if(index >= messageVOList.size()){//如果找不到就控制第一个
                            index = 0;//表示第一张
                        }
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "dataList.size=" + dataList.size() + " 转换后 messageVOList.size=" + messageVOList.size());
                        }
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("list", messageVOList);
                    map.put("index", index);
                    callback.onData(map);
                }else{
                    // An empty page goes to onError with a null code, which the type 3 branch
                    // forwards to onFail.
                    callback.onError(null, "data is null", null);
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {
                callback.onError(s, s1, o);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
