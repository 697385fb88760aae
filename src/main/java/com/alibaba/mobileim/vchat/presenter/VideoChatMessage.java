/*
 * Mutable public-field record for one video or voice chat message: room, sender, receiver, display
 * details and time.
 */
package com.alibaba.mobileim.vchat.presenter;

public class VideoChatMessage {
	public String roomId;
	public String senderId;
	public String receiverId;
	public String nick;
	public String avatarUrl;
	public String title;
	public String introduction;
	public boolean isVideo;
	public long time;
}
