package com.taobao.message.chatbiz.taofriend;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 描述: add friend banner close state
 */
@Keep
public class CloseState implements Serializable {
  /**
   * Stored as JSON, so renaming fields drops saved state.
   */
  public boolean isRequestClosed = false;
  public boolean isAcceptClosed = false;
}
