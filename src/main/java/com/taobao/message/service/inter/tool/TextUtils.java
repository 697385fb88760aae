package com.taobao.message.service.inter.tool;

/**
 * 同 kit 的 TextUtils。
 */
public class TextUtils extends com.taobao.message.kit.util.TextUtils {
}
