/*
 * Shows an in-app banner for an incoming video call (custom type 13001) or voice call (14001),
 * with answer and reject buttons, and opens the matching call activity when the call is answered.
 * The static isCreated flag is shared by all instances and allows one banner at a time; a call
 * that arrives while it is set gets a busy message through the presenter instead. The flag is
 * cleared by the answer click, by hideQuickReplyView, by the banner's dismiss listener, or when no
 * banner container can be created. mPushBanner holds the current container so that
 * hideQuickReplyView can dismiss it.
 */
package com.taobao.message.chatbiz.videochat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.mobileim.vchat.model.VideoChatPushParam;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.vchat.utils.Utils;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.notification.inner.banner.INotificationBanner;
import com.taobao.message.notification.inner.banner.NotificationBannerContainerFactory;
import com.taobao.message.uibiz.videochat.R;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 视频、语音来电的快捷接听横幅
 */
public class VChatQuickReplyManager {
    private UserContext mUserContext;
    public VChatQuickReplyManager(UserContext userContext, VideoChatPresenter videoChatPresenter) {
        mUserContext = userContext;
        this.mVideoChatPresenter = videoChatPresenter;
    }
    /**
     * Static, so it is shared by every manager instance and outlives any one of them. True means a
     * banner is already showing.
     */
    private static boolean isCreated = false;
    private VideoChatPresenter mVideoChatPresenter;//用于发送忙线和拒绝消息

    /**
     * Set for each banner that is shown and nulled by hideQuickReplyView, so a second hide call
     * leaves the container alone.
     */
    private INotificationBanner mPushBanner = null;

    /**
     * A null param, custom type 0, and any type other than 13001 or 14001 are ignored. The outer
     * catch swallows any Throwable thrown while the banner is built or shown, so such a failure
     * shows nothing and reports nothing.
     */
    public void showQuickReplyView(final Context context, final VideoChatPushParam pushParam) {
        try {
            if (pushParam == null || pushParam.getCustomType() == 0) {
                return;
            }
            int customType = pushParam.getCustomType();
            // 13001: 视频通话请求
            if (customType == 13001) {
                final String roomId = pushParam.getRoomId();
                final String nick = pushParam.getNick();
                final String avatarUrl = pushParam.getAvatarUrl();
                final String senderId = pushParam.getSenderId();
                // Checked before the flag is set, so a second video call while a banner is up gets
                // a busy reply with false as the first argument rather than a second banner.
                if (isCreated) {
                    //说明已经有了一个弹窗展示，返回忙线
                    mVideoChatPresenter.sendLineBusyMsg(false,roomId,senderId);
                    return;
                }
                isCreated = true;

                // The banner is screen width by 74dp. For example, at density 3.0 the height is
                // (int)(74 * 3.0) = 222 pixels.
                float density = context.getResources().getDisplayMetrics().density;
                int width = context.getResources().getDisplayMetrics().widthPixels;
                // Inflated from the application context with no parent, so the layout params are
                // set explicitly below.
                FrameLayout mVideoChatViewContainer = (FrameLayout) LayoutInflater.from(Utils.getApplication()).inflate(R.layout.aliwx_video_chat_quick_answer_layout, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.width = width;
                lp.height = (int) (74.0F * density);
                mVideoChatViewContainer.setLayoutParams(lp);
                //接听
                TextView acceptTV = (TextView) mVideoChatViewContainer.findViewById(R.id.videochat_qa_accept_tv);
                acceptTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //两者发生冲突不一致: 点击多次延迟问题
                        if (!isCreated) {
                            return;
                        }
                        isCreated = false;
                        // Camera and microphone permissions are requested with a rationale
                        // message. The first runnable opens the call and the second is empty.
                        PermissionUtil.a(context,new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                        })
                                .a("当您接听视频通话时需要系统授权权限")
                                .a(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The activity opens only for a sender id longer than 8
                                        // characters. A shorter or null id leaves the banner up
                                        // with isCreated already false.
                                        if (senderId != null && senderId.length() > 8) {
                                            startVideoChatActivity(senderId, roomId, nick);
                                            hideQuickReplyView();
                                        }
                                    }
                                })
                                .b(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                })
                                .b();

                    }
                });

                //拒绝 cancel
                View cancelTV = mVideoChatViewContainer.findViewById(R.id.videochat_qa_cancel_tv);
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reject sends the rejection through the presenter, then
                        // hideQuickReplyView dismisses the banner and clears the flag.
                        mVideoChatPresenter.sendVideoChatRejectMsg(roomId,senderId);
                        hideQuickReplyView();

                    }
                });

                TextView nickView = (TextView) mVideoChatViewContainer.findViewById(R.id.videochat_qa_send_nick_tv);
                nickView.setText(nick);

                TUrlImageView headImgView = (TUrlImageView) mVideoChatViewContainer.findViewById(R.id.videochat_qa_head_iv);
                headImgView.setImageUrl(avatarUrl);
                // The factory builds a new container for each call, and initBanner hands it the
                // layout built above.
                mPushBanner = NotificationBannerContainerFactory.instance().createInnerPushContainer(context);
                // If no container can be created, nothing is shown and isCreated is cleared again.
                if (mPushBanner != null) {
                    // Clicks on the banner body do nothing; only the two buttons act.
                    mPushBanner.initBanner(mVideoChatViewContainer, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //need to do nothing
                        }
                    }, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //在手动点击了接听和拒绝的地方，isCreated的状态已经发生了变化
                            isCreated = false;
                        }
                    });
                    // The container is given 60000 as its duration before show is called.
                    mPushBanner.setDuration(60 * 1000);
                    mPushBanner.show();
                } else {
                    isCreated = false;
                }
            } else if (customType == 14001) {
                // 14001: 语音通话请求

                final String roomId = pushParam.getRoomId();
                final String nick = pushParam.getNick();
                final String avatarUrl = pushParam.getAvatarUrl();
                final String senderId = pushParam.getSenderId();
                // Same busy check as the video branch, but true is passed as the first argument.
                if (isCreated) {
                    //说明已经有了一个弹窗展示，返回忙线
                    mVideoChatPresenter.sendLineBusyMsg(true,roomId,senderId);
                    return;
                }
                isCreated = true;


                float density = context.getResources().getDisplayMetrics().density;
                int width = context.getResources().getDisplayMetrics().widthPixels;
                // Voice calls use their own layout and view ids but the same 74dp sizing.
                FrameLayout mVideoChatViewContainer = (FrameLayout) LayoutInflater.from(Utils.getApplication()).inflate(R.layout.aliwx_voice_chat_quick_answer_layout, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.width = width;
                lp.height = (int) (74.0F * density);
                mVideoChatViewContainer.setLayoutParams(lp);
                //接听
                TextView acceptTV = (TextView) mVideoChatViewContainer.findViewById(R.id.voicechat_qa_accept_tv);
                acceptTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //两者发生冲突不一致
                        if (!isCreated) {
                            return;
                        }
                        isCreated = false;
                        // Same permission flow, permission list and rationale text as the video
                        // branch.
                        PermissionUtil.a(context,new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                        })
                                .a("当您接听视频通话时需要系统授权权限")
                                .a(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same sender id length rule as the video branch; the
                                        // voice activity also receives the avatar URL.
                                        if (senderId != null && senderId.length() > 8) {
                                            startVoiceChatActivity(senderId, roomId, nick, avatarUrl);
                                            hideQuickReplyView();
                                        }
                                    }
                                })
                                .b(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                })
                                .b();
                    }
                });

                //拒绝 cancel
                View cancelTV = mVideoChatViewContainer.findViewById(R.id.voicechat_qa_cancel_tv);
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mVideoChatPresenter.sendVoiceChatRejectMsg(roomId,senderId);
                        hideQuickReplyView();

                    }
                });

                TextView nickView = (TextView) mVideoChatViewContainer.findViewById(R.id.voicechat_qa_send_nick_tv);
                nickView.setText(nick);

                TUrlImageView headImgView = (TUrlImageView) mVideoChatViewContainer.findViewById(R.id.voicechat_qa_head_iv);
                headImgView.setImageUrl(avatarUrl);
                mPushBanner = NotificationBannerContainerFactory.instance().createInnerPushContainer(context);
                if (mPushBanner != null) {
                    mPushBanner.initBanner(mVideoChatViewContainer, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //need to do nothing
                        }
                    }, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clears the flag on any dismissal the container reports, so the next
                            // call can show a banner.
                            isCreated = false;
                        }
                    });
                    mPushBanner.setDuration(60 * 1000);
                    mPushBanner.show();
                } else {
                    isCreated = false;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to
     * launch from outside an activity. The room id is passed as the channel id, and the open type
     * is fixed at 4.
     */
    private void startVideoChatActivity(String targetId, String channelId, String nick) {
        Intent videoChatIntent = new Intent();
        videoChatIntent.setClass(Utils.getApplication(), VideoChatActivity.class);
        videoChatIntent.putExtra("user_context", mUserContext);
        videoChatIntent.putExtra("EXTRA_TARGET_ID", targetId);
        videoChatIntent.putExtra("EXTRA_CHANNEL_ID", channelId);
        videoChatIntent.putExtra("VideoChatNick", nick);
        //对视频参数进行设置
        videoChatIntent.putExtra("EXTRA_OPEN_TYPE", 4);
        videoChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApplication().startActivity(videoChatIntent);
    }

    /**
     * Same as startVideoChatActivity, but it targets the voice activity and adds the avatar URL
     * extra.
     */
    private void startVoiceChatActivity(String targetId, String channelId, String nick, String avatarUrl) {
        Intent voiceChatIntent = new Intent();
        voiceChatIntent.setClass(Utils.getApplication(), VoiceChatActivity.class);
        voiceChatIntent.putExtra("user_context", mUserContext);
        voiceChatIntent.putExtra("EXTRA_TARGET_ID", targetId);
        voiceChatIntent.putExtra("EXTRA_CHANNEL_ID", channelId);
        voiceChatIntent.putExtra("VideoChatNick", nick);
        voiceChatIntent.putExtra("EXTRA_OPEN_TYPE", 4);
        voiceChatIntent.putExtra("VideoChatAvatarUrl", avatarUrl);
        voiceChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApplication().startActivity(voiceChatIntent);
    }

    /**
     * Can be called repeatedly: the null check skips dismiss once the banner is gone, and the flag
     * is cleared either way.
     */
    public void hideQuickReplyView() {
        if (mPushBanner != null) {
            mPushBanner.dismiss();
            mPushBanner = null;
        }
        isCreated = false;
    }
}
