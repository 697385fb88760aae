/*
 * Holds the lowercased nick of the split-flow target for one conversation.
 */
package com.taobao.message.biz.splitflow;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;

/**
 * 通过用户的nick找到分流的nick
 */
public class ConversationContext {
    private String targetNick;

    public void setTargetNick(String targetNick){
        if(!TextUtils.isEmpty(targetNick)){
            this.targetNick = targetNick.toLowerCase();
        }else {
            // An empty nick keeps the previous value in release builds, but throws in debug
            // builds.
            if(Env.isDebug()){
                throw new RuntimeException("ConversationContext  setTargetNick is null ");
            }
        }

    }


    public String getTargetNick() {
        return targetNick;
    }

}
