/*
 * A configuration source: both getters take no arguments, so the values come wholly from the
 * implementation.
 */
package com.taobao.message.datasdk.kit.provider.ripple;

import java.util.List;

/**
 * 消息库的配置：按类型分的消息表，以及动态列（搜索字段）的 JSON 配置。
 */
public interface RippleDBProvider {

    List<DBTypeData> getTypes();

    String getSearchKeyConfig();
}
