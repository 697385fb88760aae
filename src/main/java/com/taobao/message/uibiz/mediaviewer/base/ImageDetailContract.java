/*
 * Groups the types used around the image detail screen: Props carries the inputs, State is an
 * empty BaseState subclass, Interface exposes back handling, and Event holds event name strings.
 * Props is a mutable bag of public fields with defaults, so callers set only the fields they need.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.List;

/**
 * contract
 *
 */
public class ImageDetailContract {
    /**
     * Single back-press hook; AbImageDetailView declares a method with the same signature.
     */
    public interface Interface {
        void onBackPressed();
    }
    /**
     * Props
     */
    public static class Props {
        public   String identity;
        public String dataSource;
        public boolean enableOriginal = true;
        public boolean enableEditImage = true;

        /**
         * maxCount starts at 9. The size caps start at Long.MAX_VALUE, the largest long, so no
         * file size can exceed them until a caller sets a lower bound.
         */
        public int maxCount = 9;
        public long maxVideoSize = Long.MAX_VALUE;
        public long maxImageSize = Long.MAX_VALUE;

        /**
         * 0 is not a valid Android resource id, so the default names no image resource.
         */
        public int defaultImageResId = 0;
        public boolean enableVideo = true;
        public boolean chooseOriginal = false;
        public boolean chooseExpressionMessage = true;
        public boolean chooseVideoMessage = true;
        //图片模式
        public int type;
        //已选列表
        public ArrayList<ImageItem> preCheckedList;

        public String maxToast;
        //消息列表
        public List<Message> messageList;
        //消息
        public Message message;

        public String pageName;

        public int bizType;

        public int cvsType;

        public String ccode;

        public Target target;

        public String rightBottomText;

        public String topCenterText;

        public int curIndex;

        public MsgCode messageCode;
        /**
         * gallary id
         */
        public String bucketId;

        /**
         * biz type
         */
        public String entityType;
    }

    /**
     * Adds no fields or methods to BaseState.
     */
    public static class State extends BaseState {

    }

    public static class Event {
        /**
         * Each event name equals its constant's name; the fields are not final, so any code can
         * reassign them and later reads return the new value.
         */
        public static String EVENT_VIDEO_LAYOUT_LONGCLICK = "EVENT_VIDEO_LAYOUT_LONGCLICK";
        public static String EVENT_IMAGE_LAYOUT_LONGCLICK = "EVENT_IMAGE_LAYOUT_LONGCLICK";
        public static String EVENT_VIDEO_MEDIA_CONTROLLER_SHOW = "EVENT_VIDEO_MEDIA_CONTROLLER_SHOW";
        public static String EVENT_VIDEO_MEDIA_CONTROLLER_HIDE = "EVENT_VIDEO_MEDIA_CONTROLLER_HIDE";
        public static String EVENT_VIDEO_LAYOUT_CLICK = "EVENT_VIDEO_LAYOUT_CLICK";
        public static String EVENT_VIDEO_PAUSE = "EVENT_VIDEO_PAUSE";
        public static String EVENT_VIDEO_START = "EVENT_VIDEO_START";
        public static String EVENT_IMAGE_LAYOUT_SCALE_BEGIN = "EVENT_IMAGE_LAYOUT_SCALE_BEGIN";
        public static String EVENT_DRAGGING_MESSAGE = "EVENT_DRAGGING_MESSAGE";
        public static String EVENT_CHANGE_MESSAGE = "EVENT_CHANGE_MESSAGE";
        public static String EVENT_IMAGE_LAYOUT_SINGLE_TOUCH = "EVENT_IMAGE_LAYOUT_SINGLE_TOUCH";
    }
}
