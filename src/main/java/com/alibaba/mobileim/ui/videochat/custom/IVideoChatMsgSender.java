/*
 * Declares the signalling calls a voice or video chat sender must provide: dial, cancel, accept,
 * reject, error interruption and normal hangup for each media type, plus network-fault and
 * line-busy notices. Every method takes the sender's UserContext, and the call and end signals
 * also carry the target id and the call's videoId.
 */
package com.alibaba.mobileim.ui.videochat.custom;

import com.taobao.message.kit.param.UserContext;

/**
 * Implementations are registered through VideoChatCustomManager.registerVideoChatMsgSender and
 * handed out by its getVideoChatMsgSender. Only the video side has a cancel variant that skips
 * saving, and the network and busy methods choose voice or video through a boolean flag.
 */
public interface IVideoChatMsgSender {

    //==========视频聊天信息发送接口========================
    //发送音频聊天拨打指令
    void sendVoiceChatCallMsg(UserContext userContext, String targetId, String videoId, String source, String share, String content, String extra, String detail, boolean localFlag);

    //发送音频聊天取消聊天指令
    void sendVoiceChatCancelMsg(UserContext userContext, String targetId, String videoId, String desc);
    //发送音频聊天同意指令
    void sendVoiceChatAcceptMsg(UserContext userContext, String targetId, String videoId);
    //发送音频聊天拒绝聊天指令
    void sendVoiceChatRejectMsg(UserContext userContext, String targetId, String videoId);
    //发送方语音聊天异常中断指令
    void sendVoiceChatErrorMsg(UserContext userContext, String targetId, String videoId, String desc);
    //发送方语音聊天正常结束指令
    void sendVoiceChatHangupMsg(UserContext userContext,  String targetId, String videoId, String desc);


    //发送视频聊天拨打指令
    void sendVideoChatCallMsg(UserContext userContext, String targetId, String videoId, String source, String share, String content, String extra, String detail, boolean localFlag);
    //发送视频聊天取消聊天指令
    void sendVideoChatCancelMsg(UserContext userContext,  String targetId, String videoId, String desc);
    //发送视频聊天取消聊天指令(不保存消息)
    void sendVideoChatCancelUnsaveMsg(UserContext userContext,  String targetId, String videoId, String desc);
    //发送视频聊天同意指令
    void sendVideoChatAcceptMsg(UserContext userContext,  String targetId, String videoId);
    //发送视频聊天拒绝聊天指令
    void sendVideoChatRejectMsg(UserContext userContext,  String targetId, String videoId);
    //发送方视频聊天异常中断指令
    void sendVideoChatErrorMsg(UserContext userContext,  String targetId, String videoId, String desc);
    //发送方视频聊天正常结束指令
    void sendVideoChatHangupMsg(UserContext userContext,  String targetId, String videoId, String desc);
    //自己网络异常消息
    void sendSelfNetWrongMsg(UserContext userContext, boolean videoSend, String toId);
    //接收方网络异常消息
    void sendTargetNetWrongMsg(UserContext userContext, boolean videoSend, String toId);

    //发送占线消息，语音和视频都使用此方法
    void sendLineBusyMsg(UserContext userContext, boolean videoChat, String toId, String videoId);


}
