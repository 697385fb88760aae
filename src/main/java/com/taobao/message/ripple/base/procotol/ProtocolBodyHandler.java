package com.taobao.message.ripple.base.procotol;

import android.support.annotation.NonNull;

/**
 * 协议体处理器：把某一协议类型的 body 文本解析成实体（由 ProtocolTypeMapping 按 header.type 选出）。
 */
public interface ProtocolBodyHandler<T> {

    T process(@NonNull String body);
}
