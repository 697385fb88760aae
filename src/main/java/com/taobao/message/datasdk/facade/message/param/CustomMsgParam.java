/*
 * Immutable holder for a custom message's strings: the card summary, the text shown in chat, the
 * render data and the extension JSON. Each value is set once by the constructor and read back
 * through its getter. Only the pass-through flag is constrained, to the string constants in
 * TransparentFlag.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;

/**
 * 自定义消息参数
 */
public class CustomMsgParam {

    /**
     * 分享卡片描述
     */
    private String summary;
    /**
     * 聊天中显示
     */
    private String degrade;
    /**
     * 卡片渲染数据
     */
    private String data;
    
    /**
     * 是否透传 0 不透传 1 透传
     */
    private String transparentFlag;
    
    /**
     * 其他扩展字段key value格式json串
     */
    private String extra;

    /**
     * transparentFlag should be one of TransparentFlag's values, "1" to pass through or "0" not
     * to; the annotations state this, but the constructor stores whatever it is given.
     */
    public CustomMsgParam(String summary, String degrade, String data, 
            @NonNull @TransparentFlag String transparentFlag, String extra) {
        this.summary = summary;
        this.degrade = degrade;
        this.data = data;
        this.transparentFlag = transparentFlag;
        this.extra = extra;
    }

    public String getData() {
        return data;
    }

    public String getDegrade() {
        return degrade;
    }

    public String getExtra() {
        return extra;
    }

    public String getSummary() {
        return summary;
    }

    public String getTransparentFlag() {
        return transparentFlag;
    }
    
    
    /**
     * Annotation whose constants list the allowed flag strings, used to mark the constructor's
     * transparentFlag argument.
     */
    public @interface TransparentFlag{
        public static final String TRANSPARENT = "1";
        public static final String NO_TRANSPARENT = "0"; 
    }
    
}
