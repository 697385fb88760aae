package com.taobao.message.service.inter.tool.support;

/**
 * 服务所属的账号标识和数据源类型（同 kit.tools.support.IdentifierSupport）。
 */
public interface IdentifierSupport extends com.taobao.message.kit.tools.support.IdentifierSupport {
}
