package com.taobao.message.service.inter.tool.support;

/**
 * 服务所属的账号标识和数据源类型。
 */
public interface IdentifierSupport {

    String getType();

    String getIdentifier();
}
