/*
 * Builds explicit intents aimed at the video-chat and voice-chat activities from the caller's
 * context; starting them is left to the caller.
 */
package com.alibaba.mobileim.xplugin.videochat;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.wxlib.di.IKeepClassForProguard;
import com.taobao.message.ui.messageflow.view.extend.custom.videovoicechathint.IXVideoChatKit;

public class XVideoChatKitImpl implements IKeepClassForProguard, IXVideoChatKit {
    @Override
    public Intent getVideoChatActivity(Context context){
        return new Intent(context, VideoChatActivity.class);
    }
    @Override
    public Intent getVoiceChatActivityy(Context context){
        return new Intent(context, VoiceChatActivity.class);
    }
}
