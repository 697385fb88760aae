package com.taobao.message.bridge.weex.common;

/**
 * WeeSDK RuntimeException<br/>
 * WeexSDK中抛出的RuntimeException
 *
 */
public class WXRuntimeException extends RuntimeException {
  /**
   * Fixed serial id; being unchecked, this exception need not be declared by callers.
   */
  private static final long serialVersionUID = 5732315311747521491L;

  /**
   * Constructs a {@code WXRuntimeException} with the
   * specified detail message.
   */
  public WXRuntimeException(String detailMessage) {
    super(detailMessage);
  }

}
