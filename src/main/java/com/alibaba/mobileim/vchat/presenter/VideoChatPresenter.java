/*
 * Thin facade that sends call signalling messages for one user. Each method passes its arguments,
 * with the stored UserContext put first, to the message sender obtained from
 * VideoChatCustomManager.getInstance(). Video and voice have separate methods for cancel, hang-up,
 * reject, error, call and accept, while the busy and network-failure messages take an isVideo flag
 * instead. No state beyond the user context is kept, and no method returns a result.
 */
package com.alibaba.mobileim.vchat.presenter;

import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.taobao.message.kit.param.UserContext;

public class VideoChatPresenter {

	private static final String TAG = "VideoChatPresenter";
	/**
	 * Set by the constructor and passed as the first argument of every send; package-private, so
	 * code in this package can read or replace it.
	 */
	UserContext mUserContext;

	public VideoChatPresenter(UserContext userContext) {
		mUserContext = userContext;
	}

	/**
	 * 发送通话取消消息
	 * @param targetId 对方ID
	 * @param roomId  roomID
	 * @param leavetype 通话消息类型
	 */

	public void sendVideoChatCancelMsg(String targetId, String roomId, String leavetype) {
		// The sender is fetched from the manager on each call rather than cached, so whichever
		// sender the manager holds at send time is used.
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVideoChatCancelMsg(mUserContext, targetId, roomId, leavetype);
	}
	public void sendVoiceChatCancelMsg(String targetId, String roomId, String leavetype) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVoiceChatCancelMsg(mUserContext, targetId, roomId, leavetype);
	}
	/**
	 * Same arguments as sendVideoChatCancelMsg, but routed to the sender's separate unsave method.
	 */
	public void sendVideoChatCancelUnsaveMsg(String targetId, String roomId, String leavetype) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVideoChatCancelUnsaveMsg(mUserContext, targetId, roomId, leavetype);
	}
	public void sendVideoChatHangupMsg(String targetId, String roomId, String leavetype) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVideoChatHangupMsg(mUserContext, targetId, roomId, leavetype);
	}
	public void sendVoiceChatHangupMsg(String targetId, String roomId, String leavetype) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVoiceChatHangupMsg(mUserContext, targetId, roomId, leavetype);
	}
	/**
	 * Reject messages take a fromId in place of a targetId, and no leavetype.
	 */
	public void sendVideoChatRejectMsg(String fromId, String roomId) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVideoChatRejectMsg(mUserContext, fromId, roomId);
	}
	public void sendVoiceChatRejectMsg(String fromId, String roomId) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVoiceChatRejectMsg(mUserContext, fromId, roomId);
	}
	public void sendVideoChatErrorMsg(String targetId, String roomId, String leavetype) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVideoChatErrorMsg(mUserContext, targetId, roomId, leavetype);
	}
	public void sendVoiceChatErrorMsg(String targetId, String roomId, String leavetype) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVoiceChatErrorMsg(mUserContext, targetId, roomId, leavetype);
	}
	/**
	 * Call messages pass the display details and the isInviting flag through unchanged.
	 */
	public void sendVideoChatCallMsg(String targetId, String roomId, String fromId, String avatarUrl,
									 String displayName, String title, String introduction, boolean isInviting) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVideoChatCallMsg(mUserContext, targetId, roomId, fromId, avatarUrl, displayName, title, introduction, isInviting);
	}
	public void sendVoiceChatCallMsg(String targetId, String roomId, String fromId, String avatarUrl,
									 String displayName, String title, String introduction, boolean isInviting) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVoiceChatCallMsg(mUserContext, targetId, roomId, fromId, avatarUrl, displayName, title, introduction, isInviting);
	}
	/**
	 * The argument order differs here: roomId comes before the sender id, while most other methods
	 * start with the peer id.
	 */
	public void sendVideoChatAcceptMsg(String roomId, String fromid) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVideoChatAcceptMsg(mUserContext, roomId, fromid);
	}
	public void sendVoiceChatAcceptMsg(String roomId, String fromId) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendVoiceChatAcceptMsg(mUserContext, roomId, fromId);
	}
	/**
	 * isVideo chooses video or voice within the sender; of the three flag-based methods, only the
	 * busy message also takes a leavetype.
	 */
	public void sendLineBusyMsg(boolean isVideo, String targetId, String leavetype) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendLineBusyMsg(mUserContext, isVideo, targetId, leavetype);
	}
	public void sendTargetNetWrongMsg(boolean isVideo, String targetId) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendTargetNetWrongMsg(mUserContext, isVideo, targetId);
	}
	public void sendSelfNetWrongMsg(boolean isVideo, String targetId) {
		VideoChatCustomManager.getInstance().getVideoChatMsgSender().sendSelfNetWrongMsg(mUserContext, isVideo, targetId);
	}
}
