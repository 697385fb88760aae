/*
 * Supplies the video-chat UI with two drawable resource ids, one for the beauty seek bar progress
 * and one for its thumb, and returns -1 for the hang-up background.
 */
package com.taobao.message.chatbiz.videochat;

import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomUI;

import message.taobao.com.biz_tb_logic.R;

public class VideoChatCustomUIImpl implements VideoChatCustomUI {
    @Override
    public int getBeautyCustomProgressDrawable() {
        return R.drawable.alimp_video_chat_ps_seekbar_progress;
    }

    @Override
    public int getBeautyProgressthumb() {
        return R.drawable.aliwx_video_chat_ps_progress_thumb;
    }

    @Override
    public int getCustomVideoChatHangupBg() {
        return -1;
    }
}
