/*
 * Holds the target id and nick of a conversation, normalizing the nick to lower case and ignoring
 * empty values.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class ConversationContext {
    private String targetId ;
    private String targetNick ;

    public String getTargetId() {
        return targetId;
    }

    public String getTargetNick() {
        return targetNick;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * A null or empty nick leaves the previous value in place and is only logged in debug builds.
     * Any other value is stored lower-cased, so "AbC" becomes "abc".
     */
    public void setTargetNick(String targetNick) {
        if (TextUtils.isEmpty(targetNick)){
            if (Env.isDebug()){
                MessageLog.e("SplitFlowManager","ConversationContext  setTargetNick is null ");
            }
            return ;
        }
        this.targetNick  = targetNick.toLowerCase();
    }
}
