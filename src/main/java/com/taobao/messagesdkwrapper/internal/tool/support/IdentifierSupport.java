package com.taobao.messagesdkwrapper.internal.tool.support;

import android.support.annotation.Keep;

/**
 * （名字尽量别改）
 * 组合ID ( type + ":" + identifier)
 */
@Keep
public interface IdentifierSupport {

    /**
     * 返回类型
     */
    String getType();

    /**
     * 本类的ID，比如会话ID，用户ID
     */
    String getIdentifier();
}
