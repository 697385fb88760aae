package com.taobao.message.bridge.weex.common;

/**
 * WeexSDK Exception<br/>
 * WeexSDK中抛出的Exception
 *
 */
public class WXException extends Exception {
  /**
   * Fixed serial id so serialized instances stay compatible across builds.
   */
  private static final long serialVersionUID = 7265837506862157379L;

  /**
   * Constructs a {@code WXException} with the
   * specified detail message.
   */
  public WXException(String detailMessage) {
    super(detailMessage);
  }

}
