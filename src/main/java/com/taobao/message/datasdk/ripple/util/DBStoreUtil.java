package com.taobao.message.datasdk.ripple.util;

/**
 * Message sdk 存储层配置
 *
 */

public class DBStoreUtil {
  /**
   * Used whenever the caller passes a limit of zero or less.
   */
  public static final int DEFAULT_LIMIT = 100;

  /**
   * 默认处理
   *
   * @param limit 外部控制参数
   * @return
   */
  public static int getLimit(final int limit) {
    // Example: 0 or -5 gives 100, while 20 gives 20.
    return limit > 0 ? limit : DEFAULT_LIMIT;
  }
}
