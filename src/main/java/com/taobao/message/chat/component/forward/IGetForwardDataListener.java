/*
 * Reports forward data results: a style code on success, error text on failure.
 */
package com.taobao.message.chat.component.forward;

public interface IGetForwardDataListener {
  void getForwardDataSuccess(int forwardStyle);

  void getForwardFailed(String errorMessage);

}
