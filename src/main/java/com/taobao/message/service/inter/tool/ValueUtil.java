package com.taobao.message.service.inter.tool;

/**
 * 同 kit 的 ValueUtil。
 */
public class ValueUtil extends com.taobao.message.kit.util.ValueUtil {
}
