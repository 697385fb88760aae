package com.taobao.message.chat.api.component.chat;

import android.view.View;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

public interface IMessageFlowWithInputOpenComponent {

    /**
     * addInputHeader
     * @param v ,view for
     * @param gone ,visible or gone
     */
    void addInputHeader(View v, boolean gone);

    /**
     * @see #addInputHeader(View, boolean)
     */
    void addInputHeader(View v, boolean lParams, int flag, int focus);

    /**
     * Description: Remove input header for v, the same as addInputHeader
     * @param v, the view for remove
     * @param leftAndRightPadded
     */
    void removeInputHeader(View v, boolean leftAndRightPadded);

    /**
     * 设置是否显示chatInput输入组件
     * @param isShow
     */
    void setChatInputVisibility(boolean isShow);

    /**
     * Description: use for add chat input tool in the panel
     * @param chatInputItemVO
     */
    void setAddChatInputItemVO(ChatInputItemVO chatInputItemVO);

    /**
     * 定义：发送消息
     */
    public static final String ACTION_NAME_SEND = "send";

    /**
     * 定义：打开/关闭聊天输入菜单
     */
    public static final String ACTION_NAME_OPEN = "plus";
    public static final String ACTION_NAME_CLOSE = "close";

    /**
     * 定义：消息输入框左侧:点击切换
     */
    public static final String ACTION_NAME_VOICE = "voice";
    public static final String ACTION_NAME_EXPRESSION = "emotion";
    public static final String ACTION_NAME_ROUND_DOWN = "round_down";

    /**
     * 定义：消息输入框左侧：单项操作
     */
    public static final String ACTION_NAME_PHOTO = "takephoto";
    public static final String ACTION_NAME_REDPACKAGE = "redpacket";//红包
    public static final String ACTION_NAME_ALBUN = "album";
    public static final String ACTION_NAME_REWARD = "reward";
    public static final String ACTION_NAME_URL = "url";
    public static final String ACTION_NAME_VIDEO = "shortvideo";
    public static final String ACTION_NAME_VIDEOCHAAT = "videochat";
    public static final String ACTION_NAME_VOICECHAAT = "voicechat"; //语音通话
    public static final String ACTION_NAME_MAP = "position"; //地图
    public static final String ACTION_NAME_GOODS = "goods"; //商品
    public static final String ACTION_NAME_SHOP = "shopItem";
    public static final String ACTION_NAME_PROFILE = "feedCards"; //商品卡片
    public static final String ACTION_NAME_ASSOCIATION_INPUT = "associationInput";
}
