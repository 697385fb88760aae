/*
 * Exposes the account identifier and the data source type a service belongs to.
 */
package com.taobao.message.kit.tools.support;

/**
 * 服务所属的账号标识和数据源类型。service.inter.tool.support.IdentifierSupport 继承它，两边的实现都能传给这里。
 */
public interface IdentifierSupport {

    String getType();

    String getIdentifier();
}
