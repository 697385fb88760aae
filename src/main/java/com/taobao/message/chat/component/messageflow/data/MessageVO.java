/*
 * Holds what a chat row needs to render: the wrapped source message, the render content, an ext
 * map for custom renderers, and avatar, name, tag, read, send and upload state plus display flags.
 * Identity follows the source message: equals, hashCode and toString use originMessage when it is
 * set and fall back to object identity otherwise. So two view objects that wrap equal messages
 * match each other in sets and lists. The default avatar text is read from the app's resources
 * when the class loads, so Env's application must exist before MessageVO is first used.
 */
package com.taobao.message.chat.component.messageflow.data;

import com.taobao.message.chat.component.messageflow.extend.MessageViewExtPlace;
import com.taobao.message.contract.R;
import com.taobao.message.kit.util.Env;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Core data object,it's located between custom render view and data bridge layer.
 * @param <Content> render content like text,image or customized view
 */
public class MessageVO<Content> implements Serializable {
    /**
     * Values for expandStatus; a new object starts at KEY_E_STATUS_INIT.
     */
    public static final int KEY_E_STATUS_INIT = 0;
    public static final int KEY_E_STATUS_EXPAND = 1;
    public static final int KEY_E_STATUS_SHRINK = 2;

    public static final String KEY_EXT_NEED_SHOW_STAR = "needShowStar";
    public static final String KEY_EXT_NEED_SHOW_STAR_COMM = "needShowStarComm";
    public static final String KEY_EXT_NEED_SHOW_STAR_COMM_NUM = "needShowStarCommNum";

    public static final String KEY_EXT_VIP_MSG_ACT_TEXT = "KEY_EXT_VIP_MSG_ACT_TEXT";
    public static final String KEY_EXT_VIP_MSG_ACT_URL = "KEY_EXT_VIP_MSG_ACT_URL";
    public static final String KEY_EXT_VIP_MSG_PRE_TEXT = "KEY_EXT_VIP_MSG_PRE_TEXT";

    //原始message对象
    public Object originMessage;
    //消息渲染内容声明
    public Content content;
    //自定义渲染或text兼容内容扩展,最后在渲染的时候使用
    public Map<String, Object> ext;
    //头像右上角头像flag
    public String headDecorateUrl;
    //默认值，展示默认头像
    public static final String DEFAULT_AVATAR = Env.getApplication().getResources().getString(R.string.mp_chat_default_avatar);
    /**
     * Values for headType; a new object uses HEAD_TYPE_NONE, so no avatar side is set until a
     * renderer assigns one.
     */
    public static final int HEAD_TYPE_NONE = 0;
    public static final int HEAD_TYPE_LEFT = 1;
    public static final int HEAD_TYPE_RIGHT = 2;

    public int msgType;
    public static final int SEND_STATUS_SUCCESS = 0;
    /**
     * SEND_STATUS_INIT and SEND_STATUS_SENDING share the value 11, so a status of 11 stands for
     * both, and getSendStatus reports it as SEND_STATUS_INIT.
     */
    public static final int SEND_STATUS_INIT = 11;
    public static final int SEND_STATUS_SENDING = 11;
    public static final int SEND_STATUS_FAIL = 13;

    public static final int READ_STATUS_UNREAD = 0;

    public static final int READ_STATUS_READ = 1;
    /**
     * 已读状态 (READ_STATUS_UNREAD / READ_STATUS_READ)
     */
    public int readStatus;
    /**
     * 发送状态
     */
    public int status;
    /**
     * 头像url
     */
    public String headUrl = DEFAULT_AVATAR;
    /**
     * 头像类型（0，无；1，左边；2，右边）
     */
    public int headType = HEAD_TYPE_NONE;

    /**
     * 昵称
     */
    public String senderName = "匿名";

    /**
     * tag
     */
    public String tag;

    /**
     * tag bg color
     */
    public int[] tagBgColors;

    /**
     * 发送时间
     */
    public long sendTime;

    /**
     * 是否需要气泡(true=显示，默认不显示）
     */
    public boolean needBubble = false;
    /**
     * 是否显示昵称（true=显示，默认）
     */
    public boolean needName = true;
    /**
     * 是否显示已读未读标示（默认不显示）
     */
    public boolean needReadStatus = false;
    /**
     * 是否显示发送失败（默认显示）
     */
    public boolean needSendFailStatus = true;
    /**
     * 是否显示发送中状态（默认显示）
     */
    public boolean needSendingStatus= true;

    /**
     * 是否需要按时间间隔合并消息
     */
    public boolean needMergeTimeInterval = true;
    public boolean unReadEnableClick;
    /**
     * 是否合并头像
     */
    public boolean mergeHead = false;
    /**
     * 上传状态
     */
    public int uploadStatus;
    /**
     * 上传进度
     */
    public int uploadProgress;
    /**
     * tag color
     */
    public int tagColor = 0;
    /**
     * 已读文案
     */
    public String readText = "";
    /**
     * 未读文案
     */
    public String unReadText = "";
    public int unReadCount;
    public String quoteMsgDisplayName = "";
    /**
     * 是否显示气泡圆角
     */
    public boolean showRadius = true;


    /**
     * 是否展示群广播标签
     */
    public boolean ifShowGroupBroadCastTips = false;

    public boolean ifShowLikeTips = false;

    public MessageViewExtPlace extPlace;

    public boolean isNeedHandleClick = true;

    public int expandStatus = KEY_E_STATUS_INIT;

    public static final String FOLDER_HEIGHT = "showHeightAfterFolded";

    /**
     * Creates ext empty so renderers can put entries into it without a null check; every other
     * field keeps its declared default.
     */
    public MessageVO(){
        ext = new HashMap<>();
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // isInstance also accepts subclasses, and the cast below depends on this check having
        // passed.
        if (o == null || !MessageVO.class.isInstance(o))
            return false;
        // With originMessage set, equality depends only on the wrapped message, so content and
        // display fields are ignored. With it null, only the same instance is equal.
        if(originMessage!=null){
            return originMessage.equals(((MessageVO) o).originMessage);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses the same originMessage branch as equals, so equal objects always share a hash code.
        if(originMessage!=null){
            return originMessage.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        if(originMessage!=null){
            return originMessage.toString()+"|"+content;
        }
        return super.toString();
    }

    /**
     * Reduces status to three values: 11 (init or sending) and 13 (fail) pass through, and any
     * other value, for example 5, is reported as SEND_STATUS_SUCCESS (0).
     */
    public int getSendStatus(){
        if(status == SEND_STATUS_INIT){
            return SEND_STATUS_INIT;
        }else if(status == SEND_STATUS_FAIL){
            return SEND_STATUS_FAIL;
        }
        return SEND_STATUS_SUCCESS;
    }
}
