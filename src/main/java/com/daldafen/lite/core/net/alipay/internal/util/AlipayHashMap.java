package com.daldafen.lite.core.net.alipay.internal.util;

import java.util.HashMap;

/**
 * 请求的文本参数表
 */
public class AlipayHashMap extends HashMap<String, String> {
}
